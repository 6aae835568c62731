/*
 * Checks the driving data charts against the trips in the center's data: mileage per day of the
 * month, then per month of the year, and the fuel average line over the month so far. The expected
 * points are derived from the current date, so the test holds on any day.
 */
package com.example.localfunctionlibraries.function.drivingdata;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.Licensed;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;

@RunWith(RobolectricTestRunner.class)
public class DrivingDataTest {

	@Test
	public void mileageBarsFollowTheCenterMonthlyThenYearly() {
		AppDriver app = Licensed.home("driver4@example.com", "Drive-2024");
		app.tap("driving_data");
		app.top(com.example.localfunctionkwt.activity.drivingdata.MileageActivity.class);
		// the vehicle's trips (stubs/data/center.json): 30 km today, 150 km 40 days ago
		Calendar today = Calendar.getInstance();
		Map<Float, Float> monthly = new HashMap<>();
		// The monthly chart's x is the day of the month: run on the 15th, the expected map is {15:
		// 30}.
		monthly.put((float) today.get(Calendar.DAY_OF_MONTH), 30f);
		assertEquals(monthly, shown(app, "DrivingDataMileageChart"));
		assertEquals("30", app.text("DrivingDataTotalValue"));

		app.tap("DrivingDataButtonYearly");
		Map<Float, Float> yearly = new HashMap<>();
		// Calendar.MONTH counts from 0, so the yearly x is the month number from 1; in March this
		// gives {3: 30}.
		yearly.put(today.get(Calendar.MONTH) + 1f, 30f);
		Calendar earlier = (Calendar) today.clone();
		earlier.add(Calendar.DAY_OF_MONTH, -40);
		// The older trip counts only if it falls in this year. On 10 February, 40 days back is 1
		// January, giving {2: 30, 1: 150} and a total of 180. On 20 January it is 11 December of
		// last year, leaving only {1: 30}. Since 40 days exceeds any month, the two trips always
		// fall in different months.
		if (earlier.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			yearly.put(earlier.get(Calendar.MONTH) + 1f, 150f);
		}
		assertEquals(yearly, shown(app, "DrivingDataMileageChart"));
		assertEquals(yearly.size() == 2 ? "180" : "30", app.text("DrivingDataTotalValue"));
		assertEquals("Yearly total", app.text("DrivingDataTotalType"));
	}

	@Test
	public void fuelAverageDrawsItsLine() {
		AppDriver app = Licensed.home("driver5@example.com", "Drive-2024");
		LocalFunction.startLocalFromLauncher(app.top(), 127);
		app.settle().top(com.example.localfunctionare.activity.drivingdata.FuelAverageActivity.class);
		// one trip this month, today: 11.0 km/L; the line runs over the days up to today, 0 where none
		Map<Float, Float> line = shown(app, "DrivingDataFuelAverageChart");
		// On the 5th the line has five points, x 1 to 5: 0 for days 1 to 4 and 11 at day 5.
		float day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		assertEquals((int) day, line.size());
		for (Map.Entry<Float, Float> point : line.entrySet()) {
			assertEquals(point.getKey() == day ? 11f : 0f, point.getValue(), 0.001f);
		}
		assertEquals("11", app.text("DrivingDataTotalValue"));
	}

	/** The chart's shown data set (its first) as x to y. */
	private static Map<Float, Float> shown(AppDriver app, String chartId) {
		IDataSet<?> set = (IDataSet<?>) ((BarLineChartBase<?>) app.find(chartId)).getData().getDataSetByIndex(0);
		Map<Float, Float> points = new HashMap<>();
		for (int i = 0; i < set.getEntryCount(); i++) {
			Entry e = set.getEntryForIndex(i);
			points.put(e.getX(), e.getY());
		}
		return points;
	}

}
