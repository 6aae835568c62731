/*
 * Builds the driving-time bar chart. loadChartData turns each non-null record into a visible bar
 * and adds a second data set of zero-height entries that cannot be highlighted and spans the
 * x-axis. The records are DrivingTimeRecord values, which convert cruising time from minutes to
 * hours. The chart total comes from the data's own total. MileageChartView reuses this loading and
 * changes only the layout, the record type and the unit.
 */
package com.example.localfunctionlibraries.function.drivingdata.chart;

import android.content.Context;

import com.example.localfunctionlibraries.R;
import com.example.localfunctionlibraries.function.data.LE02Param;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class DrivingTimeChartView extends AbstractDrivingDataChartView {
    public DrivingTimeChartView(Context context) {
        super(context);
    }

    @Override
    public int getChartViewLayoutId() {
        return R.layout.formitem_drivingdata_drivingtime_chart;
    }

    @Override
    public int getChartViewId() {
        return R.id.DrivingDataDrivingTimeChart;
    }

    @Override
    protected void loadChartData() {
        BarChart barChart = getBarChartView();
        int maxDays = data.getConditions().getXAxisCount();

        List<BarEntry> barEntryList = new ArrayList<>();
        for (DrivingDataRecord record : data.getRecords()) {
            // Null slots in the record list are skipped, which leaves a gap at that index rather
            // than a zero bar.
            if (record == null) continue;
            barEntryList.add(new DrivingDataBarEntry(record.getIndex(), record.getValueOfFloat()));
        }
        BarDataSet dataSet1 = new BarDataSet(barEntryList, "Display DataSet");
        dataSet1.setDrawValues(false);
        dataSet1.setColor(getColor(R.color.bar_chart_background_color));
        dataSet1.setHighlightEnabled(true);
        dataSet1.setHighLightColor(getColor(R.color.bar_chart_background_highlight_color));
        // Full alpha lets the highlight color fully replace the bar color when a bar is selected.
        dataSet1.setHighLightAlpha(255);

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet1);

        // x轴
        List<BarEntry> hideBarEntryList = new ArrayList<>();
        // The inclusive bound adds the margin past the last day: with 31 x-axis slots, entries run
        // from x 0 to 32, so the axis stays wider than the real bars.
        for (int i = 0; i <= maxDays + DAY_OF_MONTH_MARGIN_RIGHT; i++) {
            DrivingDataBarEntry barEntry = new XAxisBarEntry(i, 0);
            hideBarEntryList.add(barEntry);
        }

        BarDataSet dataSet2 = new BarDataSet(hideBarEntryList, "Hide DataSet");
        dataSet2.setDrawIcons(false);
        dataSet2.setDrawValues(false);
        dataSet2.setHighlightEnabled(false);
        dataSets.add(dataSet2);

        // Both sets share one BarData, so the hidden entries widen the x range that the visible
        // bars sit in.
        BarData data = new BarData(dataSets);
        barChart.setData(data);
    }

    @Override
    public Class getRecordClass() {
        return DrivingTimeRecord.class;
    }

    @Override
    protected int getYAxisUnitTextId() {
        return R.string.sgm_driving_data_unit_driving_time;
    }

    @Override
    protected double getTotalOfDouble() {
        return data.getTotal().doubleValue();
    }

    static final int DAY_OF_MONTH_MARGIN_RIGHT = 1;
    static final int MINUTE_TO_HOUR = 60;

    public static class DrivingTimeRecord extends DrivingDataRecord{
        @Override
        public void setValue(LE02Param.LE02Cruising cruising) {
            // Divides minutes by 60 to two decimals, rounding half up: 95 minutes gives 1.58
            // hours.
            this.value = cruising.getCruisingTime().divide(BigDecimal.valueOf(MINUTE_TO_HOUR), 2, RoundingMode.HALF_UP);
        }
    }
}
