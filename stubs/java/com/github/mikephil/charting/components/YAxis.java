// Stand-in for MPAndroidChart's YAxis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.ViewPortHandler;

/** A vertical axis on the left or right side of the chart. */
public class YAxis extends AxisBase {
	public enum AxisDependency {
		LEFT, RIGHT
	}

	public enum YAxisLabelPosition {
		OUTSIDE_CHART, INSIDE_CHART
	}

	private final AxisDependency mAxisDependency;
	private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
	private boolean mDrawZeroLine;
	private float mZeroLineWidth = ViewPortHandler.dpToPx(1f);
	private int mZeroLineColor = Color.GRAY;
	private float mSpaceMax;

	public YAxis(AxisDependency axisDependency) {
		mAxisDependency = axisDependency;
	}

	public AxisDependency getAxisDependency() { return mAxisDependency; }
	public YAxisLabelPosition getLabelPosition() { return mPosition; }
	public void setPosition(YAxisLabelPosition position) { mPosition = position; }
	public boolean isDrawZeroLineEnabled() { return mDrawZeroLine; }
	public void setDrawZeroLine(boolean enabled) { mDrawZeroLine = enabled; }
	public float getZeroLineWidth() { return mZeroLineWidth; }
	public void setZeroLineWidth(float dp) { mZeroLineWidth = ViewPortHandler.dpToPx(dp); }
	public int getZeroLineColor() { return mZeroLineColor; }
	public void setZeroLineColor(int color) { mZeroLineColor = color; }

	/** Room above the highest value, in percent of the value range. */
	public void setSpaceMax(float percent) { mSpaceMax = percent; }

	/** Whether the highest label is drawn; always true here. */
	public boolean isDrawTopYLabelEntryEnabled() { return true; }

	@Override
	public void calculate(float dataMin, float dataMax) {
		super.calculate(dataMin, dataMax);
		setRange(mAxisMinimum, mAxisMaximum + mAxisRange * mSpaceMax / 100f);
	}
}
