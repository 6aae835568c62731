/*
 * Opens the driving-data screen with the fuel-average chart and its button selected by default.
 * The base class hides that button and handles everything else, including loading data and
 * switching to the other charts.
 */
package com.example.localfunctionlibraries.function.drivingdata;

import android.app.Activity;

import com.example.localfunctionlibraries.R;
import com.example.localfunctionlibraries.function.drivingdata.chart.FuelAverageChartView;

/**
 * 平均燃費機能のクラス.
 */
public class FuelAverageFunction extends AbstractDrivingDataFunction {


    /**
     * コンストラクタ（UI共通部分を設定）.
     * @param activity ビューを設定するアクティビティ
     */
    public FuelAverageFunction(Activity activity) {
        super(activity);
    }


    @Override
    protected int getDefaultChartButtonId() {
        return R.id.DrivingDataButtonFuelAverage;
    }

    @Override
    protected Class getDefaultChartViewClass() {
        return FuelAverageChartView.class;
    }
}
