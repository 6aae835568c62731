/*
 * Maps the RESULT element: an optional inline menu list and tab list, their declared counts and a
 * brand number, the last three required. The list getters sort the stored list itself in ascending
 * display order, so every later caller sees that order too, and the tab list is only returned when
 * its declared count is positive.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "RESULT")
public class GL02Result {
    @ElementList(inline = true, name = "LOCAL_MENU_SV", required = false)
    private List<GL02LocalSv> menuLocalSvList;

    /**
     * Count read from LOCAL_SV_MENU_NUM, not the list size; GL02Param compares these counts before
     * it compares entries.
     */
    @Element(name = "LOCAL_SV_MENU_NUM")
    private int menuLocalSvNum;

    @ElementList(inline = true, name = "LOCAL_TAB_SV", required = false)
    private List<GL02LocalSvTab> tabLocalSvList;

    @Element(name = "LOCAL_SV_TAB_NUM")
    private int tabLocalSvNum;

    @Element(name = "BRAND")
    private int brand;

    public int getLocalSvNum() {
        return menuLocalSvNum;
    }

    /**
     * Sorts the stored list in place by display order on every call and returns that same list, or an
     * empty list when no element was received.
     */
    public List<GL02LocalSv> getLocalSvList() {
        return menuLocalSvList == null ? new ArrayList<GL02LocalSv>() : SortDispOrder(menuLocalSvList);
    }

    public void setLocalSvList(List<GL02LocalSv> menuLocalSvList) {
        this.menuLocalSvList = menuLocalSvList;
    }

    public int getTabLocalSvNum() {
        return tabLocalSvNum;
    }

    public int getBrand() {
        return brand;
    }

    /**
     * Chooses by the declared tab count, not by whether any LOCAL_TAB_SV element arrived: a count
     * of 0 yields null even when entries were parsed, and a positive count sorts whatever list was
     * read.
     */
    public List<GL02LocalSvTab> getTabLocalSvList (){
        if(tabLocalSvNum > 0) {
            return SortTabDispOrder(tabLocalSvList);
        }else{
            return null;
        }
    }

    public void setTabLocalSvList(List<GL02LocalSvTab> tabLocalSvList) {
        this.tabLocalSvList = tabLocalSvList;
    }

    /**
     * Collections.sort is stable, so entries with equal display order keep their parsed sequence;
     * orders 3, 1, 3 become 1, 3, 3 with the two 3s in their original order.
     */
    private List<GL02LocalSv> SortDispOrder(List<GL02LocalSv> localSvListInfo) {
        Collections.sort(localSvListInfo, new Comparator<GL02LocalSv>() {
            @Override
            public int compare(GL02LocalSv o1, GL02LocalSv o2) {
                return Integer.valueOf(o1.getDispOrder()).compareTo(Integer.valueOf(o2.getDispOrder()));
            }
        });
        return localSvListInfo;
    }

    private List<GL02LocalSvTab> SortTabDispOrder(List<GL02LocalSvTab> localTabSvListInfo) {
        Collections.sort(localTabSvListInfo, new Comparator<GL02LocalSvTab>() {
            @Override
            public int compare(GL02LocalSvTab o1, GL02LocalSvTab o2) {
                return Integer.valueOf(o1.getDispOrder()).compareTo(Integer.valueOf(o2.getDispOrder()));
            }
        });
        return localTabSvListInfo;
    }
}
