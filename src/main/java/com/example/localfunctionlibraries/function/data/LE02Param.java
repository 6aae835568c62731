/*
 * Lombok data holder for an LE02 payload: timestamp, cruising distance, remaining fuel, target
 * type, a list of month or day cruising entries and a result code.
 */
package com.example.localfunctionlibraries.function.data;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * The fields start with capitals, so Lombok generates names such as getTimestamp and
 * setCruisingList.
 */
@Data
public class LE02Param {
    //  現在時刻
    private long Timestamp;
    //  航続距離
    private BigDecimal CruisingDistance;
    //  燃料残量
    private int RemainFuel;
    //  ターゲットタイプ
    private int TargetType;
    //   月別/日別情報リスト
    private List<LE02Cruising> CruisingList;
    //   結果情報
    private LE02ResultInfo ResultInformation;

    @Data
    public static class LE02Cruising {
        //    月または日
        private int MonthOrDay;
        //    積算距離
        private BigDecimal OdoMeter;
        //    巡航時間
        private BigDecimal CruisingTime;
        //    給油時燃料消費量
        private BigDecimal RefuelingFuelConsumption;
    }

    @Data
    public static class LE02ResultInfo {
        //    結果コード
        private String ResultCode;
    }
}
