// Stand-in for MPAndroidChart's YAxisRenderer.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws a y axis; the labels go through drawYLabels. */
public class YAxisRenderer extends AxisRenderer {
	protected final YAxis mYAxis;
	private final Paint mZeroLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mTextBounds = new Rect();

	public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
		super(viewPortHandler, trans, yAxis);
		mYAxis = yAxis;
		mZeroLinePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void renderAxisLabels(Canvas c) {
		// Only isEnabled is checked here, while MPAndroidChart also returns when the axis's
		// draw-labels flag is off.
		if (!mYAxis.isEnabled()) {
			return;
		}
		applyLabelStyle();
		boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
		boolean inside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
		float edge = left ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
		// Labels lie toward the content rect when inside, away from it when outside.
		boolean towardRight = left == inside;
		mAxisLabelPaint.setTextAlign(towardRight ? Paint.Align.LEFT : Paint.Align.RIGHT);
		float fixedPosition = towardRight ? edge + mYAxis.getXOffset() : edge - mYAxis.getXOffset();
		mAxisLabelPaint.getTextBounds("0", 0, 1, mTextBounds);
		// Half the height of "0" is used here, while MPAndroidChart uses the height of "A" divided
		// by 2.5.
		float offset = mTextBounds.height() / 2f + mYAxis.getYOffset();
		float[] positions = new float[mYAxis.mEntryCount * 2];
		for (int i = 0; i < mYAxis.mEntryCount; i++) {
			positions[i * 2 + 1] = mYAxis.mEntries[i];
		}
		mTrans.pointValuesToPixel(positions);
		drawYLabels(c, fixedPosition, positions, offset);
	}

	/**
	 * Draws the labels at x fixedPosition. positions holds x,y pixel pairs, one per label entry;
	 * offset is added to each y to get the text baseline.
	 */
	protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
		// Drawing always starts at entry 0 here, while MPAndroidChart skips the bottom entry when
		// its draw-bottom-label flag is off.
		int to = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : mYAxis.mEntryCount - 1;
		for (int i = 0; i < to; i++) {
			c.drawText(mYAxis.getFormattedLabel(i), fixedPosition, positions[i * 2 + 1] + offset, mAxisLabelPaint);
		}
	}

	@Override
	public void renderGridLines(Canvas c) {
		if (prepareGridPaint()) {
			for (int i = 0; i < mYAxis.mEntryCount; i++) {
				drawHorizontal(c, mTrans.getPixelY(mYAxis.mEntries[i]), mGridPaint);
			}
		}
		if (mYAxis.isEnabled() && mYAxis.isDrawZeroLineEnabled()
				&& mYAxis.mAxisMinimum <= 0f && mYAxis.mAxisMaximum >= 0f) {
			mZeroLinePaint.setColor(mYAxis.getZeroLineColor());
			mZeroLinePaint.setStrokeWidth(mYAxis.getZeroLineWidth());
			drawHorizontal(c, mTrans.getPixelY(0f), mZeroLinePaint);
		}
	}

	private void drawHorizontal(Canvas c, float y, Paint paint) {
		c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, paint);
	}

	@Override
	public void renderAxisLine(Canvas c) {
		if (!prepareAxisLinePaint()) {
			return;
		}
		float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT ? mViewPortHandler.contentLeft()
				: mViewPortHandler.contentRight();
		c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
	}
}
