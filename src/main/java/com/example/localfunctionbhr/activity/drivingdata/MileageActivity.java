/*
 * Reads the function ID and XML parameters from the launching Intent and parses the language out
 * of the XML. It then builds a DrivingDataFunction, which subclasses may replace, passes it these
 * values and brand-specific usage codes, starts it and reports usage to the launcher. Permission
 * checks come from AbstractPermissionActivity, and close returns to the launcher menu.
 */
package com.example.localfunctionbhr.activity.drivingdata;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionbhr.Constants;
import com.example.localfunctionbhr.activity.AbstractPermissionActivity;
import com.example.localfunctionbhr.data.GL01Param;
import com.example.localfunctionlibraries.function.drivingdata.DrivingDataFunction;
import com.example.localfunctionlibraries.function.drivingdata.MileageFunction;

import org.simpleframework.xml.core.Persister;

/**
 * 走行可能距離画面
 */
public class MileageActivity extends AbstractPermissionActivity {

    /** ローカル機能ID */
    protected String localFunctionId = "";
    /** 言語コード */
    protected String launcherLanguage = "";
    /** ローカルパラメータ */
    protected String localParameters = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // アプリタイトルを消す
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ローカル機能ID、パラメータ、言語コードを取得
        try {
            // The assignments run in order inside one try, so a failure stops the later ones: if
            // the XML parse throws, localFunctionId and localParameters already hold the extras
            // while launcherLanguage stays as the empty string.
            localFunctionId = getIntent().getStringExtra("key_local_func_id");
            localParameters = getIntent().getStringExtra("xml");
            GL01Param param = new Persister().read(GL01Param.class, localParameters);
            launcherLanguage = param.getLanguage();
        } catch (Exception e) {
            Log.e(LOG_TAG, "入力XMLのパースに失敗", e);
        }

        super.onCreate(savedInstanceState);

        DrivingDataFunction function = getDrivingDataFunction();
        function.setLocalFunctionId(localFunctionId);
        function.setLocalParameters(localParameters);
        function.setLauncherLanguage(launcherLanguage);
        // The brand decides the usage code pair: the Lexus check selects 70 and 75, and every
        // other ID selects 90 and 95.
        if (Constants.isLexus(localFunctionId)) {
            function.setUsageCode(70, 75); // 利用状況送信のコードをセット
        } else {
            function.setUsageCode(90, 95); // 利用状況送信のコードをセット
        }
        // The function's onCreate is called only after all four setters, and usage is sent after
        // that.
        function.onCreate();

        // ランチャーに利用状況を送信
        function.sendUsageFromLocal();
    }

    /**
     * 走行データを表示するFunctionのインスタンスを取得する。
     * @return Function
     */
    protected DrivingDataFunction getDrivingDataFunction() {
        return new MileageFunction(this);
    }

    @Override
    protected void close() {
        // Closing returns to the launcher menu with the fixed values "0", "0" and "BHR" rather
        // than simply finishing.
        Launcher.startLauncherMenuFromLocal(MileageActivity.this, "0", "0", "BHR");
    }

    @Override
    protected Context getPermissionDialogContext() {
        return MileageActivity.this;
    }
}
