package com.example.localfunctionlibraries.function.drivingdata;

/**
 * 走行データ情報機能のI/Fクラス.
 */
public interface DrivingDataFunction {

    /**
     * 埋込関数にIDを設定.
     * @param functionId 埋込関数のID
     */
    void setLocalFunctionId(String functionId);

    /**
     * 埋込関数にパラを設定.
     * @param params 埋込関数のパラメータ
     */
    void setLocalParameters(String params);

    /**
     * ランチャーに言語設定をセット.
     * @param lang 言語
     */
    void setLauncherLanguage(String lang);

    /**
     * 使用状況コードを設定.
     * @param mileageUsageCode 走行距離
     * @param drivingTimeUsageCode 走行時間
     */
    void setUsageCode(int mileageUsageCode, int drivingTimeUsageCode);

    /**
     * 画面初期化.
     */
    void onCreate();

    /**
     * 使用状況送信.
     */
    void sendUsageFromLocal();
}
