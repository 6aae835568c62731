/*
 * Base for driving-data charts that finds an MPAndroidChart bar or line view in the hosting
 * Activity, styles its axes, marker and renderers, and hands data loading to subclasses.
 * drawChartView is the main entry point. It stores the DrivingData in the shared data field,
 * configures the Y and X axes, installs the custom label renderers and marker, calls
 * loadChartData, and then limits the visible range and centers the view. The unit, total and label
 * helpers all read that same data field. They therefore return empty strings until drawChartView
 * has stored a non-empty data set, and again after initChartView clears it.
 */
package com.example.localfunctionlibraries.function.drivingdata.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.example.localfunctionlibraries.R;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;

public abstract class AbstractDrivingDataChartView implements DrivingDataChartView {
  /**
   * コンテキスト
   */
  private Context context;
  /**
   * 走行データ
   */
  protected DrivingData data = null;

  /**
   * コンストラクタ
   *
   * @param context コンテキスト
   */
  public AbstractDrivingDataChartView(Context context) {
    this.context = context;
  }

  /**
   * チャートViewの取得
   *
   * @return チャートView
   */
  private BarLineChartBase getChartView() {
    // The context is cast to Activity and the chart is looked up by the subclass's getChartViewId;
    // if the id resolves to anything other than a BarLineChartBase, null is returned and every
    // caller here stops early.
    View view = ((Activity) context).findViewById(getChartViewId());
    if (!(view instanceof BarLineChartBase)) {
      return null;
    }
    return (BarLineChartBase) view;
  }

  /**
   * BarChartViewの取得
   *
   * @return BarChartView
   */
  protected BarChart getBarChartView() {
    // A null from getChartView passes through the cast as null, so callers still need their own
    // null check.
    return (BarChart) getChartView();
  }

  /**
   * LineChartクラスを取得する。
   *
   * @return LineChartクラス
   */
  protected LineChart getLineChartView() {
    return (LineChart) getChartView();
  }

  /**
   * チャートViewの初期化を行う。
   */
  @Override
  public void initChartView() {
    BarLineChartBase chart = this.getChartView();
    if (chart == null) {
      return;
    }
    // An empty no-data text keeps the chart blank until drawChartView supplies records, and
    // clearing data makes the unit and total getters return empty strings.
    chart.setNoDataText("");
    // 走行データ
    this.data = null;
  }

  /**
   * チャート表示する。
   */
  @Override
  public void drawChartView(DrivingData data) {
    BarLineChartBase chart = this.getChartView();
    if (chart == null) {
      return;
    }
    // Null or empty data returns before the field is assigned, so whatever data was stored earlier
    // stays in place.
    if (data == null || data.getRecords().isEmpty()) {
      return;
    }
    // 走行データ
    this.data = data;
    // 右Y軸
    YAxis rightYAxis = chart.getAxisRight();
    rightYAxis.setEnabled(false);

    // 左Y軸
    YAxis yAxis = chart.getAxisLeft();
    yAxis.removeAllLimitLines();
    // The minimum is fixed at 0 so the zero line sits at the bottom of the plot, and
    // YAxisLabelRenderer skips that lowest label.
    yAxis.setAxisMinimum(0f);
    yAxis.setDrawZeroLine(true);
    yAxis.setZeroLineWidth(1f);
    yAxis.setZeroLineColor(getColor(R.color.chart_axis_color));
    // ラベルのプロパティ情報(フォント)
    yAxis.setTypeface(Typeface.DEFAULT);
    // ラベルのプロパティ情報(テキストサイズ)
    yAxis.setTextSize(10f);
    // ラベルのプロパティ情報(表示色)
    yAxis.setTextColor(getColor(R.color.chart_text_color));
    // ラベルデータの整形
    yAxis.setValueFormatter(getYAxisLabelFormatter());
    // ラベル表示のRendererを設定する
    chart.setRendererLeftYAxis(new YAxisLabelRenderer(chart.getViewPortHandler(), yAxis, chart.getTransformer(yAxis.getAxisDependency())));
    // ラベルの表示位置
    yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
    // Y軸のラベルの位置調整
    yAxis.setYOffset(-10f);
    // 縦軸の表示を無効化
    yAxis.setAxisLineColor(Color.TRANSPARENT);
    // Y軸上部の余白設定
    yAxis.setSpaceMax(10f);
    // 座標軸表示個数
    yAxis.setLabelCount(4);
    // グリッド幅の設定
    yAxis.setGridLineWidth(1f);
    // グリッド色の設定
    yAxis.setGridColor(getColor(R.color.chart_light_gray));
    yAxis.setDrawGridLinesBehindData(true);

    // X軸(月)項目の表示設定
    XAxis xAxis = chart.getXAxis();
    // X軸線の幅
    xAxis.setAxisLineWidth(1f);
    // X軸線の色
    xAxis.setAxisLineColor(getColor(R.color.chart_axis_color));
    // ラベルのプロパティ情報(フォント)
    xAxis.setTypeface(Typeface.DEFAULT);
    // ラベルのプロパティ情報(テキストサイズ)
    xAxis.setTextSize(10f);
    // ラベルのプロパティ情報(表示色)
    xAxis.setTextColor(getColor(R.color.chart_text_color));
    // ラベルデータの整形
    xAxis.setValueFormatter(getXAxisLabelFormatter());
    // ラベル表示のRendererを設定する
    chart.setXAxisRenderer(initXAxisRenderer(chart, data));
    // ラベルの表示位置
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    // グラフの元点からラベル表示を行う間隔
    xAxis.setLabelCount(getXAxisLabelDisplayCount());
    // X軸の幅
    xAxis.setGranularity(1f);
    // グリッドを無効化
    xAxis.setDrawGridLines(false);
    // 一番左の軸ラベル名が折り返して重なってしまうのを防ぐ
    xAxis.setAvoidFirstLastClipping(true);

    // 折れ線名等の表示
    chart.getLegend().setEnabled(false);

    // ユーザー操作を受け付けるか否か
    chart.setScaleEnabled(false);
    chart.setPinchZoom(false);
    chart.setDoubleTapToZoomEnabled(false);
    chart.animateY(500, Easing.Linear);

    // 右下の説明表示部分を非表示にする
    chart.setDescription(null);
    // タップ時にポップを表示
    chart.setMarker(new RoundRectangleMarker(context, R.layout.formitem_drivingdata_marker, getYAxisUnit()));
    // データを読み込む
    loadChartData();
    // 月次の場合、横軸の表示範囲を制限する
    if (data.getConditions().isMonthly()) {
      // In monthly mode at most 14 x positions are visible at once, so a 31-day month scrolls
      // horizontally.
      chart.setVisibleXRangeMaximum(this.getXAxisLabelDisplayCount());
    }
    // チャートの中心位置を設定する
    centerViewTo();
  }

  /**
   * X軸に表示するラベルのRendererを設定する。
   *
   * @param chart グラフ
   * @param data　走行データ
   * @return Renderer
   */
  protected XAxisRenderer initXAxisRenderer(BarLineChartBase chart, DrivingData data) {
    XAxisLabelRenderer renderer = new XAxisLabelRenderer(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(chart.getAxisLeft().getAxisDependency()));
    // 現在のラベルを強調表示する設定
    renderer.setCurrentLabel(this.getCurrentXAxisLabel());
    renderer.setCurrentLabelTypeface(Typeface.DEFAULT_BOLD);
    renderer.setCurrentLabelColor(getColor(R.color.chart_primary_color));
    // 表示可能ラベル
    renderer.setMaxLabelCount(data.getConditions().getXAxisCount());
    return renderer;
  }

  /**
   * 本日に該当するX軸のラベルを取得する
   *
   * @return 本日に該当するX軸のラベル
   */
  private String getCurrentXAxisLabel() {
    if (data == null || data.getRecords().isEmpty()) {
      return "";
    }
    return data.getConditions().getCurrentXAxisLabel();
  }

  /**
   * グラフに横軸を表示するデータ数を取得する。
   *
   * @return グラフ横軸を表示するデータ数
   */
  protected int getXAxisLabelDisplayCount() {
    // Needs data to be non-null, which holds when called from drawChartView after assignment; 14
    // and 13 equal DRIVING_DATA_CHART_XAXIS_LABEL_COUNT_MAX and
    // DRIVING_DATA_CHART_XAXIS_LABEL_MONTH_COUNT.
    if (this.data.getConditions().isMonthly()) {
      return 14;
    }
    return 13;
  }

  /**
   * Y軸の単位を取得する。
   *
   * @return Y軸の単位
   */
  @Override
  public String getYAxisUnit() {
    if (data == null || data.isEmpty()) {
      return "";
    }
    return getLocalizedString(getYAxisUnitTextId());
  }

  /**
   * 画面に表示する合計量を取得する。
   *
   * @return 合計量
   */
  @Override
  public String getTotalYValue() {
    if (data == null || data.isEmpty()) {
      return "";
    }
    return DrivingDataUtility.formatNumber(getTotalOfDouble());
  }

  /**
   * 画面に表示する合計期間を取得する。
   *
   * @return 合計期間
   */
  @Override
  public String getTotalYType() {
    if (data == null || data.isEmpty()) {
      return "";
    }
    return getLocalizedString(this.data.getConditions().isMonthly() ? R.string.sgm_driving_data_total_type_monthly : R.string.sgm_driving_data_total_type_yearly);
  }

  /**
   * チャートViewの中心位置を設定する。
   */
  protected void centerViewTo() {
    int index = isCenterViewTo() ? this.data.getLastRecord().getIndex() : 0;
    BarLineChartBase chart = this.getChartView();
    if (chart == null) {
      return;
    }
    chart.centerViewTo(index, 0f, chart.getAxisLeft().getAxisDependency());
  }

  /**
   * チャートViewの中心位置を設定するかを返却する。
   *
   * @return true=設定する、false=設定しない
   */
  private boolean isCenterViewTo() {
    // True only for the month containing today whose last record lies past the first screen: in
    // monthly mode a last record at index 20 gives 20 > 14 and the view centers on x = 20, while
    // index 10 leaves it centered on 0. isLastMonth compares year and month even in yearly mode.
    if (data == null || this
        .data.getRecords().isEmpty()) {
      return false;
    }
    if (!this.data.getConditions().isLastMonth()) {
      // 当月のデータでない場合
      return false;
    }
    return this.data.getLastRecord().getIndex() > this.getXAxisLabelDisplayCount();
  }

  /**
   * 色を取得する。
   *
   * @param colorId 色ID
   * @return 色
   */
  protected int getColor(int colorId) {
    // Without a context, colors fall back to 0 and strings to the empty string instead of touching
    // resources.
    if (context == null) {
      return 0;
    }
    return context.getResources().getColor(colorId);
  }

  /**
   * リソースIDに該当する文字列を取得する。
   *
   * @param resId リソースID
   * @return 指定されたリソースIDに該当する文字列
   */
  protected String getLocalizedString(int resId) {
    if (context == null) {
      return "";
    }
    return context.getResources().getString(resId);
  }

  /**
   * X軸のラベルデータ整形オブジェクトを取得する。
   *
   * @return 整形オブジェクト
   */
  protected ValueFormatter getXAxisLabelFormatter() {
    return new XAxisLabelFormatter();
  }

  /**
   * X軸のラベルデータの値を整形する。
   */
  class XAxisLabelFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
      return DrivingDataUtility.formatNumber(value);
    }
  }

  /**
   * Y軸のラベルデータ整形オブジェクトを取得する。
   *
   * @return 整形オブジェクト
   */
  protected ValueFormatter getYAxisLabelFormatter() {
    return new YAxisLabelFormatter();
  }

  /**
   * Y軸のラベルデータの値を整形する。
   */
  class YAxisLabelFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
      // Every Y label carries the unit, so labels read as plain numbers while getYAxisUnit returns
      // an empty string.
      return DrivingDataUtility.formatNumber(value) + getYAxisUnit();
    }
  }

  /**
   * Y軸の一般単位のResIDを取得する。
   *
   * @return Y軸の単位のResID
   */
  protected abstract int getYAxisUnitTextId();

  /**
   * 総計量を取得する。
   *
   * @return 総計量
   */
  protected abstract double getTotalOfDouble();

  /**
   * グラフにデータを表示する。
   */
  protected abstract void loadChartData();
}
