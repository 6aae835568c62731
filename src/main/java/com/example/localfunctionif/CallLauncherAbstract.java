/*
 * Declares the operations a launcher side offers to local functions. These are placing a call,
 * passing notification, destination, usage and point-registration XML, and requesting driving data
 * and warning registration. The XML-taking methods return a result code string, while the
 * driving-data and warning requests return nothing and take a Handler instead.
 */
package com.example.localfunctionif;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

/**
 * Concrete subclasses supply every method; the class holds no state or shared logic of its own.
 */
public abstract class CallLauncherAbstract {

    /**
     * 電話発信機能
     *
     * @param context
     */
    public abstract void startCallFromKWT(Context context);

    /**
     * メサド用通知
     *
     * @param ctx
     * @param gl01Xml
     * @return 結果コード
     */
    public abstract String startLauncherFromLocal(Context ctx, String gl01Xml);

    /**
     * メサド用目的地設定
     *
     * @param gl04Xml
     * @return 結果コード
     */
    public abstract String setDestinationFromLocal(Context ctx, String gl04Xml);

    /**
     * メサド用情報提供
     *
     * @return 結果コード
     */
    public abstract String sendUsageFromLocal(Context ctx, String gl05Xml);

    /*
     * 出発時間、燃費初期化要求
     */
    public abstract void requestDrivingDataInitFromLocal(Context ctx,
                                                         Handler handler);

    /*
     * 車の走行データ取得要求
     */
    public abstract void requestDrivingDataFromLocal(Context ctx,
                                                     Map<String, String> params, Handler handler);

    /*
     * 地点登録画面表示要求
     */
    public abstract String dispPointFromLocal(Context ctx, String gl08Xml);

    /*
     * 危険情報電文登録要求
     */
    public abstract void requestWarningNotificationFromLocal(Context ctx,
                                                             Handler handler);

}
