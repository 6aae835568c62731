/*
 * Holds the app's shared fixed values: SharedPreferences file names and keys, server service and
 * result code strings, Android permission sets, notification channel and foreground IDs, local
 * file names, and numeric status, login-type and log-level codes. Most members are constants fixed
 * at declaration, but SignatureMap is filled by the static block, COUNTRY_CODE depends on
 * AppMain's app type, REQUIRED_CALL_AND_GPS_PERMISSIONS depends on the running SDK level, and the
 * G-sensor and auto-login values come from generated resource IDs; all of these are set when the
 * class first initializes. Reading a compile-time constant field does not initialize the class,
 * but touching any computed field does, and that runs AppMain.isAppType. ACTI_ON, DA_ON,
 * OPS_LIMIT_ON and LOG_LEVEL are plain static ints that any code can reassign. LOG_LEVEL starts at
 * LOG_ALL and changes only when setLogLevel runs, and setLogLevel needs AppMain's version to be
 * available.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

import android.Manifest;
import android.os.Build;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.lib.IGbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;

/**
 * コンスタントクラス
 *
 */
public class Constants implements IGbmoInterface {
    /**
     * Maps each of the eight countries put in the static block to 0 or 1: KWT and BHR to 1, the
     * other six to 0. get() on a country that was never put returns null, and unboxing that null
     * into an int throws NullPointerException. It is an ordinary HashMap, so a put from any code
     * changes it for every reader.
     */
    public static final Map<LicenseInfo.CountryCode, Integer> SignatureMap = new HashMap<>();

    static {
        // Static initializers run in textual order, so this map is filled before COUNTRY_CODE is
        // computed. Its eight keys are the same countries as the ZEED form of COUNTRY_CODE; the
        // other form leaves out SAU, so it has seven.
        SignatureMap.put(LicenseInfo.CountryCode.KWT, 1);
        SignatureMap.put(LicenseInfo.CountryCode.SAU, 0);
        SignatureMap.put(LicenseInfo.CountryCode.ARE, 0);
        SignatureMap.put(LicenseInfo.CountryCode.BHR, 1);
        SignatureMap.put(LicenseInfo.CountryCode.LBN, 0);
        SignatureMap.put(LicenseInfo.CountryCode.QAT, 0);
        SignatureMap.put(LicenseInfo.CountryCode.JOR, 0);
        SignatureMap.put(LicenseInfo.CountryCode.OMN, 0);
    }

    /**
     * Unlike the surrounding final constants, these three flags are mutable statics that start as
     * 1, 1 and 0. Any code may overwrite them, and the change is seen by every later reader in the
     * process.
     */
    public static int ACTI_ON = 1;
    public static int DA_ON = 1;
    public static int OPS_LIMIT_ON = 0;

    public static final int ACCOUNT_DELETETION_PRE_FLG = 1;
    public static final String ACCOUNT_DELETION_ID_FILE = "ADIF.dat";

    /**
     * The two entries are negative-number strings, not ints, so they are matched with equals and
     * keep their minus sign.
     */
    public static final String[] BRAND_CODE_NUMS = { "-1", "-2" };

    public static final String APP_TYPE_ZEED = "ZEED_TConnect";
    public static final String APP_TYPE_TC = "TConnect";

    /**
     * The Android account type string for Google accounts, in the form
     * AccountManager.getAccountsByType accepts.
     */
    public static final String ACCOUNT_TYPE_GOOGLE = "com.google";

    // ZEED app type additionally supports SAU
    public static final List<String> COUNTRY_CODE = AppMain.isAppType(APP_TYPE_ZEED)
            ? Arrays.asList("ARE", "SAU", "OMN", "QAT", "BHR", "KWT", "JOR", "LBN")
            : Arrays.asList("ARE", "OMN", "QAT", "BHR", "KWT", "JOR", "LBN");

    // [System Constants]
    public static final String LANGUAGE_AR = "AR";
    public static final String LANGUAGE_EN = "EN";
    public static final String STUB_TELEPHONY = "117";
    /**
     * These flags are compile-time booleans, so a branch guarded by one that is false is dropped
     * from the build entirely. Flipping one needs every class that tests it rebuilt, not only this
     * one.
     */
    public static final boolean STUB_ENABLED = false;
    public static final boolean STUB_DA_ENABLED = true;
    public static final boolean STUB_NAVI_ENABLED = false;

    // [Preferences] SharedPreferences用のキー
    public static final String PREFERENCES_TAG_APP = "SMGB_File1";
    /**
     * These are names of separate SharedPreferences files; only the FCM one uses its own literal,
     * the others follow the SMGB_File numbering. Changing a name makes the app open a new, empty
     * file, and values saved under the old name are no longer read.
     */
    public static final String PREFERENCES_TAG_FCM = "PREFERENCES_TAG_FCM";
    public static final String PREFERENCES_TAG_MAP = "SMGB_File3";

    public static final String PREFERENCES_TAG_SETTINGS = "SMGB_File2";
    public static final String PREFERENCES_TAG_BEFORE_LICENSE = "SMGB_Before_Select_License";
    public static final String PREFERENCES_TAG_PERMISSION = "PERMISSION";

    /**
     * Key strings inside the preference files above; the file a key is read from is chosen by the
     * caller. The string value, not the Java field name, is what gets stored, so changing a value
     * strands data saved by earlier installs, while renaming the field is harmless.
     */
    public static final String PREFERENCES_FCM_TOKEN                             = "fcm_token";
    public static final String PREFERENCES_FCM_TOKEN_REGISTERED                 = "fcm_token_registered";
    public static final String PREFERENCES_TOKEN_REGISTERED_USER                = "fcm_token_registered_user";
    public static final String PREFERENCES_DIALOG_SHOWN_DATE      = "dialogShownDate";
    public static final String PREFERENCES_NOW_PARCHASE_FLAG      = "nowParchaseFlag";
    public static final String PREFERENCES_MAP_UPDATE_GUIDE       = "mapUpdateGuide";
    public static final String PREFERENCES_MAP_UPDATE             = "mapUpdate";
    public static final String PREFERENCES_APP_UPDATE_GUIDE       = "updateGuide";
    public static final String PREFERENCES_APP_UPDATE_DISP       = "updateDisp";
    public static final String PREFERENCES_LICEMSE_INFO_XML = "licenseInfoXml";
    public static final String PREFERENCES_VEHICLE_INFO_XML = "vehicleInfoXml";
    public static final String PREFERENCES_LCS_SELECTED   = "licenseSelected";
    public static final String PREFERENCES_LAST_LOGIN   = "lastLogin";
    public static final String PREFERENCES_USERID_AUTHED_FLG   = "UserIdAuthedFlag";
    public static final String PREFERENCES_LIST_OPS = "listopsfull";

    public static final String PREFERENCES_APP_LOGIN_ID    = "loginId";
    public static final String PREFERENCES_APP_LOGIN_PWD    = "loginPwd";

    public static final String PREFERENCES_AUTO_LOGIN           = "settingsAutoLogin";
    public static final String PREFERENCES_G_SENSOR             = "settingsGSensor";
    public static final String PREFERENCES_G_SENSOR_ALARM       = "settingsGSensorAlarm";
    public static final String PREFERENCES_G_SENSOR_DETECT      = "settingsGSensorDetect";


    /**
     * The trailing underscore is part of the stored value, so any key built by appending text to
     * this prefix keeps that separator; PREFERENCES_ARE_SERVICEAPPOINTMENT_ further down has the
     * same shape.
     */
    public static final String PREFERENCES_BHR_SERVICEAPPOINTMENT_       = "bhr_serviceappointment_";
    public static final String PREFERENCES_KWT_MUSAADA_                 = "kuwait_musaada_";

    public static final String PREFERENCES_WARNING_NOTIFICATION_TEL      = "WarningNotificationTel";
    public static final String PREFERENCES_WARNING_NOTIFICATION_TEL_DISPLAY = "WarningNotificationTelDisplay";
    public static final String PREFERENCES_WARNING_NOTIFICATION_CENTER_NAME_AR     = "WarningNotificationCenterNameAR";
    public static final String PREFERENCES_WARNING_NOTIFICATION_CENTER_NAME_EN     = "WarningNotificationCenterNameEN";


    public static final String PREFERENCES_ARE_SERVICEAPPOINTMENT_      = "are_serviceappointment_";
    public static final String PREFERENCES_REGIST_VEHICLE_INFO_INSIDE_CODE        = "registVehicleInfoInsideCode";
    public static final String PREFERENCES_REGIST_VEHICLE_INFO_CAR_NAME        = "registVehicleInfoCarName";
    public static final String PREFERENCES_TAG_OPSLIST = "opslist_preferences";

    public static final String PREFERENCES_COUNTRY_CODE = "countryCode";
    public static final String PREFERENCES_LANGUAGE = "language";

    public static final String PREFERENCES_TRA_USE_FLG     = "transportationInformationUseFlg";
    public static final String PREFERENCES_TRA_END_DT      = "transportationInformationEndDt";

    public static final String PREFERENCES_INITIAL_FREE_FLAG     = "initialFreeFlag";
    public static final String PREFERENCES_AGREEMENT_FLAG     = "agreementFlag";

    public static final String PREFERENCES_DEVICE_PUSH_PERMIT_FLAG     = "devicePushPermitFlag";
    public static final String PREFERENCES_TAG_USER_TEMPORARY = "SMGB_File13";
    public static final String PREFERENCES_APP_EXPIRY_DATE    = "expiryDate";

    public static final String PREFERENCES_VEHICLE_EXISTS = "vehicleExists";
    public static final String PREFERENCES_OPTION_CODE = "optionCode";
    public static final String PREFERENCES_USER_REQ_OPTION_CODE = "userReqOptionCode";
    public static final String PREFERENCES_USER_ID = "userId";

    /**
     * Dealer-info unread counts are kept per source under separate keys, DMS, TSP and OPS, plus
     * one for the last send. The DMS and TSP names also appear in DEALER_INFO_FILE_DMS and
     * DEALER_INFO_FILE_TSP further down.
     */
    public static final String PREFERENCES_DEALER_INFO_UNREAD_COUNT_DMS         = "dealerInfoUnreadCountDms";
    public static final String PREFERENCES_DEALER_INFO_UNREAD_COUNT_TSP         = "dealerInfoUnreadCountTsp";
    public static final String PREFERENCES_DEALER_INFO_UNREAD_COUNT_OPS         = "dealerInfoUnreadCountOps";
    public static final String PREFERENCES_DEALER_INFO_UNREAD_LAST_SEND         = "dealerInfoUnreadLastSend";

    public static final String PREFERENCES_TAG_LOCALSERVICE     = "Information_sharing_with_localservice";
    public static final String PREFERENCES_TRANSPORTATION_EXPIRED_DIALOG_FLAG= "TransportationExpireddialogflag";
    public static final String PREFERENCES_OPS_EXPIRED_DIALOG_FLAG= "opsExpireddialogflag";
    public static final String PREFERENCES_MAP_EXPIRED_DIALOG_FLAG= "mapExpireddialogflag";
    /**
     * Use-flag and end-date keys come in pairs per feature: OPS and map update here, and
     * transportation information earlier as PREFERENCES_TRA_USE_FLG and PREFERENCES_TRA_END_DT.
     * Each feature also has an expired-dialog flag key just above.
     */
    public static final String PREFERENCES_OPS_USE_FLG        = "opsUseFlg";
    public static final String PREFERENCES_OPS_END_DT         = "opsEndDt";
    public static final String PREFERENCES_MAP_USE_FLG        = "mapUpdateUseFlg";
    public static final String PREFERENCES_MAP_END_DT         = "mapUpdateEndDt";
    public static final String PREFERENCES_CMP_OPS_CNT         = "cmpopscnt";
    public static final String PREFERENCES_MAP_VERSION = "mapVersion";
    public static final String PREFERENCES_MAP_FEV_FLAG = "mapFevFlag";
    public static final String PREFERENCES_MAP_FEV_DIALOG_DATE = "mapFevDialogDate";
    public static final String PREFERENCES_MAP_URL = "mapUrl";
    public static final String PREFERENCES_OPS_POLLING_FLAG = "opsPollingFlag";
    public static final String PREFERENCES_PERMISSION_DIALOG_SELECTED_FLG = "PermissionDialogSelectedFlg";



    public static final String PARAM_OPS_LIST = "parameter_ops_list";

    // [timeout] タイムアウト値
    public static final int DEF_TIMEOUT = 30000;            // default as milli-second.

    // [conection status]
    public static final int CONNECTION_OK = 0;
    /**
     * Connection outcomes are numbered 0 to 4, and CONNECTION_OK is 0. An int field that was never
     * assigned also holds 0, so it reads as OK until a real outcome is stored.
     */
    public static final int CONNECTION_CANCELED = 1;
    public static final int CONNECTION_TIMEOUT = 2;
    public static final int CONNECTION_HTTP_ERROR = 3;
    public static final int CONNECTION_UNKNOWN_ERROR = 4;

    // [Procedure Status]
    public final static int IF_OK                       = 1;
    /**
     * IF_OK is 1, not 0, so an unassigned int status matches none of these codes. Errors are
     * grouped by tens, and 30 and 31 are both connection-side failures.
     */
    public final static int IF_NO_SERVICE_KEY           = 10;
    public final static int IF_LIST_UPDATE_FAILED       = 20;
    public final static int IF_CONNECTION_ERROR         = 30;
    public final static int IF_HTTP_STATUS_ERROR        = 31;


    /** インテントURLパラメータ用定義 */
    public final static String LON_SPOT_DEFAULT  = "55.273306"; // Default longitude for spot service
    /**
     * The spot defaults are decimal-degree strings, not doubles, so they can go into intent URL
     * parameters as they are. Code that needs arithmetic has to parse them first, for example with
     * Double.parseDouble.
     */
    public final static String LAT_SPOT_DEFAULT  = "25.192598"; // Default latitude for spot service
    public final static int    IS_DRIVING        = 1;           // Driving detection mode
    public final static String UNIT_DEGREE      = "deg";       // Unit for degree value
    public final static String TYPE_DIST        = "dist";      // Type of data, distances from position
    public final static String TYPE_PASS        = "pass";      // Type of data, on specific route
    /**
     * USER_POS_UNIT is the same "deg" string as UNIT_DEGREE, not a separate value. UNIT_DMS is the
     * other unit string.
     */
    public final static String USER_POS_UNIT    = UNIT_DEGREE; // Unit for user position data
    public final static String USER_POS_DTM     = "wgs";       // Datum for user position data
    public final static String UNIT_DMS         = "dms";

    // [HTTP]
    public static final String HTTPINFO_ADDHEDER_COMPRESS_KEY = "Accept-Encoding";
    /**
     * A header name and value pair. When Accept-Encoding: gzip is set by hand on a request, the
     * server may send a gzip body, and the caller must decompress it itself, for example with
     * GZIPInputStream.
     */
    public static final String HTTPINFO_ADDHEDER_COMPRESS_VALUE = "gzip";

    // [WebService]
    public final static String SERVICE_COMMON            = "000000";    // common
    /**
     * Service keys come in several shapes: six-digit numbers like these, five-digit ones such as
     * SERVICE_ENTRY, and dashed codes such as xx-LT-036. They are strings, so leading zeros are
     * part of each key and are lost if a key is converted to an int.
     */
    public final static String SERVICE_AUTH_IDPW        = "000001";    // auth
    public final static String SERVICE_MEMBER           = "000002";    // member
    public final static String SERVICEKEY_OPS_LBN_SERVICE  = "000006";
    public final static String SERVICEKEY_LOCALSERVICE_PREFIX     = "000007";
    /**
     * The four LI keys, 000008 through 000011, are also collected in this order in SERVICE_LIS.
     */
    public final static String SERVICE_COMMON_LI        = "000008";
    public final static String SERVICE_AUTH_IDPW_LI     = "000009";
    public final static String SERVICE_AUTH_AUTO_LI     = "000010";
    public final static String SERVICE_ACTIVATE_LI      = "000011";
    /**
     * SERVICE_CUSTOMER_SUPPORT, 05004, falls in the same 050xx range as the REQ_*_KEY values
     * below, which are 05001, 05002, 05003 and 05005.
     */
    public final static String SERVICE_ENTRY            = "90001";
    public final static String SERVICE_CUSTOMER_SUPPORT = "05004";
    public final static String SERVICE_LINK_DETAIL      = "90002";
    public final static String SERVICE_CUSTOMER_PRIVACY = "90003";
    public final static String SERVICE_REGISTER_PRE_MEMBER = "xx-LT-036";
    public final static String SERVICE_LEAVE_MEMBER = "xx-LT-043";
    public final static String SERVICE_UPDATE_PUSH_NOTIFICATION_APPROVAL = "xx-LT-048";

    public final static String SERVICE_REGISTER_MILEAGE        = "14-LT-010";

    public final static String SERVICE_SAMPLE_MAP   = "88001";

    /**
     * These keys are descriptive words rather than numeric or dashed codes.
     */
    public final static String SERVICE_SEARCH_SPOT          = "serviceSearchSpot";
    public final static String SERVICE_GET_ADDRESS          = "serviceGetAddress";
    public final static String SERVICE_CALL_EMERGENCY       = "serviceCallEmergency";
    public final static String SERVICE_ENTRY_G_BOOK         = "serviceEntry";
    public final static String SERVICE_G_BOOK_CANCELLATION  = "serviceCancellation";
    public final static String SERVICE_LOGIN_REGULAR        = "serviceLoginRegular";
    public final static String SERVICE_G_BOOK_SETTINGS      = "serviceGBookSettings";
    public final static String SERVICE_CALL_TEST            = "serviceCallTest";

    public final static String SERVICE_CHECK_PERSON         = "01-LU-001";
    public final static String SERVICE_INFORM_LOCATION      = "00-LU-002";

    /**
     * These are private, so no other class can read them. The public LI_* codes further down carry
     * the same seven strings under readable names; for example, LI_ERR_API equals
     * RESULT_CODE_116100010004.
     */
    private static final String RESULT_CODE_016100010000="016100010000";
    private static final String RESULT_CODE_016100010001="016100010001";
    private static final String RESULT_CODE_116100010001="116100010001";
    private static final String RESULT_CODE_116100010002="116100010002";
    private static final String RESULT_CODE_216100010000="216100010000";
    private static final String RESULT_CODE_216100010001="216100010001";
    private static final String RESULT_CODE_116100010004="116100010004";

    public static final String REQ_CLIENT_KEY       = "05001";
    public static final String REQ_CAR_INFO_KEY     = "05002";
    public static final String REQ_TRIP_INFO_KEY    = "05003";
    public static final String REQ_CLIENT_END_KEY   = "05005";

    /* Service key for G-BOOK */
    public final static String SERVICE_AUTH_AUTO        = "000012";     // 自動認証連携
    public final static String SERVICE_LOGIN_AUTO       = "01-LT-020";
    public final static String SERVICE_UPDATE_G_BOOK    = "00-LT-009";
    public final static String SERVICE_NAVI_SEND_PROBE  = "13-LT-016";
    public final static String SERVICE_NAVI_UPLOAD      = "13-LT-017";
    public final static String SERVICE_NAVI_DOWNLOAD    = "13-LT-018";
    public final static String SERVICE_NAVI_GET_TRAFFIC = "13-LT-019";
    public final static String SERVICE_LINK             = "09-LT-015";
    public final static String SERVICE_FAQ              = "09-LT-014";
    public final static String SERVICE_WHATS_NEW        = "08-LT-008";
    public final static String SERVICE_NEWS             = "08-LT-007";
    /**
     * This detail key uses the five-digit form, while the list key next to it uses the NN-LT-NNN
     * form.
     */
    public final static String SERVICE_GET_MY_ROUTE_DETAIL = "02205";
    public final static String SERVICE_GET_MY_ROUTE_LIST   = "03-LT-004";

    /* Service key for G MEMORY */
    public final static String SERVICE_GET_G_MEMORY_LIST    = "02-LT-001";
    public final static String SERVICE_ADD_G_MEMORY         = "02-LT-002";
    public final static String SERVICE_DELETE_G_MEMORY      = "02-LT-003";
    /**
     * SERVICE_MY_ROUTE_LIST holds the same 03-LT-004 as SERVICE_GET_MY_ROUTE_LIST. A switch on the
     * key cannot tell the two apart, and using both as case labels in one switch does not compile.
     */
    public final static String SERVICE_MY_ROUTE_LIST        = "03-LT-004";

    // [Account Info]
    public static final String EDR_KEY_SHOW_BY_NAVI_DIALOG_IN_NAVI_STATE_EXPIRATION = "edr_key_show_by_navi_dialog_in_navi_state_expiration";
    /**
     * REQUIRED_PERMISSIONS has five entries. The _S array adds the three Bluetooth permissions,
     * making eight, and the _T array keeps the three call and phone permissions and the Bluetooth
     * ones but drops both storage permissions, making six. These counts are copied by hand into
     * the PERMISSION_VOLUME constants.
     */
    public static final String[] REQUIRED_PERMISSIONS = { Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,  Manifest.permission.READ_PHONE_NUMBERS,  Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.READ_EXTERNAL_STORAGE };
    public static final String[] REQUIRED_PERMISSIONS_S = { Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,  Manifest.permission.READ_PHONE_NUMBERS,  Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT , Manifest.permission.BLUETOOTH_ADVERTISE};
    public static final String[] REQUIRED_PERMISSIONS_T = { Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,  Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT , Manifest.permission.BLUETOOTH_ADVERTISE};
    /**
     * POST_NOTIFICATIONS is kept apart from the required sets, in a one-entry array.
     */
    public static final String[] NONREQUIRED_PERMISSION_T = {Manifest.permission.POST_NOTIFICATIONS};
    public static final String[] REQUIRED_CAMERA_PERMISSIONS = { Manifest.permission.CAMERA };
    public static final String[] REQUIRED_CALL_PERMISSIONS = { Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,  Manifest.permission.READ_PHONE_NUMBERS };
    public static final String[] REQUIRED_GPS_PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION };
    /**
     * Chosen once when the class initializes. On API 26 (O) and above it holds four permissions,
     * including READ_PHONE_NUMBERS, which API 26 introduced. On an API 25 device, for example, the
     * array is CALL_PHONE, READ_PHONE_STATE and ACCESS_FINE_LOCATION.
     */
    public static final String[] REQUIRED_CALL_AND_GPS_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? new String[]{ Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,  Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.ACCESS_FINE_LOCATION }
            : new String[]{ Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION };
    /**
     * Groups the four LI service keys in ascending order. Java arrays stay writable even when the
     * field is final, so assigning an element changes it for every reader.
     */
    public static final String[] SERVICE_LIS    = { SERVICE_COMMON_LI, SERVICE_AUTH_IDPW_LI, SERVICE_AUTH_AUTO_LI, SERVICE_ACTIVATE_LI };

    /** sub transition */
    public final static int TRANSITION_FROM_LOGINSPLASHACTIVITY = 0;
    /**
     * The two TRANSITION_FROM values are 0 and 2, and LOGINSPLASHACTIVITY_RESTART is 1, so all
     * three differ and can share one switch.
     */
    public final static int TRANSITION_FROM_URLINTENTACTIVITY   = 2;
    public final static int LOGINSPLASHACTIVITY_RESTART = 1;

    /**
     * The levels other than LOG_OFF are powers of two (1, 2, 4, 8, 16, 128, 256), so each one
     * occupies its own bit.
     */
    public final static int LOG_OFF                     = 0;
    public final static int LOG_BENCHMARK               = 1;
    public final static int LOG_FATAL                   = 2;
    public final static int LOG_ERROR                   = 4;
    public final static int LOG_WARN                    = 8;
    public final static int LOG_INFO                    = 16;
    public final static int LOG_DEBUG                   = 128;
    public final static int LOG_TRACE                   = 256;
    /**
     * 414 is 2+4+8+16+128+256, the sum of every level bit above except LOG_BENCHMARK's 1.
     */
    public final static int LOG_ALL                     = 414;
    /**
     * Not final: it holds LOG_ALL from class initialization until setLogLevel runs the private
     * constructor. Any code that reads it before then sees LOG_ALL.
     */
    public static int LOG_LEVEL = LOG_ALL;

    public final static int KIND_RES_CD = 1;
    public final static int KIND_RND = 2;

    public final static String STRING_HYPHEN = "-";
    /**
     * The label ends in a colon with no space, so text appended to it follows the colon directly.
     * LENGTH_INSIDE_LICENSE_CODE further down gives the fixed length 21.
     */
    public final static String STRING_IN_LCS_CD = "IN_LCS_CD:";


    // top notification
    public static final String PREFERENCES_TAG_IN_APP           = "Google_InApp";
    public static final String SERVICE_GET_OPS_RECEIVES         = "05-LT-005";
    public static final String SERVICE_GET_TOS_AFTER_AUTH       = "xx-LT-045";
    public static final String SERVICE_GET_TOS_BEFORE_AUTH      = "xx-LT-044";
    /**
     * SERVICE_LT53 further down holds the same xx-LT-053 string, so the two names are
     * interchangeable as values.
     */
    public static final String SERVICE_SEND_NAVI_BOOT           = "xx-LT-053";
    public static final String SERVICE_BILLING_GET_PRODUCT_LIST = "xx-LT-029";
    public static final String SERVICE_BILLING_VERIFY_RECEIPT   = "xx-LT-030";

    public static final String SERVICE_LOGIN                    = "01-LT-011";

    public final static String SERVICE_LI01                     = "xx-LI-001";
    public final static String SERVICE_LI02                     = "xx-LI-002";
    public final static String SERVICE_LI05                     = "xx-LI-005";
    public final static String SERVICE_LI06                     = "xx-LI-006";
    public final static String SERVICE_LI20                     = "xx-LI-020";
    public final static String SERVICE_LI21                     = "xx-LI-021";
    public final static String SERVICE_LI22                     = "xx-LI-022";
    public final static String SERVICE_LI23                     = "xx-LI-023";

    /**
     * The two foreground IDs differ, so each service posts its own notification. Neither is 0,
     * which startForeground rejects.
     */
    public static final int FOREGROUND_SERVICE_ID_POLLING          = 473914938;
    public static final int FOREGROUND_SERVICE_ID_DEALER_POLLING  = 353984734;
    public static final String NOTIFICATION_CHANNEL_DEALER         = "ME_launch_001";
    public static final String NOTIFICATION_CHANNEL_OPS         = "ME_launch_002";
    public static final String NOTIFICATION_CHANNEL_DEALER_POLLING = "ME_launch_004";
    public static final String NOTIFICATION_CHANNEL_TSL = "ME_launch_005";
    public static final String NOTIFICATION_CHANNEL_WARNING = "ME_launch_006";
    /**
     * Holds three of the five channel IDs above, DEALER, OPS and DEALER_POLLING; TSL and WARNING
     * are not in this list. Arrays.asList returns a fixed-size list, so add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> NOTIFICATION_CHANNEL_IDS = Arrays.asList(
            NOTIFICATION_CHANNEL_DEALER, NOTIFICATION_CHANNEL_OPS, NOTIFICATION_CHANNEL_DEALER_POLLING);
    public static final String SERVICE_GET_DEALER_INFO_UNREAD_COUNT         = "xx-LT-050";
    public static final String SERVICE_GET_DEALER_INFO_LIST                 = "xx-LT-051";
    public static final String SERVICE_GET_TOS_FREE                          = "xx-LT-052";
    public static final String SERVICE_LT53 = "xx-LT-053";
    public static final String SERVICE_LI24 = "xx-LI-024";
    public static final String SERVICE_LI40 = "xx-LI-040";
    public static final String SERVICE_LI41 = "xx-LI-041";
    public static final String SERVICE_LI46 = "xx-LI-046";
    /**
     * The common prefix of the xx-LI-nnn keys: for example, SERVICE_LI_CMN + "024" equals
     * SERVICE_LI24, and + "001" equals SERVICE_LI01.
     */
    public static final String SERVICE_LI_CMN = "xx-LI-";
    public static final String SERVICE_LT46 = "xx-LT-046";
    public static final String SERVICE_LT54 = "xx-LT-054";
    public static final String SERVICE_LT55 = "xx-LT-055";
    public static final String SERVICE_LT56 = "xx-LT-056";
    public static final String SERVICE_LT57 = "xx-LT-057";
    public static final String SERVICE_LT81 = "xx-LT-081";
    public static final String SERVICE_LT82 = "xx-LT-082";
    public static final String SERVICE_LT83 = "xx-LT-083";
    public static final String SERVICE_LT84 = "xx-LT-084";
    public static final String SERVICE_LU11 = "xx-LU-011";
    public static final String SERVICE_LU12 = "xx-LU-012";
    public static final String SERVICE_LU13 = "xx-LU-013";
    public static final String SERVICE_LU14 = "xx-LU-014";
    public static final String SERVICEKEY_CLIENT_AUTH = "15-M01";
    public static final String SERVICEKEY_ATTR_SUPEMAIL = "EMAIL";
    public static final String SERVICEKEY_ATTR_SUPTEL = "TEL";
    /**
     * Ends with a dash, like the other *_PREFIX keys, so a suffix appended directly forms a
     * complete key.
     */
    public static final String SERVICEKEY_FUNCTION_PREFIX = "000003-";
    public static final String SERVICEKEY_DEALER_INFO = "01-003";
    public static final String SERVICEKEY_SUPPORTCENTER_EMAIL      = "01-002";

    public static final String SERVICEKEY_ATTR_TEXT1 = "TEXT1";
    public static final String SERVICEKEY_ATTR_TEXT2 = "TEXT2";
    public static final String SERVICEKEY_ATTR_URL = "URL";
    public static final String SERVICEKEY_STEL = "01-M06";
    public static final String SERVICEKEY_ENTER_AUTHERITICATION_CODE_URL = "01-M22";
    public static final String SERVICEKEY_WORKING_TIME_MESSAGE = "01-004";
    public static final String SERVICEKEY_ERROR = "SERVICEKEY_ERROR";
    public static final String SERVICEKEY_PASSWORD_REMINDER_URL = "01-M23";
    public static final String SERVICEKEY_APP_UPDATE_URL = "01-M21";

    public static final String ICONID_DEFAULT           = "SG000002";
    /**
     * SERVICEKEY_EXPIRE_CHD further down holds the same 01-M10.
     */
    public static final String SERVICEKEY_EXPIRE_CHD_PRO     = "01-M10";
    public static final String SERVICEKEY_EXPIRE_CHD_LITE    = "21-M02";
    /**
     * Location-sharing keys all start with 34-M. The group and member operations take fixed
     * suffixes 1 to 6 of 34-M01 (the 5 is SERVICEKEY_GROUPMEMBER_GETINFORMATION further down), and
     * this prefix, ending in -7-, is left open for appending.
     */
    public static final String SERVICEKEY_LOCATION_SHARE_PREFIX = "34-M01-7-";
    public static final String SERVICEKEY_LOC_SVC_FLG = "34-M02";
    /**
     * The 34-M03 keys pair up: suffixes 2, 3 and 4 are times, and 5, 6 and 7 are their _OFF
     * versions in the same order.
     */
    public static final String SERVICEKEY_LOC_SHR_CNT = "34-M03-1";
    public static final String SERVICEKEY_LOC_UP_TIME = "34-M03-2";
    public static final String SERVICEKEY_LOC_DISP_TIME = "34-M03-3";
    public static final String SERVICEKEY_GRP_INF_TIME = "34-M03-4";
    public static final String SERVICEKEY_LOC_UP_TIME_OFF = "34-M03-5";
    public static final String SERVICEKEY_LOC_DISP_TIME_OFF = "34-M03-6";
    public static final String SERVICEKEY_GRP_INF_TIME_OFF = "34-M03-7";
    public static final String SERVICEKEY_GROUP_REGISTRATION = "34-M01-1";
    public static final String SERVICEKEY_GROUP_DELETE = "34-M01-2";
    public static final String SERVICEKEY_MEMBER_REGISTRATION = "34-M01-3";
    public static final String SERVICEKEY_MEMBER_DELETE = "34-M01-4";
    public static final String SERVICEKEY_GROUPMEMBER_UPDATE = "34-M01-6";
    public static final String SERVICEKEY_GROUP_INVITATION_MAIL = "34-M04";
    public static final String SERVICEKEY_SPEED_CAMERA_DISPLAY         = "23-M03";
    public static final String SERVICEKEY_FUNCTION_LCLUB          = "27-M03";
    public static final String SERVICEKEY_FUNCTION_DCONTACT       = "27-M04";
    public static final String SERVICEKEY_FUNCTION_INFO           = "27-M07";
    public static final String SERVICEKEY_FUNCTION_SETTING        = "27-M08";
    public static final int LOGIN_TYPE_AUTO                         = 20;

    /**
     * Support flags come in two forms: FUNC_LC_* are ints, and FUNC_SUPPORT and FUNC_UNSUPPORT are
     * the strings "1" and "0". Integer 1 never equals the String "1", so compare a value with the
     * form that matches its type.
     */
    public static final int FUNC_LC_SUPPORT                         = 1;
    public static final int FUNC_LC_UNSUPPORT                       = 0;
    public static final String FUNC_SUPPORT                         = "1";
    public static final String FUNC_UNSUPPORT                       = "0";

    /**
     * These take generated R.id values, so they are whatever numbers the build assigns and can
     * change between builds. A number saved by one build may not match the same constant in
     * another.
     */
    public static final int G_SENSOR_ON = R.id.DrivingDataChartMarkerUnit;
    public static final int G_SENSOR_OFF = R.id.DrivingDataDrivingTimeChart;
    public static final int G_SENSOR_DETECT_DEFAULT = 20;
    public static final int G_SENSOR_ALARM_DEFAULT = 30;
    public static final int AUTO_LOGIN_LIMIT = 30;
    public static final int AUTO_LOGIN_OFF                          = R.id.ButtonPasswordReminder;
    public static final int AUTO_LOGIN_ON                           = R.id.ButtonOPSCall2;

    /**
     * Names follow the SMGB_File<n> pattern. DA_MILEAGE_FILE and ALARM_FILE further down share the
     * number 10 but have different extensions, .xml and .mp3, so they are separate files.
     */
    public static final String GMEMORY_LIST         = "SMGB_File6.xml";
    public static final String CUSTOM_LOG_FILE      = "SMGB_File11.txt";
    public static final String IDENTIFICATION_FILE  = "SMGB_File4.xml";
    public static final String MYROUTE_LIST         = "SMGB_File7.xml";
    public static final String OPS_LIST             = "SMGB_File8.xml";
    public static final String LOCAL_FUNCTION_FILE  = "SMGB_File41.xml";
    public static final String DA_MILEAGE_FILE      = "SMGB_File10.xml";
    public static final String DEALER_INFO_FILE_TSP = "SMGB_File14.xml";
    public static final String DEALER_INFO_FILE_DMS = "SMGB_File15.xml";

    public static final int PERMISSIONS_FIRST= 0;
    public static final int PERMISSIONS_BOOTED= 1;
    /**
     * Hand-kept copies of the three array lengths, 5, 8 and 6. They are not computed, so adding or
     * removing a permission in one of the arrays needs the matching number changed too.
     */
    public static final int PERMISSION_VOLUME             = 5;  // REQUIRED_PERMISSIONS.length
    public static final int PERMISSION_VOLUME_S           = 8;  // REQUIRED_PERMISSIONS_S.length
    public static final int PERMISSION_VOLUME_T           = 6;  // REQUIRED_PERMISSIONS_T.length

    /**
     * Login types are all distinct and mostly go in steps of ten from 10 to 140.
     * LOGIN_TYPE_ZEED_OLD is 15, and LOGIN_TYPE_AUTO, 20, is declared further up.
     */
    public static final int LOGIN_TYPE_RECOVERY = 70;
    public static final int LOGIN_TYPE_REGULARLY = 80;
    public static final int LOGIN_TYPE_CUSTOMER_INFORMATION = 90;
    public static final int LOGIN_TYPE_LICENSE_INFORMATION = 100;
    public static final int LOGIN_TYPE_ZEED_OLD = 15;
    public static final int LOGIN_TYPE_REGULAR = 10;
    public static final int LOGIN_TYPE_SIGNUP = 30;
    public static final int LOGIN_TYPE_CREATE = 40;
    public static final int LOGIN_TYPE_TRIAL = 50;
    public static final int LOGIN_TYPE_LICENSE_EDIT = 110;
    public static final int LOGIN_TYPE_END_TRIAL = 60;
    public static final int LOGIN_TYPE_SUBSCRIPTION = 120;
    public static final int LOGIN_TYPE_SUBSCRIPTION_NOT_MENU = 130;
    public static final int LOGIN_TYPE_SUBSCRIPTION_NOT_PURCHASE = 140;


    public static final String SERVICEKEY_TRAFFIC_URL = "12-M01";

    public static final int FUNC_ML_UNSUPPORT = 0;
    public static final int FUNC_ML_FULLSCREEN = 1;
    public static final int FUNC_ML_KNOBSUPPORT_DISPLAYRESTRICTION = 2;


    // [HTTP]
    public static final String ENCODING_UTF_8                   = "UTF-8";

    public static final String SERVICE_HISTORY_LIST               = "05201";

    public final static String SERVICE_GET_OPS_TELNO = "04003";

    public final static String SERVICEKEY_GROUPMEMBER_GETINFORMATION     = "34-M01-5";
    public static final String SERVICEKEY_ACTIVATION_URL = "01-M15";
    public static final String SERVICEKEY_REMOVE_DEVICE_URL = "01-M16";
    public static final String SERVICEKEY_ID_PASS = "01-M18";

    public static final String SERVICEKEY_SUPPORTDESK_TEL = "25-M01";
    public static final String SERVICEKEY_AUTOLOGIN_CNT_SEC = "01-001";

    public  final static String SERVICEKEY_OPS_CNT_SEC = "04-001";
    public static final String  SERVICEKEY_ATTR_DSP = "DSP";
    public static final String SERVICEKEY_ATTR_CMPCNT = "CMPCNT";
    public static final String SERVICEKEY_ATTR_ERRCNT = "ERRCNT";
    public final static String SERVICEKEY_OPS_INFORMATION = "04-M04";
    public static final String SERVICEKEY_ATTR_TEXT = "TEXT";
    public static final String SERVICE_COMMON_LOCAL_PREFIX    = "000004-";
    public  final static String SERVICEKEY_REFERENCE_TEL_PREFIX      = "10-M09-";
    @Deprecated
    public final static String SERVICEKEY_OPS_TEL               = "04-M01";
    public final static String SERVICEKEY_OPS_TEL_PREFIX        = "04-M01-";
    public final static String SERVICEKEY_OPS_OUTTEL            = "04-M02";
    public final static String SERVICEKEY_SPEED_CAMERA_INFO_OF_FREE_USER = "23-M01";
    public final static String SERVICEKEY_SPEED_CAMERA_INFO_OF_DIST = "23-M02-";
    public final static String LAT_HELPNET_DEFAULT              = "35.70365";
    public final static String LON_HELPNET_DEFAULT              = "139.74885";
    public final static String SERVICEKEY_ATTR_TEL = "TEL";

    public final static String SERVICEKEY_MYDEALER_INFO_URL = "10-M08";

    public static final String SERVICEKEY_ATTR_URL1 = "URL1";
    public static final String SERVICEKEY_LINK_LOCAL_APP             = "35-M01";

    /**
     * SERVICEKEY_DRIVINGDATA_URL and SERVICEKEY_DRIVINGDATAINIT_URL further down also hold 000015,
     * so a switch on the key cannot tell the three apart.
     */
    public static final String SERVICEKEY_WARNINGNOTIFICATION_URL = "000015";

    public static final String SERVICEKEY_TRAFFIC_CNT_SEC = "22-M01";

    public static final String SERVICEKEY_ARE_SERVICEAPPOINTMENT_TEL = "31-M01";
    public static final String SERVICEKEY_ARE_SERVICEAPPOINTMENT_URL = "31-M02";

    public static final String SERVICEKEY_BHR_SERVICEAPPOINTMENT_TEL = "32-M01";
    public static final String SERVICEKEY_BHR_SERVICEAPPOINTMENT_URL = "32-M02";
    public static final String SERVICEKEY_MUSAADA_TEL = "24-M01";
    public final static String SERVICEKEY_SPOT_URL = "11-M01";
    public static final String SERVICEKEY_ATTR_URLA = "URLA";
    public final static String SERVICEKEY_TRAFFIC = "000005";
    public final static String SERVICEKEY_USERINFO_URL  = "10-M04";
    public final static String SERVICEKEY_DEFAULT_CARIMAGE_TRIAL = "29-M03";
    public final static String SERVICEKEY_PERSONALINFO_EDIT_URL_PREFIX = "10-M07";
    public final static String SERVICEKEY_PERSONALINFO_ENTRY_URL_PREFIX = "01-M19";
    public static final String SERVICEKEY_ATTR_TEL1 = "TEL1";

    public final static String SERVICEKEY_ENTRY_URL = "01-M11";
    public final static String SERVICEKEY_G_BOOK_ENTRY_URL = "01-M12";

    public static final String SERVICEKEY_WARNINGNOTIFICATION_TEL = "35-M02";
    public final static String SERVICEKEY_MEMBERINFO_PERSONALINFO_ENTRY_URL_PREFIX = "01-M20-";
    public static final String SERVICEKEY_ATTR_TOUT = "TOUT";
    public static final String SERVICEKEY_ATTR_TITLE_EN = "TITLE1";
    public static final String SERVICEKEY_ATTR_TITLE_AR = "TITLE2";

    public static final String SERVICEKEY_ATTR_TEXT3 = "TEXT3";
    public static final String SERVICEKEY_ATTR_TEL2 = "TEL2";
    public static final String SERVICEKEY_ATTR_TEL3 = "TEL3";
    public static final String SERVICEKEY_ATTR_TEL4 = "TEL4";
    public static final String SERVICEKEY_ATTR_URL2 = "URL2";
    public static final String SERVICEKEY_ATTR_SVC = "SVC";
    public static final String SERVICEKEY_ATTR_STEL = "STEL";
    public static final String SERVICEKEY_ATTR_SEC1 = "SEC1";
    public static final String SERVICEKEY_ATTR_SEC2 = "SEC2";
    public static final String SERVICEKEY_ATTR_PCHD = "CHD";
    public static final String SERVICEKEY_ATTR_NCHD = "NCHD";
    public static final String SERVICEKEY_ATTR_MIN = "MIN";
    public static final String SERVICEKEY_ATTR_LCHD = "LCHD";
    public static final String SERVICEKEY_ATTR_FRE = "FRE";
    public static final String SERVICEKEY_ATTR_OUTTEL = "OUTTEL";
    public static final String SERVICEKEY_ATTR_CNT = "CNT";

    public static final String SERVICEKEY_ATTR_POS = "POS";
    public static final String SERVICEKEY_ATTR_SEC = "SEC";

    public final static String SERVICEKEY_NAVI_ISSUE_CONFIRM_TIME   = "30-M01";

    public static final String SERVICEKEY_SHARE_LICENSE_MAIL_INFO = "33-M01";

    /**
     * Equals SERVICE_COMMON_LOCAL_PREFIX + "SAU", the prefix followed by a code from COUNTRY_CODE;
     * with "ARE" the same join gives 000004-ARE.
     */
    public final static String SERVICE_COMMON_LOCAL_SAU      = "000004-SAU";
    public final static String SERVICE_COMMON_LOCAL_ALJ_SAU      = "000014";
    public final static String SERVICE_COMMON_LOCAL_ALJ_PREFIX      = "000014-";
    public static final String SERVICEKEY_ATTR_SYSCD = "SYSCD";

    public static final String SERVICEKEY_ATTR_TIME = "TIME";

    public final static String SERVICEKEY_OPS_LBN_LEXUS = "04-M03";
    public final static String SERVICEKEY_MILEAGE_SEND    = "14-001";
    public final static String SERVICEKEY_OPTION_PRODUCT_URL = "14-M03";
    public final static String SERVICEKEY_ENTER_USER_INFO_URL = "SERVICEKEY_ENTER_USER_INFO_URL";
    public final static String SERVICEKEY_PRIVACYPOLICY_URL = "26-M01";

    public final static String SERVICEKEY_EXPIRE_CHD_NAVI    = "21-M01";
    public final static String SERVICEKEY_EXPIRE_CHD         = "01-M10";             /* 契約有効期限 */

    // Driving Data Transmission
    public final static String SERVICEKEY_DRIVINGDATA_URL = "000015";
    public final static String SERVICEKEY_DRIVINGDATAINIT_URL = "000015";

    public final static String SERVICEKEY_SETTING_MEMBERINFO_PERSONALINFO_ENTRY_URL_PREFIX = "10-M10-";
    public static final String EXTENSION_IMG = ".jpg";
    /**
     * The default car photo is 560 by 320 pixels, a 7:4 ratio. EXTENSION_IMG and
     * MIME_TYPES_IMG_JPEG both refer to JPEG.
     */
    public static final int DEFAULT_SIZE_CARPHOTO_X                    = 560;
    public static final int DEFAULT_SIZE_CARPHOTO_Y                    = 320;
    public final static String SERVICEKEY_HELPNET_TEL = "06-M01";

    public static final String SERVICEKEY_ROADSIDEASSIST_TEL = "07-M01";

    public static final String SERVICEKEY_DEFAULT_CARIMAGE_LEXUS = "29-M02";
    public static final String SERVICEKEY_DEFAULT_CARIMAGE_TOYOTA = "29-M01";

    public static final String SERVICEKEY_REGIST_SHARE_URL = "10-M05";
    public static final String SERVICEKEY_REMOVE_SHARE_URL = "10-M06";


    public static final String ACCURACY_HELPNET_DEFAULT         = "99999";


    /** 購読の有効期限(つうじょう)を表す通信サーバから返却文字列 */
    public final static String IS_AVBL_PURCH_ENABLE             = "1";
    /** イヴェントの全購読の有効期限(特設)を表す通信サーバから返却文字列 */
    public final static String IS_AVBL_PURCH_ISSUE              = "3";
    /** 購読の有効期限を表す通信サーバから返却文字列 */
    public final static String IS_AVBL_PURCH_UNABLE             = "2";

    public final static String MIME_TYPES_IMG = "image/*";
    public final static String MIME_TYPES_IMG_JPEG = "image/jpeg";

    /** Map表示モード(店舗) */
    public final static int MAP_DISPLAY_MODE_SP_NAVI                        = 0;
    /** Map表示モード(ナビ) */
    public final static int MAP_DISPLAY_MODE_CAR_NAVI                       = 1;

    /** Intent用KEY マップの表示モード */
    public static final String MAP_DISPLAY_MODE                        = "MapDisplayMode";


    /** [LU02サービス区分] グローバルサービス */
    public final static int LU02_SVC_KIND_GLOBAL                = 1;
    /** [LU02サービス区分] ローカルサービス */
    public final static int LU02_SVC_KIND_LOCAL                 = 2;
    /** [LU02 POIデータ区分] サービスアイコン、ホットスポットサービス、E-Connect Free */
    public final static int LU02_DAT_KIND_1                     = 1;
    /** [LU02 POIデータ区分] 駐車場情報サービス */
    public final static int LU02_DAT_KIND_2                     = 2;
    /** [LU02 POIデータ区分] 駐車場情報サービス以外 */
    public final static int LU02_DAT_KIND_3                     = 3;
    /** [ユーザPOI登録データ種別]ユーザPOIデータ */
    public final static int LU02_USR_POI_DAT_KND_1              = 1;
    /** [ユーザPOI登録データ種別]Dest */
    public final static int LU02_USR_POI_DAT_KND_2              = 2;
    /** [ユーザPOI登録データ種別]My Route */
    public final static int LU02_USR_POI_DAT_KND_4              = 4;

    /** 対車両アピール判定区分(n100040_nowPrch用)する */
    public static final String PURCH_PTN_ALL = "50";
    /**
     * These are two-digit strings, so the leading zero must be kept: "1" does not equal "01".
     */
    public static final String PURCH_PTN_MAP = "01";
    public static final String PURCH_PTN_TRAFFIC = "02";
    public static final String PURCH_PTN_OPS = "03";
    public static final String PURCH_PTN_MAP_TRAFFIC = "51";
    /** POI種別(usr_poi_knd_cd用)：目的地 */
    public final static String LU02_POI_TYPE_DIST               = "dist";
    /** POI種別(usr_poi_knd_cd用)：経由地 */
    public final static String LU02_POI_TYPE_PASS               = "pass";

    /** POIアイコンIDの最大桁数 */
    public final static int POI_ICN_ID_LENGTH                   = 8;
    /** POI名称の最大桁数 */
    public final static int POI_NAM_LENGTH                      = 250;
    /** POI電話番号の最大桁数 */
    public final static int POI_TEL_LENGTH                      = 30;
    /** POI住所の最大桁数 */
    public final static int POI_ADR_LENGTH                      = 250;
    /** POIテキストの最大桁数 */
    public final static int POI_TXT_LENGTH                      = 1000;

    public static final String OPS_ERROR_TAG = "ops_error";

    /**
     * Holds null, as does UTILITY_TIME_ZONE_UTC further down, and calling a method on either
     * throws NullPointerException.
     */
    public static final String DA_PROVIDER = null;
    public static final String ALARM_FILE = "SMGB_File10.mp3";

    /**
     * The popup kinds run 0 to 5 in sequence. RESULT_GO_TO_LI03, 100, is outside that range, so it
     * never equals one of them.
     */
    public static final int CHECKED_POPUP_TYPE_NOTHING = 0;
    public static final int CHECKED_POPUP_TYPE_EXPIRED = 1;
    public static final int CHECKED_POPUP_TYPE_SOON = 2;
    public static final int CHECKED_POPUP_TYPE_ALL = 3;
    public static final int CHECKED_POPUP_TYPE_NAVI = 4;
    public static final int CHECKED_POPUP_TYPE_NAVI_EXPIRED = 5;
    public static final int RESULT_GO_TO_LI03 = 100;

    // [Result Code]
    public static final String LI_SUCCESS_DEVICE_REGISTRATION_YES = "016100010000";
    /**
     * LI_SUCCESS holds the same string as LI_SUCCESS_DEVICE_REGISTRATION_YES, so a reply that
     * matches one matches the other. The first digit is 0 for both success codes, 1 for the three
     * errors below, and 2 for LI_WORNNING and LI_ERR_GET_INFORMATION.
     */
    public static final String LI_SUCCESS_DEVICE_REGISTRATION_NO = "016100010001";
    public static final String LI_SUCCESS = "016100010000";
    public static final String LI_WORNNING = "216100010000";

    public static final String LI_ERR_XML_FORMAT = "116100010001";
    public static final String LI_ERR_INPUT_DATA = "116100010002";
    public static final String LI_ERR_API = "116100010004";
    public static final String LI_ERR_GET_INFORMATION = "216100010001";
    public static final int LENGTH_INSIDE_LICENSE_CODE = 21;

    public static final String URL_HELPNET  = "http://dev-sp.assist.portal.example/emg_packet_isp/emg_packet_isp.asp";
    public static final String URL_ANDROID_MARKET   = "http://portal.example/";
    public static final String URL_TSC_PROMOTION    = "http://portal.example/";
    public static final String URL_G_BOOK = "http://portal.example/pc/app/";
    public static final String URL_G_BOOK_ENTRY = "http://mo.portal.example/mpx/Contract/whats_webregist.aspx";
    public static final String UTILITY_TIME_ZONE_DEFAULT= "UTC";
    /**
     * Holds null, not the string "UTC"; only UTILITY_TIME_ZONE_DEFAULT carries that ID.
     */
    public static final String UTILITY_TIME_ZONE_UTC = null;

    /**
     * Runs once, from setLogLevel(), when AppMain has been set up.
     * AppMain.getVersion() must return a non-null string here,
     * because endsWith on null throws NullPointerException.
     */
    private Constants() {
        // builds whose version ends with "D" log everything, others only fatal errors
        if (AppMain.getVersion().endsWith("D")) {
            // For a version such as "3.2.0D", endsWith("D") is true and LOG_LEVEL becomes LOG_ALL,
            // 414. For "3.2.0" it becomes LOG_FATAL, 2. The test is case-sensitive, so a trailing
            // lowercase d falls to the else branch.
            LOG_LEVEL = LOG_ALL;
        } else {
            LOG_LEVEL = LOG_FATAL;
        }
    }

    /**
     * Sets LOG_LEVEL from the app's version and hands it to Log4z, which read it when it loaded.
     */
    public static void setLogLevel() {
        // The new instance is thrown away; it exists only so the constructor sets the static
        // LOG_LEVEL. Each call repeats the version check, so calling again gives the same level
        // unless the version has changed.
        new Constants();
        // This must come after the constructor call. In the other order, Log4z would get the
        // previous LOG_LEVEL, which on the first call is LOG_ALL.
        Log4z.setLogLevel(LOG_LEVEL);
    }
}
