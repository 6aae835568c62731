// Stand-in for MPAndroidChart's LineChart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Joins the entries of each data set with a line and marks each with a circle. */
public class LineChart extends BarLineChartBase<LineData> {
	private final Path mPath = new Path();

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawData(Canvas c) {
		for (ILineDataSet set : mData.getDataSets()) {
			if (set.getLineWidth() <= 0f || set.getEntryCount() < 2) {
				continue;
			}
			// Always straight segments; MPAndroidChart's LineChart follows the set's mode, such as
			// cubic or stepped.
			mPath.reset();
			for (int i = 0; i < set.getEntryCount(); i++) {
				float[] p = getPixel(set.getEntryForIndex(i));
				if (i == 0) {
					mPath.moveTo(p[0], p[1]);
				} else {
					mPath.lineTo(p[0], p[1]);
				}
			}
			mRenderPaint.setStyle(Paint.Style.STROKE);
			mRenderPaint.setStrokeJoin(Paint.Join.ROUND);
			mRenderPaint.setStrokeWidth(set.getLineWidth());
			mRenderPaint.setColor(set.getColor());
			c.drawPath(mPath, mRenderPaint);
		}
		mRenderPaint.setStyle(Paint.Style.FILL);
		for (ILineDataSet set : mData.getDataSets()) {
			if (!set.isDrawCirclesEnabled()) {
				continue;
			}
			for (int i = 0; i < set.getEntryCount(); i++) {
				float[] p = getPixel(set.getEntryForIndex(i));
				mRenderPaint.setColor(set.getCircleColor());
				c.drawCircle(p[0], p[1], set.getCircleRadius(), mRenderPaint);
				if (set.isDrawCircleHoleEnabled()) {
					mRenderPaint.setColor(set.getCircleHoleColor());
					c.drawCircle(p[0], p[1], set.getCircleHoleRadius(), mRenderPaint);
				}
			}
		}
	}

	@Override
	protected void drawHighlight(Canvas c, Highlight h, Entry e) {
		ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
		float[] p = getPixel(e);
		mRenderPaint.setStyle(Paint.Style.STROKE);
		mRenderPaint.setStrokeWidth(set.getHighlightLineWidth());
		mRenderPaint.setColor(set.getHighLightColor());
		// Always drawn; the library skips this line when the set's vertical highlight indicator is
		// off.
		c.drawLine(p[0], mViewPortHandler.contentTop(), p[0], mViewPortHandler.contentBottom(), mRenderPaint);
		if (set.isHorizontalHighlightIndicatorEnabled()) {
			c.drawLine(mViewPortHandler.contentLeft(), p[1], mViewPortHandler.contentRight(), p[1], mRenderPaint);
		}
	}
}
