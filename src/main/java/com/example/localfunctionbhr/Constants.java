/*
 * Collects the module's shared constants: intent extra keys, function ID groups for each screen,
 * usage codes, preference names, and country and language codes. It also has two helpers. One
 * tells whether a function ID belongs to the Lexus group, and the other builds a preference key
 * suffixed according to that check, so Lexus and non-Lexus IDs get separate stored values.
 */
package com.example.localfunctionbhr;

import java.util.Arrays;

/**
 * 定数クラス.
 */
public class Constants {
    // Intentキー
    public static final String KEY_LOCAL_FUNC_ID = "key_local_func_id";
    /**
     * Extra under which the caller's parameter XML is handed to a screen.
     */
    public static final String KEY_LOCAL_FUNC_PARAM = "xml";

    // 機能ID
    // Service Appointment機能ID
    public static final String[] LOCAL_FUNC_ID_BHRS = {"105", "106",};
    // Vehicle Status機能ID
    public static final String[] LOCAL_FUNC_VEHICLE_STATUS_ID_BHRS = {"111", "112",};
    // Driving Data(Mileage)機能ID
    public static final String[] LOCAL_FUNC_DRIVING_DATA_MILEAGE_ID_BHRS = {"121", "122",};
    // Driving Data(Fuel Average)機能ID
    public static final String[] LOCAL_FUNC_DRIVING_DATA_FUEL_AVERAGE_ID_BHRS = {"131", "132",};

    // Lexus機能ID
    public static final String[] LOCAL_FUNC_ID_LEXUS = {"106", "112", "122", "132",};

    // Lexusの機能IDか判定
    public static boolean isLexus(String functionID) {
        // contains uses equals, so a null or unlisted ID gives false; each Lexus ID is the second
        // entry of one of the four screen arrays above.
        return Arrays.asList(LOCAL_FUNC_ID_LEXUS).contains(functionID);
    }

    // アプリ利用状況保存情報
    // ServiceAppointment利用コード
    public static final int USAGE_CODE_SERVICE_APPOINTMENT_LEXUS = 62;
    // ServiceAppointment利用コード
    public static final int USAGE_CODE_SERVICE_APPOINTMENT = 82;
    // 走行データ(走行距離)利用コード
    public static final int USAGE_CODE_DRIVING_DATA_MILEAGE_LEXUS = 70;
    // 走行データ(走行距離)利用コード
    public static final int USAGE_CODE_DRIVING_DATA_MILEAGE = 90;
    // 走行データ(走行時間)利用コード
    public static final int USAGE_CODE_DRIVING_DATA_DRIVING_TIME_LEXUS = 75;
    // 走行データ(走行時間)利用コード
    public static final int USAGE_CODE_DRIVING_DATA_DRIVING_TIME = 95;
    // Warning Notification利用コード
    public static final int USAGE_CODE_WARNING_NOTIFICATION_LEXUS = 65;
    // Warning Notification利用コード
    public static final int USAGE_CODE_WARNING_NOTIFICATION = 85;

    // 動的タブボタン用Preferences
    public static final String PREFERENCES_TAB_BUTTONS = "PREFERENCES_TAB_BUTTONS";
    public static final String PREFERENCES_TAG_LOCALSERVICE = "Information_sharing_with_localservice";

    // 国コード
    public static final String COUNTRY_CODE = "BHR";

    // 言語コード
    public static final String LANGUAGE_EN = "EN";
    public static final String LANGUAGE_AR = "AR";

    // プリファレンス用文字列
    // Warning Notification用電話番号
    public static final String PREFERENCES_BHR_WARNING_NOTIFICATION_TEL = "BHRWarningNotificationTel";
    // ServiceAppointment
    public static final String PREFERENCES_BHR_SERVICEAPPOINTMENT_TEL1 = "bhr_serviceappointment_tel1";
    public static final String PREFERENCES_BHR_SERVICEAPPOINTMENT_TEL2 = "bhr_serviceappointment_tel2";
    public static final String PREFERENCES_BHR_SERVICEAPPOINTMENT_TEL3 = "bhr_serviceappointment_tel3";
    public static final String PREFERENCES_BHR_SERVICEAPPOINTMENT_TEL4 = "bhr_serviceappointment_tel4";
    public static final String PREFERENCES_BHR_SERVICEAPPOINTMENT_URL1 = "bhr_serviceappointment_url1";
    public static final String PREFERENCES_BHR_SERVICEAPPOINTMENT_URL2 = "bhr_serviceappointment_url2";

    // 共通文字列
    public static final String STR_HYPHEN = "-";

    // 機能ID(Lexusか否か)に応じたプリファレンスキーを取得
    public static String getPreferenceKey(String constantValue, String functionID) {
        // Appends a hyphen and 2 for a Lexus ID, otherwise 1; for example,
        // bhr_serviceappointment_tel1 with 106 gives bhr_serviceappointment_tel1-2, and with 105
        // or null it gives bhr_serviceappointment_tel1-1.
        return constantValue + STR_HYPHEN + (Constants.isLexus(functionID) ? "2" : "1");
    }
}
