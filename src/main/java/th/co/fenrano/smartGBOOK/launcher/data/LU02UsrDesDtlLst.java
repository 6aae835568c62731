/*
 * Maps one destination point to the repeated USR_DES_DTL_LST element: a name, a latitude and
 * longitude as doubles, a by-way number and a data-kind number. The enclosing destination list
 * holds these inline, so each entry becomes one such element directly inside its parent.
 * UsrDesDtlLstBuilder chains the setters over a single instance and returns it from build().
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One destination point entry (USR_DES_DTL_LST).
 */
@Root(name = "USR_DES_DTL_LST")
public class LU02UsrDesDtlLst {

    /**
     * The name is the only reference field here; if it is never set it stays null, and with
     * required = false a read without this tag also leaves it null.
     */
    @Element(name = "USR_POI_NAM", required = false)
    private String usr_poi_nam;

    /**
     * Primitive coordinates cannot be null, so an entry read without these tags reports 0.0 and
     * cannot be told apart from a real point at latitude or longitude 0.0.
     */
    @Element(name = "USR_POI_LAT", required = false)
    private double usr_poi_lat;

    @Element(name = "USR_POI_LON", required = false)
    private double usr_poi_lon;

    @Element(name = "USR_POI_BY_WY_NO", required = false)
    private int usr_poi_by_wy_no;

    /**
     * The element name comes from this annotation and not from the field, so the tag stays
     * USR_POI_DAT_KND even though the field and accessors use usr_dat_knd.
     */
    @Element(name = "USR_POI_DAT_KND", required = false)
    private int usr_dat_knd;

    public String getUsr_poi_nam() {
        return usr_poi_nam;
    }

    public void setUsr_poi_nam(String usr_poi_nam) {
        this.usr_poi_nam = usr_poi_nam;
    }

    public double getUsr_poi_lat() {
        return usr_poi_lat;
    }

    public void setUsr_poi_lat(double usr_poi_lat) {
        this.usr_poi_lat = usr_poi_lat;
    }

    public double getUsr_poi_lon() {
        return usr_poi_lon;
    }

    public void setUsr_poi_lon(double usr_poi_lon) {
        this.usr_poi_lon = usr_poi_lon;
    }

    public int getUsr_poi_by_wy_no() {
        return usr_poi_by_wy_no;
    }

    public void setUsr_poi_by_wy_no(int usr_poi_by_wy_no) {
        this.usr_poi_by_wy_no = usr_poi_by_wy_no;
    }

    public int getUsr_dat_knd() {
        return usr_dat_knd;
    }

    public void setUsr_dat_knd(int usr_dat_knd) {
        this.usr_dat_knd = usr_dat_knd;
    }

    /**
     * LU02UsrDesDtlLst Builder<br>
     * 
     * <pre>
     *        UsrDesDtlLstBuilder builder = new LU02UsrDesDtlLst.UsrDesDtlLstBuilder();
     *        usrDesDtlLst = builder.setUsr_poi_nam(usr_poi_nam).setUsr_poi_lat(usr_poi_lat).setUsr_poi_lon(usr_poi_lon).setUsr_poi_by_wy_no(usr_poi_by_wy_no)
     *                 .setUsr_dat_knd(usr_dat_knd).build();
     * </pre>
     */
    public static class UsrDesDtlLstBuilder {
        private LU02UsrDesDtlLst mInstance;

        public UsrDesDtlLstBuilder() {
            mInstance = new LU02UsrDesDtlLst();
        }

        public UsrDesDtlLstBuilder setUsr_poi_nam(String usr_poi_nam) {
            mInstance.setUsr_poi_nam(usr_poi_nam);
            return this;
        }

        public UsrDesDtlLstBuilder setUsr_poi_lat(double usr_poi_lat) {
            mInstance.setUsr_poi_lat(usr_poi_lat);
            return this;
        }

        public UsrDesDtlLstBuilder setUsr_poi_lon(double usr_poi_lon) {
            mInstance.setUsr_poi_lon(usr_poi_lon);
            return this;
        }

        public UsrDesDtlLstBuilder setUsr_poi_by_wy_no(int usr_poi_by_wy_no) {
            mInstance.setUsr_poi_by_wy_no(usr_poi_by_wy_no);
            return this;
        }

        public UsrDesDtlLstBuilder setUsr_dat_knd(int usr_dat_knd) {
            mInstance.setUsr_dat_knd(usr_dat_knd);
            return this;
        }

        /**
         * Returns the instance created in the constructor itself, so calling setters on the
         * builder after build() still changes the returned object.
         */
        public LU02UsrDesDtlLst build() {
            return mInstance;
        }
    }
}
