package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.AuthConnector;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.RuntimePermissionUtils;

/**
 * 起動スプラッシュ: the start-up every form relies on (AppMain.isStartSplash). It initializes the
 * app and the service keys, restores the stored user, asks for missing permissions, and then opens
 * home with auto login or the login form.
 */
public class LoginSplashActivity extends BaseFormActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 起動処理
		AppMain.initialize();
		AppMain.setStartSplash(true);

		// Started with plain intents (StartActivity, restartSplash), so it makes its own params.
		if (getIntent().getBundleExtra(FORM_PARAMS) == null) {
			getIntent().putExtra(FORM_PARAMS, ActivityFactory.getInstance()
					.prepareNextFormParams(new FormItem(ActivityFactory.ACTION_LOGIN_SPLASH)));
		}
		super.onCreate(savedInstanceState);

		int ret = AuthConnector.getInstance().initializeService(this);
		if (ret != 1) {
			Log4z.fatal("initializeService failed: " + ret);
		}
		loadAppInfoFromPreference(AppMain.getGBookUser());

		// A recreated splash waits for the result of the screen it opened.
		if (savedInstanceState == null) {
			// 自画面のsetContentViewが終了してから遷移させる
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					checkPermissions();
				}
			});
		}
	}

	private void checkPermissions() {
		if (RuntimePermissionUtils.isNeedPermissionCheck(this, RuntimePermissionUtils.getRequiredPermissions())) {
			Bundle params = prepareNextFormParams(new FormItem(ActivityFactory.ACTION_PERMISSION_CONFIRMATION));
			params.putInt(ActivityFactory.KEY_TRANSITION_SOURCE_SCREEN, Constants.TRANSITION_FROM_LOGINSPLASHACTIVITY);
			ActivityFactory.getInstance().gotoNextForm(this, params, true);
		} else {
			gotoFirstForm();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ActivityFactory.REQUEST_NORMAL) {
			gotoFirstForm();
		}
	}

	/**
	 * With auto login on and a stored passport, a user authenticated under the current ID goes
	 * home with auto login (login type 20), an older one to the login form's old auto login; every
	 * other start goes to the login form.
	 */
	private void gotoFirstForm() {
		boolean autoLogin = getSharedPreferences("SMGB_File2", MODE_PRIVATE)
				.getInt(Constants.PREFERENCES_AUTO_LOGIN, Constants.AUTO_LOGIN_OFF) == Constants.AUTO_LOGIN_ON;
		AppMain.setAutoLoginEnabled(autoLogin);
		AppMain.setAutoLoginFlag(autoLogin);

		GBookUser user = AppMain.getGBookUser();
		Bundle params;
		if (autoLogin && GbmoInterface.isSignatureFile(this) && !TextUtils.isEmpty(user.getUserId())) {
			if (GBookUser.USERID_AUTHED_FLG_NEW.equals(user.getAuthedFlag())) {
				AppMain.setLoginType(20);
				AppMain.setDoLogin(true);
				AppMain.setNowUnderAutoLogin(true);
				params = prepareNextFormParams(new FormItem(ActivityFactory.ACTION_HOME));
				params.putBoolean(HomeActivity.PRM_AUTO_LOGIN_FLAG, true);
			} else {
				params = prepareNextFormParams(new FormItem(ActivityFactory.ACTION_LOGIN));
				params.putBoolean(LoginActivity.PRM_OLD_AUTO_LOGIN_FLAG, true);
			}
		} else {
			params = prepareNextFormParams(new FormItem(ActivityFactory.ACTION_LOGIN));
		}
		ActivityFactory.getInstance().gotoNextForm(this, params);
		finish();
	}
}
