/*
 * Base screen for the local contents. It logs lifecycle events and maps tab button clicks to
 * launcher keys. It also restores the original language after a rotation and finishes itself at
 * creation if a stored flag is set. It offers a shared error dialog to subclasses.
 */
package com.example.localfunctionsau.activity;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionlibraries.activity.AbstractLocalContentsActivity;
import com.example.localfunctionsau.Constants;
import com.example.localfunctionsau.R;

import java.util.LinkedHashMap;
import java.util.Locale;

public class BaseTabBarActivity extends AbstractLocalContentsActivity
		implements View.OnClickListener {

	protected String LOG_TAG = "> >";

	private Locale locale;
	/**
	 * Static and filled once when the class loads, so every instance shares it; entries keep their
	 * insertion order.
	 */
	static LinkedHashMap<String, Integer> menuButtons = new LinkedHashMap<>();
	static {
		menuButtons.put("01_SETTING", R.id.SAUButtonSetting);
		menuButtons.put("02_NAVI", R.id.SAUButtonNavi);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(LOG_TAG, "### onCreate :" + this);
		super.onCreate(savedInstanceState);
		//ロケール
		locale = getResources().getConfiguration().locale;

		updateMenuButton();

		// The flag is read from the "PREFERENCES_TAB_BUTTONS" file after setup, and the screen
		// finishes right away when it is true.
		boolean isFinish = getSharedPreferences("PREFERENCES_TAB_BUTTONS", MODE_PRIVATE)
							.getBoolean("IS_FINISH_LANCHAR", false);
		if (isFinish) finish();
	}

	@Override
	protected void onDestroy() {
		Log.v(LOG_TAG, "### onDestroy :" + this);
		super.onDestroy();

		// 画面回転後の言語復元
		if ( ( getChangingConfigurations() & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION ) {
			Configuration c = getResources().getConfiguration();
			if(!c.locale.equals(locale)){
				Log.d(LOG_TAG,"画面回転に伴う言語復元 " + c.locale + "->" + locale );
				c.locale = locale;
				// Writes the saved locale back into the shared resources so the recreated instance
				// shows the original language.
				getResources().updateConfiguration(c, null);
			}
		}
	}

	@Override
	public void onClick(View args0) {
		String key = null;
		final int id = args0.getId();

		// Each tab button maps to a fixed launcher key; clicks on any other view leave key null
		// and do nothing.
		if(id == R.id.SAUButtonMenu) key = "201";
		else if(id == R.id.SAUButtonSetting) key = "301";
		else if(id == R.id.SAUButtonNavi) key = "203";

		if (null != key) {
			// The launcher is started with the chosen key, "0" for the next two arguments, and the
			// country code "SAU".
			Launcher.startLauncherFromLocal(this, key, "0", "0", Constants.COUNTRY_CODE);
		}

	}

	private void updateMenuButton(){
		Log.d(LOG_TAG,"メニューボタンが配置されていないため何もしない");
	}

	// アラートダイアログ表示
	protected void showErrorDialog(int messageResId) {
		// The single OK button has no listener, and the dialog is non-cancelable, so OK is the
		// only way to dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseTabBarActivity.this);
		builder.setMessage(messageResId);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(getString(R.string.sau_sgb_ok), null);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
