/*
 * Collects a national ID (or iqama) and a mobile number, checks both locally, then passes them to
 * callLU12, after which the Handler built in onCreate picks the next step from the message code
 * and mViewFlg. mViewFlg comes from the optional "formParams" extra and selects one of three modes
 * (sign-up, old login, add vehicle), which change both the layout in resetControls and the branch
 * taken in the handler. The handler reads mZeedUserInfo, mPersonalInfo and mErrMsg and either
 * opens the "vin-selection" form, calls callLT84 or loginLiCmn, or shows an error dialog. The two
 * buttons are disabled on each click and enabled again in onResume or when an error dialog closes.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.ValidationUtils;
import th.co.fenrano.smartGBOOK.launcher.net.PersonalInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

//Old zeed
public class NationalIdConfirmActivity extends ZeedBaseActivity {
	/**
	 * Result code a started screen can return so that this screen finishes as well; see
	 * onActivityResult.
	 */
	public static final int RESULT_RETURN_LOGIN = 10;
	public static final String EXTRA_VIEW_FLG = "EXTRA_VIEW_FLG" ;
	public static final int VIEW_FLG_SIGNUP = 0;
	public static final int VIEW_FLG_OLDLOGIN = 1;
	public static final int VIEW_FLG_ADDVIHICE = 2;
	private int mViewFlg = VIEW_FLG_SIGNUP ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mPersonalInfo = new PersonalInfo() ;

		// The "formParams" bundle is optional; without it, or without the flag in it, the screen
		// runs in sign-up mode.
		Bundle formParams = this.getIntent().getExtras().getBundle("formParams");
		if(formParams != null){
			mViewFlg = formParams.getInt(EXTRA_VIEW_FLG, VIEW_FLG_SIGNUP);
		}
		// mViewFlg is set before super.onCreate, so anything the base onCreate runs already sees
		// the right mode.
		super.onCreate(savedInstanceState);

		mNextHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				boolean gotoNextFlag = false;
				boolean finishFlag = false;
				String errMsgKey = null;
				boolean isBeforeAuth = false;

				// Message 0 is handled by mode; message 2 logs in instead. Any other code sets no
				// flag, so nothing happens.
				if (msg.what == 0) {
					switch (mViewFlg) {
						case VIEW_FLG_SIGNUP :
							//vechilesを保持している場合
							if (mZeedUserInfo != null && mZeedUserInfo.getZeedId() != null && !mZeedUserInfo.getZeedId().isEmpty() && "1".equals(mZeedUserInfo.getTscRegFlg())) {
								errMsgKey = "sgm_exist_zeed_id";
								finishFlag = true;
							} else {
								isBeforeAuth = true;
								gotoNextFlag = true;
							}
							break;
						case VIEW_FLG_ADDVIHICE :
							// 車追加の場合、ログインしたID=新しい車両を紐づくID&PasswordでログインしたID
							if(mZeedUserInfo != null &&
									mZeedUserInfo.getZeedId() != null &&
									!mZeedUserInfo.getZeedId().isEmpty() &&
									!AppMain.getLoginId().equals(mZeedUserInfo.getZeedId())) {
								errMsgKey = "sgm_since_zeed_id";
							} else {
								gotoNextFlag = true;
							}
							break;
						case VIEW_FLG_OLDLOGIN :
							//居れたIDおOLDZEEDIDが異なる場合、間違ってメッセージを表示する
							String oldZeedUserInfo = AppMain.getOldZeedUserInfo()[1];
							if(oldZeedUserInfo == null) oldZeedUserInfo = "";
							if(oldZeedUserInfo.equals(mZeedUserInfo.getZeedId())){
								callLT84(AppMain.getOldUserInsId(), "1");
							} else {
								//入力されたIDに紐づくvechilesが存在しない場合
								//エラー表示　ID無し
								errMsgKey = "sgm_since_zeed_id";
							}
							break;
					}
				} else if (msg.what == 2) {
					// Case login for both of anonymous user and existing user add new vehicle
					AppMain.setLoginType(15);
					AppMain.setOldZeedLogin(true);
					loginLiCmn(mZeedUserInfo.getZeedId(), mZeedUserInfo.getZeedPw(), true, "xx-LI-001", NationalIdConfirmActivity.this);
					return;

				}
				if (gotoNextFlag) {
					// The next form gets the personal and Zeed info plus the interface name
					// "xx-LU-012", under fully qualified key names that the receiving screen must
					// read back with the same strings.
					FormItem formItem = new FormItem("vin-selection") ;
					Bundle formParams = prepareNextFormParams(formItem);
					formParams.putSerializable("formItem", formItem);
					formParams.putSerializable("th.co.fenrano.smartGBOOK.launcher.activity.PERSONAL_INFO", mPersonalInfo);
					formParams.putSerializable("th.co.fenrano.smartGBOOK.launcher.activity.ZEED_USER_INFO", mZeedUserInfo);
					formParams.putBoolean("IS_BEFORE_AUTH", isBeforeAuth);
					formParams.putString("th.co.fenrano.smartGBOOK.launcher.activity.ERR_MSG", mErrMsg);
					formParams.putString("th.co.fenrano.smartGBOOK.launcher.activity.INTERFACE_NAME", "xx-LU-012");
					ActivityFactory.getInstance().gotoNextForm(NationalIdConfirmActivity.this, formParams, true);
				}

				if (errMsgKey != null) {
					// A final copy is needed so the anonymous dialog handler can read the flag.
					final boolean finishOnClose = finishFlag;
					DialogFactory.show(NationalIdConfirmActivity.this, DialogFactory.DialogType.ERROR, Utility.getResourceId(errMsgKey, "string"),
							new Handler() {
								@Override
								public void handleMessage(Message msg) {
									// The screen finishes only for dialog result 1 and only when
									// finishFlag was set. Buttons are enabled again in every case
									// so the user can retry.
									if (msg.what == 1 && finishOnClose) {
										NationalIdConfirmActivity.this.finish();
									}
									setButtonEnable(true);
								}
							});
				}
			}
		};

		onCreateAppbar();
	}

	private EditText mNationalIdEditText;
	private EditText mTelEditText;
	private Button mNextButton;
	private Button mAddLicenseButton;

	/**
	* AppBar作成
	*/
	private void onCreateAppbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
	}

	/**
	* AppBarの戻るボタン制御
	*/
	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Buttons disabled by the last click are enabled again on return from any later screen.
		setButtonEnable(true);

		if (mViewFlg == VIEW_FLG_OLDLOGIN) {
			// Case login for already user add new vehicle
			if (AppMain.isShareLicense()) {
				Handler errorHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						DialogFactory.show(NationalIdConfirmActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_stop_share_license);
					}
				};
				// The share-license code is cleared before the dialog is queued. Sending through a
				// Handler shows the dialog after onResume has returned.
				AppMain.setShareLicenseCode(null);
				errorHandler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public void resetControls() {
		super.resetControls();

		Resources resources = getResources();

		//コントロールを取得
		mNationalIdEditText = (EditText) findViewById(Utility.getResourceId("national_id_confirm_nationalIdEditText", "id"));
		mTelEditText = (EditText) findViewById(Utility.getResourceId("national_id_confirm_telEditText", "id"));

		//「次へ」ボタンの設定
		mNextButton = (Button) findViewById(Utility.getResourceId("national_id_confirm_nextButton", "id"));
		// Both buttons route to onClick below, which tells them apart by view ID.
		mNextButton.setOnClickListener(this);
		//「ビーイクルを追加」ボタンの設定
		mAddLicenseButton = (Button) findViewById(Utility.getResourceId("national_id_confirm_addlicenseButton", "id"));
		mAddLicenseButton.setOnClickListener(this);

		// 「携帯電話番号」はアラビア語の場合、右寄せ
		TextView notemobilenumber = (TextView) findViewById(Utility.getResourceId("textView_sgm_mobile_number_note", "id"));
		String currentLanguage = Locale.getDefault().getLanguage();

		// Arabic is compared without case, so "ar" from Locale also matches; right alignment suits
		// right-to-left text.
		if (currentLanguage.equalsIgnoreCase("AR")) {
			notemobilenumber.setGravity(Gravity.RIGHT);
		} else {
			notemobilenumber.setGravity(Gravity.LEFT);
		}

		//以前の情報有るかどうかで、テキストを変更する
		if (mViewFlg == VIEW_FLG_OLDLOGIN) {
			mAddLicenseButton.setText(Utility.getResourceId("sgb_create_zeedid", "string"));
			TextView tvZeedIdTitle = (TextView) findViewById(Utility.getResourceId("tvEditTop", "id"));
			TextView tvZeedId = (TextView) findViewById(Utility.getResourceId("tvBtnTop", "id"));
			tvZeedIdTitle.setVisibility(View.VISIBLE);
			// In old-login mode the texts depend on isMgtFlag: the "zeedid" strings when the
			// management flag is "1", the "vihicle" strings otherwise.
			tvZeedIdTitle.setText(Utility.getResourceId(isMgtFlag() ? "sgt_have_zeedid" : "sgt_have_vihicle", "string"));
			tvZeedId.setText(Utility.getResourceId(isMgtFlag() ? "sgt_have_zeedid2" : "sgt_have_vihicle2", "string"));
			tvZeedId.setTextColor(resources.getColor(Utility.getResourceId("id_confirm_red","color")));
		} else if (mViewFlg == VIEW_FLG_ADDVIHICE) {
			// Add-vehicle mode hides the whole bottom button area.
			findViewById(Utility.getResourceId("llBtnAreaButtom","id")).setVisibility(View.GONE);
		}
	}

	/**
	 * クリック処理
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Disabling first blocks double taps while a request or dialog is pending; later paths
		// must enable the buttons again.
		setButtonEnable(false);

		//「次へ」ボタンを押下した場合
		int id = v.getId();
		if (id == Utility.getResourceId("national_id_confirm_nextButton", "id")) {
			String iqama = mNationalIdEditText.getText().toString();
			String tel = mTelEditText.getText().toString();
				
			//入力チェック
			if (!checkInputs(iqama, tel)) {
				// The buttons stay disabled here; the error dialog's handler enables them.
				return;
			}
				
			// 通信でPersonalInfo取得
			callLU12(iqama, tel);

			hideKeyboard();
				
		} else if (id == Utility.getResourceId("national_id_confirm_addlicenseButton", "id")) {
			if(mViewFlg == VIEW_FLG_OLDLOGIN){
				FormItem formItem = new FormItem("enter_user_info") ;
				Bundle formParams = ActivityFactory.getInstance().prepareNextFormParams(formItem);
				formParams.putInt("invoker", 1);
				formParams.putString("old_ins_usr_id", AppMain.getOldUserInsId());
				formParams.putString("owntyp", "0");
				formParams.putString("personalid", null);
				formParams.putString("ins_lcs_cd", null);

				// Login type 30 marks the create-ID route from the old-login screen before the
				// user-info form opens.
				AppMain.setLoginType(30);

				ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), formParams, false);
			} else {
				FormItem formItem = new FormItem("sign_up") ;
				Bundle formParams = ActivityFactory.getInstance().prepareNextFormParams(formItem);
				formParams.putInt("PARAM_PREV_ACTION", 1);

				ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), formParams, false);
			}

			hideKeyboard();
		} else if (id == Utility.getResourceId("national_id_confirm_cancelButton", "id")) {
			//遷移元画面に戻る
			finish();
		}
	}

	/**
	 * 入力チェック
	 */
	private boolean checkInputs(String iqama, String tel){
		try{
			// The national ID is checked first and the phone only if the ID passes, so only one
			// error shows at a time. telFlag records that the ID passed, which means a remaining
			// error belongs to the phone field and focus goes there.
			int errorStrId = checkNationalId(iqama);
			boolean telFlag = false;
			if(errorStrId == 0) {
				telFlag = true;
				errorStrId = checkTel(tel);
			}
			if(errorStrId != 0) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, errorStrId, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						setButtonEnable(true);
					}
				});
				if(telFlag) requestFocus(mTelEditText);
				else  requestFocus(mNationalIdEditText);
				return false;
			}
		}catch(Exception e){
			// Any exception is logged and treated as a failed check, so no request is made.
			Log4z.fatal(e);

			return false;
		}
		return true;
	}
	
	/**
	 * A null field is ignored; otherwise the field gets focus and the soft keyboard is asked to
	 * open for it.
	 */
	private void requestFocus(EditText et) {
		if(et == null) {
			return ;
		}
		et.requestFocus() ;

		// Show keyboard
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
				et, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Returns 0 when valid, else the ID of the error string resource. An empty ID is reported as
	 * missing before the format check runs.
	 */
	private int checkNationalId(String iqama){
		if(iqama == null || iqama.equals("")) {
			return Utility.getResourceId("sge_national_id_or_iqama_required", "string");
		} else if(!ValidationUtils.isValidNationalId(iqama)) {
			return Utility.getResourceId("sge_incorrect_national_id_or_iqama", "string") ;
		}
		return 0;
	}

	/**
	 * Same contract as checkNationalId: 0 means valid, otherwise the error string resource.
	 */
	private int checkTel(String tel){
		if(tel == null || tel.equals("")) {
			return Utility.getResourceId("sge_mobile_number_required", "string");
		} else if(!ValidationUtils.isValidPhone(tel)) {
			return Utility.getResourceId("sge_incorrect_mobile_number", "string") ;
		}
		return 0;
	}

	private boolean isMgtFlag() {
		// Index 0 of the old Zeed info holds the management flag; only "1" counts as set.
		String[] oldZeedInfo = AppMain.getOldZeedUserInfo();
		String mgtFlg = oldZeedInfo[0];
		return "1".equals(mgtFlg);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// When a screen started from here returns RESULT_RETURN_LOGIN, this screen closes too, so
		// the user goes back past it.
		if(resultCode == RESULT_RETURN_LOGIN){
			finish();
		}
	}

	@Override
	protected void setButtonEnable(boolean enabled) {
		// Both buttons always change together.
		mNextButton.setEnabled(enabled);
		mAddLicenseButton.setEnabled(enabled);
	}
}
