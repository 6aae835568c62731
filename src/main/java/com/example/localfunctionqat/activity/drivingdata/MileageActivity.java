/*
 * Starts a driving-data screen from the launcher's intent. It reads the function id and raw XML
 * extras, parses the language out of that XML, then configures and starts a DrivingDataFunction.
 * Subclasses change only which function object getDrivingDataFunction returns. Closing the screen
 * returns to the launcher menu.
 */
package com.example.localfunctionqat.activity.drivingdata;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionlibraries.function.drivingdata.DrivingDataFunction;
import com.example.localfunctionlibraries.function.drivingdata.MileageFunction;
import com.example.localfunctionqat.Constants;
import com.example.localfunctionqat.activity.AbstractPermissionActivity;
import com.example.localfunctionqat.data.GL01Param;

import org.simpleframework.xml.core.Persister;

public class MileageActivity extends AbstractPermissionActivity {
    /**
     * Empty defaults stay in place for any field not yet assigned when the parse block throws;
     * with a malformed XML extra, launcherLanguage is the one left empty.
     */
    protected String localFunctionId = "";
    protected String launcherLanguage = "";
    protected String localParameters = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android accepts window features only before content is added, so this runs first in
        // onCreate.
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

        // getDrivingDataFunction is called once here. The id check below then picks one of two
        // fixed usage-code pairs before onCreate and sendUsageFromLocal run, in that order.
        DrivingDataFunction drivingDataFunction = getDrivingDataFunction();
        drivingDataFunction.setLocalFunctionId(localFunctionId);
        drivingDataFunction.setLocalParameters(localParameters);
        drivingDataFunction.setLauncherLanguage(launcherLanguage);

        if (Constants.isLexus(localFunctionId)) {
            drivingDataFunction.setUsageCode(71, 76);
        } else {
            drivingDataFunction.setUsageCode(91, 96);
        }
        drivingDataFunction.onCreate();
        drivingDataFunction.sendUsageFromLocal();
    }

    protected DrivingDataFunction getDrivingDataFunction() {
        return new MileageFunction(this);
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
