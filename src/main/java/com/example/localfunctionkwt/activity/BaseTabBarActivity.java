/*
 * Base activity that wires the menu button to the launcher and keeps the display language across
 * rotation. onCreate records the current locale and attaches this as click listener of
 * KWT_ButtonMenu if present; onClick opens launcher function 201 for that button. onDestroy writes
 * the recorded locale back when the destroy comes from an orientation change and the locale
 * changed meanwhile. showErrorDialog gives subclasses an OK-only alert.
 */
package com.example.localfunctionkwt.activity;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionkwt.R;
import com.example.localfunctionlibraries.activity.AbstractLocalContentsActivity;

import java.util.Locale;

/**
 * メニューボタンと言語復元処理を持つ基底Activityクラス
 */
public class BaseTabBarActivity extends AbstractLocalContentsActivity implements View.OnClickListener {
    /**
     * Protected and non-final, so subclasses log under the same tag.
     */
    protected String LOG_TAG = "> >";

    /** 言語設定 */
    private Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(LOG_TAG, "### onCreate :" + this);
        super.onCreate(savedInstanceState);
        locale = super.getResources().getConfiguration().locale;

        // Runs after super.onCreate, so the button is wired only if a layout holding it is set by
        // then.
        updateMenuButton();
    }

    @Override
    protected void onDestroy() {
        Log.v(LOG_TAG, "### onDestroy :" + this);
        super.onDestroy();

        // getChangingConfigurations is a bitmask and only the orientation bit is tested, so a
        // destroy for any other reason leaves the locale alone. Example: created under ja,
        // resources later switched to en, then rotated: the configuration is set back to ja.
        int configurationChanges = getChangingConfigurations();
        // 画面回転時に言語が変わっていれば元に戻す
        if ((configurationChanges & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION) {
            Configuration configuration = getResources().getConfiguration();

            if (!configuration.locale.equals(locale)) {
                Log.d(LOG_TAG, "画面回転に伴う言語復元 " + configuration.locale + "->" + locale);
                // 元の言語に戻す
                configuration.locale = locale;
                getResources().updateConfiguration(configuration, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String mFuncId = null;
        // Any other view id leaves mFuncId null and the click is ignored.
        if (v.getId() == R.id.KWT_ButtonMenu) {
            mFuncId = "201";
        }
        if (null != mFuncId) {
            Launcher.startLauncherFromLocal(this, mFuncId, "0", "0", "KWT");
        }
    }

    /**
     * 戻るボタンにクリックリスナーを設定する
     */
    private void updateMenuButton() {
        ImageButton btn = (ImageButton) findViewById(R.id.KWT_ButtonMenu);
        if (btn == null) {
            Log.d(LOG_TAG, "戻るボタンが配置されていないため何もしない");
            return;
        }
        btn.setOnClickListener(this);
    }

    /**
     * エラーダイアログを表示する。
     * 
     * @param id
     *            リソースID
     */
    protected void showErrorDialog(int id) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(id);
        b.setIcon(android.R.drawable.ic_dialog_alert);
        b.setPositiveButton(this.getString(R.string.kwt_sgb_ok), null);
        // Not cancelable, so only the OK button, whose null listener just dismisses, closes it.
        b.setCancelable(false);
        b.create().show();
    }
}
