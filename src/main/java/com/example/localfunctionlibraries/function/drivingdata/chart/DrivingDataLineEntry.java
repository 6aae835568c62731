package com.example.localfunctionlibraries.function.drivingdata.chart;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

/**
 * Line entry for driving-data charts. RoundRectangleMarker casts every highlighted entry to
 * DrivingDataEntry, so line data must use this type rather than plain Entry.
 */
public class DrivingDataLineEntry extends Entry implements DrivingDataEntry {
  /**
   * Constructor.
   */
  public DrivingDataLineEntry(float x, float y) {
    super(x, y);
  }

  /**
   * Constructor.
   */
  public DrivingDataLineEntry(float x, float y, Object data) {
    super(x, y, data);
  }

  /**
   * Constructor. Creates an Entry with a DrawableData.
   */
  public DrivingDataLineEntry(float x, float y, Drawable icon) {
    super(x, y, icon);
  }

  /**
   * Constructor. Creates an Entry with DrawableData and any kind of object
   * attached.
   */
  public DrivingDataLineEntry(float x, float y, Drawable icon, Object data) {
    super(x, y, icon, data);
  }

  /**
   * Always true, so the marker is shown for every point.
   */
  @Override
  public boolean isDraw() {
    // グラフにデータを表示する
    return true;
  }
}
