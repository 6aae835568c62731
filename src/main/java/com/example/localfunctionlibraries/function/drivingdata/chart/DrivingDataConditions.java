/*
 * Holds the period settings that a driving-data request and its chart share: today, the selected
 * year or month, and whether the view is monthly. Values go in through the keyed set method. The
 * getters compare today with the selection to decide the current-period label, the record and axis
 * counts, and the request headers for the fetch. Several getters dereference selectedDate or
 * today, so both should be set before use.
 */
package com.example.localfunctionlibraries.function.drivingdata.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DrivingDataConditions {

  /**
   * 集合クラスに対する条件設定に使用するインデックス
   */
  public static enum KEY {
    TODAY, SELECTED_DATE, IS_MONTHLY
  }

  public static final String HTTP_REQUET_HEADER_TARGET_TYPE =
      "TargetType";
  public static final String HTTP_REQUET_HEADER_TARGET_TYPE_YEARLY =
      "1";
  public static final String HTTP_REQUET_HEADER_TARGET_TYPE_MONTHLY =
      "2";
  public static final String HTTP_REQUEST_HEADER_TARGET_MONTH_FROM =
      "TargetMonthFrom";
  public static final String HTTP_REQUEST_HEADER_TARGET_MONTH_TO =
      "TargetMonthTo";

  /**
   * 本日
   */
  private Calendar today;

  /**
   * UIで選択されている年/年月
   */
  private Calendar selectedDate;

  /**
   * 月次か否か
   */
  private boolean isMonthly = false;

  /**
   * 集合クラスに対する条件を設定する。
   *
   * @param key   設定対象のキー
   * @param value 値
   */
  public void set(KEY key, Object value) {
    // A value of the wrong type for its key is ignored, and the previous setting is kept.
    switch (key) {
      case TODAY:
        if (value instanceof Calendar) {
          this.today = (Calendar) value;
        }
        break;
      case SELECTED_DATE:
        if (value instanceof Calendar) {
          this.selectedDate = (Calendar) value;
        }
        break;
      case IS_MONTHLY:
        if (value instanceof Boolean) {
          this.isMonthly = (Boolean) value;
        }
        break;
    }
  }

  /**
   * UIで選択されている年/年月を取得する
   *
   * @return UIで選択されている年/年月
   */
  public Calendar getSelectedDate() {
    return this.selectedDate;
  }

  /**
   * 月次か否かを取得する
   *
   * @return 月次: true、年次: false
   */
  public boolean isMonthly() {
    return this.isMonthly;
  }

  /**
   * 本日と同じ期間(月次or年次)の情報か否かを取得する
   *
   * @return 同じ期間
   */
  public boolean isLastTerm() {
    if (this.isMonthly) {
      if (DrivingDataUtility.isSameYearAndMonth(this.today, this.selectedDate)) {
        return true;
      }
    } else {
      if (DrivingDataUtility.isSameYear(this.today, this.selectedDate)) {
        return true;
      }
    }
    return false;
  }

  /**
   * 本日と同じ月の情報か否かを取得する
   *
   * @return 同じ月
   */
  public boolean isLastMonth() {
    // Compares year and month regardless of isMonthly, unlike isLastTerm.
    return DrivingDataUtility.isSameYearAndMonth(this.today, this.selectedDate);
  }

  /**
   * 走行データの期間タイプ(月次or年次)が現在グラフ表示している期間タイプ(月次or年次)と同じか否か
   */
  public boolean isSameTargetType(int period) {
    // The period matches when it equals 2 in monthly mode, or anything else in yearly mode; for
    // example, period 1 with isMonthly false gives false == false, which is true.
    return HTTP_REQUET_HEADER_TARGET_TYPE_MONTHLY.equals(Integer.toString(period)) == this.isMonthly;
  }

  /**
   * 本日に該当するX軸のラベル(月次: 日、年次: 月)を取得する
   *
   * @return 本日に該当するX軸のラベル。本日と同じ期間でない場合は空文字
   */
  public String getCurrentXAxisLabel() {
    // Example: monthly with today on the 7th gives "7", yearly with today in March gives "3", and
    // a selection outside today's period gives "".
    if (!isLastTerm()) {
      return "";
    }
    int index = 0;
    if (isMonthly) {
      index = this.today.get(Calendar.DAY_OF_MONTH);
    } else {
      index = this.today.get(Calendar.MONTH) + 1;
    }
    return index != 0 ? Integer.toString(index) : "";
  }

  /**
   * レコード数の最大値を取得する
   */
  public int getMaxRecordCount() {
    // In the current period the count stops at today, as the day of the month or the month number;
    // a past month gives that month's day count, and a past year gives 12.
    if (isMonthly) {
      if (DrivingDataUtility.isSameYearAndMonth(this.today, this.selectedDate)) {
        return this.today.get(Calendar.DAY_OF_MONTH);
      } else {
        return this.selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      }
    } else {
      if (DrivingDataUtility.isSameYear(this.today, this.selectedDate)) {
        return this.today.get(Calendar.MONTH) + 1;
      } else {
        return DrivingDataChartView.MONTH_OF_YEAR;
      }
    }
  }

  /**
   * 月次または年次データを横軸としての表示数を取得する
   *
   * @return 月次: UI選択されている年/年月における最大日数、年次: 月数
   */
  public int getXAxisCount() {
    // Unlike getMaxRecordCount, this ignores today: monthly returns the selected month's full
    // length, such as 31, and yearly always returns 12.
    int monthly = this.selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
    int yearly = DrivingDataChartView.MONTH_OF_YEAR;
    return this.isMonthly ? monthly : yearly;
  }

  /**
   * 走行データ取得APIのリクエストヘッダーに設定するMapを取得する
   */
  public Map<String, String> getRequestHeaders() {
    Map<String, String> headers = new HashMap<>();
    // In monthly mode both range headers hold the same yyyyMM; yearly mode spans months 01 to 12
    // of the selected year.
    if (isMonthly) {
      headers.put(HTTP_REQUET_HEADER_TARGET_TYPE, HTTP_REQUET_HEADER_TARGET_TYPE_MONTHLY);
      // 月指定
      SimpleDateFormat yearMonthDateFormat = new SimpleDateFormat("yyyyMM", Locale.US);
      String yearMonth = yearMonthDateFormat.format(this.selectedDate.getTime());
      headers.put(HTTP_REQUEST_HEADER_TARGET_MONTH_FROM, yearMonth);
      headers.put(HTTP_REQUEST_HEADER_TARGET_MONTH_TO, yearMonth);
    } else {
      headers.put(HTTP_REQUET_HEADER_TARGET_TYPE, HTTP_REQUET_HEADER_TARGET_TYPE_YEARLY);
      SimpleDateFormat yearDateFormat = new SimpleDateFormat("yyyy", Locale.US);
      String year = yearDateFormat.format(this.selectedDate.getTime());
      headers.put(HTTP_REQUEST_HEADER_TARGET_MONTH_FROM, year + "01");
      headers.put(HTTP_REQUEST_HEADER_TARGET_MONTH_TO, year + "12");
    }
    return headers;
  }
}
