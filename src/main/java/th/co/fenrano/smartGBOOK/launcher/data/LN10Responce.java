/*
 * Mutable mapping of an SMGBML response with a navigation type, a position time and unit string, a
 * POI count and an optional inline list of LN10PoiLst entries; getters and setters read and write
 * the fields directly.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML")
public class LN10Responce {

    @Element(name = "NAVI_TYPE")
    private int navi_type;

    @Element(name = "USR_POS_DTM")
    private String usr_pos_dtm;

    @Element(name = "USR_POS_UNT")
    private String usr_pos_unt;

    /**
     * Declared count read from POI_NUM, kept apart from the size of poi_list.
     */
    @Element(name = "POI_NUM")
    private int poi_num;

    /**
     * Marked optional, so a response without any POI_LST element still parses and getPoi_list then
     * returns null rather than an empty list.
     */
    @ElementList(inline = true, name = "POI_LST", required = false)
    private List<LN10PoiLst> poi_list;

    public int getNavi_type() {
        return navi_type;
    }

    public void setNavi_type(int navi_type) {
        this.navi_type = navi_type;
    }

    public String getUsr_pos_dtm() {
        return usr_pos_dtm;
    }

    public void setUsr_pos_dtm(String usr_pos_dtm) {
        this.usr_pos_dtm = usr_pos_dtm;
    }

    public String getUsr_pos_unt() {
        return usr_pos_unt;
    }

    public void setUsr_pos_unt(String usr_pos_unt) {
        this.usr_pos_unt = usr_pos_unt;
    }

    public int getPoi_num() {
        return poi_num;
    }

    public void setPoi_num(int poi_num) {
        this.poi_num = poi_num;
    }

    public List<LN10PoiLst> getPoi_list() {
        return poi_list;
    }

    public void setPoi_list(List<LN10PoiLst> poi_list) {
        this.poi_list = poi_list;
    }
}
