/*
 * Builds the fuel-average line chart from records that hold the refueling fuel consumption.
 * loadChartData walks every index from 1 to the maximum record count and plots the stored value,
 * or 0 where no record exists, so the line has one point per slot. A second line of invisible zero
 * entries stretches the x-axis. The total shown for this chart is the last record's value, not a
 * sum.
 */
package com.example.localfunctionlibraries.function.drivingdata.chart;

import android.content.Context;
import android.graphics.Color;

import com.example.localfunctionlibraries.R;
import com.example.localfunctionlibraries.function.data.LE02Param;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class FuelAverageChartView extends AbstractDrivingDataChartView {
    public FuelAverageChartView(Context context) {
        super(context);
    }

    @Override
    public int getChartViewLayoutId() {
        return R.layout.formitem_drivingdata_fuelaverage_chart;
    }

    @Override
    public int getChartViewId() {
        return R.id.DrivingDataFuelAverageChart;
    }

    @Override
    public void loadChartData(){
        LineChart chartView = getLineChartView();
        int maxDays = data.getConditions().getXAxisCount();
        int maxItemCount = data.getConditions().getMaxRecordCount();

        List<Entry> lineEntryList1 = new ArrayList<>();
        // Indexes start at 1 and include maxItemCount; a missing index gets y 0, so the line dips
        // to the axis there instead of breaking.
        for (int index = 1; index <= maxItemCount; index++) {
            if (data.hasRecord(index)) {
                DrivingDataRecord record = data.getRecord(index);
                Entry lineEntry = new DrivingDataLineEntry(record.getIndex(), record.getValueOfFloat());
                lineEntryList1.add(lineEntry);
            } else {
                Entry lineEntry = new DrivingDataLineEntry(index, 0);
                lineEntryList1.add(lineEntry);
            }
        }
        LineDataSet dataSet1 = new LineDataSet(lineEntryList1, "Display DataSet");
        dataSet1.setDrawValues(false);
        dataSet1.setColor(getColor(R.color.chart_primary_color));
        dataSet1.setFormLineWidth(1.0f);
        dataSet1.setLineWidth(1.0f);
        dataSet1.setDrawIcons(false);
        dataSet1.setCircleRadius(2.0f);
        dataSet1.setCircleColor(getColor(R.color.chart_primary_color));
        dataSet1.setDrawCircleHole(true);
        dataSet1.setCircleHoleRadius(1.0f);
        dataSet1.setCircleHoleColor(Color.WHITE);
        dataSet1.setHighlightEnabled(true);
        dataSet1.setHighLightColor(getColor(R.color.chart_text_color));
        dataSet1.setHighlightLineWidth(1);
        // Only the vertical highlight line is drawn, one unit wide.
        dataSet1.setDrawHorizontalHighlightIndicator(false);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet1);

        // x轴
        List<Entry> lineEntryList2 = new ArrayList<>();
        // With a margin of 2 and an exclusive bound, 31 x-axis slots give entries x 0 to 32, the
        // same span the bar charts reach with a margin of 1 and an inclusive bound.
        for (int i = 0; i < maxDays + DAY_OF_MONTH_MARGIN_RIGHT; i++) {
            Entry lineEntry = new XAxisLineEntry(i, 0);
            lineEntryList2.add(lineEntry);
        }
        LineDataSet dataSet2 = new LineDataSet(lineEntryList2, "Hide DataSet");
        dataSet2.setDrawIcons(false);
        // Zero line width and no circles keep this set invisible; it only widens the x range.
        dataSet2.setLineWidth(0.0f);
        dataSet2.setDrawCircles(false);
        dataSet2.setDrawValues(false);
        dataSet2.setHighlightEnabled(false);
        dataSets.add(dataSet2);

        // From here the local data hides the inherited data field, so it must come after the last
        // read of the records.
        LineData data = new LineData(dataSets);
        chartView.setData(data);
    }

    @Override
    public Class getRecordClass() {
        return FuelAverageRecord.class;
    }

    @Override
    protected int getYAxisUnitTextId() {
        return R.string.sgm_driving_data_unit_fuel_average;
    }

    @Override
    protected double getTotalOfDouble() {
        // Needs at least one record, because the value is read straight from the returned last
        // record.
        return data.getLastRecord().getValueOfDouble();
    }

    /**
     * Instance field, read only by loadChartData to widen the hidden x-axis set.
     */
    int DAY_OF_MONTH_MARGIN_RIGHT = 2;

    public static class FuelAverageRecord extends DrivingDataRecord{
        @Override
        public void setValue(LE02Param.LE02Cruising cruising) {
            this.value = cruising.getRefuelingFuelConsumption();
        }
    }
}
