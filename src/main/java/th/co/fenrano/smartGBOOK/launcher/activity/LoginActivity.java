/*
 * Runs the login screen. onCreate clears the authorized state, stops services including the
 * Bluetooth background service, and can start an old-style auto login from the incoming
 * "formParams" bundle. resetControls wires the views and fills the fields, and it runs again after
 * a language switch using the before* fields. onResume clears the password, may prefill
 * credentials saved at URL launch, and syncs the remember-me box. onClick disables the buttons
 * first, and each branch either re-enables them or navigates away; a login passes checkInput and
 * is then handed to loginLiCmn, with shared state kept in AppMain static settings.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Arrays;
import java.util.Locale;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.bluetooth.BTBackGroundService;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class LoginActivity extends AppBarGooglePlayActivity implements LoginServiceNoticeInterface {

	/** 旧自動ログインフラグ */
	public static final String PRM_OLD_AUTO_LOGIN_FLAG = "PRM_OLD_AUTO_LOGIN_FLAG";

	private Button buttonLogin = null;
	private Button buttonPrevious = null;
	private Button buttonPromotion = null;
	private Button buttonSignup = null;
	private Button ButtonFreetrial = null;
	private Button buttonPasswordReminder = null;
	private ToggleButton tbLanguage = null;
	/**
	 * Stops resetControls from running twice on the same views; the language toggle clears it so
	 * the newly inflated layout gets wired.
	 */
	private boolean resetControlsFlag = false;
	/**
	 * Becomes true after the first full pass of resetControls, so later passes restore beforeId,
	 * beforePw and beforeAuto instead of the first-time defaults.
	 */
	private boolean resetControlsFirstFlag = false;

	private Button buttonZeedRegister = null;

	private boolean oldAutoLoginFlag = false;

	/**
	 * Input captured in the language-toggle branch just before setContentView replaces the views,
	 * then written back into the new views by resetControls.
	 */
	private String beforeId = null;
	private String beforePw = null;
	private boolean beforeAuto = false;

	private AlertDialog progressDlog = null;

	@Override
	public void onStart() {
		super.onStart();
		AppMain.showLogoutProgressDialog(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place while the base class creates
		// the screen.
		AppMain.setShowDialogInAuthSeq(true);
		super.onCreate(savedInstanceState);

		// The screen starts unauthorized and in login mode, and it stops running services before
		// any auto-login attempt below.
		AppMain.setThisAuthorized(false);
		AppMain.setDoLogin(true);

		AppMain.stopServices(this);
		//Bluetoothサービス停止
		Log4z.warn("BTBackGroundServiceを停止します");
		Utility.stopService(getApplicationContext(), BTBackGroundService.class);

		// Extras are present only when another screen started this one.
		if(this.getIntent().getExtras() != null) {		//ログイン画面以外もからの遷移の場合
			Bundle params = this.getIntent().getExtras().getBundle("formParams");
			if(params != null) {
				oldAutoLoginFlag = params.getBoolean(PRM_OLD_AUTO_LOGIN_FLAG, false);
				if(oldAutoLoginFlag) {		//旧自動ログインの場合
					// The flag is consumed at once, so the field does not stay true after
					// onCreate.
					oldAutoLoginFlag=false;
					// When getMapFevFlag returns "0", the ID field is cleared and onCreate returns
					// early, which also skips the three AppMain settings at the end.
					if("0".equals(AppMain.getGBookUser().getMapFevFlag())) {
						EditText editTextLoginId = (EditText) findViewById(R.id.EditTextLoginId);
						editTextLoginId.setText(null);	// IDをクリア
						return;
					}
					// Otherwise the login type is set to 10 and oldLogin(true) runs.
					AppMain.setLoginType(10);
					oldLogin(true);
				}
			}
		}
		AppMain.setNowUnderAutoLogin(false);
		AppMain.setAutoLoginFlag(true);
		AppMain.setWebTabArea(false);
	}

	@Override
	protected void resetControls() {
		// Guard that makes repeat calls no-ops until the language toggle clears the flag.
		if(resetControlsFlag == true)
			return;
		resetControlsFlag = true;

		// 言語取得
		String languageCode = getSharedPreferences("SMGB_File2", 0).getString(
				"language", AppMain.getLanguageCode().toUpperCase(Locale.ENGLISH));//言語設定をとってくる（設定がなければ端末の言語を）
		Log4z.trace("Language:" + languageCode);

		// データ保存チェックボックス
		CheckBox checkbox = (CheckBox) findViewById(R.id.CheckBoxRemeberMe);
		if(checkbox != null) {
			// On a rebuild the box gets the state saved before the toggle; on the first pass it
			// starts unchecked; onResume later overwrites it with AppMain.getAutoLoginEnabled.
			if(resetControlsFirstFlag) {
				checkbox.setChecked(beforeAuto);
			} else {
				checkbox.setChecked(false);
			}
		}

		// ログインボタン
		buttonLogin = (Button) findViewById(R.id.ButtonLogin);
		if(buttonLogin != null) {
			buttonLogin.setOnClickListener(this);
		}

		String beforeLoginId = null;
		EditText editTextLoginId = (EditText) findViewById(R.id.EditTextLoginId);
		EditText editTextPassword = (EditText) findViewById(R.id.EditTextPassword);
		// On a rebuild the ID comes from beforeId, and AppMain's before-login ID is cleared so the
		// next block does not override it; on the first pass the ID comes from AppMain.getLoginId.
		if(resetControlsFirstFlag) {
			beforeLoginId = beforeId;
			AppMain.setBeforeLoginId(null);
			if(editTextPassword != null) {
				editTextPassword.setText(beforePw);
			}
		} else {
			beforeLoginId = AppMain.getLoginId();
		}

		if(editTextLoginId != null) {
			// An ID kept from an unfinished login sequence wins: if getBeforeLoginId is "abc" and
			// getLoginId is "xyz", the field shows "abc".
			if(AppMain.getBeforeLoginId() != null) {	// ログインシーケンス途中の場合
				editTextLoginId.setText(AppMain.getBeforeLoginId());
			} else if(beforeLoginId != null) {
				editTextLoginId.setText(beforeLoginId);
			}
		}

		// Language（英語ならON、それ以外はOFF）
		tbLanguage = (ToggleButton)findViewById(R.id.tbLanguage);
		// For example, "EN" turns the toggle on and "AR" leaves it off, which matches the codes
		// that onClick writes for each state.
		tbLanguage.setChecked(languageCode.startsWith("EN"));
		tbLanguage.setOnClickListener(this);

		// Free Trial Button
		ButtonFreetrial = (Button) findViewById(Utility.getResourceId("ButtonFreetrial", "id"));
		if(ButtonFreetrial != null) {
			// The ZEED_TConnect app type hides the free-trial button; other types make it
			// clickable.
			if (AppMain.isAppType("ZEED_TConnect")) {
				ButtonFreetrial.setVisibility(View.GONE);
			} else {
				ButtonFreetrial.setOnClickListener(this);
			}
		}

		// サインアップボタン
		buttonSignup = (Button) findViewById(Utility.getResourceId("ButtonSignup", "id"));
		if(buttonSignup != null) {
			buttonSignup.setOnClickListener(this);
		}

		// パスワードリマインダーリンク
		findViewById(R.id.button_link_forget).setOnClickListener(this);

		//画面下部
		LinearLayout llLoginBottom = (LinearLayout)findViewById(R.id.ll_login_bottom);
		LinearLayout llLoginBottomInfo = (LinearLayout)findViewById(R.id.ll_login_bottom_info);
		TextView tvSupportDeskEmail = (TextView)findViewById(R.id.link_SupportDeskEmail);
		TextView tvSupportDeskPhone = (TextView)findViewById(R.id.link_SupportDeskPhone);

		// The email and phone come from ServiceKey attributes and are shown underlined as links;
		// onClick reads the text back from the clicked view.
		String strEmail = ServiceKey.getInstance().getServiceKeyAttr("25-M01", "EMAIL");
		tvSupportDeskEmail.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvSupportDeskEmail.setText(strEmail);
		tvSupportDeskEmail.setOnClickListener(this);

		String strPhone = ServiceKey.getInstance().getServiceKeyAttr("25-M01", "TEL");
		tvSupportDeskPhone.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvSupportDeskPhone.setText(strPhone);
		tvSupportDeskPhone.setOnClickListener(this);

		String supportBizTime = GbmoInterface.getSupportCenterMessage();
		// When there is no support message, the text view keeps its layout default.
		if(supportBizTime != null) {
			TextView tvTextSupportBizHour = (TextView)findViewById(R.id.text_SupportBizHour);
			tvTextSupportBizHour.setText(supportBizTime);
		}

		// Set before the ML-connect block so that any later pass takes the restore path.
		resetControlsFirstFlag = true;

		// GBOOK MLコネクト時はログイン画面の一部ボタンを非表示
		LinearLayout llLoginBottoms = (LinearLayout) findViewById(R.id.ll_login_bottom);
		View buttonLinkForget = (View)findViewById(R.id.button_link_forget);
		// An ML connection hides the bottom area and the forgotten-password link; onResume repeats
		// this so the visibility is correct after returning to the screen.
		if (AppMain.isMlConnected()) {
			llLoginBottoms.setVisibility(View.GONE);
			buttonLinkForget.setVisibility(View.GONE);
		} else {
			llLoginBottoms.setVisibility(View.VISIBLE);
			buttonLinkForget.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// テキスト入力ボックスにフォーカス
		EditText editTextLoginId = (EditText) findViewById(R.id.EditTextLoginId);
		EditText editTextPassword = (EditText) findViewById(R.id.EditTextPassword);
		// The password is cleared on every resume; only the URL-launch prefill below can refill
		// it.
		editTextPassword.setText("");

		//位置情報共有機能で値の読み込みが失敗している場合
		final String groupId = AppMain.getGroupId();
		// A non-empty group ID means location-sharing data failed to load; the Handler posts the
		// dialog to run after onResume returns, and clearing the ID makes the dialog appear only
		// once.
		if(groupId != null && groupId.length() > 0){
			final Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					DialogFactory.show(LoginActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_login_before_location_share);
					AppMain.setGroupId(null);
				}
			};
			messageHandler.sendEmptyMessage(0);
		}

		if (!AppMain.isAppType("ZEED_TConnect")) {
			// URLからの起動時に保持された会員コード(と暗証番号)を取得
			SharedPreferences preferences = getSharedPreferences("SMGB_File1", 0);
			String id = preferences.getString("LaunchedFromUrl_id", "");
			String password = preferences.getString("LaunchedFromUrl_password", "");
			//保持中の会員コード(と暗証番号)があれば自動入力した後、保持データクリアして保持フラグを立てる
			if(id.length() > 0 && password.length() > 0) {
				editTextLoginId.setText(id);
				editTextPassword.setText(password);
				SharedPreferences.Editor updater = preferences.edit();
				updater.putString("LaunchedFromUrl_id", "");
				updater.putString("LaunchedFromUrl_password", "");
				updater.apply();
				AppMain.setAutoLoginEnabled(true);
			}
		}

		//保存時にチェックが入った状態で遷移しているときは
		//前画面から遷移したときにチェック状態のまま遷移しているので、チェックを有効とする
		//見た目上のチェックボックス、ログイン成功時に保存されているAutoLoginFlagをチェック
		CheckBox checkbox = (CheckBox) findViewById(R.id.CheckBoxRemeberMe);
		if(checkbox != null) {
			// Overrides the state set by resetControls with the stored auto-login setting.
			checkbox.setChecked(AppMain.getAutoLoginEnabled());

		}

		editTextLoginId.requestFocus();

		// ダイアログ表示で無効化されているボタンを再度有効にする
		setButtonEnable(true);
		AppMain.setEntry(true);

		// GBOOK MLコネクト時はログイン画面の一部ボタンを非表示
		LinearLayout llLoginBottoms = (LinearLayout) findViewById(R.id.ll_login_bottom);
		View buttonLinkForget = (View)findViewById(R.id.button_link_forget);
		if (AppMain.isMlConnected()) {
			llLoginBottoms.setVisibility(View.GONE);
			buttonLinkForget.setVisibility(View.GONE);
		} else {
			llLoginBottoms.setVisibility(View.VISIBLE);
			buttonLinkForget.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Every button is disabled first; branches that stay on this screen re-enable them (layout
		// error, the checkInput dialog handler, email, phone), while branches that navigate leave
		// that to onResume.
		setButtonEnable(false);
		super.onClick(view);

		final int id = view.getId();
		if(id == R.id.ButtonLogin) {
			EditText id2 = (EditText) findViewById(R.id.EditTextLoginId);
			if(id2 == null || id2.getText() == null) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
				Log4z.fatal("LoginActivity.onClick Layout Error");
				setButtonEnable(true);
				return;
			}
			// Trimmed values go into the inherited mId and mPassword fields used by loginLiCmn.
			mId = Utility.trim(this, id2.getText().toString());

			EditText password = (EditText) findViewById(R.id.EditTextPassword);
			if(password == null || password.getText() == null) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
				Log4z.fatal("LoginActivity.onClick Layout Error");
				setButtonEnable(true);
				return;
			}
			mPassword = Utility.trim(this, password.getText().toString());

			// No re-enable here: checkInput's dialog handler re-enables the buttons after the
			// dialog closes.
			if(checkInput(mId, mPassword) == false) {
				return;
			}

			// The remember-me state is stored as the auto-login flag, and the ID is kept as the
			// before-login ID, so a rebuilt screen shows it while the login sequence runs.
			AppMain.setAutoLoginFlag(((CheckBox) findViewById(R.id.CheckBoxRemeberMe)).isChecked());
			AppMain.setLoginType(10);
			AppMain.setBeforeLoginId(mId);
			loginLiCmn(mId, mPassword, true, "xx-LI-001", this);	//共通モジュールでLI001まで到達させる。
			hideKeyboard();

		} else if(id == Utility.getResourceId("ButtonFreetrial", "id")) {
			// Free trial clears the share license code and opens "enter_user_info" with trial "1"
			// and login type 50.
			AppMain.setShareLicenseCode(null);

			FormItem formItem = new FormItem("enter_user_info");
			Bundle params = ActivityFactory.getInstance().prepareNextFormParams(formItem);
			params.putInt("invoker", 1);

			// Free Trialで顧客が入力するフォームを表示する
			params.putString("trial", "1");
			params.putString("old_ins_usr_id", null);
			params.putString("ins_lcs_cd", null);
			AppMain.setLoginType(50);
			ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), params, false);

		} else if(id == R.id.button_link_forget) {
			Bundle params = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("password-reminder"));
			params.putInt("invoker", 0);
			ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), params, false);

		} else if(id == R.id.link_SupportDeskEmail) {
			//問い合わせ用メールを起動
			String strEmail = ((TextView)view).getText().toString();
			Log4z.info("@@@サポートデスクemail->" + strEmail);
			sendMail(strEmail);
			setButtonEnable(true);
		} else if(id == R.id.link_SupportDeskPhone) {
			//問い合わせ用電話番号をダイヤル
			String strPhone = ((TextView)view).getText().toString();
			Log4z.info("@@@サポートデスク電話番号->" + strPhone);
			call(strPhone);
			setButtonEnable(true);
		} else if(id == Utility.getResourceId("ButtonZeedRegister", "id")) {
			// 自動ログイン不許可
			AppMain.setAutoLoginEnabled(false);

			gotoNextForm(new FormItem("zeed-member-check"));
		} else if(id == Utility.getResourceId("ButtonSignup", "id")) {
			// 自動ログイン不許可
			AppMain.setAutoLoginEnabled(false);

			// Sign-up clears the saved signature; with a shared license it fetches the license via
			// getLicense, otherwise it opens national-id-confirm for ZEED_TConnect or sign_up with
			// PARAM_PREV_ACTION 1.
			GbmoInterface.saveSignature(this, null);

			AppMain.setLoginType(30);

			if(AppMain.isShareLicense()) {
				prevActionLi20 = 1;

				getLicense(AppMain.getShareLicenseCode());
			} else {
				Bundle params;
				if (AppMain.isAppType("ZEED_TConnect")) {
					params = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("national-id-confirm"));
				} else {
					params = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("sign_up"));
					params.putInt("PARAM_PREV_ACTION", 1);
				}
				ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), params, false);
			}
		} else if(id == R.id.tbLanguage) {
			// The language switch saves and applies the code, captures the current input, inflates
			// the layout again from the "resId" in formParams, and reruns resetControls on the new
			// views.
			resetControlsFlag = false;

			//トグルボタン処理
			String countryCode = null;
			if(tbLanguage.isChecked() == true) {
				countryCode = "EN";
			} else {
				countryCode = "AR";
			}
			saveLocale(countryCode);

			// 言語を切り替える
			setLocale(countryCode);

			EditText editTextLoginId = (EditText) findViewById(R.id.EditTextLoginId);
			EditText editTextPassword = (EditText) findViewById(R.id.EditTextPassword);
			CheckBox checkBox = (CheckBox) findViewById(R.id.CheckBoxRemeberMe);
			beforeId = editTextLoginId.getText().toString();
			beforePw = editTextPassword.getText().toString();
			beforeAuto = checkBox.isChecked();
			setContentView(formParams.getInt("resId"));
			resetControlsFlag = false;
			resetControls();
		}
	}

	/**
	 * 入力チェック
	 * @param id ログインID
	 * @param pw パスワード
	 * @return 入力が正しければtrue
	 */
	private boolean checkInput(String id, String pw) {
		// Checks run in order: empty ID, ID pattern, empty password, password pattern, blocked-ID
		// list. Each failure shows a dialog whose handler re-enables the buttons; any exception is
		// logged and returns false.
		try {
			final Handler settingHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					//ダイアログを閉じてからボタンを有効に
					setButtonEnable(true);
				}
			};
			// IDが未入力の場合
			if(id.equals("")) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_no_input_id, settingHandler);
				return false;
			}
			// Requires 1 to 256 characters from letters, digits and the listed symbols:
			// "user.name@x" passes, and "user name" fails because a space is not in the set.
			if(!id.matches("^[0-9a-zA-Z\\.@!#\\$%&'=\\*\\+\\-\\/\\?\\^_`\\{\\|\\}~]{1,256}$")) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_wrong_input_id, settingHandler);
				return false;
			}

			// パスワードが未入力の場合
			if(pw.equals("")) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_no_input_pw, settingHandler);
				return false;
			}
			// hankaku alphabet, number and symbols only
			if(!pw.matches("[0-9a-zA-Z_!#&@%\"\\'\\(\\)+,/:;<=>?\\[\\]_`{|}~\\.\\-\\$\\*\\^]{1,256}$")) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_wrong_input_pw, settingHandler);
				return false;
			}

			//入力利用禁止ログインIDリスト
			if(GFileBase.isExistFile(getApplicationContext(), "ADIF.dat")){
				byte[] bytesProArea = GFileBase.loadFile(getApplicationContext(), "ADIF.dat");
				//入力利用禁止ログインIDリストに含まれている場合にエラー
				if(bytesProArea.length > 0 && Arrays.asList(new String(bytesProArea, "UTF-8").split(",")).contains(id)) {
					DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_wrong_id, settingHandler);
					return false;
				}
			}
		}
		catch(Exception e) {
			Log4z.fatal(e);
			return false;
		}

		return true;
	}

	@Override
	protected void setButtonEnable(boolean isEnable) {
		// Each button is null-checked, so buttons that are not in the current layout are skipped.
		if(buttonLogin != null) {
			buttonLogin.setEnabled(isEnable);
		}
		if(buttonPrevious != null) {
			buttonPrevious.setEnabled(isEnable);
		}
		if(buttonPromotion != null) {
			buttonPromotion.setEnabled(isEnable);
		}
		if(ButtonFreetrial != null) {
			ButtonFreetrial.setEnabled(isEnable);
		}
		if(buttonPasswordReminder != null) {
			buttonPasswordReminder.setEnabled(isEnable);
		}
		if(buttonZeedRegister != null) {
			buttonZeedRegister.setEnabled(isEnable);
		}
		if(buttonSignup != null) {
			buttonSignup.setEnabled(isEnable);
		}
	}

	/**
	 * 自動ログイン機能（ON/OFF）を取得する
	 * @return ONならtrue
	 */
	private boolean isAutoLoginON() {
		// Returns the checked state of the auto-login ON radio button.
		RadioButton radioButton = (RadioButton) findViewById(R.id.RadioButtonAutoLoginOn);
		if(radioButton.isChecked())//チェックが入っているのはON
			return true;
		else
			return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Return キーの処理
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to returnHome and returns false; Menu is swallowed; other keys go to the
			// base class.
			returnHome();
			return false;
		}
		if(keyCode == KeyEvent.KEYCODE_MENU) {	//Menuキーを無効にする
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
