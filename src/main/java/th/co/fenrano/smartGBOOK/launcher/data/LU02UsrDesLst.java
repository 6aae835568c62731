/*
 * Maps a destination list: a declared entry count, a position time and unit as plain strings, and
 * the destination entries themselves. The entries are written inline, so each LU02UsrDesDtlLst
 * appears directly as a USR_DES_DTL_LST child with no wrapping element. UsrDesLstBuilder fills one
 * instance through the setters and returns it from build().
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Destination list: entry count, position time and unit, and the inline entries.
 */
public class LU02UsrDesLst {

    /**
     * Nothing here ties this count to the size of the list, so whoever builds the object must set
     * both so they agree, for example 3 alongside a three-entry list.
     */
    @Element(name = "USR_DES_DTL_NUM", required = false)
    private int usr_des_dtl_num;

    @Element(name = "USR_POI_POS_DTM", required = false)
    private String usr_poi_pos_dtm;

    @Element(name = "USR_POI_POS_UNT", required = false)
    private String usr_poi_pos_unt;

    /**
     * The list is stored and returned by reference, so changes a caller makes to it after setting
     * show up in this object; if it is never set, it stays null.
     */
    @ElementList(inline = true, name = "USR_DES_DTL_LST", required = false)
    private List<LU02UsrDesDtlLst> usr_des_dtl_lst;

    public int getUsr_des_dtl_num() {
        return usr_des_dtl_num;
    }

    public void setUsr_des_dtl_num(int usr_des_dtl_num) {
        this.usr_des_dtl_num = usr_des_dtl_num;
    }

    public String getUsr_poi_pos_dtm() {
        return usr_poi_pos_dtm;
    }

    public void setUsr_poi_pos_dtm(String usr_poi_pos_dtm) {
        this.usr_poi_pos_dtm = usr_poi_pos_dtm;
    }

    public String getUsr_poi_pos_unt() {
        return usr_poi_pos_unt;
    }

    public void setUsr_poi_pos_unt(String usr_poi_pos_unt) {
        this.usr_poi_pos_unt = usr_poi_pos_unt;
    }

    public List<LU02UsrDesDtlLst> getUsr_des_dtl_lst() {
        return usr_des_dtl_lst;
    }

    public void setUsr_des_dtl_lst(List<LU02UsrDesDtlLst> usr_des_dtl_lst) {
        this.usr_des_dtl_lst = usr_des_dtl_lst;
    }

    /**
     * LU02UsrDesLst Builder<br>
     * 
     * <pre>
     *        UsrDesLstBuilder builder = new LU02UsrDesLst.UsrDesLstBuilder();
     *        usrDesLst = builder.setUsr_des_dtl_num(usr_des_dtl_num).setUsr_poi_pos_dtm(usr_poi_pos_dtm).setUsr_poi_pos_unt(usr_poi_pos_unt)
     *                 .setUsr_des_dtl_lst(usr_des_dtl_lst).build();
     * </pre>
     */
    public static class UsrDesLstBuilder {
        private LU02UsrDesLst mInstance;

        public UsrDesLstBuilder() {
            mInstance = new LU02UsrDesLst();
        }

        public UsrDesLstBuilder setUsr_des_dtl_num(int usr_des_dtl_num) {
            mInstance.setUsr_des_dtl_num(usr_des_dtl_num);
            return this;
        }

        public UsrDesLstBuilder setUsr_poi_pos_dtm(String usr_poi_pos_dtm) {
            mInstance.setUsr_poi_pos_dtm(usr_poi_pos_dtm);
            return this;
        }

        public UsrDesLstBuilder setUsr_poi_pos_unt(String usr_poi_pos_unt) {
            mInstance.setUsr_poi_pos_unt(usr_poi_pos_unt);
            return this;
        }

        /**
         * Stores the caller's list reference as given; the entry count is not updated from it and
         * must be set separately.
         */
        public UsrDesLstBuilder setUsr_des_dtl_lst(List<LU02UsrDesDtlLst> usr_des_dtl_lst) {
            mInstance.setUsr_des_dtl_lst(usr_des_dtl_lst);
            return this;
        }

        public LU02UsrDesLst build() {
            return mInstance;
        }

    }

}
