/*
 * Holds the country code, intent and preference keys, local function IDs and usage codes that the
 * activities share, and decides from a local function ID whether the Lexus variant applies. Each
 * feature has a pair of IDs, and the second ID of each pair is listed in LOCAL_FUNC_ID_LEXUS.
 * isLexus checks membership in that list, and getPreferenceKey turns the answer into a numbered
 * suffix on a preference file name.
 */
package com.example.localfunctionsau;

import java.util.Arrays;

public class Constants {

	public static final String COUNTRY_CODE = "SAU";

	public static final String KEY_LAUNCHER_LANGUAGE = "key_launcher_language";
	public static final String LANGUAGE_EN = "EN";
	public static final String LANGUAGE_AR = "AR";
	public static final String KEY_LOCAL_FUNC_ID = "key_local_func_id";
	public static final String PREFERENCES_TAG_LOCALSERVICE = "Information_sharing_with_localservice";
	public static final String PREFERENCES_SAU_WARNING_NOTIFICATION_TEL = "SAUWarningNotificationTel";
	public static final String STR_HYPHEN = "-";

	//----------------------------------------------------------------------------------------------
	// 車両機能
	// ローカル機能ID
	public static final String[] LOCAL_FUNC_ID_VEHICLE_STATUS_SAUS = {"115", "116"};
	// 利用回数コード
	public static final int USAGE_CODE_WARNING_NOTIFICATION = 87;
	public static final int USAGE_CODE_WARNING_NOTIFICATION_LEXUS = 67;

	//----------------------------------------------------------------------------------------------
	// 走行データ
	// ローカル機能ID
	public static final String[] LOCAL_FUNC_ID_DRIVING_DATA_MILEAGE_SAUS = {"125", "126"};
	public static final String[] LOCAL_FUNC_ID_DRIVING_DATA_FUEL_AVERAGE_SAUS = {"135", "136"};
	// 利用回数コード
	public static final int USAGE_CODE_DRIVING_DATA_MILEAGE = 92;
	public static final int USAGE_CODE_DRIVING_DATA_DRIVING_TIME = 97;
	public static final int USAGE_CODE_DRIVING_DATA_MILEAGE_LEXUS = 72;
	public static final int USAGE_CODE_DRIVING_DATA_DRIVING_TIME_LEXUS = 77;

	/**
	 * The second ID of each pair above; any ID not listed here, including null, counts as the
	 * non-Lexus variant.
	 */
	public static final String[] LOCAL_FUNC_ID_LEXUS = {"116", "126", "136"};

	//メソッド
    public static boolean isLexus(String localFuncId) {
		// A new list view is built on each call; a null or unknown ID returns false.
		return Arrays.asList(LOCAL_FUNC_ID_LEXUS).contains(localFuncId);
	}

	public static String getPreferenceKey(String prefFile, String localFuncId) {
		// For example, ("SAUWarningNotificationTel", "116") gives "SAUWarningNotificationTel-2",
		// while "115" gives "SAUWarningNotificationTel-1".
		return prefFile + STR_HYPHEN + (isLexus(localFuncId) ? "2" : "1");
	}
}
