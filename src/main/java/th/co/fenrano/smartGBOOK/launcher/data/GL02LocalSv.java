/*
 * Holds one menu entry read by Simple XML from a LOCAL_MENU_SV element: its display position, icon
 * file name, function id and a notification count. The count is the only field with a setter, so
 * it can change after parsing while the other three stay as read.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LOCAL_MENU_SV")
public class GL02LocalSv {
    @Element(name = "DISP_MENU_ORDER")
    private int dispOrder;

    @Element(name = "ICO_MENU_FILE")
    private String iconFileName;

    @Element(name = "LOCAL_MENU_FUNC_ID")
    private int localFunctionID;

    @Element(name = "NOTIFICATION_MENU_NUM")
    private int badge;

    public String getIconFileName() {
        return iconFileName;
    }

    public int getDispOrder() {
        return dispOrder;
    }

    public int getLocalFunctionID() {
        return localFunctionID;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    @Override
    public String toString() {
        String ret = "";
        ret += "\nGL02LocalSv toString start----------" + "\n";
        ret += "  GL02LocalSv dispOrder:" + getDispOrder() + "\n";
        ret += "  GL02LocalSv localFunctionID:" + getLocalFunctionID() + "\n";
        ret += "  GL02LocalSv iconFileName:" + getIconFileName() + "\n";
        ret += "  GL02LocalSv badge:" + getBadge() + "\n";
        ret += "GL02LocalSv toString end----------";
        return ret;
    }
}
