/*
 * Reuses the whole mileage screen flow, but supplies FuelAverageFunction as the driving-data
 * function and itself as the permission dialog context.
 */
package com.example.localfunctionbhr.activity.drivingdata;

import android.content.Context;

import com.example.localfunctionlibraries.function.drivingdata.DrivingDataFunction;
import com.example.localfunctionlibraries.function.drivingdata.FuelAverageFunction;

/**
 * 燃費画面
 */
public class FuelAverageActivity extends MileageActivity {

    @Override
    protected DrivingDataFunction getDrivingDataFunction() {
        return new FuelAverageFunction(this);
    }

    @Override
    protected Context getPermissionDialogContext() {
        return FuelAverageActivity.this;
    }
}
