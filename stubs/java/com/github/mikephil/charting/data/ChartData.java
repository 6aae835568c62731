// Stand-in for MPAndroidChart's ChartData.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** The data sets of a chart and their combined value range. */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {
	private final List<T> mDataSets;
	private float mXMin;
	private float mXMax;
	private float mYMin;
	private float mYMax;

	public ChartData(List<T> dataSets) {
		mDataSets = dataSets != null ? dataSets : new ArrayList<T>();
		// Sets with no entries are skipped, and with none at all every bound stays 0 here, where
		// MPAndroidChart leaves them at plus or minus Float.MAX_VALUE.
		boolean first = true;
		for (T set : mDataSets) {
			if (set.getEntryCount() == 0) {
				continue;
			}
			mXMin = first ? set.getXMin() : Math.min(mXMin, set.getXMin());
			mXMax = first ? set.getXMax() : Math.max(mXMax, set.getXMax());
			mYMin = first ? set.getYMin() : Math.min(mYMin, set.getYMin());
			mYMax = first ? set.getYMax() : Math.max(mYMax, set.getYMax());
			first = false;
		}
	}

	public List<T> getDataSets() { return mDataSets; }
	public int getDataSetCount() { return mDataSets.size(); }
	public T getDataSetByIndex(int index) { return mDataSets.get(index); }

	/** The number of entries over all data sets. */
	public int getEntryCount() {
		int count = 0;
		for (T set : mDataSets) {
			count += set.getEntryCount();
		}
		return count;
	}

	public float getXMin() { return mXMin; }
	public float getXMax() { return mXMax; }
	public float getYMin() { return mYMin; }
	public float getYMax() { return mYMax; }
}
