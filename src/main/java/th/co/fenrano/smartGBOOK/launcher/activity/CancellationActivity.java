/*
 * Account cancellation screen. It shows the cancellation terms text, asks for confirmation when
 * the cancel button is pressed, then sends the "serviceCancellation" request. On a success status
 * it resets AppMain, deletes the stored files and preferences, reinitialises the auth service and
 * moves to the login form. Both buttons are disabled on every click and enabled again in the
 * confirmation handler and in onResume.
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
import th.co.fenrano.smartGBOOK.launcher.lib.IGbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.AuthConnector;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * 退会画面クラス.
 */
public class CancellationActivity extends BaseFormActivity implements IGbmoInterface {

	/** ＨＴＴＰ情報格納. */
	private HttpInfo info = null;

	/** 退会ボタン. */
	private Button buttonCancellation = null;

	/** 戻るボタン. */
	private Button buttonBack = null;

	/**
	 * 初期設定を行う.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// タイトルバーを非表示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before content is added, so it comes ahead of
		// super.onCreate.
		super.onCreate(savedInstanceState);

		// 規約文章の表示
		TextView textViewTos = (TextView) this.findViewById(R.id.TextViewTOS);
		// This requires AppMain.getGBookUser() to be non-null when the screen is created.
		textViewTos.setText(AppMain.getGBookUser().getCancelWord());

		// タイトルバーを設定
		createTitleBar(1);
	}

	/**
	 * 再表示.
	 */
	@Override
	protected void resetControls() {
		super.resetControls();
		// 退会ボタン
		this.buttonCancellation = (Button) this.findViewById(R.id.ButtonCancellation);
		// ListenerをView自身に設定
		if (this.buttonCancellation != null) {
			// Both buttons send clicks to this activity's onClick, which tells them apart by view
			// ID.
			this.buttonCancellation.setOnClickListener(this);
		}

		// 戻るボタン
		this.buttonBack = (Button) this.findViewById(R.id.ButtonWindowTitleLeft);
		// ClickListenerを設定
		if (this.buttonBack != null) {
			this.buttonBack.setOnClickListener(this);
		}
	}

	/**
	 * 再開.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// 退会ボタン
		if (this.buttonCancellation != null) {
            // onClick disables both buttons, so coming back to the screen makes them usable again.
            this.buttonCancellation.setEnabled(true);
		}

		// 戻るボタン
		if (this.buttonBack != null) {
            this.buttonBack.setEnabled(true);
		}
	}

	/**
	 * 終了.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * クリック処理
	 */
	@Override
	public void onClick(View v) {
		// 親のonClick メソッドを 呼び出す
		super.onClick(v);

            // コントロールの無効化
            if (this.buttonCancellation != null) {
                // Both buttons are disabled for any click, including one from a view that matches
                // neither ID below.
                this.buttonCancellation.setEnabled(false);
            }

            // 戻るボタン
            if (this.buttonBack != null) {
                this.buttonBack.setEnabled(false);
            }
        // Only the two button IDs lead to an action; any other view leaves both buttons disabled.
        int viewId = v.getId();
        if (viewId == R.id.ButtonCancellation)
        // 退会ボタンのクリック処理
        {
            // メッセージを表示
            Handler backHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Message 1 means the user confirmed. Any message, including a decline, falls
                    // through and enables both buttons again.
                    if (msg.what == 1) {
                        CancellationActivity.this.cancelControls();
                    }

                    // コントロールの有効化
                    if (CancellationActivity.this.buttonCancellation != null) {
                        CancellationActivity.this.buttonCancellation.setEnabled(true);
                    }

                    // 戻るボタン
                    if (CancellationActivity.this.buttonBack != null) {
                        CancellationActivity.this.buttonBack.setEnabled(true);
                    }

                }
            };
            // 確認メッセージを表示する.
            DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.sgm_notice_cancel1, backHandler);
        } else if (viewId == R.id.ButtonWindowTitleLeft)
        // 戻るボタンのクリック処理
        {
            // The buttons stay disabled because the activity is closing.
            this.finish();
        }
	}

	/**
	 * 実際の退会処理.
	 */
	private void cancelControls() {

		// 退会完了メッセージ後の処理
		Handler dialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// ログイン画面を表示
				CancellationActivity.this.gotoNextForm(new FormItem("login"));
			}
		};

		// Http通信後の処理
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

					// 通信完了
				case 0:
					// A result code other than 1 shows the network error without touching any
					// local data.
					if (CancellationActivity.this.info
							.getResultCode() == 1) {
						// 応答を解析
						String result = AuthConnector.getInstance().receiveUpdate((String) msg.obj);

						// The status must start with "0" and end with "0000", with at least one
						// character between; "0123450000" matches and "1000000000" does not.
						if (result.matches("^0.+0000$")) {
							// 全てのデータを削除しGBmodelを初期化する
							AppMain.initialize();
							GFileBase.deleteFile(CancellationActivity.this, "SMGB_File9_UserID.xml");
							GFileBase.deleteFile(CancellationActivity.this, "SMGB_File6.xml");
							GFileBase.deleteFile(CancellationActivity.this, "SMGB_File7.xml");
							GFileBase.deleteFile(CancellationActivity.this, "SMGB_File8.xml");

							// DmapConnectionServiceを初期化
							AuthConnector.getInstance().initializeService(CancellationActivity.this);

							// Names ending in .xml go through deleteFile; the others are removed
							// with deletePreference.
							GFileBase.deleteFile(CancellationActivity.this, "SMGB_File5.xml");
							GFileBase.deletePreference(CancellationActivity.this, "SMGB_File1");
							GFileBase.deletePreference(CancellationActivity.this, "SMGB_File3");
							GFileBase.deletePreference(CancellationActivity.this, "SMGB_File2");
							GFileBase.deleteFile(CancellationActivity.this, "SMGB_File10.xml");
							GFileBase.deletePreference(CancellationActivity.this, "SMGB_File13");
							GFileBase.deleteFile(CancellationActivity.this, "SMGB_File14.xml");
							GFileBase.deleteFile(CancellationActivity.this, "SMGB_File15.xml");

							// dialogHandler ignores the message code, so closing the completion
							// dialog always leads to the login form.
							DialogFactory.show(
									CancellationActivity.this,
									DialogFactory.DialogType.INFORMATION,
									R.string.sgm_done_cancel,
									dialogHandler);
						} else {
							// The status is logged, and the user stays on this screen with the
							// buttons already enabled by backHandler.
							Log4z.trace("CancellationActivity.cancelControls Delete Error:"+result);
							DialogFactory.show(CancellationActivity.this,
									DialogFactory.DialogType.ERROR,
									R.string.sgm_err_default, null);
						}
					} else {
						// A null handler only shows the dialog, so the user can try the
						// cancellation again.
						DialogFactory.show(CancellationActivity.this,
								DialogFactory.DialogType.ERROR,
								R.string.sgm_err_net_failed, null);
					}
					break;

				// HTTP通信失敗
				case 3:
					// エラーメッセージを表示し、処理する.
					DialogFactory.show(CancellationActivity.this,
							DialogFactory.DialogType.ERROR,
							R.string.sgm_err_net_failed, null);
					break;

				default:
					break;
				}
			}
		};

		// HTTP情報を生成
		this.info = new HttpInfo();

        // The field is replaced before the task starts because the handler reads this.info when
        // the response arrives.
        AsyncTaskManager atask = new AsyncTaskManager(this, "serviceCancellation", handler, true, false, this.info);

		// 実行
		atask.execute();
	}
}
