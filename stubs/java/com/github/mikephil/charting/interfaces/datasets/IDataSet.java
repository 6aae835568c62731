// Stand-in for MPAndroidChart's IDataSet.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** A series of entries with its drawing style. */
public interface IDataSet<T extends Entry> {
	int getEntryCount();
	T getEntryForIndex(int index);
	float getXMin();
	float getXMax();
	float getYMin();
	float getYMax();
	int getColor();
	boolean isHighlightEnabled();
	int getHighLightColor();
}
