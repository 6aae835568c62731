/*
 * Reuses the whole MileageActivity startup flow and swaps only the function object, so
 * fuel-average screens get the same parameter parsing, usage codes and close behavior.
 */
package com.example.localfunctionqat.activity.drivingdata;

import android.content.Context;

import com.example.localfunctionlibraries.function.drivingdata.DrivingDataFunction;
import com.example.localfunctionlibraries.function.drivingdata.FuelAverageFunction;

public class FuelAverageActivity extends MileageActivity {

    @Override
    protected DrivingDataFunction getDrivingDataFunction() {
        return new FuelAverageFunction(this);
    }

    @Override
    protected Context getPermissionDialogContext() {
        return this;
    }

}
