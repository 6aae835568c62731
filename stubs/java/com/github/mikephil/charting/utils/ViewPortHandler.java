// Stand-in for MPAndroidChart's ViewPortHandler.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.RectF;

/** The chart's size and the content rect inside it where data is plotted. */
public class ViewPortHandler {
	private final RectF mContentRect = new RectF();
	private float mChartWidth;
	private float mChartHeight;

	/** Converts density-independent pixels to pixels. */
	public static float dpToPx(float dp) { return dp * Resources.getSystem().getDisplayMetrics().density; }

	public void setChartDimens(float width, float height) {
		mChartWidth = width;
		mChartHeight = height;
	}

	/** Sets the content rect from the space kept free on each side of the chart. */
	public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
		mContentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, mChartWidth - offsetRight),
				Math.max(offsetTop, mChartHeight - offsetBottom));
	}

	public RectF getContentRect() { return mContentRect; }
	public float contentLeft() { return mContentRect.left; }
	public float contentRight() { return mContentRect.right; }
	public float contentTop() { return mContentRect.top; }
	public float contentBottom() { return mContentRect.bottom; }
	public float contentWidth() { return mContentRect.width(); }

	/** Whether a pixel x lies within the content rect (one pixel of slack each side). */
	public boolean isInBoundsX(float x) { return x >= mContentRect.left - 1f && x <= mContentRect.right + 1f; }
}
