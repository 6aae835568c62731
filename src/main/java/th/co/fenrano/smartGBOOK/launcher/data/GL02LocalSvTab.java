/*
 * Holds one tab entry read by Simple XML from a LOCAL_TAB_SV element, with the same display order,
 * icon and function id as a menu entry but no notification count, and no setters.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LOCAL_TAB_SV")
public class GL02LocalSvTab {
    /**
     * Sort key that GL02Result uses to put the tab list in ascending display order.
     */
    @Element(name = "DISP_TAB_ORDER")
    private int dispOrder;

    @Element(name = "ICO_TAB_FILE")
    private String iconFileName;

    @Element(name = "LOCAL_TAB_FUNC_ID")
    private int localFunctionID;

    public String getIconFileName() {
        return iconFileName;
    }

    public int getDispOrder() {
        return dispOrder;
    }

    public int getLocalFunctionID() {
        return localFunctionID;
    }

    @Override
    public String toString() {
        String ret = "";
        ret += "\nGL02LocalSvTab toString start----------" + "\n";
        ret += "  GL02LocalSvTab dispOrder:" + getDispOrder() + "\n";
        ret += "  GL02LocalSvTab localFunctionID:" + getLocalFunctionID() + "\n";
        ret += "  GL02LocalSvTab iconFileName:" + getIconFileName() + "\n";
        ret += "GL02LocalSvTab toString end----------";
        return ret;
    }
}
