// Stand-in for MPAndroidChart's BarLineChartBase.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A chart with an x axis and two y axes. The whole y range is always shown; the x range can be
 * limited to a window that is dragged sideways. A tap highlights the nearest entry and shows the
 * marker there.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
	private static final float MIN_OFFSET_DP = 15f;

	protected T mData;
	protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
	protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
	protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
	protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Animated 0..1 factor on the y values. */
	protected float mPhaseY = 1f;

	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
	private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
	private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
	private YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
	private final YAxisRenderer mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
	private final Legend mLegend = new Legend();
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private IMarker mMarker;
	private String mNoDataText = "No chart data available.";
	private float mVisibleXRangeMaximum = Float.MAX_VALUE;
	private float mVisibleXMin;
	private Highlight mHighlight;
	private Entry mHighlightEntry;
	private float mTouchDownX;
	private float mTouchLastX;
	private boolean mDragging;

	public BarLineChartBase(Context context) {
		super(context);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the data, clears the highlight and shows the start of the x range. */
	public void setData(T data) {
		mData = data;
		mHighlight = null;
		mHighlightEntry = null;
		if (hasData()) {
			calcMinMax();
			mVisibleXMin = mXAxis.mAxisMinimum;
		}
		invalidate();
	}

	public T getData() {
		return mData;
	}

	/** Text shown while there is no data; an empty text shows nothing. */
	public void setNoDataText(String text) {
		mNoDataText = text;
		invalidate();
	}

	public XAxis getXAxis() { return mXAxis; }
	public YAxis getAxisLeft() { return mAxisLeft; }
	public YAxis getAxisRight() { return mAxisRight; }
	public Legend getLegend() { return mLegend; }
	public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }

	public Transformer getTransformer(YAxis.AxisDependency which) {
		return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
	}

	public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }
	public void setRendererLeftYAxis(YAxisRenderer renderer) { mAxisRendererLeft = renderer; }

	/** This stand-in draws no description; the callers set none. */
	public void setDescription(Description description) {
	}

	public void setMarker(IMarker marker) {
		mMarker = marker;
		if (marker instanceof MarkerView) {
			((MarkerView) marker).setChartView(this);
		}
	}

	// This stand-in never zooms, so the three zoom settings have no effect.
	public void setScaleEnabled(boolean enabled) { }
	public void setPinchZoom(boolean enabled) { }
	public void setDoubleTapToZoomEnabled(boolean enabled) { }

	/** Grows the values from 0 to their size over durationMillis. */
	public void animateY(int durationMillis, Easing.EasingFunction easing) {
		mPhaseY = 0f;
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.setInterpolator(easing);
		animator.addUpdateListener(a -> {
			mPhaseY = (Float) a.getAnimatedValue();
			invalidate();
		});
		animator.start();
	}

	/** Shows at most maxXRange x units at a time; the rest is reached by dragging. */
	public void setVisibleXRangeMaximum(float maxXRange) {
		mVisibleXRangeMaximum = maxXRange;
		moveViewToX(mVisibleXMin);
		invalidate();
	}

	/** Centres the visible x range on xValue. The y range is always shown whole, so yValue is unused. */
	public void centerViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
		moveViewToX(xValue - getVisibleXRange() / 2f);
		invalidate();
	}

	/** Width of the x window to draw: e.g. the range can be 14 of 33 days. */
	private float getVisibleXRange() {
		return Math.min(mVisibleXRangeMaximum, mXAxis.mAxisRange);
	}

	/** Sets the left end of the visible x range, kept inside the axis range. */
	private void moveViewToX(float xMin) {
		float max = mXAxis.mAxisMaximum - getVisibleXRange();
		mVisibleXMin = Math.max(mXAxis.mAxisMinimum, Math.min(xMin, max));
	}

	private boolean hasData() {
		return mData != null && mData.getEntryCount() > 0;
	}

	/** Room added on both sides of the x data range. */
	protected float getXAxisPadding() {
		return 0f;
	}

	private void calcMinMax() {
		float pad = getXAxisPadding();
		mXAxis.calculate(mData.getXMin() - pad, mData.getXMax() + pad);
		mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
		mAxisRight.calculate(mData.getYMin(), mData.getYMax());
	}

	/** Draws every data set. */
	protected abstract void drawData(Canvas c);

	/** Draws the highlight of entry e of data set h.getDataSetIndex(). */
	protected abstract void drawHighlight(Canvas c, Highlight h, Entry e);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!hasData()) {
			if (!TextUtils.isEmpty(mNoDataText)) {
				mTextPaint.setTextAlign(Paint.Align.CENTER);
				mTextPaint.setTextSize(ViewPortHandler.dpToPx(12f));
				mTextPaint.setColor(Color.DKGRAY);
				canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
			}
			return;
		}
		calcMinMax();
		moveViewToX(mVisibleXMin);
		float xRange = getVisibleXRange();
		mXAxis.computeEntries(mVisibleXMin, mVisibleXMin + xRange);
		mAxisLeft.computeEntries(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
		mAxisRight.computeEntries(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
		mViewPortHandler.setChartDimens(getWidth(), getHeight());
		calculateOffsets();
		mLeftAxisTransformer.prepare(mVisibleXMin, xRange, mAxisLeft.mAxisMinimum, mAxisLeft.mAxisRange);
		mRightAxisTransformer.prepare(mVisibleXMin, xRange, mAxisRight.mAxisMinimum, mAxisRight.mAxisRange);

		drawGridLines(canvas, true);
		int save = canvas.save();
		canvas.clipRect(mViewPortHandler.getContentRect());
		drawData(canvas);
		if (mHighlight != null) {
			drawHighlight(canvas, mHighlight, mHighlightEntry);
		}
		canvas.restoreToCount(save);
		drawGridLines(canvas, false);
		mXAxisRenderer.renderAxisLine(canvas);
		mAxisRendererLeft.renderAxisLine(canvas);
		mAxisRendererRight.renderAxisLine(canvas);
		mXAxisRenderer.renderAxisLabels(canvas);
		mAxisRendererLeft.renderAxisLabels(canvas);
		mAxisRendererRight.renderAxisLabels(canvas);
		drawMarker(canvas);
	}

	private void drawGridLines(Canvas canvas, boolean behindData) {
		if (mXAxis.isDrawGridLinesBehindDataEnabled() == behindData) {
			mXAxisRenderer.renderGridLines(canvas);
		}
		if (mAxisLeft.isDrawGridLinesBehindDataEnabled() == behindData) {
			mAxisRendererLeft.renderGridLines(canvas);
		}
		if (mAxisRight.isDrawGridLinesBehindDataEnabled() == behindData) {
			mAxisRendererRight.renderGridLines(canvas);
		}
	}

	/** Keeps room around the content rect for the axis labels drawn outside it. */
	private void calculateOffsets() {
		float min = ViewPortHandler.dpToPx(MIN_OFFSET_DP);
		float left = min + outsideLabelWidth(mAxisLeft);
		float right = min + outsideLabelWidth(mAxisRight);
		float top = min;
		float bottom = min;
		if (mXAxis.isEnabled()) {
			mTextPaint.setTypeface(mXAxis.getTypeface());
			mTextPaint.setTextSize(mXAxis.getTextSize());
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			float labelHeight = fm.descent - fm.ascent + mXAxis.getYOffset();
			if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
				bottom += labelHeight;
			} else {
				top += labelHeight;
			}
		}
		mViewPortHandler.restrainViewPort(left, top, right, bottom);
	}

	private float outsideLabelWidth(YAxis axis) {
		if (!axis.isEnabled() || axis.getLabelPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
			return 0f;
		}
		mTextPaint.setTypeface(axis.getTypeface());
		mTextPaint.setTextSize(axis.getTextSize());
		float width = 0f;
		for (int i = 0; i < axis.mEntryCount; i++) {
			width = Math.max(width, mTextPaint.measureText(axis.getFormattedLabel(i)));
		}
		return width + axis.getXOffset();
	}

	/** The pixel point of an entry, with the y animation applied. */
	protected float[] getPixel(Entry e) {
		float[] p = {e.getX(), e.getY() * mPhaseY};
		mLeftAxisTransformer.pointValuesToPixel(p);
		return p;
	}

	private void drawMarker(Canvas canvas) {
		if (mMarker == null || mHighlight == null) {
			return;
		}
		float[] p = getPixel(mHighlightEntry);
		if (mViewPortHandler.isInBoundsX(p[0])) {
			mMarker.refreshContent(mHighlightEntry, mHighlight);
			mMarker.draw(canvas, p[0], p[1]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!hasData()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mTouchDownX = event.getX();
				mTouchLastX = mTouchDownX;
				mDragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				boolean scrollable = getVisibleXRange() < mXAxis.mAxisRange && mViewPortHandler.contentWidth() > 0f;
				if (!mDragging && Math.abs(event.getX() - mTouchDownX) > slop) {
					mDragging = true;
					ViewParent parent = getParent();
					if (scrollable && parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
				}
				if (mDragging && scrollable) {
					float dx = event.getX() - mTouchLastX;
					moveViewToX(mVisibleXMin - dx / mViewPortHandler.contentWidth() * getVisibleXRange());
					invalidate();
				}
				mTouchLastX = event.getX();
				return true;
			case MotionEvent.ACTION_UP:
				if (!mDragging) {
					highlightAt(event.getX());
				}
				return true;
			default:
				return true;
		}
	}

	/** Highlights the visible entry nearest in x to a tap, or clears the highlight on a second tap. */
	private void highlightAt(float pixelX) {
		float x = mLeftAxisTransformer.getValueX(pixelX);
		float best = Float.MAX_VALUE;
		Highlight highlight = null;
		Entry entry = null;
		for (int i = 0; i < mData.getDataSetCount(); i++) {
			IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
			if (!set.isHighlightEnabled()) {
				continue;
			}
			for (int j = 0; j < set.getEntryCount(); j++) {
				Entry e = set.getEntryForIndex(j);
				float distance = Math.abs(e.getX() - x);
				if (distance < best && mViewPortHandler.isInBoundsX(mLeftAxisTransformer.getPixelX(e.getX()))) {
					best = distance;
					highlight = new Highlight(e.getX(), e.getY(), i);
					entry = e;
				}
			}
		}
		if (entry != null && entry == mHighlightEntry) {
			entry = null;
			highlight = null;
		}
		mHighlight = highlight;
		mHighlightEntry = entry;
		invalidate();
	}
}
