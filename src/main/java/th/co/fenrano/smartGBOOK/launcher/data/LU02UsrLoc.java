/*
 * Maps the user's current position: a position time and unit kept as strings, a latitude and
 * longitude as doubles, and a data-kind number. It is the nested USR_LOC part of a location
 * registration. UsrLocBuilder sets these fields on one instance and returns it from build().
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import org.simpleframework.xml.Element;

/**
 * User location: position time and unit, current latitude/longitude and data kind.
 */
public class LU02UsrLoc {

    /**
     * The time and unit are plain strings with no parsing or checking here, so any format the
     * caller supplies is written unchanged.
     */
    @Element(name = "USR_POS_DTM", required = false)
    private String usr_pos_dtm;

    @Element(name = "USR_POS_UNT", required = false)
    private String usr_pos_unt;

    /**
     * Unset coordinates default to 0.0, the same value as a real position on the equator or the
     * prime meridian, so the type alone cannot signal a missing fix.
     */
    @Element(name = "USR_CUR_LAT", required = false)
    private double usr_cur_lat;

    @Element(name = "USR_CUR_LON", required = false)
    private double usr_cur_lon;

    /**
     * The tag is USR_DAT_KND, taken from this annotation, while the field and accessors use the
     * ust_ spelling, so the XML name does not follow the Java name.
     */
    @Element(name = "USR_DAT_KND", required = false)
    private int ust_dat_knd;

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

    public double getUsr_cur_lat() {
        return usr_cur_lat;
    }

    public void setUsr_cur_lat(double usr_cur_lat) {
        this.usr_cur_lat = usr_cur_lat;
    }

    public double getUsr_cur_lon() {
        return usr_cur_lon;
    }

    public void setUsr_cur_lon(double usr_cur_lon) {
        this.usr_cur_lon = usr_cur_lon;
    }

    public int getUst_dat_knd() {
        return ust_dat_knd;
    }

    public void setUst_dat_knd(int ust_dat_knd) {
        this.ust_dat_knd = ust_dat_knd;
    }

    /**
     * LU02UsrLoc Builder<br>
     * 
     * <pre>
     *        UsrLocBuilder builder = new LU02UsrLoc.UsrLocBuilder();
     *        lu02UsrLoc = builder.setUsr_pos_dtm(usr_pos_dtm).setUsr_pos_unt(usr_pos_unt).setUsr_cur_lat(usr_cur_lat).setUsr_cur_lon(usr_cur_lon)
     *                 .setUst_dat_knd(ust_dat_knd).build();
     * </pre>
     */
    public static class UsrLocBuilder {
        private LU02UsrLoc mInstance;

        public UsrLocBuilder() {
            mInstance = new LU02UsrLoc();
        }

        public UsrLocBuilder setUsr_pos_dtm(String usr_pos_dtm) {
            mInstance.setUsr_pos_dtm(usr_pos_dtm);
            return this;
        }

        public UsrLocBuilder setUsr_pos_unt(String usr_pos_unt) {
            mInstance.setUsr_pos_unt(usr_pos_unt);
            return this;
        }

        public UsrLocBuilder setUsr_cur_lat(double usr_cur_lat) {
            mInstance.setUsr_cur_lat(usr_cur_lat);
            return this;
        }

        public UsrLocBuilder setUsr_cur_lon(double usr_cur_lon) {
            mInstance.setUsr_cur_lon(usr_cur_lon);
            return this;
        }

        public UsrLocBuilder setUst_dat_knd(int ust_dat_knd) {
            mInstance.setUst_dat_knd(ust_dat_knd);
            return this;
        }

        /**
         * Hands back the same object the builder keeps editing, not a fresh copy.
         */
        public LU02UsrLoc build() {
            return mInstance;
        }
    }
}
