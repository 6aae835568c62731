// Stand-in for MPAndroidChart's Easing.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/** Time curves for chart animations. */
public class Easing {
	/** Maps the elapsed fraction (0..1) of an animation to its progress (0..1). */
	public interface EasingFunction extends TimeInterpolator {
		@Override
		float getInterpolation(float input);
	}

	/** Constant speed. */
	public static final EasingFunction Linear = input -> input;
}
