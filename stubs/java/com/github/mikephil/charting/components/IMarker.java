// Stand-in for MPAndroidChart's IMarker.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** A popup the chart draws at the highlighted entry. */
public interface IMarker {
	/** Where the marker's top left corner goes, relative to the entry's point. */
	MPPointF getOffset();

	/** Called before each draw with the highlighted entry. */
	void refreshContent(Entry e, Highlight highlight);

	/** Draws the marker for the entry at pixel posX, posY. */
	void draw(Canvas canvas, float posX, float posY);
}
