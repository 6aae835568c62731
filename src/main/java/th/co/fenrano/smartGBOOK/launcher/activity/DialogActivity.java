/*
 * Acts as a dialog-only screen driven by the formId in the intent's "formParams" bundle. For
 * "map-update-from-navi" it waits one second, then shows an update message and closes itself once
 * the dialog's handler fires. Any other formId shows nothing and leaves the activity open.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;

public class DialogActivity extends Activity {
	/**
	 * The delay is in milliseconds, as sendMessageDelayed expects, so the dialog appears about one
	 * second after creation.
	 */
	private static final int DELAY_TIME = 1000;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_dialog_activity_layout);
		Bundle bundle = getIntent().getExtras().getBundle("formParams");
		String action = null;
		// A missing "formParams" bundle leaves action null, so no dialog is scheduled.
		if( bundle != null ) {
			action = bundle.getString("formId");
		}
		// 地図パック更新
		if( action != null && action.equals("map-update-from-navi")) {
			gotoNextWithDelayed(R.string.sgm_update_data, DELAY_TIME);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void displayConfirm( int message ) {
		@SuppressLint("HandlerLeak") final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				// Any message from the dialog finishes the activity.
				finish();
			}
		};
		
		DialogFactory.show(
			this,
			DialogFactory.DialogType.INFORMATION,
			message,
			handler
		);
	}
	
	private void gotoNextWithDelayed(int message, int delay ) {
		@SuppressLint("HandlerLeak") Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				displayConfirm( message );
			}
		};
		// The empty message serves only as a timer tick, and its handler ignores its contents.
		handler.sendMessageDelayed(Message.obtain(), delay);
	}
}
