/*
 * Holds the string constants shared by launcher calls: function ids in the NL- series,
 * twelve-character result codes, regular expressions that sort result codes by their first
 * character and last four digits, and intent extra keys for country codes.
 */
package th.co.fenrano.smartGBOOK.launcher.navi;

/**
 * A Class that call launcher application.
 */

public interface CallLauncherInterface {

    /** Launcher function : Start */
    public static final String LAUNCHER_START = "NL-02";

    /** Launcher function : Traffic */
    public static final String LAUNCHER_TRAFFIC = "NL-03";

    /** Launcher function : Send Origin & Destination */
    public static final String LAUNCHER_SEND_OD = "NL-04";

    /** Launcher function : Upload */
    public static final String LAUNCHER_UPLOAD = "NL-05";

    /** Launcher function : Download */
    public static final String LAUNCHER_DOWNLOAD = "NL-06";

    /** Launcher function : Authorize */
    public static final String LAUNCHER_AUTHORIZE = "NL-07";

    /** Launcher function : getReceiveList */
    public static final String LAUNCHER_GET_RECEIVELIST = "NL-13";
    /** Launcher function : setLang */
    public static final String LAUNCHER_SET_LANG = "NL-14";

    /* * * * * * * * * * */
    // 終了コード
    /* * * * * * * * * * */
    public static final String RESULT_OK = "011300010000";
    /**
     * Each result code is a distinct string and must be compared whole; to group codes, use the
     * RESULT_PATTERN_ expressions below.
     */
    public static final String RESULT_WARNING = "211300010000";
    public static final String RESULT_EXPIRED = "211300010001";
    public static final String RESULT_CANCEL = "211300010002";
    public static final String RESULT_WRONG_XML = "111300010001";
    public static final String RESULT_WRONG_INPUT = "111300010002";
    public static final String RESULT_IF_ERROR = "111300010003";
    public static final String RESULT_API_ERROR = "111300010004";
    public static final String RESULT_FILE_ACCESS_FAILED = "111300010005";
    /**
     * The location-share codes form their own set, but RESULT_LOCATION_SHARE_OK "016100010000"
     * still matches RESULT_PATTERN_OK because it starts with 0 and ends with 0000.
     */
    public static final String RESULT_LOCATION_SHARE_OK = "016100010000";
    public static final String RESULT_LOCATION_SHARE_IF_ERROR = "116100010002";
    public static final String RESULT_LOCATION_SHARE_WRONG_INPUT = "116100010001";
    public static final String RESULT_LOCATION_SHARE_HTTP_ERROR = "116100010003";
    public static final String RESULT_LOCATION_SHARE_OTHER_ERROR = "216100010001";

    /**
     * Each pattern spans the whole code: a fixed first character, one or more of any character,
     * then a fixed four-digit ending. Example: RESULT_OK "011300010000" matches this one, while
     * RESULT_CANCEL "211300010002" matches none of the five.
     */
    public static final String RESULT_PATTERN_OK = "^0.+0000$";
    public static final String RESULT_PATTERN_NOT_FOUND = "^2.+1001$";
    /**
     * These error patterns need an ending of 2001 to 2003, so RESULT_WRONG_XML "111300010001",
     * which ends in 0001, matches none of them.
     */
    public static final String RESULT_PATTERN_ERROR_XML = "^1.+2001$";
    public static final String RESULT_PATTERN_ERROR_INPUT_REQUIRE = "^1.+2002$";
    public static final String RESULT_PATTERN_ERROR_INPUT_FORMAT = "^1.+2003$";

    /* * * * * * * * * * */
    // インテントキー
    /* * * * * * * * * * */
    public final static String PARAMS_KEY_COUNTRY_CODE = "_PARAMS_KEY_COUNTRY_CODE_";
    /**
     * The country code and the present country code use distinct keys, so both can travel in one
     * Bundle.
     */
    public final static String PARAMS_KEY_PRESENT_COUNTRY_CODE = "_PARAMS_KEY_PRESENT_COUNTRY_CODE_";
}
