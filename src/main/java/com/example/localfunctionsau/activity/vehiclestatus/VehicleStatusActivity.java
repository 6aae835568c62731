/*
 * Screen opened by CallLocalFunction for the vehicle status function. It reads the function ID and
 * the raw XML from the launching intent and parses the XML as GL01Param to get the launcher
 * language. It then passes all three to a VehicleStatusFunction. The usage code given to that
 * function depends on the brand check in Constants. Closing opens the launcher menu.
 */
package com.example.localfunctionsau.activity.vehiclestatus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionlibraries.function.vehiclestatus.VehicleStatusFunction;
import com.example.localfunctionsau.Constants;
import com.example.localfunctionsau.activity.AbstractPermissionActivity;
import com.example.localfunctionsau.data.GL01Param;

import org.simpleframework.xml.core.Persister;

public class VehicleStatusActivity extends AbstractPermissionActivity {

	private String localFunctionId;
	private String localParameters;
    private String launcherLanguage;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// タイトルを表示しない
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /*
         * XMLパラメータ取得
         */
        try {
            Intent intent = getIntent();
            localFunctionId = intent.getStringExtra("key_local_func_id");
            localParameters = intent.getStringExtra("xml");
            // If the extra is missing or the XML does not match GL01Param, the catch below only
            // logs. launcherLanguage is then null while localFunctionId may already be set, and
            // onCreate carries on.
            GL01Param gl01 = new Persister().read(GL01Param.class, localParameters);

            //言語パラメータ取得
            launcherLanguage = gl01.getLanguage ();
        } catch (Exception e) {
            Log.e(LOG_TAG, "入力XMLのパースに失敗", e);
        }

		super.onCreate(savedInstanceState);

		// The function object is configured fully here, ID, XML, language and usage code, before
		// its own onCreate runs.
		VehicleStatusFunction function = new VehicleStatusFunction(this);

		function.setLocalFunctionId(localFunctionId);
		function.setLocalParameters(localParameters);
		function.setLauncherLanguage(launcherLanguage);

		// 機能利用形態コードを設定
		if (Constants.isLexus(localFunctionId)) {
			// レクサスの場合
			function.setUsageCode(67);
		} else {
			// トヨタの場合
			function.setUsageCode(87);
		}

		function.initCallButton("SAU");
		function.onCreate();
		function.sendUsageFromLocal();

    }

    /**
     * Close opens the launcher menu with the same "SAU" tag that was passed to initCallButton.
     */
    @Override
    protected void close() {
		// ランチャーメニューへ遷移
		Launcher.startLauncherMenuFromLocal(this, "0", "0", "SAU");
    }

	/**
	 * Permission dialogs use this activity itself as their context.
	 */
	@Override
	protected Context getPermissionDialogContext() {
		return this;
	}
}
