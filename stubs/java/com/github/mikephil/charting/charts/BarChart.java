// Stand-in for MPAndroidChart's BarChart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Draws each entry as a bar from 0 to its value, centred on its x. */
public class BarChart extends BarLineChartBase<BarData> {
	private final RectF mBar = new RectF();

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Always pads by half a bar width, whereas MPAndroidChart's BarChart does so only after
	 * setFitBars(true).
	 */
	@Override
	protected float getXAxisPadding() {
		return mData.getBarWidth() / 2f;
	}

	@Override
	protected void drawData(Canvas c) {
		mRenderPaint.setStyle(Paint.Style.FILL);
		for (IBarDataSet set : mData.getDataSets()) {
			// One colour per set, unlike the library, which takes each bar's colour from the set's
			// colour list.
			mRenderPaint.setColor(set.getColor());
			for (int i = 0; i < set.getEntryCount(); i++) {
				c.drawRect(barRect(set.getEntryForIndex(i)), mRenderPaint);
			}
		}
	}

	@Override
	protected void drawHighlight(Canvas c, Highlight h, Entry e) {
		IBarDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
		mRenderPaint.setStyle(Paint.Style.FILL);
		mRenderPaint.setColor(set.getHighLightColor());
		mRenderPaint.setAlpha(set.getHighLightAlpha());
		c.drawRect(barRect(e), mRenderPaint);
	}

	private RectF barRect(Entry e) {
		float half = mData.getBarWidth() / 2f;
		float y = e.getY() * mPhaseY;
		mBar.set(mLeftAxisTransformer.getPixelX(e.getX() - half), mLeftAxisTransformer.getPixelY(Math.max(y, 0f)),
				mLeftAxisTransformer.getPixelX(e.getX() + half), mLeftAxisTransformer.getPixelY(Math.min(y, 0f)));
		return mBar;
	}
}
