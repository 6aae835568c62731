/*
 * Reads the local function ID and the XML parameter string from the starting intent. It parses
 * that XML into GL01Param only to get the launcher language, then passes all three values to a
 * VehicleStatusFunction, which sets up and runs the screen. The usage code and call button are
 * configured before func.onCreate, and the usage log is sent after it. Closing the screen returns
 * to the launcher menu.
 */
package com.example.localfunctionbhr.activity.vehiclestatus;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionbhr.Constants;
import com.example.localfunctionbhr.activity.AbstractPermissionActivity;
import com.example.localfunctionbhr.data.GL01Param;
import com.example.localfunctionlibraries.function.vehiclestatus.VehicleStatusFunction;

import org.simpleframework.xml.core.Persister;

/**
 * ローカル機能 vehicle_status　アクティビティ画面
 */
public class VehicleStatusActivity extends AbstractPermissionActivity {

	private String localParameters;
	private String localFunctionId;
	private String launcherLanguage;

	@Override
	protected Context getPermissionDialogContext() {
		return this;
	}

	/**
	 * Creates Vehicle Status view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// タイトル非表示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// requestWindowFeature has to come before any content is added, so it runs before
		// super.onCreate; the fields are also filled in before the base class runs.
		try {
			localFunctionId = getIntent().getStringExtra("key_local_func_id");
			localParameters = getIntent().getStringExtra("xml");
			GL01Param inParams = new Persister().read(GL01Param.class, localParameters);
			launcherLanguage = inParams.getLanguage();
		} catch (Exception e) {
			// Any failure here, such as malformed XML, is only logged, so launcherLanguage stays
			// null while the two extras keep whatever was already read.
			Log.e(LOG_TAG, "入力XMLのパースに失敗", e);
		}

		super.onCreate(savedInstanceState);

		// VehicleStatus画面に変更
		// 画面クラスのインスタンス生成
		VehicleStatusFunction func = new VehicleStatusFunction(this);

		// 　画面クラスに必要な情報（進行状態）をセット
		func.setLocalFunctionId(localFunctionId);
		func.setLocalParameters(localParameters);
		func.setLauncherLanguage(launcherLanguage);

		// ローカル機能IDにてレクサスか否かを判断
		int usageCode = 85;
		// Passed to initCallButton as the call-centre key for this function group.
		String use = "BHR";
		// The usage code is 85 by default and becomes 65 only when Constants.isLexus accepts the
		// local function ID.
		if (Constants.isLexus(localFunctionId)) {
			// レクサス
			usageCode = 65;
		}
		func.setUsageCode(usageCode);
		// コールセンターのセット
		func.initCallButton(use);

		// 画面クラスの初期化
		func.onCreate();

		// 動作ログの送信
		func.sendUsageFromLocal();
	}

	@Override
	protected void close() {
		
		// Goes back to the launcher menu instead of just finishing this activity.
		Launcher.startLauncherMenuFromLocal(this, "0", "0", "BHR");
	}

}
