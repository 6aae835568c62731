// Stand-in for MPAndroidChart's Legend.
package com.github.mikephil.charting.components;

/** Legend settings. This stand-in draws no legend; the callers switch it off. */
public class Legend extends ComponentBase {
}
