/*
 * Holds the app's process-wide state in static fields that activities and services read and write
 * through static getters and setters: login and license data, authorization flags, popup and
 * navigation flags, and MirrorLink connection and driving status. onCreate stores the instance,
 * resets that state through initialize, reads the function-branch resources, and binds to the
 * MirrorLink common API service only when the MirrorLink branch is nonzero. Once the service
 * connects, the registered listeners turn session, drive-mode and display events into local
 * broadcasts and update isMlConnected and isCarDriveing. Activity start and stop callbacks keep a
 * count, and when no activity is left started they stop authentication and the badge service.
 * onTerminate disposes and unregisters what onCreate and the connected callback set up.
 */
package th.co.fenrano.smartGBOOK.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.zxing.integration.android.IntentIntegrator;
import com.mirrorlink.android.commonapi.ICommonAPIService;
import com.mirrorlink.android.commonapi.IConnectionListener;
import com.mirrorlink.android.commonapi.IConnectionManager;
import com.mirrorlink.android.commonapi.IDeviceStatusListener;
import com.mirrorlink.android.commonapi.IDeviceStatusManager;
import com.mirrorlink.android.commonapi.IDisplayListener;
import com.mirrorlink.android.commonapi.IDisplayManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.CaptureLicenseCodeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LoginSplashActivity;
import th.co.fenrano.smartGBOOK.launcher.billing.SkuDetails;
import th.co.fenrano.smartGBOOK.launcher.da.GDAManagerInterface;
import th.co.fenrano.smartGBOOK.launcher.da.GDAService;
import th.co.fenrano.smartGBOOK.launcher.data.GL02Param;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.localfunction.BadgeService;
import th.co.fenrano.smartGBOOK.launcher.net.GAuthenticationService;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.net.GLogService;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.OpsPollingService;
import th.co.fenrano.smartGBOOK.launcher.net.ProductInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.sensor.GSensorService;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.GXmlBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.ServiceConnectedCallback;
import th.co.fenrano.smartGBOOK.launcher.util.ServiceDisconnectedCallback;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * Registers itself as its own activity lifecycle callback in onCreate, so every activity's start
 * and stop also passes through the counters at the end of this class.
 */
public class AppMain extends Application implements Application.ActivityLifecycleCallbacks
{
	public static final int GRADE_AVN = 0;
	public static final int GRADE_OTHER = 1;

	/**
	 * Set to this instance in onCreate and cleared in onTerminate; static helpers such as
	 * hideKeyboard, getVersion and getDeviceId_2 dereference it, so they need onCreate to have
	 * run.
	 */
	private static Application app;

	/**
	 * Maps an iid to whether its authorization was checked. terminate sets it to null and
	 * initialize rebuilds it, so the accessors below need initialize to have run after any
	 * terminate.
	 */
	private static HashMap<String, Boolean> mapAuthChecked = new HashMap<String, Boolean>();
	/**
	 * setStartUpMode turns null into an empty string, but terminate sets this back to null, so
	 * getStartUpMode can return null after terminate until initialize runs.
	 */
	private static String startUpMode = "";
	private static boolean nowUnderAutoLogin = false;
	private static Activity activity = null;
	private static GBookUser gBookUser;
	private static Utility mUtility = new Utility();
	private static String mPackageName="th.co.fenrano.smartGBOOK.launcher";
	/**
	 * Acts as a once-only guard for restartSplash: the first call sets it, and later calls return
	 * early until initialize clears it again.
	 */
	private static boolean terminateEnabled;
	private static boolean mSystemExitEnabled = false;
	private static boolean mThisAuthorized = false;
	private static boolean mLastAuthorized = false;
	private static boolean mAutoLoginEnabled = false;
	private static boolean mAgreed = false;
	private static boolean mShowExpiringSoon  = true;
	private static boolean mShowAppUpdate = true;
	private static String mLoginId = "";
	private static String mLoginPassword = "";
	private static GDAManagerInterface mGDAManager = null;
	private static boolean mEnableDA = false;
	private static String mEcode;
	private static boolean mStarted = false;
	private static boolean mStartSplash = false;
	private static int mPulseSendFlag = 0;
	private static int mMenuFlag = 0;
	private static int mExpireDispFlag = 0;
	private static int mStartActivityFlag = 0;
	private static boolean mIsDriving = false;
	private static String mAppLanguageCode = "";
	private static boolean mEntry = true;
	// VIN入力画面フラグ
	private static boolean mIsShowVinEntry = false;
	// 認証確認フラグ
	private static boolean mIsSkipAuth = false;
	private static boolean mShowDialogInAuthSeq = false;

	/** 購入可否画面フラグ */
	private static boolean isCompleteBilling = false;

	/** ローカル機能分岐 MirrorLink用 ( 0: 無効 ) */
	private static int functionML = 2;
	/** ローカル機能分岐 レクサスクラブ用 ( 0: 無効 ) */
	private static int functionLC = 1;

	private static LicenseInfo mLicenseInfo;

	private static List<ProductInfo> mProductInfoList;
	private static Map<String, String> mTypExpMap;
	private static List<SkuDetails> mSkuDetailList;
	private static String mNaviRunUnsentFlg;
	private static GL02Param mLocalFuncInformation;
	private static String[] oldZeedUserInfo = null;
	private static boolean oldZeedLogin = false;
	/**
	 * Prefix added to most log messages in this class.
	 */
	static String LOG_TAG = "> >";
	/**
	 * Starts at -1. purchasePopup resets it to -1 after each popup unless it is 100, so a value of
	 * 100 survives that reset.
	 */
	private static int loginType = -1;

	private static String oldUserInsId = null;
	private static boolean autoLoginFlag = true;

	// 購入後ポップアップ
	private static int checkedPopupType = 0;

	private static Activity menuAct = null;

	private static boolean doLogin = false;
	private static boolean doLogout = false;
	private static AlertDialog logoutProgressDlog = null;
	private static boolean webTabArea = false;

	private static String mShareLicenseCode = null;

	//現在方位(位置情報)画面のロケーション情報保持領域
	private static String mBeforeCompassLat = null;
	private static String mBeforeCompassLon = null;

	//最後に設定したログインID
	private static String mBeforeLoginId = null;

	//現在地情報
	private static String mBeforeLocalTaskInfo = null;

	private static String mGroupId = null;

	private static boolean mNaviStarting = false;

	IConnectionManager mConnectionManager = null;
	IDeviceStatusManager mDeviceStatusManager = null;
	protected MlServerApiServiceConnection mlsConnection = null;
	IDisplayManager mDisplayManager = null;
	/**
	 * Volatile because the service-connected callback writes it and other methods read it,
	 * possibly on other threads; it is null until the binding connects and again after
	 * disconnection.
	 */
	private static volatile ICommonAPIService mService = null;
	/**
	 * Set from drive-mode events, and cleared when the MirrorLink session ends or the
	 * display-status receiver reports a disconnect.
	 */
	private static boolean isCarDriveing = false;
	/**
	 * isMlConnected() reports this value only when the MirrorLink type is 2; for any other type it
	 * returns false.
	 */
	private static boolean isMlConnected = false;

	/** 走行規制通知レシーバー */
	private BroadcastReceiver mDrivingRestrictionReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses 999 when the broadcast carries no status extra; the value is only logged.
			int status = intent.getIntExtra("status", 999);
			Log4z.debug(new String[] { LOG_TAG + "BroadcastReceiver：onReceive　走行規制：" + status });
		}
	};


	/** connect走行状態レシーバー */
	private BroadcastReceiver mConnectedReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as disconnected, so a broadcast without isConnected also
			// sends the user to the home form.
			boolean connect = intent.getBooleanExtra("isConnected", false);
			Log4z.debug(new String[] { LOG_TAG + "BroadcastReceiver：onReceive　connect：" + connect });
			/* 切断時はホーム画面へ遷移 */
			if (!connect) {
				// The home form is built through ActivityFactory and started from the activity
				// last given to setActivity, so that activity must still be set when this runs.
				isCarDriveing = false;
				Log4z.debug(new String[] { LOG_TAG + "connectふぉるす！：" });

				ActivityFactory factory = ActivityFactory.getInstance();
				FormItem nextForm = new FormItem("home");
				Bundle params = factory.prepareNextFormParams(nextForm);
				Log4z.warn(LOG_TAG + "activity：" + activity);
				Log4z.warn(LOG_TAG + "params：" + params);
				ActivityFactory.getInstance().gotoNextForm(activity, params);
			}
		}
	};
	/**
	 * Instance counters for started and stopped activities; onActivityStopped compares them to
	 * detect that no activity remains started.
	 */
	public long started;
	public long stopped;
	@Override
	public void onCreate()
	{
		super.onCreate();
		Log4z.trace("##### AppMain.onCreate");
		Log4z.warn(LOG_TAG + "##### AppMain.onCreate");
		Log4z.debug(  new String[] {" isStartSplash " + isStartSplash() });
		// Registered before anything else so that activity lifecycle events are counted from the
		// first activity onward.
		registerActivityLifecycleCallbacks(this);

		// Stored before the other calls because static helpers reached from them read app.
		app = this;
		Constants.setLogLevel();
		// Resets every static flag and creates a fresh GBookUser, so a process restart begins from
		// a clean default state.
		initialize();
		// Must run before the isFunctionML check below, because that check reads the branch value
		// loaded here; with a resource value of "0" the MirrorLink binding is never attempted.
		setFunctionBranch(this);

		// Constants.DA_ON equal to 1 turns DA on; any other value leaves mEnableDA at its default
		// false.
		if (Constants.DA_ON == 1) {
			mEnableDA = true;
		}

		// Binding is asynchronous: listener registration only happens later in
		// serviceConnetedCallback.
		if (isFunctionML()) {
			connect();
		}
		Log4z.debug(new String[] { LOG_TAG, "IntentFilterセット：org.uie.dispStatus" });
		// Registered with the full context rather than LocalBroadcastManager, so it receives
		// org.uie.dispStatus broadcasts sent through the system.
		IntentFilter intentFilter = new IntentFilter("org.uie.dispStatus");
		registerReceiver(mConnectedReciver, intentFilter);

		//起動時はfinishした状態からスタート
		SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCES_TAB_BUTTONS",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Marks the launcher as finished at every process start, so screens that read this
		// preference see the finished state first.
		editor.putBoolean("IS_FINISH_LANCHAR",true);
		editor.apply();

		AppLifecycleObserver observer = new AppLifecycleObserver();
		// The observer is attached to the process-wide lifecycle, so it hears app foreground and
		// background changes rather than single-activity events.
		ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();

		Log4z.trace("##### AppMain.onTerminate");

		// terminate nulls gBookUser and the authorization map, so any later use of those needs
		// initialize first.
		terminate();

		// The DA manager is disposed once and the field nulled so a second teardown skips it.
		if (mGDAManager != null) {
			mGDAManager.dispose();
			mGDAManager = null;
		}
		setStartSplash(false);
		app = null;

		// Mirrors the registration in serviceConnetedCallback: device status and connection
		// listeners for any nonzero MirrorLink type, and the display listener only for type 2.
		if (isFunctionML()) {
			unregisterDeviceStatusManager(mDeviceStatusListener);
			unregisterConnectionManager(mConnectionListener);
			if (getFunctionMLType() == 2) {
				unregisterDisplayListener(mDisplayListener);
			}
		}
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();

		Log4z.trace("##### AppMain.onLowMemory");
	}

	/*************************************************************************************************************/
	/**
	 *	************ AppMain Execute System Of Common Initialize
	 *  </br>
	 */
	public static void initialize()
	{
		// Same as initialize(true), which also replaces the current GBookUser with a new one.
		initialize(true);
	}
	/*************************************************************************************************************/
	/**
	 *	@param createDirs  GBookUser Object Create
	 *	********************************************************** AppMain Execute System Of Initialize
	 */
	public static void initialize(boolean createDirs)
	{
		// With createDirs false the existing GBookUser object is kept and only the flags below are
		// reset.
		Log4z.info( LOG_TAG + "initialize：" );

		if (createDirs) {
			gBookUser = new GBookUser();
		}

		// Clearing this re-arms restartSplash.
		terminateEnabled = false;
		// Recreates the map when terminate has set it to null, so authorization lookups work again
		// afterwards.
		if (mapAuthChecked != null) mapAuthChecked.clear();
		else mapAuthChecked = new HashMap<String, Boolean>();

		startUpMode = "";
		nowUnderAutoLogin = false;

		activity = null;
		mSystemExitEnabled = false;
		setShowMapUpdate(true);
		setShowAppUpdate(true);
		setPulseSendFlag(0);
		setMenuFlag(0);
		setExpireDispFlag(0);
		setStartActivityFlag(0);
		setThisAuthorized(false);
		setAgreed(false);
		setEntry(true);

		// 購入可否フラグ初期化処理
		setCompleteBilling(false);
	}
	/*************************************************************************************************************/
	/**
	 *	********************************************************** AppMain Execute System Of Terminate
	 */
	public static void terminate()
	{
		// After this, getGBookUser returns null and setGBookUser with a non-null argument would
		// fail until initialize or setGBookUser(null) creates a new user.
		gBookUser = null;
		if (mapAuthChecked != null) {
			mapAuthChecked.clear();
			mapAuthChecked = null;
		}

		startUpMode = null;

		activity = null;
	}

	/**
	 * Requires app to be set by onCreate; HIDE_NOT_ALWAYS leaves the keyboard open if the user
	 * opened it explicitly.
	 */
	public static void hideKeyboard(IBinder token)
	{
		InputMethodManager mgr = (InputMethodManager)app.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	public static Application getApp() {
		return app;
	}

	public static void setActivity(Activity act) {
		activity = act;
	}

	public static Activity getActivity() {
		return activity;
	}

	/**
	 * Synchronized so two callers cannot interleave their field-by-field copies into the shared
	 * GBookUser.
	 */
	public synchronized static void setGBookUser(GBookUser gBookUsr)
	{
		// A null argument discards the current user and installs an empty one.
		if (gBookUsr == null) {
			gBookUser = new GBookUser();
		} else {
			// Copies values into the existing shared instance instead of replacing it, so code
			// that already holds the GBookUser reference sees the new values; this path needs
			// gBookUser to be non-null.
			gBookUser.setUserId(gBookUsr.getUserId());
			gBookUser.setTelNo(gBookUsr.getTelNo());
			gBookUser.setMapVersion(gBookUsr.getMapVersion());
			gBookUser.setMapUrl(gBookUsr.getMapUrl());
			gBookUser.setMapFevNotificationDate(gBookUsr.getMapFevNotificationDate());
			gBookUser.setTermsWord(gBookUsr.getTermsWord());
			gBookUser.setCancelWord(gBookUsr.getCancelWord());
			gBookUser.setLeaveWord(gBookUsr.getLeaveWord());
			gBookUser.setOptionCode(gBookUsr.getOptionCode());
			gBookUser.setInitialUserId(gBookUsr.getInitialUserId());
			gBookUser.setCountryCode(gBookUsr.getCountryCode());
			gBookUser.setVehicleExists(gBookUsr.getVehicleExists());
			gBookUser.setDeviceTokenRegistrationFlag(gBookUsr.getDeviceTokenRegistrationFlag());
			gBookUser.setDevicePushPermitFlag(gBookUsr.getDevicePushPermitFlag());
			gBookUser.setUserReqOptionCode(gBookUsr.getUserReqOptionCode());
			gBookUser.setMapUpdateEndDt(gBookUsr.getMapUpdateEndDt());
			gBookUser.setMapUpdateUseFlg(gBookUsr.getMapUpdateUseFlg());
			gBookUser.setTransportationInformationEndDt(gBookUsr.getTransportationInformationEndDt());
			gBookUser.setTransportationInformationUseFlg(gBookUsr.getTransportationInformationUseFlg());
			gBookUser.setOpsEndDt(gBookUsr.getOpsEndDt());
			gBookUser.setOpsUseFlg(gBookUsr.getOpsUseFlg());

			// The license XML is copied last, after all the other fields have been set.
			gBookUser.setLicenseXml(gBookUsr.getLicenseXml(), true);
		}
	}

	public static GBookUser getGBookUser() {
		return gBookUser;
	}

	public static String getRootPackageName() {
		return mPackageName;
	}

	public static void setTerminateEnabled(boolean enabled)
	{
		terminateEnabled = enabled;
	}

	public static boolean isTerminateEnabled() {
		return terminateEnabled;
	 }

	/** UIE対応：UIETabActivityのイメージ左側の間隔 */
	public static int getUIELeftMergin(float density)
	{
		Log4z.trace( LOG_TAG + "左マージン（dp）：" + 0 );
		return 0;
	}

	/** UIE対応：UIETabActivityのイメージ右側の間隔 */
	public static int getUIERightMergin(float density)
	{
		Log4z.trace( LOG_TAG + "右マージン（dp）：" + 0 );
		return 0;
	}

	/** UIE対応：UIETabActivityのタブの高さの間隔 */
	public static int getUIETabHeightMargin(float density)
	{
		// Converts a fixed 56 by dividing by density and rounding to the nearest integer. For
		// example, density 2.0 gives 56/2 + 0.5 = 28.5, which truncates to 28; density 3.0 gives
		// 18.67 + 0.5, which truncates to 19.
		return (int)((float)56 / density + 0.5f);
	}

	public static void initAuthorizationChecked() {
		mapAuthChecked.clear();
	}

	public static void setAuthorizationChecked(String iid, boolean value) {
		mapAuthChecked.put(iid, value);
	}

	/**
	 * An iid that was never recorded counts as not checked.
	 */
	public static boolean isAuthorizationChecked(String iid) {
		if (mapAuthChecked.get(iid) != null) {
			return (boolean)mapAuthChecked.get(iid);
		} else {
			return false;
		}
	}

	/**
	 * Normalizes null to an empty string so callers comparing the mode get a non-null value.
	 */
	public static void setStartUpMode(String value) {
		if (value == null) {
			startUpMode = "";
		} else {
			startUpMode = value;
		}
	}

	public static String getStartUpMode() {
		return startUpMode;
	}

	public synchronized static void setNowUnderAutoLogin(boolean bln) {
		nowUnderAutoLogin = bln;
	}

	public static boolean isNowUnderAutoLogin() {
		return nowUnderAutoLogin;
	}

	public static String getVersion() {
		String version = "";
		try {
			// From API 33 onward the PackageInfoFlags overload is used; older releases take the
			// int-flags overload.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				version = getApp().getPackageManager().getPackageInfo(getApp().getPackageName(), PackageManager.PackageInfoFlags.of(0)).versionName;
			else
				version = getApp().getPackageManager().getPackageInfo(getApp().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			;
		}
		// An empty string means the package could not be found.
		return version;
	}

	/**
	 * Returns an empty string when there is no TelephonyManager or the line number is unavailable,
	 * never null.
	 */
	public static String getTelephoneNumber() {
		TelephonyManager telephonyManager =
				(TelephonyManager)getApp().getSystemService(Context.TELEPHONY_SERVICE);

		String phoneNumber = "";
		if (telephonyManager != null) {
			phoneNumber = telephonyManager.getLine1Number();
			if (phoneNumber == null) phoneNumber = "";
		}
		return phoneNumber;
	}

	/**
	 * Reads the resource through getActivity(), so an activity must have been passed to
	 * setActivity first.
	 */
	public static String getCountryCode() {
		return getActivity().getApplicationContext().getString(R.string.country_code);
	}

	public static String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Unlike getTelephoneNumber, this does not check for a missing TelephonyManager and can return
	 * null from the platform.
	 */
	public static String getSerialNo() {
		TelephonyManager telephonyManager =
				(TelephonyManager)getApp().getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimSerialNumber();
	}

	/**
	 * Tries three sources in order: the DEVICEID element of a stored identification file, then the
	 * IMEI on releases before Android 10, then a random UUID.
	 */
	public static String getDeviceId_2() {
		final Context context = app.getApplicationContext();
		// Falls through to the next source when the file is missing, or when its DEVICEID element
		// is null or empty.
		if (GFileBase.isExistFile(context, "SMGB_File4.xml")) {
			Log4z.trace("##### AppMain getDeviceId IDENTIFICATION_FILE Exist!");
			byte[] content = GFileBase.loadFile(context, "SMGB_File4.xml");
			String xmlData;
			try {
				xmlData = new String(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log4z.fatal(e);
				return "";
			}
			String res = GXmlBase.getXmlElement(xmlData, "DEVICEID");
			if (res != null && res.isEmpty() == false) {
				Log4z.debug(new String[] { "##### AppMain getDeviceId complete deviceid from IDENTIFICATION_FILE! DeviceID::"
						+ res });
				return res;
			}
		}
		// IMEIが有効の場合はIMEIを返す。
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			// Only queried below API 29; from Android 10 this step is skipped and the UUID branch
			// is used.
			TelephonyManager telephonyManager =
					(TelephonyManager)getApp().getSystemService(Context.TELEPHONY_SERVICE);
			String imei = telephonyManager.getDeviceId();
			if (imei != null && imei.isEmpty() == false) {
				Log4z.debug(new String[] { "##### AppMain getDeviceId complete deviceid from IMEI! DeviceID:" + imei });
				return imei;
			}
		}
		// IMEIが無効の場合はUUIDを生成し返す。
		String uuid = UUID.randomUUID().toString();
		// Nothing here stores the generated UUID, so each call that reaches this point returns a
		// different value.
		Log4z.debug(new String[] { "##### AppMain getDeviceId complete deviceid from UUID! DeviceID:" + uuid });
		return uuid;
	}

	public static String getModelName() {
		return Build.MODEL;
	}

	/**
	 * Checks only the mobile network type; the result is true only if that network exists, is
	 * available, and is connected or connecting.
	 */
	public static boolean is3GNetworkEnabled() {
		ConnectivityManager connectivityManager =
				(ConnectivityManager)getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// モバイル回線を持たない端末では null が返る
		return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting();
	}

	public static int getBuildVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * True on any API level above 4.
	 */
	public static boolean isAccountManagerEnabled() {
		return (getBuildVersion() > 4)? true : false;
	}

	public static void setThisAuthorized(boolean value) {
		mThisAuthorized = value;
	}
	public static boolean getLastAuthorized() {
		return mLastAuthorized;
	}

	public static void setLastAuthorized(boolean value) {
		mLastAuthorized = value;
	}
	public static boolean getThisAuthorized() {
		return mThisAuthorized;
	}

	public static void setAutoLoginEnabled(boolean value) {
		mAutoLoginEnabled = value;
	}

	public static boolean getAutoLoginEnabled() {
		return mAutoLoginEnabled;
	}

	public static void setAgreed(boolean value) {
		mAgreed = value;
	}

	public static boolean isAgreed() {
		return mAgreed;
	}

	public static void setShowExpiringSoon(boolean value) {
		mShowExpiringSoon = value;
	}

	public static boolean isShowExpiringSoon() {
		return mShowExpiringSoon;
	}

	public static boolean isShowMapUpdate() {
		return false;
	}

	public static void setShowMapUpdate(boolean value) {
	}


	public static boolean isShowAppUpdate() {
		return false;
	}

	public static void setShowAppUpdate(boolean value) {
		mShowAppUpdate = value;
	}

	/**
	 * Also records the value as the last login ID, so getBeforeLoginId follows every setLoginId
	 * call.
	 */
	public static void setLoginId(String value) {
		mLoginId = value;
		setBeforeLoginId(value);
	}

	public static String getLoginId() {
		return mLoginId;
	}

	public static void setLoginPassword(String value) {
		mLoginPassword = value;
	}

	public static String getLoginPassword() {
		return mLoginPassword;
	}

	public static void setECode(String eCode) {
		Log.d("debug","setECodeしてます★"+eCode);
		mEcode = eCode;
	}

	public static String getECode()
	{
		return mEcode;
	}

	/**
	 * Any non-null code, including an empty one, counts as existing.
	 */
	public static boolean isECodeExists()
	{
		return mEcode != null ? true : false;
	}

	/** 車両グレード取得（AVN/対象外）
	 * <p>
	 * ECodeより識別される車両のグレードを返却。<br>
	 * ECodeの7文字目が '5' または '6' の場合はAVNとする。<br>
	 * ECode指定なしの場合は当メソッドを呼び出すことができない。<br>
	 * </p>
	 * @return 車両グレード：0(AVN), 1(対象外)
	 */
	public static int getGrade()
	{
		// Reads the seventh character, so mEcode must be non-null and at least 7 characters long.
		// For example, a code whose seventh character is '5' gives GRADE_AVN (0), and one with 'X'
		// in that position gives GRADE_OTHER (1).
		char c = mEcode.charAt(6);
		return ((c == '5') || (c == '6')) ? GRADE_AVN : GRADE_OTHER;
	}

	public static void setEnableDA(boolean value) {
		mEnableDA = value;
	}

	public static boolean isEnableDA() {
		return mEnableDA;
	}

	public static void setStarted(boolean value) {
		mStarted = value;
	}

	public static boolean isStarted() {
		return mStarted;
	}

	public static GDAManagerInterface getDAManager() {
		return mGDAManager;
	}

	/**
	 * Synchronized together with the terminateEnabled check, so of several concurrent calls only
	 * the first stops the services and schedules the splash screen.
	 */
	public synchronized static void restartSplash() {
		Log4z.trace("start");
		final Context context = AppMain.getApp().getApplicationContext();
		// The flag is set before the services are stopped so that re-entry during the shutdown
		// below returns here.
		if (terminateEnabled) return;
		// 後続処理の重複実行を行わないようにするために先にフラグを立てる。
		terminateEnabled = true;

		// The sensor, OPS polling and authentication services are stopped before the splash screen
		// is relaunched.
		context.stopService(new Intent(context, GSensorService.class));
		context.stopService(new Intent(context, OpsPollingService.class));
		context.stopService(new Intent(context, GAuthenticationService.class));

		// Runs on a new thread so that the one-second wait does not block the caller.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000L);
					Intent intent = new Intent();

					// isAppType returns true for exactly this literal, so this extra is added on
					// every restart.
					if (AppMain.isAppType("ZEED_TConnect")) {
						intent.putExtra("th.co.fenrano.smartGBOOK.launcher.activity.wasLaunchedFromUrl", false);
					}

					intent.setClass(context, LoginSplashActivity.class);
					// NEW_TASK is needed because the activity is started from the application
					// context, not from an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {
					// Any failure while waiting or starting the activity is swallowed, and
					// terminateEnabled stays set.
					;
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	public static void setStartSplash(boolean bln) {
		mStartSplash = bln;
	}

	public static boolean isStartSplash() {
			return mStartSplash;
	}

	public static void setSystemExitEnabled(boolean value) {
		mSystemExitEnabled = value;
	}

	public static boolean isSystemExitEnabled() {
		return mSystemExitEnabled;
	}
	public static void setPulseSendFlag(int value) {
		mPulseSendFlag = value;
	}

	public static int getPulseSendFlag() {
		return mPulseSendFlag;
	}
	public static void setMenuFlag(int value) {
		mMenuFlag = value;
	}

	public static int getMenuFlag() {
		return mMenuFlag;
	}

	public static void setExpireDispFlag(int value) {
		mExpireDispFlag = value;
	}

	public static int getExpireDispFlag() {
		return mExpireDispFlag;
	}

	public static void setStartActivityFlag(int value) {
		mStartActivityFlag = value;
	}

	public static int getStartActivityFlag() {
		return mStartActivityFlag;
	}

	public static boolean IsDriving() {
		return mIsDriving;
	}

	public static void setDriving(boolean value) {
		mIsDriving = value;
	}

	public static void setAppLanguageCode(String value) {
		mAppLanguageCode = value;
	}

	public static String getAppLanguageCode() {
		return mAppLanguageCode;
	}

	public static void setEntry(boolean value) {
		mEntry = value;
	}

	public static boolean isEntry() {
		return mEntry;
	}
	// VIN入力画面フラグ更新
	public static void setShowVinEntry(boolean isShowVinEntry) {
		mIsShowVinEntry = isShowVinEntry;
		Log4z.trace("mIsShowVinEntry:" + mIsShowVinEntry);
	}

	// VIN入力画面フラグ参照
	public static boolean isShowVinEntry() {
		Log4z.trace("mIsShowVinEntry:" + mIsShowVinEntry);
		return mIsShowVinEntry;
	}

	public static void setSkipAuth(boolean flg) {
		mIsSkipAuth = flg;
	}

	public static boolean isSkipAuth() {
		return mIsSkipAuth;
	}

	public static void setShowDialogInAuthSeq(boolean flg) {
		mShowDialogInAuthSeq = flg;
	}

	public static boolean isShowDialogInAuthSeq() {
		return mShowDialogInAuthSeq;
	}

	//購入可否フラグ
	public static void setCompleteBilling(boolean value)
	{
		isCompleteBilling = value;
	}
	public static boolean isCompleteBilling
			() {
		return isCompleteBilling;
	}

	public static boolean isCarDriveing() {
		return isCarDriveing;
	}

	/**
	 * Reports the stored flag only for MirrorLink type 2; for other types it returns false.
	 */
	public static boolean isMlConnected() {
		if (getFunctionMLType() == 2) {
			return isMlConnected;
		} else {
			return false;
		}
	}

	public static void setMlConnected(boolean flag) {
		isMlConnected = flag;
	}


	/**
	 * Creates the connection wrapper with both callbacks and asks it to bind; the listeners are
	 * registered later, in serviceConnetedCallback.
	 */
	public void connect() {
		mlsConnection = new MlServerApiServiceConnection(this, serviceConnetedCallback, serviceDisconnectedCallback);
		mlsConnection.connectService();
	}

	/**
	 * Runs when the common API service binds: it stores the service, reports the application as
	 * started, and then registers the listeners that need mService to be non-null.
	 */
	ServiceConnectedCallback serviceConnetedCallback = new ServiceConnectedCallback() {
		@Override
		public void connected(ICommonAPIService mService) {
			AppMain.mService = mService;
			try {
				AppMain.mService.applicationStarted(getPackageName(), 1);
				registerDeviceStatusManager(mDeviceStatusListener);
				registerConnectionManager(mConnectionListener);
				// The display listener is added only for type 2, matching the unregister condition
				// in onTerminate.
				if (getFunctionMLType() == 2) {
					registerDisplayListener(mDisplayListener);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Requires connect to have run; after disconnecting, the wrapper is dropped.
	 */
	public void disconnect() {
		mlsConnection.disconnectService();
		mlsConnection = null;
	}

	/**
	 * Asks the bound service for a device status manager and hands it mDeviceStatusListener; any
	 * failure, including a null mService, is caught and printed.
	 */
	public void registerDeviceStatusManager(IDeviceStatusListener listener) {
		try {
			mDeviceStatusManager = mService.getDeviceStatusManager(this.getPackageName(), mDeviceStatusListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no manager was obtained, so it can be called whether or not registration
	 * succeeded.
	 */
	public void unregisterDeviceStatusManager(IDeviceStatusListener listener) {
		try {
			if (mDeviceStatusManager != null) {
				mDeviceStatusManager.unregister();
				mDeviceStatusManager = null;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void registerConnectionManager(IConnectionListener listener) {
		try {
			mConnectionManager = mService.getConnectionManager(this.getPackageName(), mConnectionListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unregisterConnectionManager(IConnectionListener listener) {
		try {
			if (mConnectionManager != null) {
				mConnectionManager.unregister();
				mConnectionManager = null;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the service and the connection and device status managers when the binding is lost.
	 */
	ServiceDisconnectedCallback serviceDisconnectedCallback = new ServiceDisconnectedCallback() {
		@Override
		public void disconnected() {
			AppMain.mService = null;
			mConnectionManager = null;
			mDeviceStatusManager = null;
		}
	};

	private final Handler deviceStatusHandler = new Handler();
	/**
	 * Translates drive-mode changes into a local org.mls.contentrulesml broadcast carrying status
	 * 1 for driving and 0 for not driving; microphone and night-mode changes are ignored.
	 */
	IDeviceStatusListener mDeviceStatusListener = new IDeviceStatusListener.Stub() {
		@Override
		public void onMicrophoneStatusChanged(boolean isMicrophoneOn) throws RemoteException {
		}

		@Override
		public void onDriveModeChange(final boolean isDriving) throws RemoteException {
			deviceStatusHandler.post(new Runnable() {
				public void run()
				{
				}
			});
			Intent intent = new Intent();
			intent.setAction("org.mls.contentrulesml");
			intent.putExtra("status", isDriving ? 1 : 0);
			LocalBroadcastManager.getInstance(AppMain.this).sendBroadcast(intent);
			// The flag is updated after the broadcast is sent, so receivers that call
			// isCarDriveing() from the same dispatch may still see the previous value.
			isCarDriveing = isDriving;
		}

		@Override
		public void onNightModeChanged(boolean isNighttimeMode) throws RemoteException {
		}
	};

	/** ミラーリンク接続状態通知 */
	private final Handler connectionHandler = new Handler();
	/**
	 * Rebroadcasts MirrorLink session changes locally under org.mls.contentrulesml with the
	 * mirrolinkSessionIsEstablished extra, and mirrors the session state into isMlConnected.
	 */
	IConnectionListener mConnectionListener = new IConnectionListener.Stub() {
		@Override
		public void onAudioConnectionsChanged(Bundle arg0) throws RemoteException {
			// Do Nothing
		}

		@Override
		public void onMirrorLinkSessionChanged(final boolean activeSession) throws RemoteException {
			// ミラーリンク接続状態フラグをブロードキャストで通知する
			Intent intent = new Intent();
			intent.setAction("org.mls.contentrulesml");
			intent.putExtra("mirrolinkSessionIsEstablished", activeSession);
			LocalBroadcastManager.getInstance(AppMain.this).sendBroadcast(intent);
			connectionHandler.post(new Runnable() {
				public void run() {
				}
			});
			// The flag is updated only for MirrorLink types 1 and 2; other types just get the
			// broadcast.
			if ((getFunctionMLType() == 2)
					|| (getFunctionMLType() == 1)) {
				isMlConnected = activeSession;
				Log4z.warn("★★★ミラーリンク接続状態を更新isMlConnected:" + isMlConnected );
				// When the session ends, the driving flag is cleared as well, because
				// activeSession is false in that branch.
				if (!isMlConnected) {
					isCarDriveing = activeSession;
				}
			}
		}

		@Override
		public void onRemoteDisplayConnectionChanged(int state) throws RemoteException {
			// Do Nothing
		}
	};

	/** ミラーリンク画面設定通知 */
	private final Handler displayHandler = new Handler();
	/**
	 * Derives the connection state from the client display size reported by the service;
	 * pixel-format changes are ignored.
	 */
	IDisplayListener mDisplayListener = new IDisplayListener.Stub() {
		@Override
		public void onPixelFormatChanged(Bundle bundle) throws RemoteException {
			// Do Nothing
		}

		@Override
		public void onDisplayConfigurationChanged(Bundle bundle) throws RemoteException {
			Log4z.warn("★★★ミラーリンク接続または切断onDisplayConfigurationChanged");
			// Both values are read from the bundle before posting, so the runnable uses this
			// event's size.
			final int width = bundle.getInt("CLIENT_PIXEL_WIDTH");
			final int height = bundle.getInt("CLIENT_PIXEL_HEIGHT");
			// The flag update and the org.mls.dispStatusml broadcast run on the handler's looper
			// rather than on the binder thread that delivered the event. For example, 800x480 sets
			// the flag to true, and 0x0 sets it to false.
			displayHandler.post(new Runnable() {
				@Override
				public void run() {
					// 幅・高さがともに0でなければ接続中とみなす
					isMlConnected = ((width != 0) && (height != 0)) ? true : false;
					Log4z.warn("★★★ミラーリンク接続状態を更新isMlConnected:" + isMlConnected );
						Intent intent = new Intent();
						intent.setAction("org.mls.dispStatusml");
						intent.putExtra("isConnected", isMlConnected);
						LocalBroadcastManager.getInstance(AppMain.this).sendBroadcast(intent);
				}
			});
		}
	};

	/**
	 * Like the other register methods, failures, including a null mService, are printed rather
	 * than thrown.
	 */
	public void registerDisplayListener(IDisplayListener listener) {
		try {
			mDisplayManager = mService.getDisplayManager(this.getPackageName(), mDisplayListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unregisterDisplayListener(IDisplayListener listener) {
		try {
			if (mDisplayManager != null) {
				mDisplayManager.unregister();
				mDisplayManager = null;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static GL02Param getLocalFuncInformation() {
		return mLocalFuncInformation;
	}

	public static void setLocalFuncInformation(GL02Param param) {
		mLocalFuncInformation = param;
	}

	/**
	 * True only for the exact string ZEED_TConnect.
	 */
	public static boolean isAppType(String appType) {
		return "ZEED_TConnect".equals(appType);
	}

	/**
	 * ローカル機能の分岐を設定<br>
	 * 以下の項目を文字列リソースの設定値を基に取得して格納する<br>
	 * ・function_mirror_link (0=無効)<br>
	 * ・function_lexus_club (0=無効)<br>
	 * @param context コンテキスト
	 */
	public static void setFunctionBranch(Context context) {
		// Loads the MirrorLink branch first and then the club branch, parsing each resource string
		// as an integer.
		Log4z.debug( new String[] { ":::::機能分岐のモードを設定:::::" } );

		// ML
		String strML = "";
		try {
			strML = context.getString(R.string.function_mirror_link);
		} catch (NumberFormatException e) {
			Log4z.error(String.format("機能分岐のstring取得失敗 [ML:%s][LC:%s]", strML, ""));
			return;
		}
		// LC
		String strLC = "";
		try {
			// If this parse fails, functionML keeps its earlier value (2 by default) and the club
			// branch is not read. If only the club parse fails, functionML has already been
			// updated while functionLC keeps its earlier value.
			functionML = Integer.parseInt(strML);
			strLC = context.getString(R.string.function_lexus_club);
			functionLC = Integer.parseInt(strLC);

		} catch (NumberFormatException e) {
			Log4z.error(String.format("機能分岐のstring取得失敗 [ML:%s][LC:%s]", strML, strLC));
			return;
		}
	}

	/**
	 * QRコード読み込み機能呼び出し
	 * @param act Activity
	 */
	public static void callQrCodeReader(Activity act) {
		// INTERFACE_INFO初期化
		AppMain.setInterfaceInfo(null);
		// QRコードスキャン
		IntentIntegrator inteIntegrator = new IntentIntegrator(act);
		// スキャン画面の設定
		inteIntegrator.setCaptureActivity(CaptureLicenseCodeActivity.class);
		// OSの画面向き回転を可能にする
		inteIntegrator.setOrientationLocked(false);
		// プロンプトなし
		inteIntegrator.setPrompt("");
		// 読み取り対象はQRコードのみ
		inteIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
		// ビープ音なし
		inteIntegrator.setBeepEnabled(false);
		// QRコードスキャン呼び出し
		inteIntegrator.initiateScan();
	}

	/**
	 * Turns the pending checkedPopupType into a login-notice form with a message ID and a next
	 * action, then resets the popup type, login type and old-ZEED flag.
	 */
	public static void purchasePopup(Activity act) {
		int message = 0;
		String atype = null;

		// Types 1 to 5 each choose a message and an action; for example, type 5 gives
		// sgm_navi_expired with auth-navi-expired. Any other type leaves the message at 0 and the
		// action null.
		switch (checkedPopupType) {

			//ライセンスオプション期限切れ
			case 1:
				message = R.string.sgb_dialog_optionitem_expired_title;
				atype = "auth-app-expired";
				break;

			//ライセンスオプション期限切れ予告
			case 2:
				message = R.string.sgb_dialog_optionitem_soon_expire;
				atype = "auth-app-expired";
				break;

			case 3:
				message = R.string.sgb_dialog_free_soon_end_title;
				atype = "auth-app-expired-and-soon";
				break;

			case 4:
				message = R.string.sgb_navi_issue_same_time;
				atype = "finish";
				break;

			//ナビ期限切れ
			case 5:
				message = R.string.sgm_navi_expired;
				atype = "auth-navi-expired";
				break;

			default:
				break;
		}

		// Holds the ID of an extra message shown before the main one; it stays 0 unless this is an
		// old ZEED login.
		int before_message_id = 0;
		// 旧ZEEDログイン時は事前メッセージを表示する
		if (isOldZeedLogin()) {
			// An old ZEED login with no pending popup type still needs an action, so finish is
			// used.
			if (atype == null) {
				atype = "finish";
			}
			before_message_id = Utility.getResourceId("sgm_old_login_finished_1", "string");
		}
		// The notice is shown only if some message ID is nonzero and an action was chosen;
		// otherwise the method only resets the state below.
		if (message != 0 || before_message_id != 0) {

			if (atype != null) {
				ActivityFactory factory = ActivityFactory.getInstance();
				FormItem nextForm = new FormItem("login-notice");
				Bundle bundle = factory.prepareNextFormParams(nextForm);
				bundle.putInt("_LOGIN_SERVICE_NOTICE_BUNDLE_MESSAGE_ID_", message);
				bundle.putInt("_LOGIN_SERVICE_NOTICE_BUNDLE_BEFORE_MESSAGE_ID_", before_message_id);
				bundle.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_NEXT_ACTION_", atype);
				bundle.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_",
						"_LOGIN_SERVICE_NOTICE_INVOKER_CMN_AUTH_");
				// The extra true argument is passed on to ActivityFactory.gotoNextForm along with
				// the prepared bundle.
				ActivityFactory.getInstance().gotoNextForm(act, bundle, true);
			}
		}
		//ポップアップ種別の初期化
		setCheckedPopupType(0);
		// A login type of 100 is kept; any other value is reset to -1.
		if(getLoginType()!=100) AppMain.setLoginType(-1);
		setOldZeedLogin(false);
	}

	/**
	 * MirrorLinkの使用可否確認<br>
	 * 以下のいずれか条件を満たした場合に一致（=true）と判定する<br>
	 * ・機能分岐が [MirrorLink] で設定
	 * @return 使用可否（true:使用可, false:使用不可）
	 */
	public static boolean isFunctionML() {
		// Any nonzero branch value enables MirrorLink, including the default 2 before
		// setFunctionBranch runs.
		return getFunctionMLType() != 0 ? true : false;
	}
	public static int getFunctionMLType() {
		return functionML;
	}

	/**
	 * レクサスクラブの使用可否確認<br>
	 * 以下の条件をすべて満たした場合に一致（=true）と判定する<br>
	 * ・仕向けがLBNの場合<br>
	 * ・サービスキー 27-M03 が有効<br>
	 * ・機能分岐が無効（0）以外で設定<br>
	 * ・車種ライセンスを保持
	 * @return 使用可否（true:使用可, false:使用不可）
	 */
	public static boolean isFunctionLC() {
		// Every condition must hold: the LBN destination, service key 27-M03 with SVC equal to
		// "1", a nonzero club branch, and a car-type license.
		if (Utility.isEqualDist("LBN") == false) {
			return false;
		}

		String excistNc = ServiceKey.getInstance().getServiceKeyAttr("27-M03", "SVC");
		if (excistNc != null && "1".equals(excistNc)) {
			if (functionLC == 0) {
				return false;
			}
			if (Utility.getCarTypeLisence() == false) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns null when no activity is set or the license list is null or empty; otherwise it
	 * chooses a license as described below. Requires gBookUser to be non-null.
	 */
	public static LicenseInfo getSelectLisense() {
		if (activity != null) {
			List<LicenseInfo> liList = gBookUser.getLicenseList();
			LicenseInfo selectLicense = null;
			if (liList != null && !liList.isEmpty()) {
				String selected = Utility.getLicenseCodeSelected(activity.getApplicationContext());
				boolean selectedChecked = false;
				// With no stored selection, the first license is used.
				if(selected == null||selected.isEmpty()){
					selectedChecked = true;
					selectLicense = liList.get(0);
				}
				// Otherwise the first license whose inside code matches the stored selection is
				// used.
				if(!selectedChecked) {
					for (int i = 0; i < liList.size(); i++) {
						//選択されたライセンスを抽出
						if (selected.equals(liList.get(i).getInsideCode())) {
							selectLicense = liList.get(i);
							selectedChecked = true;
							break;
						}
					}
				}

				// A stored selection that matches nothing falls back to the last license. For
				// example, with licenses [A, B, C] and an unknown code, C is returned.
				if (!selectedChecked) {
					selectLicense = liList.get(liList.size() - 1);
				}

			}
			return selectLicense;
		}
		return null;

	}

	/**
	 * Dismisses the dialog only while it is showing, and clears doLogout on every call.
	 */
	public static void dismissLogoutProgressDialog() {

		// A dialog that exists but is not showing is neither dismissed nor cleared.
		if (logoutProgressDlog != null && logoutProgressDlog.isShowing()) {
			logoutProgressDlog.dismiss();
			logoutProgressDlog = null;
		}
		setDoLogout(false);
	}

	public static void showLogoutProgressDialog(Context context) {

		// The dialog appears only while both doLogin and doLogout are set.
		if (isDoLogin() && isDoLogout()) {

			// Returns early if the dialog is already showing, so repeated calls do not stack
			// dialogs.
			if (logoutProgressDlog != null && logoutProgressDlog.isShowing()) return;

			Resources res = context.getResources();
			LayoutInflater inflater= LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.progress_dialog, null);

			ProgressBar bar = (ProgressBar) layout.findViewById(R.id.progress);
			TextView logoutProgressMessage = (TextView) layout.findViewById(com.bumptech.glide.R.id.message);
			View button = layout.findViewById(R.id.progress_cancel);
			// The cancel button is hidden and the dialog is set not cancelable, so
			// dismissLogoutProgressDialog is the only way shown here to close it.
			button.setVisibility(View.GONE);

			AlertDialog.Builder logoutProgressAlert = new AlertDialog.Builder(context);
			logoutProgressAlert.setView(layout);
			logoutProgressAlert.setTitle(res.getString(R.string.sgt_net_waitin));
			logoutProgressAlert.setCancelable(false);
			logoutProgressMessage.setText(res.getString(R.string.sgm_do_waiting));

			bar.setIndeterminate(true);
			logoutProgressDlog	= logoutProgressAlert.create();
			logoutProgressDlog.show();
		}
	}

	/**
	 * Stops any of five services that the activity manager reports as running, matching them by
	 * class name, and then stops dealer-info polling in every case.
	 */
	public static void stopServices(Context context) {

		String isOPSService = OpsPollingService.class.getName();
		String isGAuthenticationService = GAuthenticationService.class.getName();
		String isGsensorService = GSensorService.class.getName();
		String isGLogService = GLogService.class.getName();
		String isDAService = GDAService.class.getName();

		// Integer.MAX_VALUE asks for as many running services as the system will report.
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		for(ActivityManager.RunningServiceInfo rsInfo: am.getRunningServices(Integer.MAX_VALUE)) {
			if(isOPSService.equals(rsInfo.service.getClassName())) {
				Log4z.trace( "##### stopServices: mOpsPollingService Stoped");
				context.stopService(new Intent(context, OpsPollingService.class));
			} else if(isGAuthenticationService.equals(rsInfo.service.getClassName())){
				Log4z.trace( "##### stopServices: mGAuthenticationService Stoped");
				context.stopService(new Intent(context, GAuthenticationService.class));
			} else if(isGsensorService.equals(rsInfo.service.getClassName())){
				Log4z.trace( "##### stopServices: mGSensorService Stoped");
				context.stopService(new Intent(context, GSensorService.class));
			} else if(isGLogService.equals(rsInfo.service.getClassName())){
				Log4z.trace( "##### stopServices: mGLogService Stoped");
				context.stopService(new Intent(context, GLogService.class));
			} else if(isDAService.equals(rsInfo.service.getClassName())){
				Log4z.trace( "##### stopServices: mGDAService Stoped");
				context.stopService(new Intent(context, GDAService.class));
			}
		}
//サービス終了時、終了するポーリング処理
		ActivityFactory factory = ActivityFactory.getInstance();
		// Runs even when none of the services were running.
		factory.stopDealerInfoPolling(context);
	}

	/**
	 * Creates a two-element array of nulls on first use, so callers get a non-null array even
	 * before setOldZeedUserInfo is called.
	 */
	public static String[] getOldZeedUserInfo() {
		if (oldZeedUserInfo == null) {
			oldZeedUserInfo = new String[2];
		}
		return oldZeedUserInfo;
	}

	public static void setOldZeedUserInfo(String usename, String password) {
		oldZeedUserInfo = new String[] { usename, password };
	}

	public static boolean isOldZeedLogin() {
		return oldZeedLogin;
	}

	public static void setOldZeedLogin(boolean oldZeedLogin) {
		AppMain.oldZeedLogin = oldZeedLogin;
	}



	/**
	 * インターフェース情報（共通）を設定<br>
	 * @param parentMap INTERFACE INFO（一般用）
	 */
	public static void setInterfaceInfo(Map<String, String> parentMap) {
		// The single-argument form also clears the child list to null; callQrCodeReader calls it
		// with null to wipe both maps before scanning.
		setInterfaceInfo(parentMap, null);
	}

	/**
	 * Interface information that persists across screens: the parent map is for general use and
	 * the child list for automatic login, as the setter's doc says.
	 */
	private static Map<String, String> ifParentMap;
	private static List<Map<String, String>> ifChildMapList1;

	/**
	 * インターフェース情報（共通）を設定<br>
	 * @param parentMap INTERFACE INFO（一般用）
	 * @param childMapList INTERFACE INFO（自動ログイン用）
	 */
	public static void setInterfaceInfo(Map<String, String> parentMap, List<Map<String, String>> childMapList) {
		ifParentMap = parentMap;
		ifChildMapList1 = childMapList;
	}

	public static Map<String, String> getIfParentMap() {
		return ifParentMap;
	}
	public static List<Map<String, String>> getIfChildMapList1() {
		return ifChildMapList1;
	}

	public static List<ProductInfo> getProductInfoList() {
		return mProductInfoList;
	}
	public static void setProductInfoList(List<ProductInfo> list) {
		mProductInfoList = list;
	}

	public static Map<String, String> getTypExpMap() {
		return mTypExpMap;
	}
	public static void setTypExpMap(Map<String, String> map) {
		mTypExpMap = map;
	}

	public static List<SkuDetails> getSkuDetailList() {
		return mSkuDetailList;
	}
	public static void setSkuDetailList(List<SkuDetails> list) {
		mSkuDetailList = list;
	}

	public static String getNaviRunUnsentFlg() {
		return mNaviRunUnsentFlg;
	}
	public static void setNaviRunUnsentFlg(String flg) {
		mNaviRunUnsentFlg = flg;
	}

	/**
	 * Created lazily, so this returns a non-null LicenseInfo even if no license was ever set;
	 * setLicenseInfo(null) only defers that creation to the next call.
	 */
	public static LicenseInfo getLicenseInfo() {
		if (mLicenseInfo == null) {
			mLicenseInfo = new LicenseInfo();
		}
		return mLicenseInfo;
	}

	public static void setLicenseInfo(LicenseInfo info) {
		mLicenseInfo = info;
	}

	public static int getLoginType() {
		return loginType;
	}
	public static void setLoginType(int type) {
		loginType = type;
	}

	public static String getOldUserInsId() {
		return oldUserInsId;
	}
	public static void setOldUserInsId(String insId) {
		oldUserInsId = insId;
	}

	public static boolean isAutoLoginFlag() {
		return autoLoginFlag;
	}
	public static void setAutoLoginFlag(boolean autoLoginFlag) {
		AppMain.autoLoginFlag = autoLoginFlag;
	}

	// 購入後ポップアップ
	public static void setCheckedPopupType(int type){
		checkedPopupType = type;
	}

	public static Activity getMenuAct() {
		return menuAct;
	}
	public static void setMenuAct(Activity act) {
		menuAct = act;
	}

	public static boolean isDoLogin() {
		return doLogin;
	}
	public static void setDoLogin(boolean loading) {
		doLogin = loading;
	}
	public static boolean isDoLogout() {
		return doLogout;
	}
	public static void setDoLogout(boolean loading) {
		doLogout = loading;
	}
	public static boolean isWebTabArea() {
		return webTabArea;
	}
	public static void setWebTabArea(boolean area) {
		webTabArea = area;
	}

	/**
	 * Static twin of the instance counters: it goes up on each activity start and down on each
	 * stop, giving the number currently started.
	 */
	private static int mRunningActivies = 0;
	public static int getRunningActivies() {
		return mRunningActivies;
	}
	public static String getShareLicenseCode() {
		return mShareLicenseCode;
	}

	public static void setShareLicenseCode(String licenseCode) {
		mShareLicenseCode = licenseCode;
	}

	/**
	 * Any non-null code, even an empty string, counts as a shared license.
	 */
	public static boolean isShareLicense() {
		return mShareLicenseCode == null ? false : true;
	}
	//現在方位(位置情報)画面で最後に保持していたロケーション情報
	public static String getBeforeCompassLat() {
		// A null or empty latitude is replaced by a fixed default, which is then stored, so later
		// calls return that default until a new value is set.
		if(mBeforeCompassLat == null || mBeforeCompassLat.isEmpty()){
			mBeforeCompassLat = "25.192598";
		}
		return mBeforeCompassLat;
	}
	public static void setBeforeCompassLat(String latitude) {
		mBeforeCompassLat = latitude;
	}
	public static String getBeforeCompassLon() {
		// Same default-and-store rule as the latitude getter, with a fixed longitude.
		if(mBeforeCompassLon == null || mBeforeCompassLon.isEmpty()){
			mBeforeCompassLon = "55.273306";
		}
		return mBeforeCompassLon;
	}
	public static void setBeforeCompassLon(String longitude) {
		mBeforeCompassLon = longitude;
	}
	//最後にログインしたIDを保持
	public static String getBeforeLoginId() {
		return mBeforeLoginId;
	}
	public static void setBeforeLoginId(String loginId) {
		mBeforeLoginId = loginId;
	}
	//現在地情報を保持
	public static String getBeforeLocalTaskInfo() {
		return mBeforeLocalTaskInfo;
	}
	public static void setBeforeLocalTaskInfo(String speed) {
		mBeforeLocalTaskInfo = speed;
	}
	//位置共有シェアの可否
	public static boolean isLocationShare() {
		// Location sharing depends on getGroupId, so it is false whenever service key 34-M02 is
		// not "1", even if a group ID was stored.
		return getGroupId() == null ? false : true;
	}
	//サービスキー 34-M02 が有効な場合のみ、位置共有シェアに必要となるGroupIDを返す
	public static String getGroupId() {
		// The stored group ID is returned only while service key 34-M02 has SVC equal to "1";
		// otherwise the result is null.
		String excistLS = ServiceKey.getInstance().getServiceKeyAttr("34-M02", "SVC");
		if(excistLS != null && excistLS.equals("1")){
			return mGroupId;
		}else{
			return null;
		}
	}
	public static void setGroupId(String groupId) {
		mGroupId = groupId;
	}

	public static boolean getNaviStarting(){
		return mNaviStarting;
	}
	public static void setNaviStarting(boolean flg){
		mNaviStarting = flg;
	}

	//アクティビティのライフサイクルを取得するためのもの
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	/**
	 * Paired with onActivityStopped; both counters go up by one for each activity start.
	 */
	@Override
	public void onActivityStarted(Activity activity) {
		started++;
		mRunningActivies++;
		Log4z.debug( new String[] { "kudo onActivityStarted mRunningActivies=" + mRunningActivies });
	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	/**
	 * Decrements the running count and checks whether any activity is still started.
	 */
	@Override
	public void onActivityStopped(Activity activity) {
		stopped++;
		mRunningActivies--;
		Log4z.debug(new String[]{"kudo onActivityStopped mRunningActivies=" + mRunningActivies });
		// Stops equal starts once the last started activity stops. For example, start A gives
		// (1,0), start B gives (2,0), stop A gives (2,1) and nothing happens, and stop B gives
		// (2,2), which stops the services.
		if(started <= stopped) {
			Log4z.trace("##### Lifecycle.Event.serviceStop started:" + started + " stopped:" + stopped);
			//画面が一枚もないときはサービス停止
			ActivityFactory factory = ActivityFactory.getInstance();
			// Authentication is stopped through the activity that just stopped, and the badge
			// service through the application context.
			factory.stopAuthentication(activity);
			Utility.stopService(getApplicationContext(), BadgeService.class);
		}else{
			Log4z.trace("##### Lifecycle.Event.NotserviceStop started:" + started + " stopped:" + stopped);
		}

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}


}
