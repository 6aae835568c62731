/*
 * Defines the contract a driving-data chart implements and bundles the helpers it uses: a
 * reflective Factory, the tap marker, and the X and Y label renderers.
 * AbstractDrivingDataChartView installs the marker and both renderers while drawing. The marker
 * shows an entry's Y value with a fixed unit. The X renderer hides zero and out-of-range day or
 * month labels and highlights today's label, and the Y renderer drops the bottom label.
 */
package com.example.localfunctionlibraries.function.drivingdata.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.widget.TextView;

import com.example.localfunctionlibraries.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 走行データに関するグラフ表示機能を提供する。
 */
public interface DrivingDataChartView {

  /**
   * 月数。
   */
  public static final int MONTH_OF_YEAR = 12;

  /**
   * 月を横軸とするグラフのラベル表示数。
   */
  public static final int DRIVING_DATA_CHART_XAXIS_LABEL_MONTH_COUNT = MONTH_OF_YEAR + 1;

  /**
   * ラベルの最大表示数。
   */
  public static final int DRIVING_DATA_CHART_XAXIS_LABEL_COUNT_MAX = MONTH_OF_YEAR + 2;

  /**
   * チャートViewの初期化を行う。
   */
  public void initChartView();

  /**
   * チャート表示する。
   */
  public void drawChartView(DrivingData data);

  /**
   * Y軸の単位を取得する。
   *
   * @return Y軸の単位
   */
  public String getYAxisUnit();

  /**
   * 画面に表示する合計量を取得する。
   *
   * @return 合計量
   */
  public String getTotalYValue();

  /**
   * 画面に表示する合計期間を取得する。
   *
   * @return 合計期間
   */
  public String getTotalYType();

  /**
   * チャートViewのResIDを取得する。
   *
   * @return チャートViewのResID
   */
  public int getChartViewId();

  /**
   * チャートViewのLayoutResIDを取得する。
   *
   * @return チャートViewのLayoutResID
   */
  public int getChartViewLayoutId();

  /**
   * 走行データItemクラスを取得する。
   *
   * @return 走行データItemクラス
   */
  public Class getRecordClass();

  /**
   * 走行データに対応したグラフ View を生成して取得する。
   */
  public static class Factory {
    /**
     * Builds the view class through its public one-argument Context constructor; any reflection
     * failure, including an exception thrown by that constructor, is swallowed and null is
     * returned.
     */
    public static DrivingDataChartView getInstance(Context context, Class viewClass) {
      try {
        Constructor ctor = viewClass.getConstructor(Context.class);
        return (DrivingDataChartView) ctor.newInstance(new Object[]{context});
      } catch (NoSuchMethodException e) {
      } catch (IllegalAccessException e) {
      } catch (InstantiationException e) {
      } catch (InvocationTargetException e) {
      }
      return null;
    }
  }

  /**
   * ポップ表示をするカスタムViewの実装。
   */
  class RoundRectangleMarker extends MarkerView {
    /**
     * ポップ表示の文字
     */
    private TextView textView;

    /**
     * Y軸の単位を表示するView
     */
    private TextView unitView;

    /**
     * ポップを表示すべきポイントに対するデータ。
     */
    private Entry entry;

    /**
     * オフセット値。
     */
    private MPPointF mOffset;

    /**
     * @param context the context
     * @param layout  the layout that ist shown on between the Entry
     */
    public RoundRectangleMarker(Context context, int layout, String yAxisUnit) {
      super(context, layout);

      // The layout passed in must contain both marker text views; the unit text is set once here
      // and is never changed by refreshContent.
      this.textView = (TextView) findViewById(R.id.DrivingDataChartMarkerText);
      this.unitView = (TextView) findViewById(R.id.DrivingDataChartMarkerUnit);
      this.unitView.setText(yAxisUnit);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
      // ポップ表示の文字
      this.textView.setText(DrivingDataUtility.formatNumber(entry.getY()));
      // タグ表示すべきポイントに対するデータ
      this.entry = entry;
      // The entry stored here is the one draw later checks, so draw relies on refreshContent
      // having run for the current highlight.
      super.refreshContent(entry, highlight);
    }

    @Override
    public MPPointF getOffset() {
      if (mOffset == null) {
        // Shifts the marker left by half its width and up by its full height so it sits centered
        // above the point; the offset is computed on first use and then reused.
        mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
      }
      return mOffset;
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
      // Entries plotted with this marker must implement DrivingDataEntry, and those returning
      // false from isDraw get no marker.
      if (((DrivingDataEntry) entry).isDraw()) {
        super.draw(canvas, posX, posY);
      }
    }
  }

  /**
   * X軸の座標軸ラベルのRenderer。
   */
  class XAxisLabelRenderer extends XAxisRenderer {
    private static final String LABEL_ZERO = "0";                          // ゼロのラベル。
    private String currentLabel;                                           // 現在のラベル
    private int currentLabelColor;                                         // 現在のラベルの色
    private Typeface currentLabelTypeface;                                 // 現在のラベルの書体
    private int defaultLabelColor;                                         // デフォルトのラベルの色
    private Typeface defaultLabelTypeface;                                 // デフォルトのラベルの書体
    private int maxLabelCount = 0;                                  // 座標軸に表示可能なラベル数
    /**
     * isFirst lets the first drawn label record the paint's original color and typeface, which
     * later labels restore after the current label has changed them.
     */
    private boolean isFirst = true;

    public XAxisLabelRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
      super(viewPortHandler, xAxis, trans);
    }

    public void setCurrentLabel(String currentLabel) {
      this.currentLabel = currentLabel;
    }

    public void setCurrentLabelTypeface(Typeface typeface) {
      this.currentLabelTypeface = typeface;
    }

    public void setCurrentLabelColor(int color) {
      this.currentLabelColor = color;
    }

    public void setMaxLabelCount(int maxLabelCount) {
      this.maxLabelCount = maxLabelCount;
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor,
                             float angleDegrees) {
      if (LABEL_ZERO.equals(formattedLabel)) {
        // ゼロのラベルは描画しない
        return;
      }
      // isLabelNoOverflow returns true for an integer label above maxLabelCount, for example "31"
      // with a limit of 30, and such labels are not drawn.
      if (isLabelNoOverflow(formattedLabel)) {
        // 表示可能ラベル数を超えるラベルは描画しない
        return;
      }
      // 第一ラベル表示の場合
      if (isFirst) {
        // The paint is shared across labels, so its untouched state must be captured before any
        // label sets the highlight color.
        defaultLabelColor = this.mAxisLabelPaint.getColor();
        defaultLabelTypeface = this.mAxisLabelPaint.getTypeface();
        isFirst = false;
      }
      // 現在のラベルの場合
      if (formattedLabel.equals(currentLabel)) {
        // 現在のラベルを表示する
        this.mAxisLabelPaint.setColor(currentLabelColor);
        this.mAxisLabelPaint.setTypeface(currentLabelTypeface);
      } else {
        this.mAxisLabelPaint.setColor(defaultLabelColor);
        this.mAxisLabelPaint.setTypeface(defaultLabelTypeface);
      }
      super.drawLabel(c, formattedLabel, x, y, anchor, angleDegrees);
    }

    private boolean isLabelNoOverflow(String label) {
      // Non-integer labels never count as beyond the limit; while maxLabelCount is still 0, every
      // positive integer label would be hidden.
      return DrivingDataUtility.isInteger(label) && DrivingDataUtility.parseInt(label) > this.maxLabelCount;
    }
  }

  /**
   * Y軸の座標軸ラベルのRenderer。
   */
  class YAxisLabelRenderer extends YAxisRenderer {
    public YAxisLabelRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
      super(viewPortHandler, yAxis, trans);
    }

    /**
     * ゼロのラベルを表示しない。
     */
    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
      // The top label is included only when the axis allows drawing it. positions holds x,y pairs,
      // so each label's y is at index i*2+1. Starting the loop at 1 leaves the lowest label, the
      // zero on this chart, undrawn.
      final int to = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : (mYAxis.mEntryCount - 1);
      // 先頭(ゼロ)のラベルは飛ばす
      for (int i = 1; i < to; i++) {
        c.drawText(mYAxis.getFormattedLabel(i),
            fixedPosition,
            positions[i * 2 + 1] + offset,
            mAxisLabelPaint);
      }
    }
  }
}
