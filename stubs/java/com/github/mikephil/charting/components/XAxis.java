// Stand-in for MPAndroidChart's XAxis.
package com.github.mikephil.charting.components;

/** The horizontal axis. Its labels are computed over the visible x range. */
public class XAxis extends AxisBase {
	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private XAxisPosition mPosition = XAxisPosition.TOP;
	private boolean mAvoidFirstLastClipping;

	public XAxisPosition getPosition() { return mPosition; }
	public void setPosition(XAxisPosition position) { mPosition = position; }
	public boolean isAvoidFirstLastClippingEnabled() { return mAvoidFirstLastClipping; }

	/** Moves the first and last label inside the content rect instead of letting them stick out. */
	public void setAvoidFirstLastClipping(boolean enabled) { mAvoidFirstLastClipping = enabled; }
}
