/*
 * Base activity for screens with a tab bar: it connects the optional menu button in the layout to
 * the launcher and keeps the display language across screen rotation. onCreate records the locale
 * in effect at start. onDestroy writes that locale back into the resource configuration when the
 * activity is being torn down for an orientation change, so the recreated instance uses it again.
 * It also offers a common non-cancelable error dialog to subclasses.
 */
package com.example.localfunctionare.activity;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionare.R;
import com.example.localfunctionlibraries.activity.AbstractLocalContentsActivity;

import java.util.Locale;

/**
 * タブバーを表示する際のActivity
 *
 */
public class BaseTabBarActivity extends AbstractLocalContentsActivity implements
		View.OnClickListener {

	protected String LOG_TAG = "> >";
	/**
	 * Activity開始時のロケール
	 */
	private Locale locale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(LOG_TAG, "### onCreate :" + this);
		super.onCreate(savedInstanceState);

		// Activity開始時のロケール取得
		locale = getResources().getConfiguration().locale;

		updateMenuButton();
	}

	@Override
	protected void onDestroy() {
		Log.v(LOG_TAG, "### onDestroy :" + this);
		super.onDestroy();

		/**************************
		 * システムの言語変更処理
		 **************************/
		// 横長⇔縦長で言語を復活させるための処理
        if ((this.getChangingConfigurations() & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION) {
			// システムのロケール情報を取得する
			Configuration newConfig = getResources().getConfiguration();
			// Runs only when destruction is caused by an orientation change and the current
			// configuration locale differs from the one captured in onCreate.
			if (!newConfig.locale.equals(locale)) {
				Log.d(LOG_TAG, "画面回転に伴う言語復元 " + newConfig.locale + "->" + locale);

                // The configuration returned by getResources is changed in place and then
                // reapplied, so the recreated activity loads strings in the saved language.
                newConfig.locale = locale;
				// 言語を再適用する
				getResources().updateConfiguration(newConfig, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		String startLocalFuncId = null;
		// Only the menu button starts anything, launching local function "201" for country "ARE";
		// clicks from any other view are ignored.
		switch (v.getId()) {
			case R.id.AREButtonMenu:
				startLocalFuncId = "201";
				break;
			default:
				break;
		}
		if (startLocalFuncId != null) {
			//メニューボタン　から起動
			Launcher.startLauncherFromLocal(this, startLocalFuncId, "0", "0", "ARE");
		}
	}

	/**
	 * 戻るボタン用のリスナー設定
	 */
	private void updateMenuButton() {
		final ImageButton buttonMenu = findViewById(R.id.AREButtonMenu);

		// Layouts without the menu button are allowed; no listener is set for them.
		if (buttonMenu == null) {
			Log.d(LOG_TAG, "戻るボタンが配置されていないため何もしない");
			return;
		}

		buttonMenu.setOnClickListener(this);
	}

	/**
	 * 共通エラーダイアログの表示処理<br>
	 * 表示前にresIDをString変換する場合にはこのメソッドを利用しない
	 *
	 * @param resID エラーメッセージのStringリソースID
	 */
	protected void showErrorDialog(int resID) {
		// Not cancelable, and the OK button has no listener, so pressing OK only closes the
		// dialog.
		AlertDialog.Builder adb = new AlertDialog.Builder(BaseTabBarActivity.this);
		adb.setMessage(resID);
		adb.setIcon(android.R.drawable.ic_dialog_alert);
		adb.setPositiveButton(getString(R.string.are_sgb_ok), null);
		adb.setCancelable(false);
		adb.create().show();
	}
}
