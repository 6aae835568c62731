// Stand-in for MPAndroidChart's ILineDataSet.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** A series drawn as a line with circles; sizes in pixels. */
public interface ILineDataSet extends IDataSet<Entry> {
	float getLineWidth();
	boolean isDrawCirclesEnabled();
	float getCircleRadius();
	int getCircleColor();
	boolean isDrawCircleHoleEnabled();
	float getCircleHoleRadius();
	int getCircleHoleColor();
	float getHighlightLineWidth();
	boolean isHorizontalHighlightIndicatorEnabled();
}
