// Stand-in for MPAndroidChart's ValueFormatter.
package com.github.mikephil.charting.formatter;

/** Turns axis and data values into label text. */
public abstract class ValueFormatter {
	/** By default, the number with no ".0" on whole values. */
	public String getFormattedValue(float value) {
		return value == (long) value ? Long.toString((long) value) : Float.toString(value);
	}
}
