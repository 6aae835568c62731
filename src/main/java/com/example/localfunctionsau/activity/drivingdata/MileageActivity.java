/*
 * Opens a driving data screen from a launcher intent. It reads the local function ID and an XML
 * parameter string from the intent, and parses the language from the XML. These values go to the
 * DrivingDataFunction returned by getDrivingDataFunction, together with the usage codes chosen by
 * the Lexus check. Then the function's onCreate and sendUsageFromLocal are called. close returns
 * to the launcher menu.
 */
package com.example.localfunctionsau.activity.drivingdata;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionlibraries.function.drivingdata.DrivingDataFunction;
import com.example.localfunctionlibraries.function.drivingdata.MileageFunction;
import com.example.localfunctionsau.Constants;
import com.example.localfunctionsau.activity.AbstractPermissionActivity;
import com.example.localfunctionsau.data.GL01Param;

import org.simpleframework.xml.core.Persister;

public class MileageActivity extends AbstractPermissionActivity {
	/**
	 * These defaults remain only if parsing fails before the field is assigned; getStringExtra can
	 * leave a field null when the extra is absent.
	 */
	protected String localFunctionId = "";
	protected String launcherLanguage = "";
	protected String localParameters = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, because window features must be set before any content
		// view exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// パラメータXMLのパース
		try {
			localFunctionId = getIntent().getStringExtra(Constants.KEY_LOCAL_FUNC_ID);
			localParameters = getIntent().getStringExtra("xml");
			Persister xmlPerser = new Persister();
			GL01Param gl01 = xmlPerser.read(GL01Param.class, localParameters);
			launcherLanguage = gl01.getLanguage();
		} catch(Exception e) {
			Log.e( LOG_TAG , "入力XMLのパースに失敗", e);
		}
		super.onCreate(savedInstanceState);

		DrivingDataFunction drivingDataFunction = getDrivingDataFunction();
		drivingDataFunction.setLocalFunctionId(localFunctionId);
		drivingDataFunction.setLocalParameters(localParameters);
		drivingDataFunction.setLauncherLanguage(launcherLanguage);
		// For example, "126" selects usage codes 72 and 77, while "125" selects 92 and 97.
		if(Constants.isLexus(localFunctionId)) {
			drivingDataFunction.setUsageCode(Constants.USAGE_CODE_DRIVING_DATA_MILEAGE_LEXUS, Constants.USAGE_CODE_DRIVING_DATA_DRIVING_TIME_LEXUS);
		} else {
			drivingDataFunction.setUsageCode(Constants.USAGE_CODE_DRIVING_DATA_MILEAGE, Constants.USAGE_CODE_DRIVING_DATA_DRIVING_TIME);
		}
		drivingDataFunction.onCreate();
		drivingDataFunction.sendUsageFromLocal();
	}

	/**
	 * Subclasses override this to supply a different function; it is called once in onCreate.
	 */
	protected DrivingDataFunction getDrivingDataFunction() {
		return new MileageFunction(this);
	}

	@Override
	protected void close() {
		Launcher.startLauncherMenuFromLocal(this, "0", "0", Constants.COUNTRY_CODE);
	}

	@Override
	protected Context getPermissionDialogContext() {
		return this;
	}
}
