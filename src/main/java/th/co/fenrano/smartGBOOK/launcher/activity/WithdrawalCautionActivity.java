/*
 * Confirms and carries out account withdrawal. The confirm button opens a yes/no dialog, and "yes"
 * sends the current user's ID in an asynchronous "xx-LI-046" request whose main-thread handler
 * checks the response code. On success it records the login ID in ADIF.dat, clears the saved login
 * state and the app-wide user data, sets isCancellationComplete and moves to the login form;
 * otherwise it shows an error dialog. Once isCancellationComplete is set, neither the up button
 * nor the device back key leaves the screen.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.LT46Connector;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class WithdrawalCautionActivity extends AppBarBaseActivity {
	public static final String Tag = "APP_TAG_SC";

	public static final String PARAM_PREV_ACTION = "PARAM_PREV_ACTION";

	Button mButtonConfirm = null;

	/**
	 * Starts false and is set to true only after a successful withdrawal; onSupportNavigateUp and
	 * onKeyDown read it to block going back.
	 */
	private boolean isCancellationComplete = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// フォームIDをmActionにセット
		Bundle bd = getIntent().getExtras();
		// mAction is filled in before super.onCreate, so it is already set while the base class
		// builds the screen.
		if (bd != null) {
			Bundle formParams = bd.getBundle("formParams");
			mAction = formParams.getString("formId");
		}

		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected TextView customizeTitleBar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		// The toolbar must become the support action bar so that the close menu inflated in
		// onCreateOptionsMenu appears on it.
		setSupportActionBar(toolbar);
		TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
		return tvTitle;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.close_menu, menu);
	    return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    switch (item.getItemId()) {
	        case R.id.action_close:
	            finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public boolean onSupportNavigateUp() {
		// 退会完了後は戻るを許可しない
		if(!isCancellationComplete){
			finish();
		}
		// Returns true even when finish is skipped, so the up press is consumed rather than
		// handled elsewhere.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 退会完了後はDevice Back Buttonによる画面遷移を許可しない
		if (isCancellationComplete) {
			// After withdrawal only the back key is swallowed; every other key still reaches the
			// base class.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void resetControls() {
		Log4z.trace("###START");

		super.resetControls();

		// リスナー登録
		mButtonConfirm = findViewById(R.id.btn_withdrawal_confirm);
		mButtonConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_withdrawal_confirm ) {
			showNoticeDialog();
		} else {
			// Any view other than the confirm button goes to the base class handler.
			super.onClick(v);
		}
	}

	private void showNoticeDialog(){

		new AlertDialog.Builder(this)
				.setMessage(R.string.sgt_withdrawal_confirmation_message)
				.setPositiveButton(R.string.sgb_yes, (dialog, which) -> registerToken(this, AppMain.getGBookUser().getUserId()))
				.setNegativeButton(R.string.sgb_no, (dialog, which) -> {
					// No event.
					dialog.dismiss();
				}).create().show();
	}

	/**
	 * The user ID is read when "yes" is tapped, before any of the user data is cleared.
	 */
	private void registerToken(final Context _context, String _userId) {

		// The handler is bound to the main looper, so the dialogs and navigation it triggers run
		// on the UI thread.
		Handler lt46Handler = new Handler(Looper.getMainLooper()){
			public void handleMessage(Message msg) {

				String strResponse = (String)msg.obj;

				String responseCode = null;
				responseCode = LT46Connector.getResponseCode(strResponse);

				// A response counts only when msg.what is 0 and a response code can be extracted;
				// otherwise a generic error is shown on AppMain's current activity.
				if (msg.what == 0 && responseCode != null){
					Log4z.debug("LI-46 response : " + responseCode);

					// エラーが無い場合、退会後の処理を行う
					String errMsg = LT46Connector.getErrMsg(_context, responseCode);
					// A null message from getErrMsg means the response code signals success.
					if (errMsg == null) {
						// saveDeletionAccount runs before setLoginId(null) because it may fall
						// back to AppMain.getLoginId() when no login ID is stored in preferences.
						saveDeletionAccount();
						deleteUserTempDataFile();
						AppMain.setAutoLoginFlag(false);
						saveAutoLoginFlagToPreference(false);
						AppMain.setLoginId(null);
						AppMain.setGBookUser(null);
						AppMain.setLocalFuncInformation(null);
						// Set before navigating, so back navigation is already blocked while the
						// login form opens.
						isCancellationComplete = true;

						gotoNextForm(new FormItem("login"));
					} else {
						DialogFactory.show(WithdrawalCautionActivity.this, DialogFactory.DialogType.ERROR, errMsg, null);
					}
				}
				else {
					Log4z.error("LI-46タスクエラー");
					DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ERROR, R.string.sgm_err_default);
				}
			}
		};

		try {
			// If building or starting the task throws, the exception is only logged and no dialog
			// is shown.
			AsyncTaskManager lt46Task = new AsyncTaskManager(AppMain.getActivity(), "xx-LI-046", lt46Handler, false, false);
			lt46Task.execute(_userId);
		} catch (Exception ex) {
			Log4z.fatal(ex);
		}
	}

	/**
	 * ADIF.dat holds comma-separated login IDs. For example, with "a,b" in the file and login ID
	 * "c", the file is rewritten as "a,b,c"; with login ID "b" the file is left untouched.
	 */
	private void saveDeletionAccount() {

		List <String> deleteAccountList = new ArrayList<>();

		// ADIF.datのデータを取得
		byte[] data = GFileBase.loadFile(this, "ADIF.dat");
		if (data != null && data.length > 0) {
			final String[] list = new String(data).split(",");
			deleteAccountList.addAll(Arrays.asList(list));
		}

		// ログインIDを取得
		SharedPreferences sp = getSharedPreferences("SMGB_File1", MODE_PRIVATE);
		// The ID stored in preferences takes priority; AppMain's login ID is only the default used
		// when the key is absent.
		String loginIdStr = sp.getString("loginId", AppMain.getLoginId());

		// ADIF.datに存在しない場合は追加
		if (!deleteAccountList.contains(loginIdStr)) {

			deleteAccountList.add(loginIdStr);
			// cnt ensures commas go only between entries, never before the first one.
			int cnt = 0;
			StringBuilder dataStr = new StringBuilder();
			for (String deleteAccount : deleteAccountList) {
				if (cnt > 0) {
					dataStr.append(",");
				}
				dataStr.append(deleteAccount);
				cnt++;
			}

			// ADIF.datの内容をすべて削除
			GFileBase.deleteFile(this, "ADIF.dat");

			// ADIF.datのに削除したアカウントの情報を書き込み
			GFileBase.saveFile(this, "ADIF.dat", dataStr.toString().getBytes());
		}
	}
}
