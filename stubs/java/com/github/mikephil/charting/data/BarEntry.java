// Stand-in for MPAndroidChart's BarEntry.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/** One bar: its x position and height. */
public class BarEntry extends Entry {
	public BarEntry(float x, float y) {
		super(x, y);
	}

	public BarEntry(float x, float y, Object data) {
		super(x, y, data);
	}

	public BarEntry(float x, float y, Drawable icon) {
		super(x, y, icon);
	}

	public BarEntry(float x, float y, Drawable icon, Object data) {
		super(x, y, icon, data);
	}
}
