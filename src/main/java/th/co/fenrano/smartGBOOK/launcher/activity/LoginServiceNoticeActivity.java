/*
 * Shows one notice dialog chosen from the extras inside the "formParams" bundle on each resume,
 * then routes to the screen named by the next-action string once the user answers. onPostResume
 * reads the message ID, an optional before-message ID, the next action, the invoker and the remain
 * value. A non-zero before-message ID first shows a preliminary dialog whose handler then calls
 * handleDialogMessage with the main message. handleDialogMessage builds a Handler that branches on
 * next and msg.what, then picks the dialog type and text from msgId and next. mAlertDialog holds
 * the current dialog, so a resume does not stack a second one and onDestroy can dismiss it.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import java.util.Date;
import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory.DialogType;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AuthConnector;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * Implementing the interface lets the bundle keys and invoker tags be used here without
 * qualification.
 */
public class LoginServiceNoticeActivity extends GooglePlayActivity implements
        LoginServiceNoticeInterface {
	
	/**
	 * Holds the last dialog returned by DialogFactory.show, which can be null. The resume guard
	 * checks it, and onDestroy dismisses it.
	 */
	AlertDialog mAlertDialog = null;
	
	@Override
	public void onCreate(Bundle icicle) {
		// Android requires window features to be requested before content is added, so the
		// no-title request comes ahead of super.onCreate and any content view the superclass sets.
		Log4z.trace("###START");
        // タイトルバーなし
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		super.onCreate(icicle);
	}

	/**
	 * Left empty, so enable or disable requests from the superclass have no effect on this screen.
	 */
	@Override
	protected void setButtonEnable(boolean enable) {
		
	}

	@Override
	public void onPostResume() {
		Log4z.trace("###START");
		// This runs on every resume, so each return to this activity re-reads the extras and shows
		// the dialog again, unless the previous dialog is still open.
		super.onPostResume();
		// Without this guard, returning from a screen that leaves the dialog open would stack a
		// second dialog over it.
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			return;
		}
		
        Intent intent = super.getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras, nothing is shown and the activity stays open with no dialog.
        if (bundle != null) {
        	
            // Bundle.getInt returns 0 for a missing key, so an absent before-message ID is treated
            // like 0. In that case the main dialog is shown directly.
            int beforeMessageId = bundle.getBundle("formParams").
            		getInt(LOGINSERVICENOTICE_BUNDLE_BEFORE_MESSAGE_ID);
            
            int messageId = bundle.getBundle("formParams").
            		getInt(LOGINSERVICENOTICE_BUNDLE_MESSAGE_ID);
        	String nextActivity = bundle.getBundle("formParams").
        			getString(LOGINSERVICENOTICE_BUNDLE_NEXT_ACTION);
        	String invoker = bundle.getBundle("formParams").
        			getString(LOGINSERVICENOTICE_BUNDLE_INVOKER);
        	String remain = bundle.getBundle("formParams").
        			getString(LOGINSERVICENOTICE_BUNDLE_REMAIN);
        	
        	if(beforeMessageId == 0){
        		handleDialogMessage(messageId, nextActivity, invoker, remain);
        	} else {
        		handleBeforeDialogMessage(beforeMessageId, messageId, nextActivity, invoker, remain);
        	}
        } 

	}
	
	@Override
	public void onDestroy() {
		Log4z.trace("###START");
		// 保持しているAlertDialogを閉じる
		if(mAlertDialog != null) {
			mAlertDialog.dismiss();
			
			// The VIN-entry flag set when that dialog appeared is cleared here too, so destroying
			// the activity with the dialog still held does not leave the flag on.
			if(mAction.equals("da-vin-entry-guide")){
				AppMain.setShowVinEntry(false);
			}
			
		}
		super.onDestroy();
	}
	
	// メッセージダイアログの表示と次アクションへの遷移
	private void handleDialogMessage(final int msgId, final String next, final String invoker, final String remain) {
		// The handler is built first so every branch below can pass it to the dialog or send it a
		// message directly. When msgId is 0 no dialog is shown and control goes straight to the
		// next form. remain is only logged. next must not be null, because equals is called on it.
		Log4z.trace("###START");
		Log4z.trace("#msgId: " + msgId);
		Log4z.trace("#next: " + next);
		Log4z.trace("#invoker: " + invoker);
		Log4z.trace("#remain: " + remain);
        // The Handler runs once the dialog is answered, or when a message is sent to it directly.
        // In the branches that test msg.what, 1 is the OK choice.
        Handler gotoMyPageHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
            	// 次アクションに応じて処理を分岐する
            	if(next.equals("close")){
            		closeActivities();
            	} else if(next.equals("finish")){
            		finish();
            	} else if(next.equals("agreement")){
            		AuthConnector.getInstance().checkNext("agreement", LoginServiceNoticeActivity.this);
            	} else if(next.equals("menu")){
            		AuthConnector.getInstance().checkNext("menu", LoginServiceNoticeActivity.this);
            	} else if(next.equals("map_finish")){
            		finish();
            	} else if(next.equals("map")){
            		AuthConnector.getInstance().checkNext("map", LoginServiceNoticeActivity.this);
            	} else if(next.equals("auth-optional-update")){
            		// OK opens the update URL from service key "01-M21"/"URLA", turns off the
            		// login flag and finishes. Any other answer sets a result code chosen by the
            		// invoker.
            		if(msg.what == 1) {
        				// ServiceKeyから取得したアプリ更新URLをブラウザで開く
        				String urlStr = ServiceKey.getInstance().getServiceKeyAttr
            		    		("01-M21", "URLA");
        				Log4z.info("@@@アプリ更新（任意）URL->" + urlStr);
				
        				AppMain.setDoLogin(false);
    					browse(urlStr);
                        finish();
                        
            		} else {
            			// 呼び出し元に応じて結果コードを返す
            			if(invoker != null && invoker.equals(LoginServiceNoticeActivity.INVOKER_FUNCTION)) {
            				// A function invoker gets result code 105, and a common-auth invoker
            				// gets RESULT_END_AUTH. Any other invoker sets no result before
            				// finishing.
            				LoginServiceNoticeActivity.this.setResult(105);
            			}
            			else if(invoker != null && invoker.equals(LoginServiceNoticeActivity.INVOKER_CMN_AUTH)) {
            				LoginServiceNoticeActivity.this.setResult(ActivityFactory.RESULT_END_AUTH);
            			}
            			else if(invoker != null && invoker.equals(LoginServiceNoticeActivity.INVOKER_TIMER_AUTH)) {
            				// For a timer-auth invoker, the home form is opened first. An expired
            				// trial license then redirects to end_trial with its inside code, and
            				// a null or empty license list redirects to license_issue. Both
            				// redirects return without finishing this activity.
            				gotoNextForm(new FormItem("home"));
            				List<LicenseInfo> licenseList=AppMain.getGBookUser().getLicenseList();
            				
            				if(licenseList != null && !licenseList.isEmpty()){
    							LicenseInfo chkTrialLicenseExpired = Utility.chkTrialLicenseExpired(licenseList);

    							if(chkTrialLicenseExpired != null){
    								Bundle formParams=ActivityFactory.getInstance().prepareNextFormParams(new FormItem("end_trial"));
    								formParams.putString("PRM_INSIDECODE", chkTrialLicenseExpired.getInsideCode());
    								ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(),formParams,false,true);
    								return;
    							}
            				}else{
            					//ライセンス情報が1つもないときは、ライセンス発行案内にするしかない。
            					Log4z.error("ライセンス情報が1つもない");
								Bundle formParams=ActivityFactory.getInstance().prepareNextFormParams(new FormItem("license_issue"));
								ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(),formParams,false,true);
								return;
            				}
            			}
            			LoginServiceNoticeActivity.this.finish();
            		}
            	} else if(next.equals("auth-forced-update")){
            		// ブラウザでアプリ更新URLを開く
					String urlStr = ServiceKey.getInstance().getServiceKeyAttr
		    		    ( "01-M21", "URLA");
					// Unlike the optional update, this path ignores msg.what and leaves the login
					// flag unchanged. Either answer opens the URL and finishes.
					Log4z.info("@@@アプリ更新（強制）URL->" + urlStr);

					browse(urlStr);
					
                    finish();
                    
            	} else if(next.equals("da-vin-entry-guide")){

					//　OKボタンを押したときだけ、ユーザー情報更新画面へ
					if(msg.what == 1) {
						gotoNextForm(new FormItem("settings-user-update"));
						finish();
					}else{
						finish();
					}
					// The VIN-entry flag is cleared whichever button was pressed.
					AppMain.setShowVinEntry(false);

            	} else if(next.equals("auth-app-expired")){
					Log4z.debug("> >"+"きれそう　または　きれた");
					// OK replaces this screen with subscription. Both answers finish the activity.
					if(msg.what == 1) {
						// 利用登録画面へ置き換え
						gotoNextForm(new FormItem("subscription"));
					}
            		finish();
            		
            	} else if(next.equals("auth-app-expired-and-soon")){
            		Log4z.debug("> >"+"きれそう　かつ　きれた");
					// OK opens subscription without finishing. Cancel re-enters this method with
					// the soon-expire message and next "auth-app-expired", so a second dialog
					// replaces mAlertDialog, and that dialog finishes the activity.
					if(msg.what == 1) {
						gotoNextForm(new FormItem("subscription"));
					} else {
						Log4z.debug("> >"+"CANCEL→こんどはきれそうダイヤログ表示");
        				handleDialogMessage(R.string.sgb_dialog_optionitem_soon_expire,"auth-app-expired",  null,  null);
        			}
            		
            	} else if(next.equals("auth-navi-expired")){
            		Log4z.debug("> >"+"ナビ有効期限切れ");
					if(msg.what == 1) {
						gotoNextForm(new FormItem("subscription"));
					}
            		finish();
            		
                } else {
                	// 上記条件一致しない場合、nextに応じた画面への遷移
                	if(next.length() > 0){
                		Bundle formParams=prepareNextFormParams(new FormItem(next));
						formParams.putString(LOGINSERVICENOTICE_BUNDLE_INVOKER,invoker);
                		ActivityFactory.getInstance().gotoNextForm(LoginServiceNoticeActivity.this,formParams);
                		LoginServiceNoticeActivity.this.finish();
                	}
                }
            }
        };
		
		// The first two branches test next before any msgId check, so "auth-optional-update" and
		// "da-vin-entry-guide" win whatever msgId holds.
		if(msgId != 0) {
			// 任意アップデート通知は確認ダイアログへ
			if(next.equals("auth-optional-update")){
					mAlertDialog = DialogFactory.show(this, DialogType.CONFIRMATION, msgId, gotoMyPageHandler);
			}else if(next.equals("da-vin-entry-guide")){
				mAlertDialog = DialogFactory.show(this, DialogType.PERSONAL, msgId, gotoMyPageHandler);

				//本ダイアログ表示時に初めてフラグを立てる
				if(mAlertDialog != null) {
					// The flag is set only when a dialog was actually created, which pairs with
					// the clear in onDestroy.
					AppMain.setShowVinEntry(true);
				}
			}else if(msgId == -31194581){
				// While connected, no dialog is shown. A what-0 message is posted instead, so the
				// handler takes its non-OK path after this method returns.
				if(AppMain.isMlConnected()){
					Log4z.debug("> >"+"DA接続中のため、きれた　かつ　きれそうダイヤログの表示をしない");
					gotoMyPageHandler.sendMessage(Message.obtain(gotoMyPageHandler,0,null));
				return;
				}
				Log4z.debug("> >"+"期限切れ　かつ　きれそうダイヤログ表示：");
				// The text is built as the expired title, a map line if the map flag is "0", and
				// an OPS line if the service key enables OPS and the OPS flag is "0". The
				// cannot-extend line closes it. Each item listed also stores "0" under its
				// dialog-flag key in "SMGB_File1", and commit writes these synchronously.
				SharedPreferences pref = getSharedPreferences("SMGB_File1", MODE_PRIVATE);
				StringBuilder msg = new StringBuilder();
				msg.append(getString(R.string.sgb_dialog_optionitem_expired_title));		
				SharedPreferences.Editor editor = pref.edit();

				GBookUser gBookUser = AppMain.getGBookUser();
				String mapExpired = gBookUser.getMapUpdateUseFlg();
				String opsExpired = gBookUser.getOpsUseFlg();
				if(mapExpired.equals("0")){
					msg.append(getString(R.string.sgb_dialog_optionitem_map));
					editor.putString("mapExpireddialogflag", "0");
					msg.append("\n");
				}
				if(Utility.isOpsFromServicekey() && opsExpired.equals("0")){
					msg.append(getString(R.string.sgb_dialog_optionitem_ops));
					editor.putString("opsExpireddialogflag", "0");
					msg.append("\n");
				}
				editor.commit();
				msg.append(getString(R.string.sgb_dialog_optionitem_connot_extend));
				Log4z.debug("> >"+"ダイヤログ表示内容："+msg.toString());
				
				mAlertDialog = DialogFactory.show(this, DialogType.EXPIRED, msg.toString(), gotoMyPageHandler);

			}else if(msgId == R.string.sgb_dialog_optionitem_expired_title){
				// This branch builds the same expired dialog as the previous one, with the same
				// connected check and preference writes.
				if(AppMain.isMlConnected()){
					Log4z.debug("> >"+"DA接続中のため、きれたダイヤログの表示をしない"+":finish");
					gotoMyPageHandler.sendMessage(Message.obtain(gotoMyPageHandler,0,null));
				return;
				}
				Log4z.debug("> >"+"期限切れダイヤログ表示：");
				SharedPreferences pref = getSharedPreferences("SMGB_File1", MODE_PRIVATE);
				StringBuilder msg = new StringBuilder();
				msg.append(getString(R.string.sgb_dialog_optionitem_expired_title));		
				SharedPreferences.Editor editor = pref.edit();

				GBookUser gBookUser = AppMain.getGBookUser();
				String mapExpired = gBookUser.getMapUpdateUseFlg();
				String opsExpired = gBookUser.getOpsUseFlg();
				if(mapExpired.equals("0")){
					msg.append(getString(R.string.sgb_dialog_optionitem_map));
					editor.putString("mapExpireddialogflag", "0");
					msg.append("\n");
				}
				if(Utility.isOpsFromServicekey() && opsExpired.equals("0")){
					msg.append(getString(R.string.sgb_dialog_optionitem_ops));
					editor.putString("opsExpireddialogflag", "0");
					msg.append("\n");
				}
				editor.commit();
				msg.append(getString(R.string.sgb_dialog_optionitem_connot_extend));
				Log4z.debug("> >"+"ダイヤログ表示内容："+msg.toString());
				
				mAlertDialog = DialogFactory.show(this, DialogType.EXPIRED, msg.toString(), gotoMyPageHandler);

			}else if(msgId == R.string.sgb_dialog_optionitem_soon_expire){
				if(AppMain.isMlConnected()){
					Log4z.debug("> >"+"DA接続中のため、きれそうダイヤログの表示をしない"+":finish");
					gotoMyPageHandler.sendMessage(Message.obtain(gotoMyPageHandler,0,null));
				return;
				}
				Log4z.debug("> >"+"期限切れN日前ダイヤログ表示：");
				// An empty "01-M10"/"CHD" value gives 0 days, and then the range checks below
				// never pass, so the dialog holds only the header and footer. Integer.parseInt
				// throws on a non-numeric value.
				final String strDays = ServiceKey.getInstance().getServiceKeyAttr(
					"01-M10", "CHD");
				String days = "0";//サービスキーを取得できなかった場合、0日とする。
				if(!("").equals(strDays)) days = strDays;
				
				GBookUser gBookUser = AppMain.getGBookUser();
				
				String mapExpireDate=gBookUser.getMapUpdateEndDt();
				String opsExpireDate=gBookUser.getOpsEndDt();
				
				int iDays = Integer.parseInt(days);
				long remainMapDays = checkExpired(mapExpireDate);
				long remainOPSDays = checkExpired(opsExpireDate);
				Log4z.trace("> >"+"remainMap："+remainMapDays);
				Log4z.trace("> >"+"remainOPS："+remainOPSDays);
				StringBuilder msg = new StringBuilder();
				msg.append(getString(R.string.sgb_dialog_optionitem_soon_expire));
				String dateFormatter=getString(R.string.sgm_explanation_app_date_formatter);
				// TConnect向けは日付フォーマットを変更する
				if(AppMain.isAppType("ZEED_TConnect")){
					dateFormatter=getString(R.string.sgm_explanation_app_date_formatter2);
				}
				
				// An item is listed when its remaining days fall in [0, iDays). For example, with
				// CHD "30", 12 days left is listed, while -1 or 30 is not.
				if(0<= remainMapDays && remainMapDays < iDays){
					Log4z.debug("> >"+"地図更新がきれそう："+"");
					String mapExpired = Utility.formatDateUTC(gBookUser.getMapUpdateEndDt(), dateFormatter);
					msg.append(getString(R.string.sgb_soon_dialog_optionitem_map));
					msg.append("\n");
					msg.append(mapExpired);
					msg.append("\n");
				}
				
				if(Utility.isOpsFromServicekey() && 0<= remainOPSDays && remainOPSDays < iDays){
					Log4z.debug("> >"+"OPSがきれそう："+"");
					String opsExpireddate = Utility.formatDateUTC(gBookUser.getOpsEndDt(), dateFormatter);
					// 通行実績情報の期限は表示しない
					Utility.formatDateUTC(gBookUser.getTransportationInformationEndDt(), dateFormatter);
					msg.append(getString(R.string.sgb_soon_dialog_optionitem_ops));
					msg.append("\n");
					msg.append(opsExpireddate);
					msg.append("\n");
				}


				Log4z.debug("> >"+"ダイヤログ表示内容："+msg.toString());
				
				// The footer is appended after the log call, so the logged text omits it.
				msg.append(getString(R.string.sgb_dialog_optionitem_connot_extend));
				
				mAlertDialog = DialogFactory.show(this, DialogType.EXPIRED, msg.toString(), gotoMyPageHandler);
				
				saveDialogShownDateToPreference();
				
			} else if(next.equals("auth-app-expired")){
            	mAlertDialog = DialogFactory.show(this, DialogType.EXPIRED, msgId, gotoMyPageHandler);
            } else {
				// For the navi message, the navi expiry date fills the string's format argument.
				// The app message gets an empty argument.
				if(msgId == R.string.sgm_navi_will_expire || msgId == R.string.sgm_app_will_expire){
					Log4z.debug("> >"+"きれそうダイヤログ旧ロジック："+"トライアル中");
					GBookUser gBookUser = AppMain.getGBookUser();
					String dateFormatter=getString(R.string.sgm_explanation_app_date_formatter);
					String message = "";
					if(msgId == R.string.sgm_navi_will_expire){
						message = Utility.formatDateUTC(gBookUser.getExpirationDateNavi(), dateFormatter);
					}
					String navi_will_expire = getString(msgId, message); 
					mAlertDialog = DialogFactory.show(this, DialogType.ERROR, navi_will_expire, gotoMyPageHandler);
					saveDialogShownDateToPreference();
				} else {
					mAlertDialog = DialogFactory.show(this, DialogType.ERROR, msgId, gotoMyPageHandler);
				}
        	}
		} else {
			// A zero msgId skips the dialog: the next form opens at once with the invoker
			// forwarded, and the activity finishes.
			Bundle formParams=prepareNextFormParams(new FormItem(next));
			formParams.putString(LOGINSERVICENOTICE_BUNDLE_INVOKER,invoker);
	        ActivityFactory.getInstance().gotoNextForm(this, formParams);
			finish();
		}
	}
	
	// 事前メッセージを表示し、閉じた後に本来のメッセージ処理へ進む
	private void handleBeforeDialogMessage(final int beforeMsgId, final int msgId, final String next, final String invoker, final String remain) {
        // Once the preliminary dialog is answered, a null, empty or "finish" next ends the
        // activity. Any other next shows the main message, which replaces mAlertDialog.
        Handler gotoMyPageHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
            	// 次アクションがあれば本来のメッセージ処理へ、なければ終了する
            	if(next!=null && !next.isEmpty()){
            		if(next.equals("finish")){
            			finish();
            		}else{
            			handleDialogMessage(msgId, next, invoker, remain);
            		}
            	} else {
            		finish();
            	}
            }
        };

		// Only the old-login resource builds text, so any other before-message ID shows an ERROR
		// dialog with empty text.
		String message = "";
		if(beforeMsgId == Utility.getResourceId("sgm_old_login_finished_1", "string")) {
			
			String loginPW_forOldloginFailed = AppMain.getLoginPassword();
			
			// パスワードは先頭4文字以降をマスクする
			StringBuilder maskPW = new StringBuilder();
			// Characters after the fourth become asterisks, so "abcdefg" becomes "abcd***". Four
			// or fewer characters are shown whole, and a null password yields an empty string.
			if(loginPW_forOldloginFailed!=null){
				if(loginPW_forOldloginFailed.length() > 4){
					int num = loginPW_forOldloginFailed.length() - 4;
					maskPW.append(loginPW_forOldloginFailed.substring(0, 4));
					for(int l = 0; l < num; l++){
						maskPW.append("*");
					}
				}else{
					maskPW.append(loginPW_forOldloginFailed);
				}
			}
			// The first resource is formatted with the login ID and the second with the masked
			// password, and the two are concatenated.
			message = getString(beforeMsgId, AppMain.getLoginId())+getString(Utility.getResourceId("sgm_old_login_finished_2", "string"), maskPW.toString());
		}

		mAlertDialog = DialogFactory.show(this, DialogType.ERROR, message, gotoMyPageHandler);

	}

	
	/**
	 * Returns whole days from now until the UTC end date. Long division truncates toward zero, so
	 * 36 hours ahead gives 1, 12 hours past gives 0, and 36 hours past gives -1.
	 */
	private long checkExpired(String expiredDate){
		Log4z.trace("###START");
		Date curdate = new Date();
		long curtime = curdate.getTime();
		long enddate = Utility.parseTimeMillis(expiredDate, Constants.UTILITY_TIME_ZONE_UTC);
		long subday = (enddate - curtime) / (long)(1000 * 60 * 60 * 24);
		return subday;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		Log4z.trace("###START");
		Log4z.trace("requestCode:" + requestCode);
		Log4z.trace("resultCode :" + resultCode);

		// Only request code 4 forwards its result and data to the caller. Every result finishes
		// this activity.
		if(requestCode == 4) {
			setResult(resultCode, data);
		}
		finish();
	}

}
