/*
 * Opens the driving-data screen with the mileage chart and its button selected by default. It
 * reports usage with the mileage usage code; everything else comes from
 * AbstractDrivingDataFunction.
 */
package com.example.localfunctionlibraries.function.drivingdata;

import android.app.Activity;

import com.example.localfunctionlibraries.R;
import com.example.localfunctionlibraries.function.drivingdata.chart.MileageChartView;

/**
 * 走行距離機能のクラス.
 */
public class MileageFunction extends AbstractDrivingDataFunction {

    /**
     * コンストラクタ（UI共通部分を設定）.
     * @param activity ビューを設定するアクティビティ
     */
    public MileageFunction(Activity activity) {
        super(activity);
    }

    @Override
    protected int getDefaultChartButtonId() {
        return R.id.DrivingDataButtonMileage;
    }

    @Override
    protected Class getDefaultChartViewClass() {
        return MileageChartView.class;
    }

    @Override
    public void sendUsageFromLocal() {
        // Sends mileageUsageCode, which stays 0 unless setUsageCode was called first.
        sendUsageFromLocal(mileageUsageCode);
    }
}
