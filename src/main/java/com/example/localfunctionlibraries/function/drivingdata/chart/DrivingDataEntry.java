/*
 * Lets chart entries tell the tap marker whether to draw for them.
 */
package com.example.localfunctionlibraries.function.drivingdata.chart;

/**
 * 走行データ用のグラフエントリのマーカー
 */
public interface DrivingDataEntry {
  boolean isDraw();
}
