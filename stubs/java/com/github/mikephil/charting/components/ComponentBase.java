// Stand-in for MPAndroidChart's ComponentBase.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.ViewPortHandler;

/** Shared settings of chart parts: on/off, offsets and text style. Sizes are set in dp, kept in px. */
public abstract class ComponentBase {
	private boolean mEnabled = true;
	private float mXOffset = ViewPortHandler.dpToPx(5f);
	private float mYOffset = ViewPortHandler.dpToPx(5f);
	private Typeface mTypeface;
	private float mTextSize = ViewPortHandler.dpToPx(10f);
	private int mTextColor = Color.BLACK;

	public boolean isEnabled() { return mEnabled; }
	public void setEnabled(boolean enabled) { mEnabled = enabled; }
	public float getXOffset() { return mXOffset; }
	public float getYOffset() { return mYOffset; }
	public void setYOffset(float dp) { mYOffset = ViewPortHandler.dpToPx(dp); }
	public Typeface getTypeface() { return mTypeface; }
	public void setTypeface(Typeface typeface) { mTypeface = typeface; }
	public float getTextSize() { return mTextSize; }
	/**
	 * No clamping here; MPAndroidChart's ComponentBase limits the size to 6 to 24 dp.
	 */
	public void setTextSize(float dp) { mTextSize = ViewPortHandler.dpToPx(dp); }
	public int getTextColor() { return mTextColor; }
	public void setTextColor(int color) { mTextColor = color; }
}
