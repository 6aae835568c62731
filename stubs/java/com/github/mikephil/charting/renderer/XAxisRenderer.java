// Stand-in for MPAndroidChart's XAxisRenderer.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the x axis; each label goes through drawLabel. */
public class XAxisRenderer extends AxisRenderer {
	protected final XAxis mXAxis;

	public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
		super(viewPortHandler, trans, xAxis);
		mXAxis = xAxis;
	}

	@Override
	public void renderAxisLabels(Canvas c) {
		if (!mXAxis.isEnabled()) {
			return;
		}
		applyLabelStyle();
		mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
		// Every position but BOTTOM is drawn as top here, while MPAndroidChart also handles
		// TOP_INSIDE, BOTTOM_INSIDE and BOTH_SIDED.
		boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		float y = bottom ? mViewPortHandler.contentBottom() + mXAxis.getYOffset()
				: mViewPortHandler.contentTop() - mXAxis.getYOffset();
		MPPointF anchor = new MPPointF(0.5f, bottom ? 0f : 1f);
		for (int i = 0; i < mXAxis.mEntryCount; i++) {
			float x = mTrans.getPixelX(mXAxis.mEntries[i]);
			if (!mViewPortHandler.isInBoundsX(x)) {
				continue;
			}
			String label = mXAxis.getFormattedLabel(i);
			if (mXAxis.isAvoidFirstLastClippingEnabled() && (i == 0 || i == mXAxis.mEntryCount - 1)) {
				float half = mAxisLabelPaint.measureText(label) / 2f;
				x = Math.min(Math.max(x, mViewPortHandler.contentLeft() + half), mViewPortHandler.contentRight() - half);
			}
			// The angle is always 0 here, while MPAndroidChart passes the axis's label rotation
			// angle.
			drawLabel(c, label, x, y, anchor, 0f);
		}
	}

	/**
	 * Draws one label. anchor gives the point (x, y) as fractions of the label's width and height,
	 * measured from its top left corner; the label is turned by angleDegrees around that point.
	 */
	protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
		Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
		float width = mAxisLabelPaint.measureText(formattedLabel);
		float height = fm.descent - fm.ascent;
		int save = c.save();
		c.rotate(angleDegrees, x, y);
		c.drawText(formattedLabel, x - width * anchor.x, y - height * anchor.y - fm.ascent, mAxisLabelPaint);
		c.restoreToCount(save);
	}

	@Override
	public void renderGridLines(Canvas c) {
		if (!prepareGridPaint()) {
			return;
		}
		for (int i = 0; i < mXAxis.mEntryCount; i++) {
			float x = mTrans.getPixelX(mXAxis.mEntries[i]);
			if (mViewPortHandler.isInBoundsX(x)) {
				c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mGridPaint);
			}
		}
	}

	@Override
	public void renderAxisLine(Canvas c) {
		if (!prepareAxisLinePaint()) {
			return;
		}
		// BOTH_SIDED gets only the top line here, while MPAndroidChart draws both lines.
		float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mViewPortHandler.contentBottom()
				: mViewPortHandler.contentTop();
		c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
	}
}
