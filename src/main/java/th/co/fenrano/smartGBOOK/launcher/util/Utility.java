package th.co.fenrano.smartGBOOK.launcher.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.OpsReceivesNoticeActivity;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;

/**
 * Static helpers shared by the app. Locale-specific work goes to a UtilityAbstract instance.
 * Server dates are ISO "yyyy-MM-dd'T'HH:mm:ss'Z'" in UTC; parse failures give 0, null or "".
 */
public final class Utility {

	/** Permissions the user turned off, and those turned off with "don't ask again". */
	public static int PERMISSION_OFF_COUNT = 0;
	public static int PERMISSION_NEVER_AGAIN_COUNT = 0;
	/** Ungranted permissions to ask for again. */
	public static String[] PERMISSION_DIALOG_DISPLAYLIST = new String[0];
	/** Whether the permission screen shows the button to the system settings. */
	public static boolean PERMISSIONS_SETTING_VISIBLE_FLG = false;

	private static final UtilityAbstract LOCAL = new th.co.fenrano.smartGBOOK.launcher.util.th.Utility();

	private static final String DATE_PATTERN_SERVER = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	private static final String DATE_PATTERN_DISPLAY = "dd MMM, yyyy";
	private static final String DATE_PATTERN_DISPLAY_TIME = "dd MMM, yyyy HH:mm";
	private static final String DATE_PATTERN_DAY = "yyyyMMdd";
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** Third letter of an internal user id to its country code, e.g. "aaa#..." is ARE. */
	private static final HashMap<String, String> COUNTRY_BY_ID_LETTER = new HashMap<String, String>();
	static {
		COUNTRY_BY_ID_LETTER.put("a", "ARE");
		COUNTRY_BY_ID_LETTER.put("o", "OMN");
		COUNTRY_BY_ID_LETTER.put("q", "QAT");
		COUNTRY_BY_ID_LETTER.put("k", "KWT");
		COUNTRY_BY_ID_LETTER.put("s", "SAU");
		COUNTRY_BY_ID_LETTER.put("b", "BHR");
		COUNTRY_BY_ID_LETTER.put("j", "JOR");
		COUNTRY_BY_ID_LETTER.put("l", "LBN");
	}

	/** Forms shown before a manual login; knob input there is guarded and the map is not opened. */
	private static final List<String> MANUAL_LOGIN_ACTIONS = Arrays.asList(
			ActivityFactory.ACTION_LOGIN_SPLASH, ActivityFactory.ACTION_LOGIN,
			ActivityFactory.ACTION_LOGIN_FIRST_TIME, ActivityFactory.ACTION_LOGIN_SWITCH,
			ActivityFactory.ACTION_FIRST_TIME);

	// ---------------------------------------------------------------- resources and UI

	/** Resources.getIdentifier among the app's own resources, 0 if there is no such resource. */
	public static int getResourceId(String name, String defType) {
		Context app = AppMain.getApp();
		return app.getResources().getIdentifier(name, defType, app.getPackageName());
	}

	public static float DPtoPX(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/** Display width in pixels, or in dp when inPixels is false. */
	public static int getDisplayWidth(boolean inPixels) {
		DisplayMetrics dm = AppMain.getApp().getResources().getDisplayMetrics();
		return inPixels ? dm.widthPixels : (int) (dm.widthPixels / dm.density);
	}

	/** D-pad and tab keys, which a MirrorLink knob sends. */
	public static boolean isKnobKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_TAB:
				return true;
			default:
				return false;
		}
	}

	/** Screens usable on the car display: knob-controlled lists, OPS notices and OPS calls from the navi. */
	public static boolean isMirrorLinkSupportActivity(BaseFormActivity activity, String action) {
		return activity instanceof KnobControlInterface || activity instanceof OpsReceivesNoticeActivity
				|| ActivityFactory.ACTION_OPS_CALL_FROM_NAVI.equals(action)
				|| ActivityFactory.ACTION_OPS_CALL_FROM_NAVI_4DA.equals(action);
	}

	public static boolean canTransitionMapDuringMirrorLinkConnection(String action) {
		return action != null && !isManualLoginPreviousActivity(action);
	}

	public static boolean isManualLoginPreviousActivity(String action) {
		return MANUAL_LOGIN_ACTIONS.contains(action);
	}

	public static void startService(Context context, Class<?> service) {
		context.startService(new Intent(context, service));
	}

	public static void stopService(Context context, Class<?> service) {
		context.stopService(new Intent(context, service));
	}

	/** TelephonyManager.getCallState, e.g. CALL_STATE_IDLE. */
	public static int getCallState(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
	}

	/**
	 * Creates the notification channel (API 26+) from whichever context is given and returns the
	 * notification manager, or null.
	 */
	public static NotificationManager createNotification(Context service, Context messaging, String channelId) {
		Context context = service != null ? service : messaging;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
			manager.createNotificationChannel(
					new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT));
		}
		return manager;
	}

	// ---------------------------------------------------------------- strings

	/** Query parameters of a URL, also of an opaque one such as "app-api:?ifid=lt69". */
	public static HashMap<String, String> getQueryString(String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		int query = url == null ? -1 : url.indexOf('?');
		if (query < 0) {
			return params;
		}
		for (String pair : url.substring(query + 1).split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				params.put(name, value);
			}
		}
		return params;
	}

	/** Wraps text in a left-to-right embedding so it keeps its order inside right-to-left text. */
	public static String leftToRight(String text) {
		return text == null ? null : "\u202A" + text + "\u202C";
	}

	public static String trim(Context context, String str) {
		return LOCAL.trim(context, str);
	}

	public static boolean isNum(String str) {
		return LOCAL.isNum(str);
	}

	/** 0 for null or non-numeric text. */
	public static int parseInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- dates and times

	/** The localised date of a "yyyyMMddHHmmss" (or separated) date-time, "" if unparseable. */
	public static String formatDate(String datetime) {
		return datetime == null ? "" : LOCAL.formatDay(datetime);
	}

	public static String formatDate2(String datetime) {
		return formatDate(datetime);
	}

	/** A server date as "dd MMM, yyyy" (UTC). */
	public static String formatDateUTC(String date) {
		return formatDateUTC(date, DATE_PATTERN_DISPLAY);
	}

	/** A server date in the given pattern (UTC), "" if unparseable. */
	public static String formatDateUTC(String date, String pattern) {
		Date d = parseDateString(date);
		return d == null ? "" : dateFormat(pattern, getTimeZone(null)).format(d);
	}

	/** A server date plus the given number of days, as a server date; "" if either is unparseable. */
	public static String formatDateUTCAddDay(String date, String days) {
		Date d = parseDateString(date);
		if (d == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance(getTimeZone(null));
		calendar.setTime(d);
		calendar.add(Calendar.DATE, parseInt(days));
		return formatTime(calendar.getTimeInMillis(), getTimeZone(null));
	}

	public static String formatTermDateUTC(String date) {
		return formatDateUTC(date);
	}

	/** A time as a server date string in the given zone. */
	public static String formatTime(long millis, TimeZone timeZone) {
		return dateFormat(DATE_PATTERN_SERVER, timeZone).format(new Date(millis));
	}

	/** Epoch milliseconds as text to the local "dd MMM, yyyy HH:mm", or null. */
	public static String formatTimeToLicenseUpdated(String millis) {
		try {
			long time = Long.parseLong(millis);
			return time <= 0 ? null : dateFormat(DATE_PATTERN_DISPLAY_TIME, TimeZone.getDefault()).format(new Date(time));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** An RFC 3339 time to the local "dd MMM, yyyy HH:mm", "" if unparseable. */
	public static String formatTimeToNotificationTime(String time) {
		long millis = parseTime3339(time);
		return millis == 0 ? "" : dateFormat(DATE_PATTERN_DISPLAY_TIME, TimeZone.getDefault()).format(new Date(millis));
	}

	/** An RFC 3339 time such as "2019-05-01T10:20:30.5+03:00" or "...Z" in milliseconds, 0 if unparseable. */
	public static long parseTime3339(String time) {
		if (time == null) {
			return 0;
		}
		String s = time.trim().replaceFirst("\\.\\d+", "");
		if (s.endsWith("Z") || s.endsWith("z")) {
			s = s.substring(0, s.length() - 1) + "+0000";
		} else {
			s = s.replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
		}
		return parseTimeMillis(s, getTimeZone(null), "yyyy-MM-dd'T'HH:mm:ssZ");
	}

	/** A server date in milliseconds, read in the zone named (null is UTC); 0 if unparseable. */
	public static long parseTimeMillis(String date, String timeZoneId) {
		return parseTimeMillis(date, getTimeZone(timeZoneId), DATE_PATTERN_SERVER);
	}

	public static long parseTimeMillis(String date, TimeZone timeZone, String pattern) {
		try {
			return dateFormat(pattern, timeZone).parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** A server date, or null if unparseable. */
	public static Date parseDateString(String date) {
		try {
			return dateFormat(DATE_PATTERN_SERVER, getTimeZone(null)).parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	/** The zone with the given id; null gives Constants.UTILITY_TIME_ZONE_DEFAULT (UTC). */
	public static TimeZone getTimeZone(String id) {
		return TimeZone.getTimeZone(id != null ? id : Constants.UTILITY_TIME_ZONE_DEFAULT);
	}

	/** Now as a server date. */
	public static String getDateString() {
		return formatTime(System.currentTimeMillis(), getTimeZone(null));
	}

	/** Today's local date as "yyyyMMdd". */
	public static String getYearDateString() {
		return dateFormat(DATE_PATTERN_DAY, TimeZone.getDefault()).format(new Date());
	}

	/** Today's local date, to show a dialog at most once a day. */
	public static String getLocalPrayerDateString() {
		return getYearDateString();
	}

	/**
	 * Days from date2 to date1 (both "yyyyMMdd") plus one, so the same day gives 1 and the next day
	 * 2; 0 if either is unparseable.
	 */
	public static long calculateDayDifference(String date1, String date2) {
		long time1 = parseTimeMillis(date1, TimeZone.getDefault(), DATE_PATTERN_DAY);
		long time2 = parseTimeMillis(date2, TimeZone.getDefault(), DATE_PATTERN_DAY);
		if (time1 == 0 || time2 == 0) {
			return 0;
		}
		return Math.round((time1 - time2) / (double) DAY_MILLIS) + 1;
	}

	/** Whether the end date lies less than 30 days after now (also when already past). */
	public static boolean isDifferenceLessThan30Days(String endDate, String now) {
		Date end = parseDateString(endDate);
		Date current = parseDateString(now);
		return end != null && current != null && end.getTime() - current.getTime() < 30 * DAY_MILLIS;
	}

	private static SimpleDateFormat dateFormat(String pattern, TimeZone timeZone) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(timeZone);
		return format;
	}

	// ---------------------------------------------------------------- licences and service keys

	/** The first trial licence (type 01) whose services have all expired, or null. */
	public static LicenseInfo chkTrialLicenseExpired(List<LicenseInfo> licenses) {
		if (licenses != null) {
			for (LicenseInfo license : licenses) {
				if (LicenseInfo.TYPE_TRIAL.equals(license.getType()) && license.chkAllExpired()) {
					return license;
				}
			}
		}
		return null;
	}

	/** Whether the user holds a vehicle (owner) licence, type 02. */
	public static boolean haveOwnerLicense() {
		List<LicenseInfo> licenses = getLicenseList();
		if (licenses != null) {
			for (LicenseInfo license : licenses) {
				if (LicenseInfo.TYPE_INCIDENTAL.equals(license.getType())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the selected licence is a vehicle licence, type 02. */
	public static boolean getCarTypeLisence() {
		LicenseInfo license = AppMain.getSelectLisense();
		return license != null && LicenseInfo.TYPE_INCIDENTAL.equals(license.getType());
	}

	/** Whether the licence includes OPS (it has an OPS end date). */
	public static boolean isOps(LicenseInfo license) {
		return license != null && !TextUtils.isEmpty(license.getOpsEndDt());
	}

	/**
	 * Whether the all-services product (pattern 50) of the licence with this inside code is the
	 * one to reactivate it, i.e. the licence's activation has expired.
	 */
	public static boolean isActivateExpired(String insideCode, String purchasePattern) {
		if (!Constants.PURCH_PTN_ALL.equals(purchasePattern)) {
			return false;
		}
		List<LicenseInfo> licenses = getLicenseList();
		if (licenses != null) {
			for (LicenseInfo license : licenses) {
				if (license.getInsideCode().equals(insideCode)) {
					return license.isActivateExpired();
				}
			}
		}
		return false;
	}

	/** Whether the function key 000003-(user's country) enables OPS (first SVC flag "1"). */
	public static boolean isOpsFromServicekey() {
		GBookUser user = AppMain.getGBookUser();
		if (user == null) {
			return false;
		}
		String svc = ServiceKey.getInstance().getServiceKeyAttr(
				Constants.SERVICEKEY_FUNCTION_PREFIX + user.getCountryCode(), Constants.SERVICEKEY_ATTR_SVC);
		return svc != null && svc.startsWith("1");
	}

	public static boolean isOpsCountry() {
		return isOpsFromServicekey();
	}

	/** The SVC flag of service key 04-M04 ("1": OPS place data comes with attribution), never null. */
	public static String getOpsInformationFromServiceKey() {
		return nullToEmpty(ServiceKey.getInstance().getServiceKeyAttr(
				Constants.SERVICEKEY_OPS_INFORMATION, Constants.SERVICEKEY_ATTR_SVC));
	}

	/** Whether service key 000007-(brand) offers the local services. */
	public static boolean isLocalServiceFromServicekey(String brandCode) {
		return "1".equals(ServiceKey.getInstance().getServiceKeyAttr(
				Constants.SERVICEKEY_LOCALSERVICE_PREFIX + "-" + brandCode, Constants.SERVICEKEY_ATTR_SVC));
	}

	/** The SVC status of a function key such as "27-M04": "0" off, "1" on, "" unknown. */
	public static String isUseAppFunction(String functionCode) {
		return nullToEmpty(ServiceKey.getInstance().getServiceKeyAttr(functionCode, Constants.SERVICEKEY_ATTR_SVC));
	}

	/** Whether the navigation (map update) period has ended. */
	public static boolean trialNaviExpiredBefore() {
		return !BaseFormActivity.expiredCheckNavi();
	}

	/** Whether the user's country (destination) is the one given. */
	public static boolean isEqualDist(String countryCode) {
		return countryCode.equals(getCountryCodeFromInternalUserID(AppMain.getGBookUser()));
	}

	/** The country coded by the third letter of the user's internal id, or null. */
	public static String getCountryCodeFromInternalUserID(GBookUser user) {
		String id = user == null ? null : user.getUserId();
		if (id == null || id.length() < 3) {
			return null;
		}
		return COUNTRY_BY_ID_LETTER.get(id.substring(2, 3));
	}

	public static boolean isSignRequired(LicenseInfo.CountryCode countryCode) {
		return countryCode != null && Integer.valueOf(1).equals(Constants.SignatureMap.get(countryCode));
	}

	/** The inside code of the licence last selected, "" if none. */
	public static String getLicenseCodeSelected(Context context) {
		return context.getSharedPreferences(Constants.PREFERENCES_TAG_APP, Context.MODE_PRIVATE)
				.getString(Constants.PREFERENCES_LCS_SELECTED, "");
	}

	/** A 12-character licence code in groups of four, joined by "-" or else by spaces. */
	public static String convertLicenseCode(String code, boolean hyphen) {
		if (code == null || code.length() != 12) {
			return code;
		}
		String separator = hyphen ? "-" : " ";
		return code.substring(0, 4) + separator + code.substring(4, 8) + separator + code.substring(8, 12);
	}

	private static List<LicenseInfo> getLicenseList() {
		GBookUser user = AppMain.getGBookUser();
		return user == null ? null : user.getLicenseList();
	}

	private static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}
}
