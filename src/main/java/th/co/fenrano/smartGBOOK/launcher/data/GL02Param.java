/*
 * Wraps the parsed SMGBML root, whose RESULT child carries the menu and tab lists, and defines
 * equality as equal declared counts plus field-by-field equal entries in both lists. The lists are
 * fetched through GL02Result's getters, so both objects' lists are sorted by display order before
 * any pair is compared.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML")
public class GL02Param {
    @Element(name = "RESULT")
    private GL02Result result;

    public GL02Result getResult() {
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GL02Param)) {
            return false;
        }
        GL02Param paramObj = (GL02Param) obj;

        // if local screen count is different, return false
        if (getResult().getLocalSvNum() != paramObj.getResult().getLocalSvNum()) {
            return false;
        }

        // if tab local screen count is different, return false
        if (getResult().getTabLocalSvNum() != paramObj.getResult().getTabLocalSvNum()) {
            return false;
        }

        // Each getLocalSvList call sorts the stored list in place, so index i on both sides holds
        // the same display rank, not the order the XML listed them in.
        List<GL02LocalSv> LocalSvList = getResult().getLocalSvList();
        List<GL02LocalSv> paramLocalSvList = paramObj.getResult().getLocalSvList();

        // if any screen object is different, return false
        for (int i = 0; i < paramLocalSvList.size(); i++) {
            String newiconFileName = paramLocalSvList.get(i).getIconFileName();
            int newdispOrder = paramLocalSvList.get(i).getDispOrder();
            int newlocalFunctionID = paramLocalSvList.get(i).getLocalFunctionID();
            int newbadge = paramLocalSvList.get(i).getBadge();
            if (!newiconFileName.equals(LocalSvList.get(i).getIconFileName())) {
                return false;
            }
            if (newdispOrder != LocalSvList.get(i).getDispOrder()) {
                return false;
            }
            if (newlocalFunctionID != LocalSvList.get(i).getLocalFunctionID()) {
                return false;
            }
            if (newbadge != LocalSvList.get(i).getBadge()) {
                return false;
            }
        }
        List<GL02LocalSvTab> TabLocalSvList = getResult().getTabLocalSvList();
        List<GL02LocalSvTab> newTabLocalSvList = paramObj.getResult().getTabLocalSvList();
        // no tab list when the tab count is 0
        if (newTabLocalSvList == null) {
            return true;
        }
        // if any screen object is different, return false
        for (int i = 0; i < newTabLocalSvList.size(); i++) {
            String newTabiconFileName = newTabLocalSvList.get(i).getIconFileName();
            int newTabdispOrder = newTabLocalSvList.get(i).getDispOrder();
            int newTablocalFunctionID = newTabLocalSvList.get(i).getLocalFunctionID();
            if (!newTabiconFileName.equals(TabLocalSvList.get(i).getIconFileName())) {
                return false;
            }
            if (newTabdispOrder != TabLocalSvList.get(i).getDispOrder()) {
                return false;
            }
            if (newTablocalFunctionID != TabLocalSvList.get(i).getLocalFunctionID()) {
                return false;
            }
        }
        return true;
    }
}
