/*
 * Reuses the whole MileageActivity startup and only swaps the function object:
 * getDrivingDataFunction returns a FuelAverageFunction, which MileageActivity.onCreate then
 * configures with the launch parameters and usage codes.
 */
package com.example.localfunctionkwt.activity.drivingdata;

import android.content.Context;

import com.example.localfunctionlibraries.function.drivingdata.DrivingDataFunction;
import com.example.localfunctionlibraries.function.drivingdata.FuelAverageFunction;

public class FuelAverageActivity extends MileageActivity {

    @Override
    protected DrivingDataFunction getDrivingDataFunction() {
        DrivingDataFunction f = new FuelAverageFunction(this);
        return f;
    }

    /**
     * パーミッションのダイアログ表示に使うContextを返却する。
     */
    @Override
    protected Context getPermissionDialogContext() {
        return this;
    }
}
