/*
 * Shows the leave-membership text and a leave button; a tap asks for confirmation and, on
 * agreement, sends request "xx-LT-043" through AsyncTaskManager. When both the transport result
 * code and the parsed response code report success, it resets AppMain, deletes the stored
 * preference and file entries, reinitializes the connection service, shows a completion dialog and
 * then moves to the login form. Any failure shows an error dialog and stays on this screen.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.AuthConnector;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;

public class LeaveMemberActivity extends BaseFormActivity {
	private HttpInfo	mHttpInfo = null;
	// ボタン変数宣言
	private Button		mButtonLeaveMember = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate; once super.onCreate returns, the layout is already in place for
        // findViewById.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// TOS本文反映
		TextView textViewWord = (TextView)findViewById(R.id.TextViewTOS);
		textViewWord.setText(AppMain.getGBookUser().getLeaveWord());	
		//ヘッダーバー表示
		createTitleBar(1);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the button each time the screen returns, relying on resetControls having set
		// the field before the first resume.
		mButtonLeaveMember.setEnabled(true);
	}
	
	/**
	* 画面内に表示された部品を再設定します。
	*/
	@Override
	protected void resetControls() {
		super.resetControls();
		
		mButtonLeaveMember = (Button)findViewById(R.id.ButtonLeaveMember);
		// タッチイベントの設定
		mButtonLeaveMember.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view){
        super.onClick(view);
		// Disabled while the confirmation dialog is open to block a second tap; the dialog handler
		// re-enables it whatever the answer.
		mButtonLeaveMember.setEnabled(false);
		if (view.getId() == R.id.ButtonLeaveMember) {
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					if (message.what == 1) {
						// 同意の場合
						leaveMember();						
					}
					mButtonLeaveMember.setEnabled(true);
				}
			};

			// 処理を進める/進めないかの選択を行う
			DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.sgm_leave_member_dlg_confirm, handler);
		}
	}
	
	private void leaveMember() {
		// dialog表示後の画面遷移の設定
		Handler handlerDialog = new Handler() {
			@Override
			public void handleMessage(Message message) {
				gotoNextForm(new FormItem("login"));
			}
		};		
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case 0: {
					// Result code 1 on the shared HttpInfo means the request itself went through;
					// the response text is then checked separately.
					if (mHttpInfo.getResultCode() == 1) {
						// 成功した場合
						String webRes = (String)message.obj;
						AuthConnector connector = AuthConnector.getInstance();
						String resusltCd = connector.receiveLeaveMember(webRes);
						String refResult = "^0.+0000$";
						// The parsed code must start with 0 and end with 0000, with at least one
						// character between: "0100000" matches, while "00000" is too short and
						// fails.
						if (resusltCd.matches(refResult)) {
							// 成功した場合
							// 初期化する
							AppMain.initialize();
							
							// 設定ファイルのユーザー設定情報を消去する
							GFileBase.deletePreference(LeaveMemberActivity.this, "SMGB_File1");
							GFileBase.deletePreference(LeaveMemberActivity.this, "SMGB_File2");
							GFileBase.deletePreference(LeaveMemberActivity.this, "SMGB_File3");
							
							// ファイルを削除する
							GFileBase.deleteFile(LeaveMemberActivity.this, "SMGB_File9_UserID.xml");
							GFileBase.deleteFile(LeaveMemberActivity.this, "SMGB_File5.xml");
							GFileBase.deleteFile(LeaveMemberActivity.this, "SMGB_File6.xml");
							GFileBase.deleteFile(LeaveMemberActivity.this, "SMGB_File7.xml");
							GFileBase.deleteFile(LeaveMemberActivity.this, "SMGB_File8.xml");
							GFileBase.deleteFile(LeaveMemberActivity.this, "SMGB_File10.xml");
							
							GFileBase.deletePreference(LeaveMemberActivity.this, "SMGB_File13");
							GFileBase.deleteFile(LeaveMemberActivity.this, "SMGB_File14.xml");
							GFileBase.deleteFile(LeaveMemberActivity.this, "SMGB_File15.xml");
							
							// 接続先サービスを更新する
							AuthConnector.getInstance().initializeService(LeaveMemberActivity.this);
							
							// 退会完了メッセージを表示
							DialogFactory.show(LeaveMemberActivity.this, 
									DialogFactory.DialogType.INFORMATION, R.string.sgm_leave_member_dlg_complete, handlerDialog);
						}
						else {
							// 失敗した場合
							DialogFactory.show(LeaveMemberActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
						}
					}
					else {
						// 失敗した場合
						DialogFactory.show(LeaveMemberActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed);
					}
				}
				break;

				// Message 3 shows the network error without reading mHttpInfo.
				case 3: {
					DialogFactory.show(LeaveMemberActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed);			
				}
				default:
				}
			}
		};
		// 退会情報取得
		mHttpInfo = new HttpInfo();
		// mHttpInfo is assigned just before the task is built because the handler reads that field
		// when the result arrives.
		AsyncTaskManager task = new AsyncTaskManager(this, "xx-LT-043", handler, true, false, mHttpInfo);
		task.execute();
	}	
}
