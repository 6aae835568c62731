/*
 * Line entry used only to pad the chart's x-axis. It differs from its parent only in answering
 * isDraw with false, so chart code can tell filler points from real ones.
 */
package com.example.localfunctionlibraries.function.drivingdata.chart;

import android.graphics.drawable.Drawable;

public class XAxisLineEntry extends DrivingDataLineEntry {

    public XAxisLineEntry(float x, float y) {
        super(x, y);
    }

    public XAxisLineEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    public XAxisLineEntry(float x, float y, Drawable icon) {
        super(x, y, icon);
    }

    public XAxisLineEntry(float x, float y, Drawable icon, Object data) {
        super(x, y, icon, data);
    }

    @Override
    public boolean isDraw(){
        return false;
    }
}
