// Stand-in for MPAndroidChart's AxisRenderer.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws an axis: its line, its grid lines and its labels. */
public abstract class AxisRenderer {
	protected final ViewPortHandler mViewPortHandler;
	protected final Transformer mTrans;
	protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final AxisBase mAxis;

	protected AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
		mViewPortHandler = viewPortHandler;
		mTrans = trans;
		mAxis = axis;
		mGridPaint.setStyle(Paint.Style.STROKE);
		mAxisLinePaint.setStyle(Paint.Style.STROKE);
	}

	/** Sets the label paint from the axis settings. */
	protected void applyLabelStyle() {
		mAxisLabelPaint.setTypeface(mAxis.getTypeface());
		mAxisLabelPaint.setTextSize(mAxis.getTextSize());
		mAxisLabelPaint.setColor(mAxis.getTextColor());
	}

	/** Draws the label entries of the axis. */
	public abstract void renderAxisLabels(Canvas c);

	/** Draws a grid line at each label entry. */
	public abstract void renderGridLines(Canvas c);

	/** Draws the axis line along the content rect. */
	public abstract void renderAxisLine(Canvas c);

	protected boolean prepareGridPaint() {
		mGridPaint.setColor(mAxis.getGridColor());
		mGridPaint.setStrokeWidth(mAxis.getGridLineWidth());
		return mAxis.isEnabled() && mAxis.isDrawGridLinesEnabled();
	}

	protected boolean prepareAxisLinePaint() {
		mAxisLinePaint.setColor(mAxis.getAxisLineColor());
		mAxisLinePaint.setStrokeWidth(mAxis.getAxisLineWidth());
		return mAxis.isEnabled();
	}
}
