// Stand-in for MPAndroidChart's Transformer.
package com.github.mikephil.charting.utils;

/** Maps chart values to pixels: the visible value window is stretched over the content rect. */
public class Transformer {
	private final ViewPortHandler mViewPortHandler;
	private float mXMin;
	private float mXRange = 1f;
	private float mYMin;
	private float mYRange = 1f;

	public Transformer(ViewPortHandler viewPortHandler) {
		mViewPortHandler = viewPortHandler;
	}

	/** Sets the visible window: x from xMin over xRange, y from yMin over yRange. */
	public void prepare(float xMin, float xRange, float yMin, float yRange) {
		mXMin = xMin;
		mXRange = xRange > 0f ? xRange : 1f;
		mYMin = yMin;
		mYRange = yRange > 0f ? yRange : 1f;
	}

	public float getPixelX(float x) {
		return mViewPortHandler.contentLeft() + (x - mXMin) / mXRange * mViewPortHandler.contentWidth();
	}

	public float getPixelY(float y) {
		return mViewPortHandler.contentBottom() - (y - mYMin) / mYRange * mViewPortHandler.getContentRect().height();
	}

	/** The x value under a pixel x. */
	public float getValueX(float pixelX) {
		float width = mViewPortHandler.contentWidth();
		return mXMin + (width > 0f ? (pixelX - mViewPortHandler.contentLeft()) / width : 0f) * mXRange;
	}

	/** Converts x,y value pairs to pixels in place. */
	public void pointValuesToPixel(float[] pts) {
		for (int i = 0; i + 1 < pts.length; i += 2) {
			pts[i] = getPixelX(pts[i]);
			pts[i + 1] = getPixelY(pts[i + 1]);
		}
	}
}
