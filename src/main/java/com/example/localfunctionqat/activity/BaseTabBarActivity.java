/*
 * Base activity for the tab screens. It records the locale in effect at creation and finishes
 * itself at start when a shared flag is set. When it is destroyed for an orientation change, it
 * restores that recorded locale. Clicks on the menu, setting and navigation buttons become message
 * codes passed to Launcher.startLauncherFromLocal with the country code, and showErrorDialog gives
 * subclasses a one-button alert.
 */
package com.example.localfunctionqat.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionlibraries.activity.AbstractLocalContentsActivity;
import com.example.localfunctionqat.Constants;
import com.example.localfunctionqat.R;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 *
 * <h1>タイルアクティビティのコモン</h1>
 *
 * タイルアクティビティで共通処理は本クラスで行う。<br>
 *
 */
public class BaseTabBarActivity extends AbstractLocalContentsActivity implements View.OnClickListener {

    /** ログ出力TAG。 */
    protected String LOG_TAG = "> >";

    /** メニューキーとボタンIDの対応 */
    static LinkedHashMap<String, Integer> menuButtons = new LinkedHashMap<>();
    /**
     * 初期化
     */
    static {
        // The map is static, so all instances share it, and it is filled once when the class
        // loads; LinkedHashMap keeps the keys in insertion order.
        menuButtons.put("01_SETTING", R.id.QATButtonSetting);
        menuButtons.put("02_NAVI", R.id.QATButtonNavi);
    }

    /** 起動時に選択されていた言語 */
    private Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(LOG_TAG, "### onCreate :" + this);

        super.onCreate(savedInstanceState);

        Configuration config = getResources().getConfiguration();
        // Kept so that onDestroy can tell whether the resources' locale changed while this
        // instance was alive.
        locale = config.locale;

        updateMenuButton();

        //自身が終了処理中の場合は、起動継続せず。
        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCES_TAB_BUTTONS", Context.MODE_PRIVATE);
        // finish() does not end onCreate, so the code after it, including a subclass's onCreate
        // after super.onCreate, still runs.
        boolean isFinishLanchar =  sharedPreferences.getBoolean("IS_FINISH_LANCHAR", false);
        if(isFinishLanchar){
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        Log.v(LOG_TAG, "### onDestroy :" + this);

        super.onDestroy();

        int changingConfigurations = this.getChangingConfigurations();
        // Acts only when the destruction comes from an orientation change, and then writes the
        // creation locale back into the shared resources configuration if it differs.
        if ((changingConfigurations & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION) {
            Configuration config = getResources().getConfiguration();
            Locale ltsLocale = config.locale;
            if (!ltsLocale.equals(locale)) {
                Log.d(LOG_TAG, "画面回転に伴う言語復元 " + ltsLocale + "->" + locale);
                config.locale = locale;
                getResources().updateConfiguration(config, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // clickされたButtonに従いCASMsgCodeを決める。
        String casMsgCode = null;
        // Views other than these three leave casMsgCode null, so no launcher call is made; the two
        // "0" arguments are fixed for every code.
        if (v.getId() == R.id.QATButtonMenu) {
            casMsgCode = "201";
        } else if (v.getId() == R.id.QATButtonSetting) {
            casMsgCode = "301";
        } else if (v.getId() == R.id.QATButtonNavi) {
            casMsgCode = "203";
        }

        if (casMsgCode != null) {
            Launcher.startLauncherFromLocal(this, casMsgCode, "0", "0", Constants.COUNTRY_CODE);
        }
    }

    /**
     * メニューボタンが配置されていないため、ログ出力のみ行う。
     */
    private void updateMenuButton() {
        Log.d(LOG_TAG, "メニューボタンが配置されていないため何もしない");
    }

    /**
     * アラート表示する。
     * @param messageId メッセージID
     */
    protected void showErrorDialog(int messageId) {
        AlertDialog.Builder ddb = new AlertDialog.Builder(this);
        ddb.setMessage(messageId);
        ddb.setIcon(android.R.drawable.ic_dialog_alert);
        // A null listener still closes the dialog on OK, and setCancelable(false) makes OK the
        // only way to close it.
        ddb.setPositiveButton(getString(R.string.qat_sgb_ok), null);
        ddb.setCancelable(false);
        AlertDialog dialog = ddb.create();
        dialog.show();
    }

}
