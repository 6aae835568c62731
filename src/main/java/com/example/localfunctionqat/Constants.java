/*
 * Holds the module's shared constants: SharedPreferences and Intent keys, language and country
 * codes, and groups of local function IDs with their usage codes. It also has two helpers, one
 * telling whether an ID is in the Lexus group and one building a per-group preference key from it.
 */
package com.example.localfunctionqat;

import java.util.Arrays;

/**
 * 共通の定数
 */

public class Constants {
    // SharedPreferencesについて
    public static final String PREFERENCES_TAG_LOCALSERVICE = "Information_sharing_with_localservice";

    public static final String PREFERENCES_QAT_WARNING_NOTIFICATION_TEL = "QATWarningNotificationTel";
    public static final String KEY_LAUNCHER_LANGUAGE = "key_launcher_language";
    public static final String LANGUAGE_EN = "EN";
    public static final String LANGUAGE_AR = "AR";
    public static final String COUNTRY_CODE = "QAT";

    /**
     * 保有契約区分(レクサス)
     */
    public static final String LOCAL_FUNC_ID_LEXUS[] = {"114","124","134"};

    /**
     * Each ID group below pairs with a usage code for the regular variant and one for the Lexus
     * variant; the second ID in each group also appears in LOCAL_FUNC_ID_LEXUS, which isLexus
     * checks.
     */
    public static final String[] LOCAL_FUNC_ID_VEHICLE_STATUS_QATS = {"113","114"};
    public static final int USAGE_CODE_WARNING_NOTIFICATION = 86;
    public static final int USAGE_CODE_WARNING_NOTIFICATION_LEXUS = 66;

    public static final String[] LOCAL_FUNC_ID_DRIVING_DATA_MILEAGE_QATS = {"123","124"};
    public static final int USAGE_CODE_DRIVING_DATA_MILEAGE = 91;
    public static final int USAGE_CODE_DRIVING_DATA_MILEAGE_LEXUS = 71;

    public static final String[] LOCAL_FUNC_ID_DRIVING_DATA_FUEL_AVERAGE_QATS = {"133","134"};
    public static final int USAGE_CODE_DRIVING_DATA_DRIVING_TIME = 96;
    public static final int USAGE_CODE_DRIVING_DATA_DRIVING_TIME_LEXUS = 76;

    // ハイフン文字
    public static final String STR_HYPHEN = "-";

    // Intent用KEY
    public static final String KEY_LOCAL_FUNC_ID = "key_local_func_id";

    /**
     * 指定ローカルファンクションのSharedReferencesキーを返却します
     *
     * @param prefix SharedReferencesキーのプレフィックス
     * @param localFuncId ローカルファンクションID
     * @return SharedReferencesキー
     */
    public static String getPreferenceKey(String prefix, String localFuncId) {
        // The suffix depends only on Lexus-group membership: prefix "P" with ID "114" gives "P-2",
        // and with "113" gives "P-1"; a null or unknown ID also gets "-1".
        return prefix + STR_HYPHEN + (isLexus(localFuncId)?"2":"1");
    }

    /**
     * 指定ローカルファンクションがレクサス区分かどうかを返却します
     *
     * @param localFuncId ローカルファンクションID
     * @return レクサス区分の場合はtrue
     */
    public static boolean isLexus(String localFuncId){
        // Builds a list view over the array on each call and compares with equals, so the ID must
        // match one of the three strings exactly; null returns false.
        return Arrays.asList(LOCAL_FUNC_ID_LEXUS).contains(localFuncId);
    }

}
