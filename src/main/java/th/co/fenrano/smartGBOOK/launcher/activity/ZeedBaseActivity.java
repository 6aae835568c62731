/*
 * Base for screens that run the LU-12, LT-55 and LT-84 server requests asynchronously and route
 * their results. Each callXxx method starts an AsyncTaskManager with its own handler, which turns
 * a failing msg.what, a bad HTTP result code or an empty body into a network-failure dialog and
 * otherwise hands the XML to the matching handleXxx method. Those methods store results in the
 * shared fields (mZeedUserInfo, mErrMsg, mLT84LscCd, mLT84InsLscCd) and then send HANDLER_MSG_OK
 * or HANDLER_MSG_OK_LT84 to the subclass's mNextHandler to move on. Each outcome ends by
 * re-enabling buttons through the abstract setButtonEnable, either directly or when a dialog
 * closes.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Handler;
import android.os.Message;

import me.co.alrerix.lconnectme.R;

import org.xmlpull.v1.XmlPullParserException;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.LT55Output;
import th.co.fenrano.smartGBOOK.launcher.net.LT84Connector;
import th.co.fenrano.smartGBOOK.launcher.net.LU12Output;
import th.co.fenrano.smartGBOOK.launcher.net.PersonalInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ZeedUserInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Caller;
import th.co.fenrano.smartGBOOK.launcher.util.MailUtil;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public abstract class ZeedBaseActivity extends AppBarGooglePlayActivity {
	
	// インテントのエキストラ・データ用キー
	public static final String EXTRA_ZEED_USER_INFO = "th.co.fenrano.smartGBOOK.launcher.activity.ZEED_USER_INFO";
	public static final String EXTRA_PERSONAL_INFO = "th.co.fenrano.smartGBOOK.launcher.activity.PERSONAL_INFO";
	public static final String EXTRA_ERR_MSG = "th.co.fenrano.smartGBOOK.launcher.activity.ERR_MSG";
	public static final String EXTRA_INTERFACE_NAME = "th.co.fenrano.smartGBOOK.launcher.activity.INTERFACE_NAME";	
	
	// サーバ接続結果受信用ハンドラー
	protected final int HANDLER_MSG_OK = 0;
	protected final int HANDLER_MSG_NG = 1;
	protected final int HANDLER_MSG_OK_LT84 = 2;

	// LU-12, LT-55, LT-84 実行後に遷移する画面
	protected Handler mNextHandler = null;
	
	// LU-12, LT-55 のレスポンス(車両情報一覧)を保管する
	protected ZeedUserInfo mZeedUserInfo = null;

	// LU-12実行時にユーザーにより入力されたNational IDとLocal Mobile Number
	protected PersonalInfo mPersonalInfo = null;
	
	// 次画面でユーザーに表示するメッセージ
	protected String mErrMsg = null;

	// LT-84のレスポンスから取得した車両コードと保険コード
	protected String mLT84LscCd = null;
	/**
	 * Both codes are reset to null at the start of each LT-84 response, so they always belong to
	 * the latest call.
	 */
	protected String mLT84InsLscCd = null;
	
	public ZeedBaseActivity(){
		super();
	}

	/**
	 * mPersonalInfo is dereferenced without a check, so a subclass must assign it before calling
	 * this method.
	 */
	protected void callLU12(final String nationalId, final String localMobileNumber){
	
		// パラメタチェック
		if (nationalId == null || localMobileNumber == null){
			// With a null argument no request is made and the buttons are not re-enabled here.
			return;
		}
		
		// Clears any message left from an earlier request; a successful response sets the
		// phone-contact message.
		mErrMsg = "";
		
		mPersonalInfo.setNationalId(nationalId);
		mPersonalInfo.setTel(localMobileNumber);
		
		final HttpInfo lu2HttpInfo = new HttpInfo();
		
		// what 1 and 3 are failures, and 0 fails unless the HTTP result code is 1; any other what
		// passes this switch and is judged only by the body check below. The no-argument Handler
		// binds to the calling thread's looper.
		Handler lu12Handler = new Handler(){
			public void handleMessage(Message msg) {
				
				int resId = 0;
				switch(msg.what) {
				    case 1:
				    case 3:
				        resId = R.string.sgm_err_net_failed;
				        break;
					case 0:
						if (lu2HttpInfo.getResultCode() != 1){
							resId = R.string.sgm_err_net_failed;
						}
						break;
					default:
						break;
				}
				
				String strResponse = (String)msg.obj;
				// An empty or null body overrides even a successful code.
				if (strResponse == null || strResponse.length() == 0){
					resId = R.string.sgm_err_net_failed;
				}

				if (resId == 0){
					// レスポンスを処理し、ボタンを有効化する
					handleLU12Response(strResponse);
					// Buttons are re-enabled as soon as handleLU12Response returns, even if it has
					// just opened an error dialog.
					setButtonEnable(true);
					
				} else {
					// 通信エラーのダイアログを表示し、閉じたタイミングでボタンを有効化する
					DialogFactory.show(ZeedBaseActivity.this, DialogFactory.DialogType.ERROR, resId, new Handler() {

					    @Override
					    public void handleMessage(Message msg) {
					    	
					    	// ボタンの制御
					    	setButtonEnable(true);
					    }
					});
				}
			}
		};

		// サーバとの通信開始
		AsyncTaskManager lu12Task = new AsyncTaskManager(this, "xx-LU-012", lu12Handler, true, false, lu2HttpInfo);
		lu12Task.execute(nationalId, localMobileNumber, AppMain.getLanguageCode());
	}


	/**
	 * LU-12のレスポンス結果を取得する。
	 * @param xmlString XML文字列
	 */
	private void handleLU12Response(String xmlString){

		// output stays null only if parsing throws, and in that case errMsg is non-null, so the
		// early returns keep output from being dereferenced while null.
		LU12Output output = null;
		String errMsg = null;
		
		try {
			output = new LU12Output(xmlString);
			errMsg = output.getErrMsg(this);

		} catch (XmlPullParserException e) {
			errMsg = getString(R.string.sgm_err_net_failed);
		} catch (Exception e) {
			errMsg = getString(R.string.sgm_err_net_failed);
		}
		
		if (errMsg != null){

			// サポートセンター連絡を促すメッセージの場合
			if (errMsg.equals(getText(Utility.getResourceId("sge_iqama_not_registered", "string")))){
				showSupportDialog();
				return;
			}
			else {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, errMsg, new Handler() {
				    @Override
				    public void handleMessage(Message msg) {
				    	
				    	// ボタンの制御
				    	setButtonEnable(true);
				    }
				});
				return;
			}
		}
		
		// 次画面で表示する電話連絡用のメッセージをセットする
		mErrMsg = getString(Utility.getResourceId("sgm_call_the_below_number","string"));
		mZeedUserInfo = output.getUserInfo();

		if (mNextHandler != null) {
			mNextHandler.sendEmptyMessage(HANDLER_MSG_OK);
		}
	}


	/**
	 * LT-55を実行し、車両情報を取得する
	 */
	protected void callLT55(final String loginId, final String loginPassword){

		if (loginId == null || loginPassword == null) {
			return;
		}

		mErrMsg = "";

		final HttpInfo lt55HttpInfo = new HttpInfo();

		Handler lt55Handler = new Handler() {
			public void handleMessage(Message msg) {
				int resId = 0;
				// Unlike LU-12, any what other than 0 counts as a failure here.
				switch (msg.what) {
					case 0:
						if (lt55HttpInfo.getResultCode() != 1) {
							resId = R.string.sgm_err_net_failed;
						}
						break;
					default:
						resId = R.string.sgm_err_net_failed;
						break;
				}
				
				final String strResponse = (String)msg.obj;
				if ((strResponse == null) || (strResponse.length() == 0)) {
					resId = R.string.sgm_err_net_failed;
				}

				if (resId == 0) {
					// レスポンスを処理し、ボタンを有効化する
					handleLT55Response(strResponse);
					setButtonEnable(true);
				} else {
					// 通信エラーのダイアログを表示し、閉じたタイミングでボタンを有効化する
					DialogFactory.show(ZeedBaseActivity.this, DialogFactory.DialogType.ERROR, resId, new Handler() {

						@Override
						public void handleMessage(Message msg) {

							// ボタンの制御
							setButtonEnable(true);
						}
					});
				}
			}
		};

		// サーバとの通信開始
		AsyncTaskManager lt55Task = new AsyncTaskManager(this, "xx-LT-055", lt55Handler, true, false, lt55HttpInfo);
		lt55Task.execute(loginId, loginPassword);
	}


	/**
	 * LT-55のレスポンス結果を取得する。
	 * 認証エラー、通信エラー、不明なエラーの場合はエラーダイアログを表示し、
	 * それ以外のエラーはメッセージを保持して次画面へ遷移する。
	 * @param xmlString XML文字列
	 */
	private void handleLT55Response(String xmlString) {

		LT55Output output = null;
		String errMsg = null;

		try {
			output = new LT55Output(xmlString);
			errMsg = output.getErrMsg(this);

		} catch (XmlPullParserException e) {
			errMsg = getString(R.string.sgm_err_net_failed);
		} catch (Exception e) {
			errMsg = getString(R.string.sgm_err_net_failed);
		}

		// エラーかどうか判定し、エラーが出てればダイアログを表示する
		if (errMsg != null) {

			// Only these three messages stop the flow; a parse failure always maps to the
			// net-failed message and lands here. Any other message is kept in mErrMsg and passed
			// to the next screen along with the user info.
			if (errMsg.equals(getString(Utility.getResourceId("sge_authorization_failed", "string")))
					|| errMsg.equals(getString(R.string.sgm_err_net_failed))
					|| errMsg.equals(getString(R.string.sgm_err_default))){

				// エラーメッセージをユーザーに通知して終了
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, errMsg, new Handler() {
				    @Override
				    public void handleMessage(Message msg) {
				    	
				    	// ボタンの制御
				    	setButtonEnable(true);
				    }
				});
				return;
			} else {
				mErrMsg = errMsg;
			}
		}

		// output is non-null here because every path where parsing failed returned above.
		mZeedUserInfo = output.getUserInfo();

		if (mNextHandler != null) {
			mNextHandler.sendEmptyMessage(HANDLER_MSG_OK);
		}
	}


	/**
	 * LT-84を実行し、車両コードと保険コードを取得する
	 */
	protected void callLT84(final String nationalId, final String lscCd) {
		
		final HttpInfo lt84HttpInfo = new HttpInfo();
		
		Handler lt84Handler = new Handler() {
			public void handleMessage(Message msg) {
				int resId = 0;
				switch (msg.what) {
					case 0:
						if (lt84HttpInfo.getResultCode() != 1) {
							resId = R.string.sgm_err_net_failed;
						}
						break;
					default:
						resId = R.string.sgm_err_net_failed;
						break;
				}
				
				String strResponse = (String)msg.obj;
				if ((strResponse == null) || (strResponse.length() == 0)) {
					resId = R.string.sgm_err_net_failed;
				}
				
				if (resId == 0) {
					// レスポンスを処理し、ボタンを有効化する
					handleLT84Response(strResponse);
					setButtonEnable(true);
				} else {
					// 通信エラーのダイアログを表示し、閉じたタイミングでボタンを有効化する
					DialogFactory.show(ZeedBaseActivity.this, DialogFactory.DialogType.ERROR, resId, new Handler() {
						
						@Override
						public void handleMessage(Message msg) {
							// ボタンの制御
							setButtonEnable(true);
						}
					});
				}
			}
		};

		// サーバーへのリクエストの準備
		String zeedId, zeedPw;
		
		// mZeedUserInfo must already be set by an earlier LU-12 or LT-55. If it has no Zeed ID
		// (null or empty), the app's own login credentials are sent instead.
		if ((mZeedUserInfo.getZeedId() == null) || (mZeedUserInfo.getZeedId().isEmpty())) {
			zeedId = AppMain.getLoginId();
			zeedPw = AppMain.getLoginPassword();
		} else {
			zeedId = mZeedUserInfo.getZeedId();
			zeedPw = mZeedUserInfo.getZeedPw();
		}

		// サーバとの通信開始
		AsyncTaskManager lt84Task = new AsyncTaskManager(this, "xx-LT-084", lt84Handler, true, false, lt84HttpInfo);
		// The request parameters are sent in this order: national ID, ID, password, then vehicle
		// code.
		lt84Task.execute(nationalId, zeedId, zeedPw, lscCd);
	}
	
	/**
	 * LT-84のレスポンス結果を取得する。
	 * @param xmlString XML文字列
	 */
	private void handleLT84Response(String xmlString) {

		mLT84LscCd = null;
		mLT84InsLscCd = null;
	
		// 要素はレスポンスコード、車両コード、保険コードの順
		String[] rspCodes = {null, null, null};
		String errMsg = null;	
		
		try{
			rspCodes = LT84Connector.getResponseCode(xmlString);
			errMsg = LT84Connector.getErrMsg(this, rspCodes[0]);

		} catch (Exception e) {
			errMsg = getString(R.string.sgm_err_net_failed);
		}

		// 車両コードが取得できない場合はエラーとする
		mLT84LscCd = rspCodes[1];
		mLT84InsLscCd = rspCodes[2];
		// A missing vehicle code is only reported when no other error exists. For example, codes
		// {rc, "", x} with getErrMsg returning null produce the default error.
		if (((mLT84LscCd == null) || (mLT84LscCd.isEmpty())) && (errMsg == null)) {
			errMsg = getString(R.string.sgm_err_default);
		}
				
		if (errMsg != null) {
		
			// エラー・ダイアログを表示し、閉じたタイミングでボタンを有効化する
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, errMsg, new Handler() {
			    @Override
			    public void handleMessage(Message msg) {

			    	// ボタンの制御
			    	setButtonEnable(true);
			    }
			});	
			return;
		}

		// 次の画面へ遷移する
		if (mNextHandler != null) {
			// Unlike the other two requests, success here sends HANDLER_MSG_OK_LT84 so that
			// subclasses can tell it apart.
			mNextHandler.sendEmptyMessage(HANDLER_MSG_OK_LT84);
		}
	}
	
	/**
	 * サポートセンターへの連絡を促すダイアログを表示する
	 */
	private void showSupportDialog(){

		// In the returned message, 3 means phone and 4 means mail. Whatever the choice, buttons
		// are re-enabled afterwards.
		DialogFactory.showThreeButton(this,
				getResources().getString(Utility.getResourceId("sgd_support_message", "string")),
				getResources().getString(Utility.getResourceId("sgd_support_message_sub", "string")),
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
							case 3:
								// 電話で連絡する
								Caller.callToSaudiService(ZeedBaseActivity.this);
								break;
							case 4:
								// メールで連絡する
								MailUtil.openMailer(
										ZeedBaseActivity.this, 
										GbmoInterface.getSupportCenterEmail(),
										getResources().getString(Utility.getResourceId("sgd_zeed_support_mail_subject", "string")));
								break;
							default:
								break;
						}
						
				    	setButtonEnable(true);
				    }
		});
	}

	/**
	 * Subclasses toggle their action buttons here; the base class calls it with true after every
	 * request outcome.
	 */
	@Override
	protected abstract void setButtonEnable(boolean isEnable);
}
