/*
 * Base behaviour for the screens. onCreate records the current locale and wires the menu button.
 * It also finishes the activity when a shared-preference flag marks the launcher as finished.
 * onClick sends the menu button back to the launcher menu, and onDestroy puts the recorded locale
 * back when the activity is destroyed for an orientation change. showErrorDialog gives subclasses
 * a one-button error popup.
 */
package com.example.localfunctionbhr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionbhr.R;
import com.example.localfunctionlibraries.activity.AbstractLocalContentsActivity;

import java.util.Locale;

/**
 * バーレーンサービスの基底クラス<br>
 * <br>
 * 各アクティビティはこのクラスを継承する。
 */
public class BaseTabBarActivity extends AbstractLocalContentsActivity implements View.OnClickListener {

    protected String LOG_TAG="> >";
    private Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // LOG_TAG is protected and non-final, so subclasses log under the same tag unless they
        // reassign it.
        Log.v(LOG_TAG, "### onCreate :" + this);
        super.onCreate(savedInstanceState);

        // 選択された言語を控える
        locale = getResources().getConfiguration().locale;

        // This runs inside onCreate, so the button is found only if the subclass called
        // setContentView before super.onCreate; otherwise findViewById returns null and no
        // listener is set.
        updateMenuButton(); // メニューボタンを更新

        // ランチャー終了済みのフラグが立っていれば終了する
        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCES_TAB_BUTTONS", Context.MODE_PRIVATE);
        // finish only schedules the end of the activity; the rest of this onCreate and the
        // subclass code after super.onCreate still run.
        if (sharedPreferences.getBoolean("IS_FINISH_LANCHAR", false)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        Log.v(LOG_TAG, "### onDestroy :" + this);
        super.onDestroy();

        // getChangingConfigurations is a bitmask, so this matches only when the orientation bit is
        // set, i.e. destruction caused by rotation rather than a normal close.
        if ((getChangingConfigurations() & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION) {
            // 画面回転時、言語が変更されていたら元に戻す
            Configuration config = getResources().getConfiguration();
            // When rotation left a different locale in the shared Resources, the one captured in
            // onCreate is written back, so the recreated activity keeps the original language.
            if (!config.locale.equals(locale)) {
                Log.d(LOG_TAG, "画面回転に伴う言語復元 " + config.locale + "->" + locale);
                config.locale = locale;
                getResources().updateConfiguration(config, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 各画面でOnClickListenerが共通であれば、本メソッドを呼ぶこと
        String launcherMenuPath = null;
        // Only the menu button sets a path, so subclasses can call super.onClick for every click
        // and other views pass through with no effect.
        if (v.getId() == R.id.BHRButtonMenu) {
            launcherMenuPath = "201"; // メインメニューIDをセット
        }

        if (launcherMenuPath != null) {
            // ローカルコンテンツ共通固定値を引数にして、アプリメニュー画面へ戻る
            Launcher.startLauncherFromLocal(this, launcherMenuPath, "0", "0", "BHR");
        }
    }

    /**
     * メニューボタンを更新します。<br>
     * ボタンにリスナを設定します。
     */
    private void updateMenuButton() {
        ImageButton button = (ImageButton) findViewById(R.id.BHRButtonMenu);
        // Layouts without the menu button are allowed and simply get no listener.
        if (button == null) {
            Log.d(LOG_TAG, "戻るボタンが配置されていないため何もしない");
            return;
        }
        button.setOnClickListener(this);
    }

    /**
     * エラーダイアログを表示します。
     *
     * @param resId ダイアログに表示するメッセージのリソースID
     */
    protected void showErrorDialog(int resId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(resId);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(getString(R.string.bhr_sgb_ok), null);
        // Back and outside taps cannot dismiss the dialog; the OK button has a null listener, so
        // it only closes the dialog.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
