// Stand-in for MPAndroidChart's Description.
package com.github.mikephil.charting.components;

/** A chart description. This stand-in draws none; the callers set it to null. */
public class Description extends ComponentBase {
}
