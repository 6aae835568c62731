/*
 * Forwards driving-data requests from the screen to the Launcher. A single shared instance keeps
 * the conditions given by setConditions and passes their request headers, together with the
 * caller's handler, on each requestDrivingData call. setConditions must therefore be called first,
 * and the next request made through the singleton overwrites those conditions.
 */
package com.example.localfunctionlibraries.function.drivingdata;

import android.content.Context;
import android.os.Handler;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionlibraries.function.drivingdata.chart.DrivingDataConditions;

/**
 * 走行データ情報機能接続クラス.
 */
public class DrivingDataConnector {
    private static final String LOG_TAG = "> >";
    private static final boolean STUB_ON = false;

    private static DrivingDataConnector connector;

    /**
     * Created lazily on first use; every caller shares this instance and its stored conditions.
     */
    public static DrivingDataConnector getInstance() {
        if (connector == null) {
            connector = new DrivingDataConnector();
        }
        return connector;
    }

    private DrivingDataConnector() {}

    /** 走行データ情報機能のパラメータ */
    private DrivingDataConditions conditions;

    /**
     * 走行データ情報機能のパラメータを設定.
     * @param conditions 走行データ情報機能のパラメータ
     */
    public void setConditions(DrivingDataConditions conditions) {
        this.conditions = conditions;
    }

    /**
     * 走行データ取得.
     * @param context コンテキスト
     * @param handler ハンドラ
     */
    public void requestDrivingData(Context context, Handler handler) {
        // Uses the most recently set conditions; the response is delivered through the given
        // handler.
        Launcher.requestDrivingDataFromLocal(context, conditions.getRequestHeaders(), handler);
    }
}
