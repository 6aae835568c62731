/*
 * Information screen for existing members that offers two paths. ButtonAlready sets login type 10
 * and opens the old-ID terms form, and ButtonCreate opens the terms form for creating an ID.
 * onCreate tells AppMain to show dialogs during the auth sequence before base setup runs, and each
 * resume checks for a shared license, shows an error if one is found, and clears the code.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;

/**
  *既存会員向けInformation画面
  */
public class NoticeExistingUserActivity extends AppBarBaseActivity {
	/**
	 * Only these two buttons are wired to onClick by createControls.
	 */
	private static final int[] buttonIds = {R.id.ButtonCreate, R.id.ButtonAlready};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		AppMain.setShowDialogInAuthSeq(true);

		super.onCreate(savedInstanceState);

		createControls();
	}

	@Override
	protected TextView customizeTitleBar() {
		//AppBarを宣言、設定
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
		TextView tvTitle = ((TextView)toolbar.findViewById(R.id.toolbar_title)) ;

		return tvTitle ;
	}

	/**
	 * AppBarの戻るボタン制御
	 */
	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	private void createControls() {
		for(int buttonId : buttonIds) {
			findViewById(buttonId).setOnClickListener(this) ;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		//シェアライセンスのチェック
		if(AppMain.isShareLicense()) {
			@SuppressLint("HandlerLeak")
			Handler errorHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					DialogFactory.show(NoticeExistingUserActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_stop_share_license);
				}
			};
	
			// The Handler queues the dialog to run after onResume returns.
			errorHandler.sendEmptyMessage(0);
		}
		// The code is cleared on every resume, whether or not the dialog was shown.
		AppMain.setShareLicenseCode(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonWindowTitleLeft:
			//戻るボタン
			FormItem nextFormItem = new FormItem("login");
			// The left title button returns to the login form and closes this screen.
			gotoNextForm(nextFormItem);
			finish();
			break;
			
		case R.id.ButtonAlready:
			//次ボタン
			AppMain.setLoginType(10);

			gotoNextForm(new FormItem("term-and-condition-old-id"));
			
			break ;
			
		case R.id.ButtonCreate:
			//既存ユーザーのZeedID作成
			gotoNextForm(new FormItem("term-and-condition-signup-old-d"));
			break ;
		
		default:
			super.onClick(v);
			break;
		}
	}
	
}
