// Stand-in for MPAndroidChart's MarkerView.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** A marker made from a layout; it is never attached, the chart draws it onto its own canvas. */
public class MarkerView extends RelativeLayout implements IMarker {
	private final MPPointF mOffset = new MPPointF(0f, 0f);
	private View mChartView;

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		measureAndLayout();
	}

	/** The chart the marker is drawn on; keeps the marker inside its bounds. */
	public void setChartView(View chart) {
		mChartView = chart;
	}

	@Override
	public MPPointF getOffset() {
		return mOffset;
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		measureAndLayout();
	}

	@Override
	public void draw(Canvas canvas, float posX, float posY) {
		MPPointF offset = getOffset();
		float x = posX + offset.x;
		float y = posY + offset.y;
		if (mChartView != null) {
			x = Math.max(0f, Math.min(x, mChartView.getWidth() - getWidth()));
			y = Math.max(0f, Math.min(y, mChartView.getHeight() - getHeight()));
		}
		int save = canvas.save();
		canvas.translate(x, y);
		draw(canvas);
		canvas.restoreToCount(save);
	}

	private void measureAndLayout() {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measure(spec, spec);
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}
}
