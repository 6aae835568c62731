/*
 * Holds chart records in a list indexed by day or month, together with a running BigDecimal total
 * and the conditions the records were fetched for. addRecord places each record at its own index
 * and pads any gap with nulls, so readers must use hasRecord or check for null before using an
 * element.
 */
package com.example.localfunctionlibraries.function.drivingdata.chart;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * DrivingDataRecordの集合クラスです。
 */
public class DrivingData {

  /**
   * 集合クラスの合計値
   */
  private BigDecimal total = BigDecimal.ZERO;

  /**
   * DrivingDataRecordの集合(インデックス：レコードの日/月)
   */
  private List<DrivingDataRecord> records = new LinkedList<>();

  /**
   * レコードの集合に対する条件
   */
  private DrivingDataConditions conditions;

  /**
   * コンストラクタ
   *
   * @param conditions DrivingDataConditions
   */
  public DrivingData(DrivingDataConditions conditions) {
    this.conditions = conditions;
  }

  /**
   * レコードの集合に対する条件を取得する
   *
   * @return DrivingDataConditions
   */
  public DrivingDataConditions getConditions() {
    return conditions;
  }

  /**
   * レコードの集合の合計値を設定する
   *
   * @param total 集合クラスの合計値
   */
  public void setTotal(double total) {
    this.total = BigDecimal.valueOf(total);
  }

  /**
   * レコードの集合の合計値取得
   *
   * @return 集合クラスの合計値
   */
  public BigDecimal getTotal() {
    return total;
  }

  /**
   * レコードの集合の合計値取得
   *
   * @return 集合クラスの合計値
   */
  public double getTotalOfDouble() {
    return total.doubleValue();
  }

  /**
   * レコードを集合に追加する
   *
   * @param record レコード
   */
  public void addRecord(DrivingDataRecord record) {
    this.addRecord(record.getIndex(), record);
  }

  /**
   * レコードを集合に追加する
   *
   * @param index  レコードの追加位置
   * @param record レコード
   */
  public void addRecord(int index, DrivingDataRecord record) {
    // Example: an empty list given index 3 gets nulls at positions 0 to 2, then the record is
    // appended at position 3.
    if (this.records.size() < index) {
      // 追加位置までをnullで埋める
      for (int i = this.records.size(); i < index; i++) {
        this.records.add(null);
      }
    }
    // The total grows on every call, so a second record at an occupied index replaces the first in
    // the list while both values stay in the total.
    total = total.add(record.getValue());
    if (index < records.size()) {
      records.set(index, record);
    } else {
      records.add(record);
    }
  }

  /**
   * レコードの集合を取得する
   */
  public List<DrivingDataRecord> getRecords() {
    return records;
  }

  /**
   * 保持しているレコードの集合に指定されたインデックスに対するレコードが存在するか
   *
   * @param index インデックス
   * @return true:存在する,false:存在しない
   */
  public boolean hasRecord(int index) {
    if (this.records.size() <= index) {
      return false;
    }
    DrivingDataRecord record = this.records.get(index);
    return record != null;
  }

  /**
   * レコードの集合からindexに一致するレコードを取得する
   *
   * @param index インデックス
   * @return レコード
   */
  public DrivingDataRecord getRecord(int index) {
    return records.get(index);
  }

  /**
   * レコードの集合の最後のレコードを取得する
   *
   * @return 最後のレコード
   */
  public DrivingDataRecord getLastRecord() {
    // The cast holds because records is always the LinkedList created at field initialization; on
    // an empty list getLast throws NoSuchElementException, and the chart view checks for emptiness
    // before calling this.
    return ((LinkedList<DrivingDataRecord>) records).getLast();
  }

  public boolean isEmpty() {
    if (this.records == null) {
      return true;
    }
    return this.records.isEmpty();
  }
}
