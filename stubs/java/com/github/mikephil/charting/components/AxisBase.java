// Stand-in for MPAndroidChart's AxisBase.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Settings of an axis, its value range and the label values (entries) computed for it. */
public abstract class AxisBase extends ComponentBase {
	private static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() {
	};

	private ValueFormatter mValueFormatter;
	private int mGridColor = Color.GRAY;
	private float mGridLineWidth = ViewPortHandler.dpToPx(1f);
	private int mAxisLineColor = Color.GRAY;
	private float mAxisLineWidth = ViewPortHandler.dpToPx(1f);
	private boolean mDrawGridLines = true;
	private boolean mDrawGridLinesBehindData = true;
	private int mLabelCount = 6;
	private float mGranularity;
	private boolean mCustomAxisMin;

	/** Label values, from low to high; only the first mEntryCount are valid. */
	public float[] mEntries = new float[0];
	public int mEntryCount;
	public float mAxisMinimum;
	public float mAxisMaximum;
	public float mAxisRange;

	public ValueFormatter getValueFormatter() { return mValueFormatter != null ? mValueFormatter : DEFAULT_FORMATTER; }
	public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }
	public int getGridColor() { return mGridColor; }
	public void setGridColor(int color) { mGridColor = color; }
	public float getGridLineWidth() { return mGridLineWidth; }
	public void setGridLineWidth(float dp) { mGridLineWidth = ViewPortHandler.dpToPx(dp); }
	public int getAxisLineColor() { return mAxisLineColor; }
	public void setAxisLineColor(int color) { mAxisLineColor = color; }
	public float getAxisLineWidth() { return mAxisLineWidth; }
	public void setAxisLineWidth(float dp) { mAxisLineWidth = ViewPortHandler.dpToPx(dp); }
	public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }
	public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
	public boolean isDrawGridLinesBehindDataEnabled() { return mDrawGridLinesBehindData; }
	public void setDrawGridLinesBehindData(boolean enabled) { mDrawGridLinesBehindData = enabled; }

	/** About how many labels to show over the visible range. */
	public void setLabelCount(int count) { mLabelCount = Math.max(1, count); }

	/** The smallest step between labels; labels then fall on its multiples. */
	public void setGranularity(float granularity) { mGranularity = granularity; }

	/** Fixes the low end of the axis instead of taking it from the data. */
	public void setAxisMinimum(float min) {
		mCustomAxisMin = true;
		mAxisMinimum = min;
	}

	/** This stand-in has no limit lines, so there are none to remove. */
	public void removeAllLimitLines() {
	}

	/** The text of label entry index, or "" when there is none. */
	public String getFormattedLabel(int index) {
		return index >= 0 && index < mEntryCount ? getValueFormatter().getFormattedValue(mEntries[index]) : "";
	}

	/** Sets the axis range from the data range. */
	public void calculate(float dataMin, float dataMax) {
		float min = mCustomAxisMin ? mAxisMinimum : dataMin;
		float max = Math.max(dataMax, min);
		setRange(min, max == min ? min + 1f : max);
	}

	protected void setRange(float min, float max) {
		mAxisMinimum = min;
		mAxisMaximum = max;
		mAxisRange = max - min;
	}

	/** Fills mEntries with evenly spaced round values from min to max. */
	public void computeEntries(float min, float max) {
		float range = max - min;
		if (!(range > 0f)) {
			mEntries = new float[] {min};
			mEntryCount = 1;
			return;
		}
		double interval = range / (double) mLabelCount;
		if (mGranularity > 0f) {
			interval = Math.max(mGranularity, Math.round(interval / mGranularity) * (double) mGranularity);
		} else {
			double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
			double digit = interval / magnitude;
			interval = (digit <= 1 ? 1 : digit <= 2 ? 2 : digit <= 5 ? 5 : 10) * magnitude;
		}
		double first = Math.ceil(min / interval - 1e-6) * interval;
		int count = Math.max(0, Math.min(1000, (int) Math.floor((max - first) / interval + 1e-6) + 1));
		mEntries = new float[count];
		for (int i = 0; i < count; i++) {
			float value = (float) (first + i * interval);
			mEntries[i] = value == 0f ? 0f : value;
		}
		mEntryCount = count;
	}
}
