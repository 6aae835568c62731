/*
 * Vehicle status screen with the same startup as the distance screen: it reads the function id and
 * XML from the intent, takes the language from GL01Param, and after super.onCreate configures a
 * VehicleStatusFunction with these values, one usage code and a call button before starting it and
 * sending usage. close goes back to the launcher menu.
 */
package com.example.localfunctionkwt.activity.vehiclestatus;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionkwt.Const;
import com.example.localfunctionkwt.activity.AbstractPermissionActivity;
import com.example.localfunctionkwt.xmlentity.GL01Param;
import com.example.localfunctionlibraries.function.vehiclestatus.VehicleStatusFunction;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * ローカルファンクションアプリ車両ステータス画面のアクティビティクラス
 */
public class VehicleStatusActivity extends AbstractPermissionActivity {
    // アプリ起動メニューID
    private String localFunctionId;
    // 表示言語
	private String launcherLanguage;
    // アプリ起動パラメータ
    private String localParameters;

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
            // Unlike MileageActivity these fields start as null, so after a failed parse
            // launcherLanguage is null rather than empty; the failure is logged and startup
            // continues.
            localFunctionId = getIntent().getStringExtra("key_local_func_id");
            localParameters = getIntent().getStringExtra("xml");
            Serializer serializer = new Persister();
            GL01Param param = serializer.read(GL01Param.class, localParameters);
            launcherLanguage = param.getLanguage();
        } catch (Exception e) {
            Log.e(LOG_TAG, "入力XMLのパースに失敗", e);
        }

        super.onCreate(savedInstanceState);

        VehicleStatusFunction f = new VehicleStatusFunction(this);
        f.setLocalFunctionId(localFunctionId);
        f.setLocalParameters(localParameters);
        f.setLauncherLanguage(launcherLanguage);

        int usageCode;
        // Lexus ids use usage code 64, any other id 84.
        if (Const.isLexus(localFunctionId)) {
            usageCode = 64;
        } else{
            usageCode = 84;
        }

        f.setUsageCode(usageCode);

        // The call button is set up with KWT before f.onCreate runs.
        f.initCallButton("KWT");

        f.onCreate();
        f.sendUsageFromLocal();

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
