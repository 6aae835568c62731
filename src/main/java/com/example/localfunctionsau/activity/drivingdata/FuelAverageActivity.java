/*
 * Reuses the mileage screen flow with a FuelAverageFunction, so the same parameter parsing, usage
 * codes and permission checks apply to fuel-average data.
 */
package com.example.localfunctionsau.activity.drivingdata;

import android.content.Context;

import com.example.localfunctionlibraries.function.drivingdata.DrivingDataFunction;
import com.example.localfunctionlibraries.function.drivingdata.FuelAverageFunction;

public class FuelAverageActivity extends MileageActivity{
	@Override
	protected Context getPermissionDialogContext() {
		return this;
	}

	@Override
	protected DrivingDataFunction getDrivingDataFunction() {
		return new FuelAverageFunction(this);
	}
}
