// Stand-in for MPAndroidChart's BarDataSet.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** A series of bars. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
	private int mHighLightAlpha = 120;

	/**
	 * Highlight color stays dark gray; MPAndroidChart's constructor sets black.
	 */
	public BarDataSet(List<BarEntry> values, String label) {
		super(values, label);
	}

	@Override public int getHighLightAlpha() { return mHighLightAlpha; }
	public void setHighLightAlpha(int alpha) { mHighLightAlpha = alpha; }
}
