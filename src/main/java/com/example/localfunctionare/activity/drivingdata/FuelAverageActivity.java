/*
 * Reuses the whole driving-data screen flow of MileageActivity and only swaps the factory hook, so
 * that shared setup drives a FuelAverageFunction instead.
 */
package com.example.localfunctionare.activity.drivingdata;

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
