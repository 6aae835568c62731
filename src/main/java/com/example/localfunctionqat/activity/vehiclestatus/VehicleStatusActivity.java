/*
 * Launched by the launcher with a function id and an XML extra. It parses the launch language from
 * that XML, sets up a VehicleStatusFunction with the id, the raw XML and the language, and starts
 * it. Closing the screen returns to the launcher menu.
 */
package com.example.localfunctionqat.activity.vehiclestatus;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionlibraries.function.vehiclestatus.VehicleStatusFunction;
import com.example.localfunctionqat.Constants;
import com.example.localfunctionqat.activity.AbstractPermissionActivity;
import com.example.localfunctionqat.data.GL01Param;

import org.simpleframework.xml.core.Persister;

public class VehicleStatusActivity extends AbstractPermissionActivity {

    /**
     * Unlike the MileageActivity fields, these start as null, so a failed XML parse passes a null
     * launcherLanguage on to the function object.
     */
    private String localFunctionId;
    private String localParameters;
    private String launcherLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 引数作成 GL-1用
        try {
            localFunctionId = getIntent().getStringExtra("key_local_func_id");
            localParameters = getIntent().getStringExtra("xml");

            GL01Param gl01Param = new Persister().read(GL01Param.class, localParameters);
            launcherLanguage = gl01Param.getLanguage();
        } catch (Exception e) {
            Log.e(LOG_TAG, "入力XMLのパースに失敗", e);
        }

        super.onCreate(savedInstanceState);

        VehicleStatusFunction vehicleStatusFunction = new VehicleStatusFunction(this);
        vehicleStatusFunction.setLocalFunctionId(localFunctionId);
        vehicleStatusFunction.setLocalParameters(localParameters);
        vehicleStatusFunction.setLauncherLanguage(launcherLanguage);

        // One usage code, 66 or 86, is picked from the function id. It is set, together with the
        // call button, before onCreate and the usage send run.
        vehicleStatusFunction.setUsageCode(Constants.isLexus(localFunctionId) ? 66 : 86);
        vehicleStatusFunction.initCallButton("QAT");
        vehicleStatusFunction.onCreate();
        vehicleStatusFunction.sendUsageFromLocal();
    }

    @Override
    protected void close() {
        Launcher.startLauncherMenuFromLocal(this, "0", "0", "QAT");
    }

    @Override
    protected Context getPermissionDialogContext() {
        return this;
    }

}
