// Stand-in for MPAndroidChart's LineDataSet.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/** A series drawn as a line through its entries, with a circle at each. Sizes are set in dp. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
	private float mLineWidth = ViewPortHandler.dpToPx(1f);
	private boolean mDrawCircles = true;
	private float mCircleRadius = ViewPortHandler.dpToPx(4f);
	private int mCircleColor = Color.rgb(80, 150, 220);
	private boolean mDrawCircleHole = true;
	private float mCircleHoleRadius = ViewPortHandler.dpToPx(2f);
	private int mCircleHoleColor = Color.WHITE;
	private float mHighlightLineWidth = ViewPortHandler.dpToPx(0.5f);
	private boolean mDrawHorizontalHighlight = true;

	public LineDataSet(List<Entry> values, String label) {
		super(values, label);
	}

	/**
	 * The setLineWidth below only clamps at 0, while MPAndroidChart also caps the width at 10 dp.
	 */
	@Override public float getLineWidth() { return mLineWidth; }

	/** A width of 0 draws no line. */
	public void setLineWidth(float dp) { mLineWidth = ViewPortHandler.dpToPx(Math.max(0f, dp)); }

	/** Line width of the legend form; this stand-in draws no legend. */
	public void setFormLineWidth(float dp) {
	}

	@Override public boolean isDrawCirclesEnabled() { return mDrawCircles; }
	public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }
	@Override public float getCircleRadius() { return mCircleRadius; }
	/**
	 * Any radius is taken here, while MPAndroidChart ignores radii under 1 dp.
	 */
	public void setCircleRadius(float dp) { mCircleRadius = ViewPortHandler.dpToPx(dp); }
	@Override public int getCircleColor() { return mCircleColor; }
	public void setCircleColor(int color) { mCircleColor = color; }
	@Override public boolean isDrawCircleHoleEnabled() { return mDrawCircleHole; }
	public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }
	@Override public float getCircleHoleRadius() { return mCircleHoleRadius; }
	/**
	 * Any hole radius is taken here, while MPAndroidChart ignores values under 0.5 dp.
	 */
	public void setCircleHoleRadius(float dp) { mCircleHoleRadius = ViewPortHandler.dpToPx(dp); }
	@Override public int getCircleHoleColor() { return mCircleHoleColor; }
	public void setCircleHoleColor(int color) { mCircleHoleColor = color; }
	@Override public float getHighlightLineWidth() { return mHighlightLineWidth; }
	public void setHighlightLineWidth(float dp) { mHighlightLineWidth = ViewPortHandler.dpToPx(dp); }
	@Override public boolean isHorizontalHighlightIndicatorEnabled() { return mDrawHorizontalHighlight; }
	public void setDrawHorizontalHighlightIndicator(boolean enabled) { mDrawHorizontalHighlight = enabled; }
}
