/*
 * Places an operator (OPS) call from this activity. It takes the number to dial from service-key
 * attributes, chooses a domestic or international call, checks a call limit kept in shared
 * preferences, asks for call and location permissions, may gather location, and then passes a
 * "dial-need-result" form item to gotoNextForm. There are two entry paths. When the intent's
 * formParams carry one of the two navi form IDs, onResume starts the call on its own; for any
 * other form ID the layout shows two call buttons and onClick starts it. Both paths share
 * callNumber, mPhoneCallKind, the numbers filled by resetControls and the flags that stop onResume
 * from repeating the flow after a dial returns or a permission is denied.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.net.GetMyLocation;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.RuntimePermissionUtils;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * Uses AppBarBaseActivity for textTitle, loading, createTitleBar, browse and call, and for the
 * super versions of resetControls, gotoNextForm and onClick. The activity registers itself as the
 * click listener of its buttons.
 */
public class OpsCallActivity extends AppBarBaseActivity{
	//-------------------------------------------------------------
	// Constants
	//-------------------------------------------------------------
	public static final int DOMESTIC_CALL = 0;
	/**
	 * Values for mPhoneCallKind. INTERNATIONAL_CALL sends the flow through
	 * GetMyLocation.internationalCall, and DOMESTIC_CALL goes through informLocation.
	 */
	public static final int INTERNATIONAL_CALL = 1;

	//-------------------------------------------------------------
	// Components
	//-------------------------------------------------------------
	private String callNumber = "";

	/**
	 * Set before each call: by onResume on the navi path, where it becomes international only when
	 * both country codes are present and differ, and by onClick according to which button was
	 * tapped.
	 */
	private int mPhoneCallKind; // 0:国内電話  1：海外電話


	/**
	 * Non-LC international number, read by resetControls from key "04-M02" attribute "OUTTEL". It
	 * is an empty string when the attribute is missing.
	 */
	private String telNo2 = "";

	/**
	 * Non-LC domestic number, read by resetControls from key "04-M01-" plus the user's country
	 * code. onDestroy sets it to null.
	 */
	private String telNo = "";

	/**
	 * Locator started by informLocation. The ButtonR handler stops it and drops it before starting
	 * getMyLoc1.
	 */
	private GetMyLocation getMyLoc = null;

	/**
	 * Started by the ButtonR handler in DA mode; its callback dials through call2OP.
	 */
	private GetMyLocation getMyLoc1 = null;

	/**
	 * Started inside informLocation's callback in DA mode, after the first locator reports.
	 */
	private GetMyLocation getMyLoc2 = null;

	private GetMyLocation getMyLoc3 = null;

	/**
	 * Locator for international calls; its callback dials once internationalCall finishes. onPause
	 * stops every locator that is set, and onDestroy clears them all.
	 */
	private GetMyLocation getMyLoc4 = null;

	// 遷移モード判定
	private String action = null;

	//送信用位置データ
	private String posList = null;

	// ＯＰＳ発信上限回数
	private String wcampcnt = null;

	// ＤＡ対話フラグ（非センシング）
	private boolean mOpsDaInteractiveFlag = true;

	// ＯＰＳ発信中フラグ（非センシング）
	private boolean mOpsStartFlag = false;

	/**
	 * Chooses between the DA UI, which is the in-layout dialog of form_dialog_4da_layout with
	 * ButtonL and ButtonR, and the SP UI. onResume resets it to "SP" each time.
	 */
	private String mOpsProcMode = "SP"; // 処理種別（DA Or SP）

	/**
	 * Set when the permission-denied dialog closes, or when a navi call's dial result returns. The
	 * next onResume clears it and returns at once instead of restarting the call flow.
	 */
	private boolean isFinish = false;
	/**
	 * Receives the permission outcome: what 1 runs the granted branch and what 2 shows the denial
	 * dialog. onRequestPermissionsResult hands the same handler back for request code 101.
	 */
	private Handler handlerPermissions = null;

	/**
	 * Passed as the third argument of permissionCheckAfter. It is true only on the first check
	 * from onResume and false after that; onRequestPermissionsResult always passes false.
	 */
	private boolean boolPermission = true ;
	/**
	 * Set once the user dismisses the permission-denied dialog, so that a later onResume skips the
	 * permission check.
	 */
	private boolean isFinishPermission = false ;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ＤＡ対話フラグの初期化
		mOpsDaInteractiveFlag = true;

		// ＯＰＳ発信中onStopフラグ（非センシング）
		mOpsStartFlag = false;
	}

	/**
	 * Sets up the toolbar and returns its title view.
	 */
	@Override
	protected TextView customizeTitleBar() {
		// Returns null when the current layout has no toolbar view; otherwise it installs the
		// toolbar as the action bar and returns its title view.
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		if (toolbar == null){
			return null;
		}

		setSupportActionBar(toolbar);

		return (TextView)(toolbar.findViewById(R.id.toolbar_title));
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.close_menu, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The close item only finishes the activity; call flags and locators are left to onPause
		// and onDestroy.
		if(R.id.action_close == item.getItemId()){
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

		String result = null;

		// forFinish…ダイヤル終了戻り
		if ( isFinish == true ){
			isFinish = false;
			return;
		}

		// Without extras or a formParams bundle, nothing is set up and no call is started.
		if ( getIntent().getExtras() == null ) {
			return;
		}

		Bundle params = getIntent().getExtras().getBundle("formParams");
		if ( params == null ) {
			return;
		}

		// Call limit for isOpsCntCheck, which parses it with Integer.parseInt, so the attribute
		// must be a decimal integer. When it is missing or empty, "50" is used.
		result = ServiceKey.getInstance().getServiceKeyAttr("04-M01","CMPCNT");
		if (result!=null && result.length()!=0) {
			wcampcnt=result;
		} else {
			wcampcnt = "50"; // Default
		}
		if ( AppMain.isFunctionLC() ){
			// LCのときはメッセージのみ利用
		} else {
			// Re-enables both buttons on every resume, because onClick disables them once a call
			// starts.
			Button btnOPSCall = (Button)findViewById ( R.id.ButtonOPSCall );
			if ( btnOPSCall != null ){
				btnOPSCall.setEnabled(true);
			}
			Button btnOPSCall2 = (Button)findViewById ( R.id.ButtonOPSCall2 );
			if ( btnOPSCall2 != null ){
				btnOPSCall2.setEnabled(true);
			}
		}

		// 処理種別を初期化する
		mOpsProcMode = "SP";

		Log4z.info("> >" + "OPS開始" );
		// formParams must carry a formId here. The two navi IDs start the call right away, and
		// other IDs fall through to the button form.
		action = params.getString("formId");
		if (action.equals("operator-service-call-from-navi") || action.equals("operator-service-call-from-navi-4da")) {
			// NaviからのOPSコールの場合

			if ( AppMain.isFunctionLC() == false ){
				GBookUser gBookUser = AppMain.getGBookUser();
				// An OPS use flag of "0" blocks the call. Only the not-available dialog is shown,
				// and the method returns before any number is chosen.
				if ( "0".equals(gBookUser.getOpsUseFlg())) {
					Log4z.info("> >" + "OPSフラグ：０");
					// OPS使用不可ダイヤログ表示
					int mlState = 0;
					// mlState is 2 when AppMain reports an ml connection and 0 otherwise, and that
					// value picks the dialog type below.
					if ( AppMain.isMlConnected() ){
						mlState = 2;
					}
					if ( mlState == 1 ) { // DA接続中
						Log4z.debug("> >" + "DA接続中：OPS使用不可ダイヤログ表示");
						// DA通信が出来ない場合は即時ダイヤログを表示
						setContentView(R.layout.form_dialog_4da_layout);
						showFreeNotUseDialog();
					} else if ( mlState == 2) { // ミラーリング＞DA・OPS発信不可
						Log4z.debug("> >" + "ミラーリング中：OPS使用不可ダイヤログ表示");
						// ＤＡ対話フラグの設定（非センシング）
						mOpsDaInteractiveFlag = false;

						getWindow().makeActive();

						// Whichever button is pressed, this dialog simply finishes the activity.
						Handler finishHandler = new Handler() {
							public void handleMessage(Message message) {
								Log4z.debug("> >" + "DAダイヤログボタン押下：なにもしない");
								finish();
							}
						};

						DialogFactory.show(this, DialogFactory.DialogType.EXPIRED_DA, R.string.sgb_ops_not_available, finishHandler);
					} else {
						Log4z.debug("> >" + "SP単体：OPS使用不可ダイヤログ表示");
						// ＤＡ対話フラグの設定（非センシング）
						mOpsDaInteractiveFlag = false;

						getWindow().makeActive();

						// what 1 opens the "subscription" form before finishing; what 0 only
						// finishes.
						Handler finishHandler = new Handler() {
							public void handleMessage(Message message) {
								switch (message.what) {
									case 1:
										Log4z.debug("> >" + "DIALOG_OK　左：プロダクト一覧");
										// To show Subscribe page.
										gotoNextForm(new FormItem("subscription"));
										break;

									case 0:
										Log4z.debug("> >" + "DIALOG_CANCEL　右：なにもしない");
										break;
								}
								finish();
							}
						};

						DialogFactory.show(this, DialogFactory.DialogType.EXPIRED, R.string.sgb_ops_not_available, finishHandler);
					}
					return;
				}
			}

			// Example: codes "A" and "B" make an international call. If either code is null, or
			// both are equal, the call stays domestic.
			String countryCode = params.getString("_PARAMS_KEY_COUNTRY_CODE_");
			String presentCountryCode = params.getString("_PARAMS_KEY_PRESENT_COUNTRY_CODE_");
			Log4z.trace("#countryCode: " + String.valueOf(countryCode));
			Log4z.trace("#presentCountryCode: " + String.valueOf(presentCountryCode));

			// Starts from the non-LC domestic number. The LC branch overwrites it with service-key
			// numbers, and an empty string is used when the attribute is missing.
			callNumber = telNo;
			mPhoneCallKind = DOMESTIC_CALL;

			if ( AppMain.isFunctionLC() ){
				// LCの場合
				result = ServiceKey.getInstance().getServiceKeyAttr("04-M03","TEL");
				callNumber = (result==null) ? "" : result;
				if ((countryCode != null) && (presentCountryCode != null) && (!countryCode.equals(presentCountryCode))) {
					// カントリーコードが異なる場合
					mPhoneCallKind = INTERNATIONAL_CALL;
					// 国際電話番号
					result = ServiceKey.getInstance().getServiceKeyAttr("04-M03","OUTTEL");
					callNumber = (result==null) ? "" : result;
				}
			} else {
				// LCでない場合
				if ((countryCode != null) && (presentCountryCode != null) && (!countryCode.equals(presentCountryCode))) {
					// カントリーコードが異なる場合
					mPhoneCallKind = INTERNATIONAL_CALL;
					// The non-LC international number comes from telNo2, which resetControls
					// filled.
					callNumber = telNo2;
				}
			}

			// ＯＰＳ発信中（非センシング）
			mOpsStartFlag = true;

			// ＯＰＳ発信処理中にＤＡ対話でないことを設定する（非センシング対策）
			if ( mOpsProcMode.equals("SP") ){
				mOpsDaInteractiveFlag = false;
			}

			if ( mOpsProcMode.equals("DA") ){
				// ＤＡ用にレイアウトを切り替える
				setContentView(R.layout.form_dialog_4da_layout);
			}

			getWindow().makeActive();

			// Limit reached. In DA mode the in-layout dialog shows an OK button routed through
			// onClick; in SP mode handleError with forceStore true shows a campaign dialog that
			// finishes the activity.
			if (!isOpsCntCheck()) {
				if ( mOpsProcMode.equals("DA") ){
					// 即時ダイヤログを表示
					TextView dialogTitle = (TextView)findViewById(R.id.TextViewTitle);
					dialogTitle.setText(getString(R.string.sgt_confirmation));
					dialogTitle.setVisibility(View.VISIBLE);
					ImageView dialogTitleIcon = (ImageView)findViewById(R.id.ImageViewTitleIcon);
					dialogTitleIcon.setVisibility(View.VISIBLE);
					TextView dialogMessage = (TextView)findViewById(R.id.TextViewMessage);
					dialogMessage.setText(R.string.sgm_ops_campend);
					ProgressBar dialogProgressBar = (ProgressBar)findViewById(R.id.ProgressBar4DA);
					dialogProgressBar.setVisibility(View.GONE);
					Button button = (Button)findViewById(R.id.ButtonL);
					button.setText(getString(R.string.sgb_ok));
					button.setOnClickListener(this);
					button.setVisibility(View.VISIBLE);
					button = (Button)findViewById(R.id.ButtonR);
					button.setVisibility(View.GONE);
					// 即時ダイヤログ用のアイコンアニメーションをスタートする
					refreshDA();
				} else {
					// 即時ダイヤログを表示
					handleError(R.string.sgm_ops_campend, true);
				}
				return;
			}

			// LC dials straight away. Any other mode first waits for the call and location
			// permission check.
			if ( AppMain.isFunctionLC() ){
				call2OP();
			} else {
				handlerPermissions = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.what) {
							// Permissions granted. The "ZEED_TConnect" app type and domestic calls
							// send location through informLocation, while international calls wait
							// for internationalCall and then dial.
							case 1:
								if (AppMain.isAppType ("ZEED_TConnect"))
								{
									// 位置情報を通知して発信する
									informLocation();
								} else if (mPhoneCallKind == INTERNATIONAL_CALL) {
									Handler handler = new Handler() {
										public void handleMessage(Message message) {
											call2OP();
										}
									};
									getMyLoc4 = new GetMyLocation(OpsCallActivity.this, 1, getString(R.string.sgm_ops_gps_waiting), true, handler);
									getMyLoc4.internationalCall();
								} else if (mPhoneCallKind == DOMESTIC_CALL) {
									informLocation();
								}
								break;
							// Permissions denied. The error dialog sets both finish flags before
							// finishing, so onResume will neither redo the flow nor ask again.
							case 2:
								Handler handler = new Handler() {
									public void handleMessage(Message message) {

										Log4z.debug("> >" + "権限拒否後ダイヤログボタン押下：finishしてメニューに戻る");
										isFinishPermission = true ;
										isFinish = true;
										finish();
									}
								};
								DialogFactory.show(OpsCallActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_permission_out_gps, handler);
						}
					}
				};

				// After a denial, the permission check is not repeated.
				if (isFinishPermission)
					return;

				// Only this first check passes true; the next line makes later resumes pass false.
				RuntimePermissionUtils.permissionCheckAfter(this,handlerPermissions,boolPermission,false,Constants.REQUIRED_CALL_AND_GPS_PERMISSIONS);
				boolPermission = false;
			}
		}
		else{
			// Non-navi form: the buttons are set up by customizeLBN, and for non-LC only after
			// permissions are granted.
			if ( AppMain.isFunctionLC() ){
				customizeLBN();
			} else {
				handlerPermissions = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
							case 1:
								customizeLBN();
								break;
							case 2:
								Handler handler = new Handler() {
									public void handleMessage(Message message) {

										Log4z.debug("> >" + "権限拒否後ダイヤログボタン押下：finishしてメニューに戻る");
										isFinishPermission = true;
										isFinish = true;
										finish();
									}
								};
								DialogFactory.show(OpsCallActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_permission_out_gps, handler);
						}
					}
				};

				if (isFinishPermission)
					return;

				RuntimePermissionUtils.permissionCheckAfter(this,handlerPermissions,boolPermission,false,Constants.REQUIRED_CALL_AND_GPS_PERMISSIONS);
				boolPermission = false;
			}
		}
	}

	/**
	 * Re-attaches the click listeners and reloads the numbers and the position list from service
	 * keys. gotoNextForm calls it after rebuilding form_ops_layout.
	 */
	protected void resetControls() {
		super.resetControls();
		boolean transitLBN = false;
		String result = null;

		// transitLBN marks the navi form IDs, where the buttons are not customized and the LC
		// title is not set.
		if ( action != null && (action.equals("operator-service-call-from-navi") || action.equals("operator-service-call-from-navi-4da")) ) {
			transitLBN = true;
		} else {
			transitLBN = false;
		}

		Button btnOPSCall = (Button)findViewById ( R.id.ButtonOPSCall );
		if ( btnOPSCall != null ){
			btnOPSCall.setOnClickListener(this);
		}

		Button btnOPSCall2 = (Button)findViewById ( R.id.ButtonOPSCall2 );
		if ( btnOPSCall2 != null ){
			btnOPSCall2.setOnClickListener(this);
		}

		// action is only assigned at the end of this method. While it is still null here,
		// customizeLBN and the LC title are skipped.
		if ( action != null && transitLBN == false ){
			customizeLBN();
		}

		GBookUser gBookUser = AppMain.getGBookUser();
		String strCountryCode = "";
		// Without a user the country code stays empty, so the key becomes "04-M01-". For country
		// code "XX" the key is "04-M01-XX".
		if (gBookUser != null) {
			strCountryCode = gBookUser.getCountryCode();
		}
		result = ServiceKey.getInstance().getServiceKeyAttr("04-M02", "OUTTEL");
		telNo2 = (result == null) ? "" : result;

		result = ServiceKey.getInstance().getServiceKeyAttr("04-M01-"+strCountryCode,"TEL");
		telNo = (result==null) ? "" : result;

		// May be null; informLocation passes it unchanged to GetMyLocation.setLoc.
		result = ServiceKey.getInstance().getServiceKeyAttr("04-M01-"+strCountryCode,"POS");
		posList = result;

		// タイトル
		if ( AppMain.isFunctionLC() == true) {
			if( action != null && transitLBN == false){
				textTitle.setText( getString ( R.string.sgt_ops_lc ));
			}
		}

		// Initialize view
		Bundle params = getIntent().getExtras().getBundle("formParams");
		if (params == null) {
			return;
		}

		action = params.getString("formId");
	}

	/**
	 * For non-navi forms, the ops layout, title bar and controls are rebuilt before the item is
	 * handled. Navi calls keep their current window.
	 */
	protected void gotoNextForm(FormItem item) {
		// NaviからのOPSコール時
		if (action.equals("operator-service-call-from-navi") || action.equals("operator-service-call-from-navi-4da")) {
			// フォーム遷移準備は行わない
		} else {
			setContentView(R.layout.form_ops_layout);

			// Create the title bar
			createTitleBar(0);

			// Initialize all GUI controls on the form.
			resetControls();
		}

		// Items built by call2OP carry "dial-need-result" and go to call with their number; any
		// other item goes to the base form navigation.
		if (item.getAction().equals("dial-need-result")) {
			call(item.getValue(), true);
		} else {
			super.gotoNextForm(item);
		}
	}

	/**
	 * This callback function is invoked when this activity is to be paused.
	 */
	@Override
	public void onPause() {
		// Calls stopLoc on each locator that exists, so that no location request started here
		// keeps running while the activity is paused.
		super.onPause();

		if (getMyLoc != null) getMyLoc.stopLoc();

		if (getMyLoc1 != null) getMyLoc1.stopLoc();

		if (getMyLoc2 != null) getMyLoc2.stopLoc();

		if (getMyLoc3 != null) getMyLoc3.stopLoc();

		if (getMyLoc4 != null) getMyLoc4.stopLoc();

		return;
	}

	//=====================================================================
	// Lifecycle callbacks
	//=====================================================================
	public void onDestroy() {
		Log4z.trace("###START");
		super.onDestroy();

		getMyLoc = null;
		telNo = null;
		action = null;
		getMyLoc1 = null;
		getMyLoc2 = null;
		getMyLoc3 = null;
		getMyLoc4 = null;
	}


	/**
	 * <p/>
	 * This callback function is invoked when the user tap on a view.
	 *
	 * @param view The view that is tapped by the user.
	 */
	public void onClick(View view) {

		// Both call buttons share one handler. The domestic button sends it message 1 directly,
		// while the international button first shows a confirmation dialog that is given the same
		// handler.
		int resId = view.getId();
		if (resId == R.id.ButtonOPSCall || resId == R.id.ButtonOPSCall2) {

			Handler handler = new Handler() {
				public void handleMessage(Message message) {

					// Only what 1 goes on: it marks the call as started, disables both buttons,
					// checks the limit and then dispatches the call the same way as the navi path,
					// with LC dialing directly.
					if (message.what == 1) {

						// ＯＰＳ発信中（非センシング）
						mOpsStartFlag = true;

						// ＯＰＳ発信処理中にＤＡ対話でないことを設定する（非センシング対策）
						if ( mOpsProcMode.equals("SP") ){
							mOpsDaInteractiveFlag = false;
						}

						// 処理種別がSPかDAに関わらずボタンを非活性にする
						Button btnOPSCall = (Button)findViewById ( R.id.ButtonOPSCall );
						if ( btnOPSCall != null ){
							btnOPSCall.setEnabled(false);
						}
						// 処理種別がSPかDAに関わらずボタンを非活性にする
						Button btnOPSCall2 = (Button)findViewById ( R.id.ButtonOPSCall2 );
						if ( btnOPSCall2 != null ){
							btnOPSCall2.setEnabled(false);
						}

						// Over the limit, handleError without forceStore shows the campaign
						// dialog, which re-enables the buttons for non-navi forms.
						if (!isOpsCntCheck()) {
							handleError(R.string.sgm_ops_campend, false);
							return;
						}

						if ( AppMain.isFunctionLC() ){
							call2OP();
						} else if (AppMain.isAppType ("ZEED_TConnect")) {
							// 位置情報を通知して発信する
							informLocation();
						} else if (mPhoneCallKind == INTERNATIONAL_CALL) {
							Handler handler = new Handler() {
								public void handleMessage(Message message) {
									call2OP();
								}
							};
							getMyLoc4 = new GetMyLocation(OpsCallActivity.this, 1, getString(R.string.sgm_ops_gps_waiting), true, handler);
							getMyLoc4.internationalCall();
						} else if (mPhoneCallKind == DOMESTIC_CALL) {
							informLocation();
						}
					}
				}
			};

			if (resId == R.id.ButtonOPSCall) {
				// The domestic number is the LC "04-M03" TEL attribute, or telNo for other modes.
				// An empty string is used when the attribute is missing.
				mPhoneCallKind = DOMESTIC_CALL;
				if ( AppMain.isFunctionLC() ){
					String number = ServiceKey.getInstance().getServiceKeyAttr("04-M03","TEL");
					callNumber = (number==null) ? "" : number;
				} else {
					callNumber = telNo;
				}
				handler.sendEmptyMessage(1);
			} else if (resId == R.id.ButtonOPSCall2) {
				mPhoneCallKind = INTERNATIONAL_CALL;
				if ( AppMain.isFunctionLC() ){
					String number = ServiceKey.getInstance().getServiceKeyAttr("04-M03","OUTTEL");
					callNumber = (number==null) ? "" : number;
				} else {
					callNumber = telNo2;
				}
				DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.sgm_ops_dlg_international_call, handler);
			}
		} else if (resId == R.id.ButtonR ) {
			if ( getMyLoc != null){
				getMyLoc.stopLoc();
				getMyLoc = null;
			}
			// ダイヤログボタンを押下したら同期ダイヤログを出す
			TextView dialogTitle = (TextView)findViewById(R.id.TextViewTitle);
			dialogTitle.setText(getString(R.string.sgt_net_waitin));
			dialogTitle.setVisibility(View.VISIBLE);
			ImageView dialogTitleIcon = (ImageView)findViewById(R.id.ImageViewTitleIcon);
			dialogTitleIcon.setVisibility(View.VISIBLE);
			TextView dialogMessage = (TextView)findViewById(R.id.TextViewMessage);
			dialogMessage.setText(getString(R.string.sgm_do_waiting));
			ProgressBar dialogProgressBar = (ProgressBar)findViewById(R.id.ProgressBar4DA);
			dialogProgressBar.setVisibility(View.VISIBLE);
			Button button = (Button)findViewById(R.id.ButtonL);
			button.setText(getString(R.string.sgb_ok));
			button.setVisibility(View.GONE);
			button = (Button)findViewById(R.id.ButtonR);
			button.setText(getString(R.string.sgb_cancel));
			button.setVisibility(View.GONE);

			Handler callhandler = new Handler() {
				public void handleMessage(Message message) {
					call2OP();
				}
			};
			getMyLoc1 = new GetMyLocation(this, 5, getString(R.string.sgm_ops_gps_waiting), false, callhandler);
			getMyLoc1.informMyLocation();
			// 同期ダイヤログ用のアイコンアニメーションをスタートする
			refreshDA();
			return;

		} else if (resId == R.id.ButtonL && action.equals("operator-service-call-from-navi")) {
			// この画面を終了させる
			finish();
			return;
		}
		// Other views are handled by the base class, after which the DA icon animation is
		// refreshed.
		super.onClick(view);
		// 即時ダイヤログ用のアイコンアニメーションをスタートする
		refreshDA();
	}

	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request code 2 is the dial's return. The DA interactive flag is raised again, the
		// started flag is cleared and the polling service is started; navi calls also finish, with
		// isFinish set so that onResume does nothing.
		switch (requestCode) {
		case 2:
			// ＤＡ対話フラグを立てる
			mOpsDaInteractiveFlag = true;

			// ＯＰＳ発信中フラグを下ろす
			mOpsStartFlag = false;

			ActivityFactory factory =  ActivityFactory.getInstance();
			// OPSポーリングサービスを開始
			factory.startOpsPollingService(this);

			// NaviからのOPSコールの場合は画面を終了させる
			if ( action.equals("operator-service-call-from-navi") || action.equals("operator-service-call-from-navi-4da")){
				isFinish = true;
				finish();
			}
			break;
		}
	}

	private void informLocation()
	{
		// DA only: shows the location-waiting dialog with a Cancel button that is handled by
		// onClick's ButtonR branch.
		if ( mOpsProcMode.equals("DA") ){

			TextView dialogTitle = (TextView)findViewById(R.id.TextViewTitle);
			dialogTitle.setText(getString(R.string.sgt_gps_waiting));
			ImageView dialogTitleIcon = (ImageView)findViewById(R.id.ImageViewTitleIcon);
			dialogTitleIcon.setVisibility(View.VISIBLE);
			TextView dialogMessage = (TextView)findViewById(R.id.TextViewMessage);
			dialogMessage.setText(getString(R.string.sgm_ops_gps_waiting));
			ProgressBar dialogProgressBar = (ProgressBar)findViewById(R.id.ProgressBar4DA);
			dialogProgressBar.setVisibility(View.VISIBLE);
			Button button = (Button)findViewById(R.id.ButtonL);
			button.setVisibility(View.GONE);
			button = (Button)findViewById(R.id.ButtonR);
			button.setText(getString(R.string.sgb_cancel));
			button.setOnClickListener(this);
			button.setVisibility(View.VISIBLE);
		}

		Handler handler = new Handler() {
			public void handleMessage(Message message) {

				// After the first locator reports, DA mode shows a waiting dialog and sends the
				// location again through getMyLoc2 before dialing. SP mode dials at once.
				if ( mOpsProcMode.equals("DA") ){
					TextView dialogTitle = (TextView)findViewById(R.id.TextViewTitle);
					dialogTitle.setText(getString(R.string.sgt_net_waitin));
					ImageView dialogTitleIcon = (ImageView)findViewById(R.id.ImageViewTitleIcon);
					dialogTitleIcon.setVisibility(View.VISIBLE);
					TextView dialogMessage = (TextView)findViewById(R.id.TextViewMessage);
					dialogMessage.setText(getString(R.string.sgm_do_waiting));
					ProgressBar dialogProgressBar = (ProgressBar)findViewById(R.id.ProgressBar4DA);
					dialogProgressBar.setVisibility(View.VISIBLE);
					Button button = (Button)findViewById(R.id.ButtonL);
					button.setText(getString(R.string.sgb_ok));
					button.setVisibility(View.GONE);
					button = (Button)findViewById(R.id.ButtonR);
					button.setText(getString(R.string.sgb_cancel));
					button.setVisibility(View.GONE);

					Handler callhandler = new Handler() {
						public void handleMessage(Message message) {
							call2OP();
						}
					};
					getMyLoc2 = new GetMyLocation(OpsCallActivity.this, 5, getString(R.string.sgm_ops_gps_waiting), false, callhandler);
					getMyLoc2.informMyLocation();

				} else {
					call2OP();
				}
				// Clears the base class loading flag once the location step has been handed on.
				loading = false;
			}
		};

		// DA uses arguments 5 and false, and SP uses 1 and true. In both cases the locator is
		// given posList and starts getLocAndCall.
		if ( mOpsProcMode.equals("DA") ){
			getMyLoc = new GetMyLocation(this, 5, getString(R.string.sgm_ops_gps_waiting), false, handler);
		} else {
			getMyLoc = new GetMyLocation(this, 1, getString(R.string.sgm_ops_gps_waiting), true, handler);
		}
		getMyLoc.setLoc(posList);
		getMyLoc.getLocAndCall();
	}

	/**
	 * Dials callNumber through the form flow.
	 */
	private void call2OP(){
		// Both branches dial through gotoNextForm with a "dial-need-result" item carrying
		// callNumber. Non-LC first calls Utility.getCountryCodeFromInternalUserID for the current
		// user.
		if ( AppMain.isFunctionLC() ){
			Log4z.trace("#callNumber: " + String.valueOf(callNumber));
			gotoNextForm(new FormItem("iddummy", callNumber, "dial-need-result"));
		} else {
			// Get user context.
			GBookUser gBookUser = AppMain.getGBookUser();
			Utility.getCountryCodeFromInternalUserID(gBookUser);
			gotoNextForm(new FormItem("iddummy", callNumber, "dial-need-result"));
		}
	}

	private void handleError(int msgId, boolean forceStore) {

		// Without forceStore, the variant that keeps the activity open is used instead.
		if (! forceStore) {
			handleError(msgId);
			return;
		}

		Handler handler = new Handler() {
			public void handleMessage(Message message) {

				// what 0 opens the "04-M01" URLA address in the browser. The activity finishes
				// whichever button is pressed.
				if (message.what == 0) {
					String url = ServiceKey.getInstance().getServiceKeyAttr("04-M01", "URLA");
					browse(url, false);
				}
				finish();
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.CAMPAIGN, msgId, handler);
	}

	private void handleError(int msgId) {

		Handler handler = new Handler() {
			public void handleMessage(Message message) {

				// what 0 opens the same URLA address. Afterwards, non-navi forms get both buttons
				// back, because onClick disabled them.
				if (message.what == 0) {
					String url = ServiceKey.getInstance().getServiceKeyAttr("04-M01", "URLA");
					browse(url, false);
				}

				if (action != null && (action.equals("operator-service-call-from-navi") || action.equals("operator-service-call-from-navi-4da")) ) {
                    // NaviからのOPSコールの場合はボタンを戻さない
                    return;
                }

				Button btnOPSCall = (Button)findViewById ( R.id.ButtonOPSCall );
				if ( btnOPSCall != null ){
					btnOPSCall.setEnabled(true);
				}
				Button btnOPSCall2 = (Button)findViewById ( R.id.ButtonOPSCall2 );
				if ( btnOPSCall2 != null ){
					btnOPSCall2.setEnabled(true);
				}

			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.CAMPAIGN, msgId, handler);
	}

	/**
	 * OPS発信可能数チェック処理.
	 *
	 */
	private boolean isOpsCntCheck() {
		// Reads the call count under "cmpopscnt" in "SMGB_File1", defaulting to 0; this class
		// never writes that count.
		SharedPreferences appPrefs = getSharedPreferences("SMGB_File1", MODE_PRIVATE);
		int cmpopscnt = appPrefs.getInt("cmpopscnt", 0);
		int max = Integer.parseInt(wcampcnt);

		// Blocks only when the limit switch equals 1 and the count is strictly greater than the
		// limit. With a limit of 50, a count of 50 passes and 51 is blocked.
		if (Constants.OPS_LIMIT_ON == 1 && cmpopscnt > max) {
			return false;
		}

		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Regaining focus after a call has started clears the DA interactive flag.
		if(hasFocus) {
			if ( (mOpsStartFlag == true) ) {
				// ＤＡ対話フラグをＯＦＦにする
				mOpsDaInteractiveFlag = false;
			}
		}
	}

	/**
	 * LC設定に応じてOPS発信ボタンの表示・活性を切り替える
	 */
	private void customizeLBN (){
		Button btnOPSCall = (Button)findViewById ( R.id.ButtonOPSCall );
		Button btnOPSCall2 = (Button)findViewById ( R.id.ButtonOPSCall2 );

		TextView txReFile = (TextView)findViewById(Utility.getResourceId("OPSReceivesMessage", "id"));
		TextView tvDescription = (TextView)findViewById(Utility.getResourceId("title_description", "id"));

		LinearLayout llCallButtonLayout = (LinearLayout)findViewById(Utility.getResourceId("CallButtonLayout", "id"));

		// LC reads a three-character "000006" SVC value. Its first character drives the domestic
		// button and its second the international one, and "0" hides the button. For "101" the
		// domestic button is enabled and the international one is GONE. A value that is null or
		// not three characters long leaves both buttons unchanged.
		if ( AppMain.isFunctionLC() ){
			// タイトル設定
			textTitle.setText( getString ( R.string.sgt_ops_lc ));
			tvDescription.setText(R.string.sgm_ops_call_1_lc);
			String gbEvlLc = ServiceKey.getInstance().getServiceKeyAttr("000006","SVC");
			if (gbEvlLc != null && gbEvlLc.length() == 3) {
				String GBOOK_LC_TEL = gbEvlLc.substring(0, 1);
				String GBOOK_LC_OUTTEL = gbEvlLc.substring(1, 2);
				String GBOOK_LC_MAIL = gbEvlLc.substring(2, 3);

				if (btnOPSCall != null ){
					if ( GBOOK_LC_TEL.equals("0")){
						// INVISIBLE keeps the domestic button's space in the layout, while the
						// international button below uses GONE and frees it.
						btnOPSCall.setVisibility(View.INVISIBLE);
					}else{
						btnOPSCall.setEnabled(true);
					}

				}

				if (btnOPSCall2 != null ){
					if ( GBOOK_LC_OUTTEL.equals("0") ){
						btnOPSCall2.setVisibility(View.GONE);
					} else {
						btnOPSCall2.setEnabled(true);
					}

				}
			}
		} else {
			if( btnOPSCall != null ) btnOPSCall.setEnabled(true);
			if( btnOPSCall2 != null ) btnOPSCall2.setEnabled(true);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode)
		{
			// Request 101 re-runs the check with false, so that the outcome reaches
			// handlerPermissions as what 1 or 2; other codes go to the base class.
			case 101 :
				RuntimePermissionUtils.permissionCheckAfter(this, handlerPermissions,false, false, Constants.REQUIRED_CALL_AND_GPS_PERMISSIONS);
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
