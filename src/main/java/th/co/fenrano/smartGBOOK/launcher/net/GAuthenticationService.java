/*
 * Runs a repeating background auto-login while the app is in the foreground. onStart reads the
 * interval and error limit from ServiceKey, replaces any earlier Timer and schedules a daemon
 * TimerTask whose ticks call autoLogin unless a skip flag, driving, or another foreground app says
 * to wait. autoLogin logs in without credentials, counts consecutive failures against errCntMax,
 * and on accepted responses saves user data and flags to SharedPreferences. It then routes the UI
 * through ActivityFactory forms, with handleConnectError showing the login-notice form.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.LoginServiceNoticeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LoginServiceNoticeInterface;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class GAuthenticationService extends Service implements LoginServiceNoticeInterface  {
	/**
	 * The Timer from the latest onStart; each task compares itself against this field to find out
	 * whether it has been replaced.
	 */
	private Timer timer = null;
	/**
	 * Consecutive failed logins, counting communication errors and unclassified rejections; it is
	 * reset on each onStart and on every accepted response.
	 */
	int errCnt = 0;
	/**
	 * Failure limit read from ERRCNT; once errCnt reaches it, the error notice is shown and the
	 * service stops.
	 */
	long errCntMax;

	/**
	 * Set while a tick runs so that onStart returns early instead of replacing the timer
	 * mid-login; it is cleared at the end of a tick, in onDestroy and after a setup exception.
	 */
	volatile boolean isBusy = false;;

	@Override
	public IBinder onBind(Intent intent) {
		Log4z.trace("##### GSensorService onBind");
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		Log4z.trace("##### onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log4z.trace("##### onDestroy");
		super.onDestroy();
		// Cancelling here keeps ticks from running after the service is destroyed.
		if( timer != null ) timer.cancel();

		isBusy = false;
	}

	@Override
	public synchronized void onStart(Intent intent, int startId) {
		Log4z.trace("##### onStart");

		// A null intent means the system restarted the service on its own; it stops instead of
		// resuming polling.
		if( intent==null ){
			Log4z.trace("caution  service is auto start "  + this);
			this.stopSelf();
			return;
		}
		if( isBusy ) return;

		// The old timer is cancelled before the config is read, so even an invalid interval leaves
		// no earlier timer running.
		if( timer != null ) timer.cancel();
		try {
			ServiceKey sk = ServiceKey.getInstance();		 
			String s = sk.getServiceKeyAttr("01-001", "SEC");
			if( s==null || s.length()<=0 ) { 
				Log4z.fatal("### invalid parameter");
				stopSelf();
				return;
			}
			// 監視間隔（sec）	
			long period = Long.parseLong(s) * 1000;
			// The intent is non-null here, so the "delay" extra is read and defaults to one full
			// period.
			long delay = (intent==null? period : intent.getLongExtra("delay", period));

			String errCntStr = sk.getServiceKeyAttr("01-001", "ERRCNT");			
			// An absent or empty ERRCNT falls back to "48", so 48 consecutive failures are
			// allowed.
			errCntMax = Long.parseLong((errCntStr==null || errCntStr.equals("") ? "48" :errCntStr));
			errCnt = 0;

			final Timer t = new Timer(true);
			timer = t;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					synchronized( GAuthenticationService.this ) {
						// The check runs under the same monitor as the synchronized onStart, so a
						// task from a replaced timer exits without touching isBusy.
						if( timer != t ) return;
						isBusy = true;
					}

					// The skip flag is consumed: exactly one tick is skipped and then the flag is
					// cleared.
					if( AppMain.isSkipAuth() ){
						Log4z.trace("### skip");
						AppMain.setSkipAuth(false);
						isBusy = false;

						return;
					}
					if( AppMain.IsDriving() ) {				//運転中なら何もしない
						Log4z.trace("### driving");
						isBusy = false;
						return;
					}
					// Logs in only when this app's own package owns the top task.
					if( getPackageName().equals( getTopPackageName()) == false ){
						Log4z.trace("### app is [not] active");
						isBusy = false;
						return;
					}

					// autoLogin runs outside the lock, so onStart may be called meanwhile but
					// returns early because isBusy is set.
					autoLogin();
					isBusy = false;
				}
			}, delay, period);
			Log4z.trace("### TIMER delay: "  + delay + " period: " + period);

			super.onStart(intent, startId);
			Log4z.trace("### TIMER ", s, "sec");
		} catch( Exception ex ){
			Log4z.fatal(ex );
			 isBusy = false;
		}
	}
	
	private void autoLogin() {
		Log4z.trace("###START");
		AppMain.setShowDialogInAuthSeq( false );

		// Without a completed splash start, the service restarts the splash and stops rather than
		// logging in.
		if ( AppMain.isStartSplash() == false ) {
			Log4z.fatal("error  not execute openning " + this);

			AppMain.restartSplash();
			stopSelf();
			return;
		}

		GBookUser user = AppMain.getGBookUser();
		HttpInfo httpInfo = new HttpInfo();
		LI_Connector conn = LI_Connector.getInstance();
		
		// ログインID・パスワードなし、自動ログイン
		String[] loginPrm = {null, null, "true"};
		AppMain.setLoginType(80);
		String bytes = conn.login(this, "xx-LI-002", loginPrm, httpInfo);
		String rst = LI_Output.parseResponseLogin(bytes, user);
		Activity a = AppMain.getActivity();
		// Any open notice activity is closed before another form may be shown.
		if( a.getClass().getName().equals(LoginServiceNoticeActivity.class.getName()) ) {
			a.finish();	// close the notice dialog activity, it isn't required.
		}
	
		// Any result code other than 1 counts as a communication failure; with errCntMax 48, the
		// 48th in a row disables auto-login through handleConnectError and stops the service.
		if(httpInfo.getResultCode() != 1) {	// 通信異常/通信タイムアウト : 失敗リトライ実施を確認
			Log4z.trace( String.format( "timer-login : 通信異常/通信タイムアウト(%d)", httpInfo.getResultCode() ));					
			errCnt += 1;
			Log4z.trace("error count:" + errCnt + "/"+ errCntMax);
			if( errCnt >= errCntMax ) {
				handleConnectError(R.string.sgm_err_Authentication, "login");
				stopSelf();
			}
		}
		else {
			// For every accepted code the user is saved and the counter reset; the branches below
			// add handling for specific codes.
			if( Arrays.asList(LI_Output.LOGIN_OK_RESPONSES).contains(rst) ) {	// 正常終了
				AppMain.setThisAuthorized(true);
				AppMain.setGBookUser( user );
				saveAppInfoToPreference( user ); 
				errCnt = 0;

				if( rst.equals("030100030000") ){
					Log4z.trace("timer-login : 認証OK 正常終了");

					AppMain.setAgreed(true);
					saveAgreementFlagToPreference(true);
					saveNowParchaseFlagToPreference(false);
					List<LicenseInfo> licenseList = user.getLicenseList(); 
						// With no license entries the license_issue form opens and the trial check
						// is skipped.
						if (licenseList == null || licenseList.isEmpty() ) {
							Log4z.error( "ライセンス情報が1つもない" );
							Bundle nPrm = ActivityFactory.getInstance().prepareNextFormParams( new FormItem("license_issue"));
							ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), nPrm, false, true);
							return;
						}
						// A non-null result is an expired trial license, and its inside code is
						// passed to the end_trial form.
						LicenseInfo LicenseInfo = Utility.chkTrialLicenseExpired(licenseList);
						if ( LicenseInfo != null ) {
							Bundle nPrm = ActivityFactory.getInstance().prepareNextFormParams( new FormItem("end_trial") );
							nPrm.putString("PRM_INSIDECODE", LicenseInfo.getInsideCode() );
							ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), nPrm, false, true);
							return;
						}
				}
				else if( rst.equals("230100030003") ){
					Log4z.trace("timer-login : 認証OK 認証コード入力待ち保留データ有");

					AppMain.setAgreed(false);
					saveAgreementFlagToPreference(false);
				}
				else if( rst.equals("230100030008") ){
					Log4z.trace("timer-login : 認証OK 利用規約同意フラグ未同意");

					AppMain.setAgreed(false);
					saveAgreementFlagToPreference(false);

					// Message id 0 is passed with the "g-book-tos" action, so handleConnectError
					// leaves auto-login enabled.
					handleConnectError( 0, "g-book-tos" );
				}
				else if( rst.equals("230100030010") ){
					Log4z.trace("timer-login : 認証OK 任意更新のアプリ有り");
					handleConnectError( R.string.sgm_auth_dlg_optional_update_available, "auth-optional-update");
				}
				else if( rst.equals("230100030011") ){
					Log4z.trace("timer-login : 認証OK 強制更新のアプリ有り");

					// For a forced update the login form is opened first, then the notice form on
					// top of it.
					Bundle nPrm = ActivityFactory.getInstance().prepareNextFormParams( new FormItem("login"));
					ActivityFactory.getInstance().gotoNextForm(a, nPrm);
					handleConnectError(R.string.sgm_auth_dlg_forced_update_available, "auth-forced-update");
				}
			}
			else {
				// A no-match rejection shows the notice at once and stops the service, with no
				// retry count.
				if( "230100030001".equals(rst) ){
					Log4z.trace("timer-login : 認証NG 一致データ無し");

					handleConnectError(R.string.sgm_chg_pw, "login");

					stopSelf();
				}
				else {
					Log4z.trace("timer-login : 認証NG その他エラー");

					errCnt += 1;
					Log4z.trace("error count:" + errCnt + "/"+ errCntMax);
					if( errCnt >= errCntMax ) {
						handleConnectError(R.string.sgm_err_Authentication, "login");
						stopSelf();
					}
				}
			}
		}
	}

	private void handleConnectError(int messageId, String nextAction) {
		Log4z.trace("###START");
		// Opens the login-notice form on the current activity, passing the message id, next action
		// and a timer-invoker tag in the bundle.
		Activity a = AppMain.getActivity();
		Bundle nPrm = ActivityFactory.getInstance().prepareNextFormParams( new FormItem("login-notice") );
		nPrm.putInt("_LOGIN_SERVICE_NOTICE_BUNDLE_MESSAGE_ID_", messageId);
		nPrm.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_NEXT_ACTION_" , nextAction);
		nPrm.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_", "_LOGIN_SERVICE_NOTICE_INVOKER_TIMER_AUTH_");
		
		// register disabling auto-login
		if( "login".equals(nextAction) ) {
			saveAutoLoginFlag(false);
		}
		
		ActivityFactory.getInstance().gotoNextForm(a, nPrm);
	}

	//常駐中のアプリ名を取得
	private String getTopPackageName() {

		// Returns "" when no task info is available; that never matches the package name, so the
		// tick is skipped.
		ActivityManager am =   ((ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE));

		// 上位１件を取得
		List<ActivityManager.RunningTaskInfo> rt = am.getRunningTasks(1);
		if (rt == null || rt.isEmpty()) {
			return "";
		}

		return rt.get(0).topActivity.getPackageName();
	}

	private void sendLog() {
		Log4z.trace("" );
	 
	}

	/**
	 * ユーザー情報をプリファレンスに書き込む。
	 * 
	 * @param user G-BOOKユーザー情報
	 */
	private void saveAppInfoToPreference(GBookUser user) {
		Log4z.trace("###START");

		// アプリ情報を取得
		SharedPreferences preferences = getSharedPreferences(
				"SMGB_File1", Context.MODE_PRIVATE);

		// All fields go into one editor and are written synchronously by commit.
		Editor editor = preferences.edit();

		editor.putString("userId", user.getUserId());
		editor.putString("countryCode", user.getCountryCode());
		editor.putString("vehicleExists", user.getVehicleExists());
		editor.putLong("lastLogin", System.currentTimeMillis());
		editor.putString("userReqOptionCode", user.getUserReqOptionCode());
		editor.putString("devicePushPermitFlag", user.getDevicePushPermitFlag());
		editor.putString("loginId", AppMain.getLoginId());
		/* 自動更新地図に関するライセンス情報 */
		editor.putString("mapUpdateEndDt", user.getMapUpdateEndDt());
		editor.putString("mapUpdateUseFlg", user.getMapUpdateUseFlg());
		/* 交通情報に関するライセンス情報 */
		editor.putString("transportationInformationEndDt", user.getTransportationInformationEndDt());
		editor.putString("transportationInformationUseFlg", user.getTransportationInformationUseFlg());
		/* ついでにOPSに関するライセンス情報 */
		editor.putString("opsEndDt", user.getOpsEndDt());
		editor.putString("opsUseFlg", user.getOpsUseFlg());

		editor.putString("licenseInfoXml", user.getLicenseXml());
		// Marks the stored user id as authenticated.
		editor.putString("UserIdAuthedFlag", "1");

		editor.commit();
	}

	/**
	 * 利用規約同意有無フラグをプリファレンスに書き込む。
	 * 
	 * @param flag true:同意済み  false:未同意ID
	 */
	private void saveAgreementFlagToPreference(boolean flag) {
		SharedPreferences preferences = getSharedPreferences(
						"SMGB_File1",
						Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Written to SMGB_File1 beside the user data and read by nothing shown here.
		editor.putBoolean("agreementFlag", flag);
		editor.commit();
	}

	////利用する車両情報の購入（登録）処理から認証処理を実行した状態にする。
	public void saveNowParchaseFlagToPreference(boolean flag) {
		SharedPreferences preferences = getSharedPreferences(
				"SMGB_File1",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("nowParchaseFlag", flag);
		editor.commit();
	}

	// register  auto-login status to preference
	private void saveAutoLoginFlag(boolean flag) {
		
		// The in-memory flag is updated before the preference so that AppMain reflects the change
		// immediately.
		AppMain.setAutoLoginEnabled(flag);
		SharedPreferences preferences = getSharedPreferences(
				"SMGB_File2", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		
		// The setting stores a resource id as its value, one id when enabled and another when
		// disabled.
		if(flag == true) {
			editor.putInt( "settingsAutoLogin", R.id.ButtonOPSCall2);
		}
		else {
			editor.putInt( "settingsAutoLogin", R.id.ButtonPasswordReminder );
		}				
		editor.commit();
	}
}
