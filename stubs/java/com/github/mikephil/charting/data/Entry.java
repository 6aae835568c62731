// Stand-in for MPAndroidChart's Entry.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/** One data point: x, y, an optional icon and optional attached data. */
public class Entry {
	private final float mX;
	private final float mY;
	private final Drawable mIcon;
	private final Object mData;

	public Entry(float x, float y) {
		this(x, y, null, null);
	}

	public Entry(float x, float y, Object data) {
		this(x, y, null, data);
	}

	public Entry(float x, float y, Drawable icon) {
		this(x, y, icon, null);
	}

	public Entry(float x, float y, Drawable icon, Object data) {
		mX = x;
		mY = y;
		mIcon = icon;
		mData = data;
	}

	public float getX() { return mX; }
	public float getY() { return mY; }
	public Drawable getIcon() { return mIcon; }
	public Object getData() { return mData; }
}
