// Stand-in for MPAndroidChart's DataSet.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Entries (in x order) with the style shared by bar and line series. The label is for a legend, which is not drawn. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
	private final List<T> mValues;
	private int mColor = Color.rgb(80, 150, 220);
	private int mHighLightColor = Color.DKGRAY;
	private boolean mHighlightEnabled = true;
	private float mXMin = Float.MAX_VALUE;
	private float mXMax = -Float.MAX_VALUE;
	private float mYMin = Float.MAX_VALUE;
	private float mYMax = -Float.MAX_VALUE;

	public DataSet(List<T> values, String label) {
		mValues = values != null ? values : new ArrayList<T>();
		for (T e : mValues) {
			mXMin = Math.min(mXMin, e.getX());
			mXMax = Math.max(mXMax, e.getX());
			mYMin = Math.min(mYMin, e.getY());
			mYMax = Math.max(mYMax, e.getY());
		}
	}

	@Override public int getEntryCount() { return mValues.size(); }
	@Override public T getEntryForIndex(int index) { return mValues.get(index); }
	@Override public float getXMin() { return mXMin; }
	@Override public float getXMax() { return mXMax; }
	@Override public float getYMin() { return mYMin; }
	@Override public float getYMax() { return mYMax; }
	@Override public int getColor() { return mColor; }
	public void setColor(int color) { mColor = color; }
	@Override public int getHighLightColor() { return mHighLightColor; }
	public void setHighLightColor(int color) { mHighLightColor = color; }
	@Override public boolean isHighlightEnabled() { return mHighlightEnabled; }

	/** Whether a tap can select entries of this set. */
	public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }

	/** This stand-in never writes values next to entries; the callers turn them off. */
	public void setDrawValues(boolean enabled) {
	}

	/** This stand-in never draws entry icons; the callers turn them off. */
	public void setDrawIcons(boolean enabled) {
	}
}
