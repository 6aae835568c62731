/*
 * Shared constants and two static helpers for the UAE local-function screens: language and country
 * codes, SharedPreferences keys, page ID lists and usage-history function codes. Each shared page
 * ID array holds one pair, and the second ID of every pair ("104", "108", "118", "128") is exactly
 * the content of LOCAL_FUNC_ID_LEXUS. isLexus tests a page ID against that Lexus list.
 * getPreferenceKey uses isLexus to turn one preference key prefix into two brand-specific keys, so
 * both brands can store values side by side under the same prefix.
 */
package com.example.localfunctionare;

import java.util.Arrays;

/**
 * アプリケーションで利用する定数
 *
 */
public class Constants {

    /**
     * 言語定義（英語）
     */
    public static final String LANGUAGE_EN = "EN";
    /**
     * 言語定義（アラビア語）
     */
    public static final String LANGUAGE_AR = "AR";
    /**
     * 国コード（アラブ首長国連邦）
     */
    public static final String COUNTRY_CODE = "ARE";

    /**
     * 区切り文字
     */
    public static final String STR_HYPHEN = "-";
    /**
     * ローカル機能IDのキー
     */
    public static final String KEY_LOCAL_FUNC_ID = "key_local_func_id";

    /////////////////////////////////////////////////////////
    // SharedPreferences
    /////////////////////////////////////////////////////////
    /**
     * SharedPreferences のServiceAppointment 電話番号のキー
     */
    public static final String PREFERENCES_ARE_SERVICEAPPOINTMENT_TEL = "are_serviceappointment_tel";
    /**
     * SharedPreferences のServiceAppointment URL1のキー
     */
    public static final String PREFERENCES_ARE_SERVICEAPPOINTMENT_URL1 = "are_serviceappointment_url1";
    /**
     * SharedPreferences のServiceAppointment URL2のキー
     */
    public static final String PREFERENCES_ARE_SERVICEAPPOINTMENT_URL2 = "are_serviceappointment_url2";
    /**
     * SharedPreferences Warning Notification の電話番号のキー
     */
    public static final String PREFERENCES_ARE_WARNING_NOTIFICATION_TEL = "AREWarningNotificationTel";
    /**
     * SharedPreferences Tab Buttons のキー
     */
    public static final String PREFERENCES_TAB_BUTTONS = "PREFERENCES_TAB_BUTTONS";
    /**
     * SharedPreferences info sharing with local service value のキー
     */
    public static final String PREFERENCES_TAG_LOCALSERVICE = "Information_sharing_with_localservice";

    /////////////////////////////////////////////////////////
    // ページID
    /////////////////////////////////////////////////////////
    /**
     * サービスアポイントメントページID一覧(全ブランド共通)
     */
    public static final String[] LOCAL_FUNC_ID_ARES = new String[]{"103", "104"};

    /**
     * 車両の状態ページID一覧(全ブランド共通)
     */
    public static final String[] LOCAL_FUNC_VEHICLE_STATUS_ID = new String[]{"107", "108"};

    /**
     * 運転データ-走行距離(全ブランド共通)
     */
    public static final String[] LOCAL_FUNC_DRIVING_DATA_MILEAGE_ID = new String[]{"117", "118"};

    /**
     * 運転データ-平均燃費(全ブランド共通)
     */
    public static final String[] LOCAL_FUNC_DRIVING_DATA_FUEL_AVERAGE_ID = new String[]{"127", "128"};

    /**
     * ページID一覧(レクサス)
     */
    public static final String[] LOCAL_FUNC_ID_LEXUS = new String[]{"104", "108", "118", "128"};

    /////////////////////////////////////////////////////////
    // G-Linkのアプリケーション使用履歴用機能コード
    /////////////////////////////////////////////////////////
    /**
     * GLink機能コード（アプリケーション使用履歴用）サービスアポイントメントAPI
     */
    public static final int USAGE_CODE_SERVICE_APPOINTMENT = 81;
    /**
     * GLink機能コード（アプリケーション使用履歴用）サービスアポイントメントAPI（レクサス)
     */
    public static final int USAGE_CODE_SERVICE_APPOINTMENT_LEXUS = 61;
    /**
     * GLink機能コード（アプリケーション使用履歴用）ワーニングノーティフィケーションAPI
     */
    public static final int USAGE_CODE_WARNING_NOTIFICATION = 83;
    /**
     * GLink機能コード（アプリケーション使用履歴用）ワーニングノーティフィケーションAPI（レクサス)
     */
    public static final int USAGE_CODE_WARNING_NOTIFICATION_LEXUS = 63;
    /**
     * GLink機能コード（アプリケーション使用履歴用）LocalDrivingData MileageAPI
     */
    public static final int USAGE_CODE_DRIVING_DATA_MILEAGE = 88;
    /**
     * GLink機能コード（アプリケーション使用履歴用）LocalDrivingData Mileage(レクサス)API
     */
    public static final int USAGE_CODE_DRIVING_DATA_MILEAGE_LEXUS = 68;
    /**
     * GLink機能コード（アプリケーション使用履歴用）LocalDrivingData DrivingTimeAPI
     */
    public static final int USAGE_CODE_DRIVING_DATA_DRIVING_TIME = 93;
    /**
     * GLink機能コード（アプリケーション使用履歴用）LocalDrivingData DrivingTime(レクサス)API
     */
    public static final int USAGE_CODE_DRIVING_DATA_DRIVING_TIME_LEXUS = 73;

     /////////////////////////////////////////
     // その他
     /////////////////////////////////////////

     /**
      * 指定したTAGが　レクサスかどうかのチェック
      *
      * @param localFuncId TAG
      * @return レクサスの場合
      */
     public static boolean isLexus(String localFuncId) {
         // Membership is an exact string comparison against the Lexus list, so "104" returns true
         // while "103" or any ID not in the list returns false, including IDs that appear in no
         // list at all.
         return Arrays.asList(LOCAL_FUNC_ID_LEXUS).contains(localFuncId);
     }

     /**
      * 指定したTAG　対応する　SharedPreferences　のキーを取得する
      *
      * @param prefix SharedPreferences　のキープレフィックス
      * @param localFuncId　TAG
      * @return SharedPreferences　のキー
      */
     public static String getPreferenceKey(String prefix, String localFuncId) {
         // Builds prefix + "-" + brand digit, where the digit is "2" for an ID in the Lexus list
         // and "1" otherwise. For example, PREFERENCES_ARE_SERVICEAPPOINTMENT_TEL with "104" gives
         // "are_serviceappointment_tel-2", and with "103" gives "are_serviceappointment_tel-1".
         // Any unknown ID falls into the "1" key, and a null prefix is appended as the text
         // "null".
         return new StringBuilder().append(prefix).append(STR_HYPHEN)
                 .append(Constants.isLexus(localFuncId)? "2": "1").toString();
     }
}
