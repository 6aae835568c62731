/*
 * Shared string constants: the SharedPreferences file tag and the keys for warning-notification
 * center names per language and telephone values, plus the language codes AR and EN and an empty
 * string.
 */
package com.example.localfunctionlibraries;

/**
 * ローカル機能定数クラス
 */
public class Constants {

    public static final String EMPTY = "";

    /*** 共有プリファレンスタグ */
    public static final String PREFERENCES_TAG_LOCALSERVICE = "Information_sharing_with_localservice";

    /*** SharedPreferencesに設定するキー */
    public static final String PREFERENCES_WARNING_NOTIFICATION_CENTER_NAME_AR = "WarningNotificationCenterNameAR";
    public static final String PREFERENCES_WARNING_NOTIFICATION_CENTER_NAME_EN = "WarningNotificationCenterNameEN";
    public static final String PREFERENCES_WARNING_NOTIFICATION_TEL = "WarningNotificationTel";
    public static final String PREFERENCES_WARNING_NOTIFICATION_TEL_DISPLAY = "WarningNotificationTelDisplay";

    /** 言語：アラビア語 */
	public static final String LANGUAGE_AR = "AR";
    /** 言語：英語 */
	public static final String LANGUAGE_EN = "EN";
}
