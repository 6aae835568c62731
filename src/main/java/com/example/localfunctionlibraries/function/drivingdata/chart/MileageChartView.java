/*
 * Mileage bar chart that inherits all of DrivingTimeChartView's loading and total logic, replacing
 * only the layout, the chart id, the record type and the unit text. Its records store the odometer
 * reading as is.
 */
package com.example.localfunctionlibraries.function.drivingdata.chart;

import android.content.Context;

import com.example.localfunctionlibraries.R;
import com.example.localfunctionlibraries.function.data.LE02Param;

public class MileageChartView extends DrivingTimeChartView {
    public MileageChartView(Context context) {
        super(context);
    }

    @Override
    public int getChartViewLayoutId() {
        return R.layout.formitem_drivingdata_mileage_graph;
    }

    @Override
    public int getChartViewId() {
        return R.id.DrivingDataMileageChart;
    }

    @Override
    public Class getRecordClass() {
        return MileageRecord.class;
    }

    @Override
    protected int getYAxisUnitTextId() {
        return R.string.sgm_driving_data_unit_mileage;
    }

    public static class MileageRecord extends DrivingDataRecord{
        @Override
        public void setValue(LE02Param.LE02Cruising cruising) {
            // Unlike the driving-time record, there is no unit conversion here.
            this.value = cruising.getOdoMeter();
        }
    }
}
