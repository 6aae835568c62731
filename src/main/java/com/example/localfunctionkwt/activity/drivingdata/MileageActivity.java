/*
 * Distance screen that parses its launch parameters and hands them to a driving-data function
 * object. onCreate reads the function id and XML from the intent, parses the XML into GL01Param
 * for the language, then after super.onCreate obtains the function from getDrivingDataFunction,
 * which subclasses override, configures it and starts it. close returns to the launcher menu.
 */
package com.example.localfunctionkwt.activity.drivingdata;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionkwt.Const;
import com.example.localfunctionkwt.activity.AbstractPermissionActivity;
import com.example.localfunctionkwt.xmlentity.GL01Param;
import com.example.localfunctionlibraries.function.drivingdata.DrivingDataFunction;
import com.example.localfunctionlibraries.function.drivingdata.MileageFunction;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * ローカルファンクションアプリ走行距離画面のアクティビティクラス
 */
public class MileageActivity extends AbstractPermissionActivity {
    // アプリ起動メニューID
    protected String localFunctionId = "";
    // 表示言語
    protected String launcherLanguage = "";
    // アプリ起動パラメータ
    protected String localParameters = "";

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //-タイトルバーを非表示にする。
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // インテントから起動パラメータを取得し、表示言語を解析する。
        try {
            // If reading or parsing fails the error is only logged: values already read stay set,
            // launcherLanguage stays the empty string, and startup continues. A missing extra
            // gives null, and the optional LAUN_LANG element can make the language null.
            localFunctionId = getIntent().getStringExtra("key_local_func_id");
            localParameters = getIntent().getStringExtra("xml");
            Serializer serializer = new Persister();
            GL01Param param = serializer.read(GL01Param.class, localParameters);
            launcherLanguage = param.getLanguage();

        } catch (Exception e) {
            Log.e(LOG_TAG, "入力XMLのパースに失敗", e);
        }

        // The window feature is requested above, before this call, because Android requires it
        // before any content is added; parsing also finishes first.
        super.onCreate(savedInstanceState);

        DrivingDataFunction f = getDrivingDataFunction();
        f.setLocalFunctionId(localFunctionId);
        f.setLocalParameters(localParameters);
        f.setLauncherLanguage(launcherLanguage);
        // Lexus ids get usage codes 69 and 74, all others 89 and 94; every setter runs before
        // f.onCreate and sendUsageFromLocal.
        if (Const.isLexus(localFunctionId)) {
        	f.setUsageCode(69,74);
        } else {
        	f.setUsageCode(89,94);
        }
        f.onCreate();
        f.sendUsageFromLocal();

    }

    protected DrivingDataFunction getDrivingDataFunction() {
        DrivingDataFunction f = new MileageFunction(this);
        return f;
    }

    /**
     * 終了する場合の処理を自クラス内で行う場合などのためActivityメソッドをオーバーライドします.
     *
     */
    @Override
    protected void close() {

        Launcher.startLauncherMenuFromLocal(this, "0", "0", "KWT");

    }

    /**
     * パーミッションのダイアログ表示に使うContextを返却する。
     */
    @Override
    protected Context getPermissionDialogContext() {
        return this;
    }

}
