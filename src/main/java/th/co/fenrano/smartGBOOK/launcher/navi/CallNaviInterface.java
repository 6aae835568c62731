/*
 * Defines the navigation request ids, both as LN- codes and as the CallNaviId enum that CallNavi
 * switches on, together with the navigation success code and the naviType values.
 */
package th.co.fenrano.smartGBOOK.launcher.navi;

/**
 * A Class that call navigation application.
 */

public interface CallNaviInterface {

    public static final String NAVI_START = "LN-01";
    public static final String NAVI_SET_DESTINATION = "LN-02";
    public static final String NAVI_DISP_POINT = "LN-03";
    public static final String NAVI_GET_MAP_VERSION = "LN-04";
    public static final String NAVI_SEND_ADHAN = "LN-06";

    /**
     * Starts with 0 and ends with 0000, so it also matches RESULT_PATTERN_OK.
     */
    public static final String NAVI_RESULT_OK = "011300020000";

    public static final String NAVI_TYPE_ONROAD = "0";
    public static final String NAVI_TYPE_OFFROAD = "1";
    public static final String NAVI_TYPE_SEARCH_MOSQUE = "2";

    public enum CallNaviId {
        NAVI_START,
        NAVI_SET_DESTINATION,
        NAVI_DISP_POINT,
        NAVI_GET_MAP_VERSION,
        NAVI_SEND_ADHAN,
    }


}
