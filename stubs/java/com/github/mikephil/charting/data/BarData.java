// Stand-in for MPAndroidChart's BarData.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Bar series; bars of all sets at the same x overlap. */
public class BarData extends ChartData<IBarDataSet> {
	private static final float BAR_WIDTH = 0.85f;

	public BarData(List<IBarDataSet> dataSets) {
		super(dataSets);
	}

	/** Bar width in x units. */
	public float getBarWidth() {
		return BAR_WIDTH;
	}
}
