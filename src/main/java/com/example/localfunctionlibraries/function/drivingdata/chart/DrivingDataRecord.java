/*
 * Base for a single chart point holding an index (the day in monthly mode, the month in yearly
 * mode) and a BigDecimal value. getInstance creates the concrete subclass by reflection from
 * cruising data, derives the index from its date number and lets the subclass fill the value
 * through setValue. On any failure it returns an EmptyDrivingDataRecord instead of throwing.
 */
package com.example.localfunctionlibraries.function.drivingdata.chart;

import android.util.Log;

import com.example.localfunctionlibraries.function.data.LE02Param.LE02Cruising;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 走行データ用のレコードを実装するための抽象クラス。
 */
public abstract class DrivingDataRecord {

  private static final String LOG_TAG = "> >";

  /**
   * レコードのインデックス(月次: 日、年次: 月)
   */
  protected int index;

  /**
   * レコードのValue値
   */
  protected BigDecimal value;

  /**
   * DrivingDataRecordのインスタンスを取得する。
   *
   * @param cruising  走行区間データ
   * @param cls       DrivingDataRecordの継承クラス
   * @param isMonthly true:月次(日インデックス),false:年次(月インデックス)のレコード
   * @return DrivingDataRecordのインスタンス
   */
  public static DrivingDataRecord getInstance(
      LE02Cruising cruising, Class cls, boolean isMonthly) {
    DrivingDataRecord instance;
    try {
      // getConstructor finds only public constructors, so subclasses need a public no-argument
      // one; the protected base constructor is not enough.
      Constructor ctor = cls.getConstructor();
      instance = (DrivingDataRecord) ctor.newInstance();
      instance.index = getRecordIndex(cruising, isMonthly);
      instance.setValue(cruising);
    } catch (IllegalAccessException e) {
      Log.d(LOG_TAG, LOG_TAG, e);
      // The fallback record has index 0 and value 0, so adding it to DrivingData fills position 0
      // and leaves the total unchanged.
      return new EmptyDrivingDataRecord();
    } catch (InstantiationException e) {
      Log.d(LOG_TAG, LOG_TAG, e);
      return new EmptyDrivingDataRecord();
    } catch (InvocationTargetException e) {
      Log.d(LOG_TAG, LOG_TAG, e);
      return new EmptyDrivingDataRecord();
    } catch (NoSuchMethodException e) {
      Log.d(LOG_TAG, LOG_TAG, e);
      return new EmptyDrivingDataRecord();
    } catch (ParseException e) {
      Log.d(LOG_TAG, LOG_TAG, e);
      return new EmptyDrivingDataRecord();
    }
    return instance;
  }

  /**
   * 走行区間情報から本クラスの生成に必要なIndexを生成して返す。
   *
   * @param cruising  走行区間情報
   * @param isMonthly 月次か否か
   * @return 走行区間情報から算出される本クラスの生成に必要なindex
   * @throws ParseException 走行区間情報の日時がyyyyMMまたはyyyyMMddになってない場合
   */
  private static int getRecordIndex(LE02Cruising cruising, boolean isMonthly) throws ParseException {

    String format = "yyyyMM";
    if (isMonthly) {
      // 月次
      format = "yyyyMMdd";
    }

    SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
    // The date number is parsed as yyyyMMdd in monthly mode and as yyyyMM otherwise; a string
    // whose beginning does not parse raises ParseException, which getInstance turns into an empty
    // record.
    Date date = dateFormat.parse(Integer.toString(cruising.getMonthOrDay()));
    Calendar instance = Calendar.getInstance();
    instance.setTimeInMillis(date.getTime());

    if (isMonthly) {
      // Example: a monthly number ending in day 15 gives index 15, while yearly mode returns the
      // month as 1 to 12 because Calendar.MONTH counts from 0.
      return instance.get(Calendar.DAY_OF_MONTH);
    } else {
      return instance.get(Calendar.MONTH) + 1;
    }
  }

  /**
   * コンストラクタ.
   */
  protected DrivingDataRecord() {
    this.index = 0;
    this.value = BigDecimal.ZERO;
  }

  /**
   * コンストラクタ.
   */
  public DrivingDataRecord(int x, double y) {
    this.index = x;
    // BigDecimal.valueOf uses the double's canonical string form, so a y of 0.1 is stored as
    // exactly 0.1.
    this.value = BigDecimal.valueOf(y);
  }

  /**
   * レコードのインデックスを取得する
   *
   * @return レコードのインデックス
   */
  public int getIndex() {
    return index;
  }

  /**
   * レコードのvalueを取得する
   *
   * @return レコードのvalue
   */
  public BigDecimal getValue() {
    return value;
  }

  /**
   * レコードのValue値取得
   *
   * @return レコードのvalue値
   */
  public float getValueOfFloat() {
    return value.floatValue();
  }

  /**
   * レコードのValue値取得
   *
   * @return レコードのvalue値
   */
  public double getValueOfDouble() {
    return value.doubleValue();
  }

  /**
   * 走行区間情報を本レコードにセットする
   *
   * @param cruising 走行区間情報
   */
  public abstract void setValue(LE02Cruising cruising);

  /**
   * 存在しないレコードの場合に使用する。
   */
  public static class EmptyDrivingDataRecord extends DrivingDataRecord {

    protected EmptyDrivingDataRecord() {
      super();
    }

    @Override
    public void setValue(LE02Cruising cruising) {
      // 例外時のフォールバック時のための実装の為、処理無し
    }
  }
}
