package com.example.localfunctionlibraries.function.drivingdata.chart;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.BarEntry;

/**
 * Bar entry for driving-data charts. RoundRectangleMarker casts every highlighted entry to
 * DrivingDataEntry, so bar data must use this type rather than plain BarEntry.
 */
public class DrivingDataBarEntry extends BarEntry implements DrivingDataEntry {
  /**
   * Constructor.
   */
  public DrivingDataBarEntry(float x, float y) {
    super(x, y);
  }

  /**
   * Constructor.
   */
  public DrivingDataBarEntry(float x, float y, Object data) {
    super(x, y, data);
  }

  /**
   * Constructor. Creates a BarEntry with a DrawableData.
   */
  public DrivingDataBarEntry(float x, float y, Drawable icon) {
    super(x, y, icon);
  }

  /**
   * Constructor. Creates a BarEntry with DrawableData and any kind of object
   * attached.
   */
  public DrivingDataBarEntry(float x, float y, Drawable icon, Object data) {
    super(x, y, icon, data);
  }

  /**
   * Always true, so the marker is shown for every bar.
   */
  @Override
  public boolean isDraw() {
    // グラフにデータを表示する
    return true;
  }
}
