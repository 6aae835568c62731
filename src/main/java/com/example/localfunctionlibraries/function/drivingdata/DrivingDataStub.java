/*
 * Builds fake driving-data responses as LE02Param JSON for a given set of conditions, in the shape
 * AbstractDrivingDataFunction parses. There is one cruising entry per day or per month up to
 * getMaxRecordCount. Each entry has random driving-time, mileage and fuel values, and the target
 * type follows the monthly flag. A lazily created singleton holds one Random shared by all calls.
 */
package com.example.localfunctionlibraries.function.drivingdata;

import com.example.localfunctionlibraries.function.data.LE02Param;
import com.example.localfunctionlibraries.function.drivingdata.chart.DrivingDataConditions;
import com.example.localfunctionlibraries.function.drivingdata.chart.DrivingDataUtility;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 走行データ情報のスタブ.
 * 走行データ情報グラフ表示の検証用.
 */
public class DrivingDataStub {

    /**
     * The screen draws a response only if DrivingDataConditions.isSameTargetType accepts its
     * target type, so these values decide whether stub data is shown.
     */
    private static final int TARGET_TYPE_YEARLY = 0x01;
    private static final int TARGET_TYPE_MONTHLY = 0x02;

    private static DrivingDataStub stub;

    private Random random = new Random();

    public static DrivingDataStub getInstance() {
        if (stub == null) {
            stub = new DrivingDataStub();
        }
        return stub;
    }

    private DrivingDataStub() {}

    public String requestDrivingData(DrivingDataConditions conditions) {
        LE02Param param = createDrivingData(conditions);
        return new Gson().toJson(param);
    }

    private LE02Param createDrivingData(DrivingDataConditions conditions) {

        // For the last term, entries 1, 3 and maxCount are left out to produce gaps. With a
        // maxCount of 12, for example, 9 entries are generated.
        boolean skipAll = conditions.isLastTerm();
        int maxCount = conditions.getMaxRecordCount();

        List<LE02Param.LE02Cruising> list =  new ArrayList<>();
        // createDate sets fields on this calendar for each entry, so a copy keeps the caller's
        // selectedDate unchanged.
        Calendar selectedDate = DrivingDataUtility.copyDate(conditions.getSelectedDate());
        for (int i = 1; i <= maxCount; i ++) {

            if (skipAll && i == 1) {
                continue;
            }
            if (skipAll && i == 3) {
                continue;
            }
            if (skipAll && i == maxCount) {
                continue;
            }

            LE02Param.LE02Cruising data = new LE02Param.LE02Cruising();
            data.setMonthOrDay(createDate(selectedDate, conditions.isMonthly(), i));
            data.setCruisingTime(createDrivingTimeData(conditions));
            data.setOdoMeter(createMileageData(conditions));
            data.setRefuelingFuelConsumption(createFuelAverageData(conditions));
            list.add(data);
        }

        LE02Param param = new LE02Param();
        param.setTimestamp(Calendar.getInstance().getTimeInMillis());
        // The cruising distance and remaining fuel are fixed values, unlike the random per-entry
        // values.
        param.setCruisingDistance(BigDecimal.valueOf(1234567890));
        param.setRemainFuel(234);
        param.setTargetType(conditions.isMonthly() ? TARGET_TYPE_MONTHLY : TARGET_TYPE_YEARLY);
        param.setCruisingList(list);

        LE02Param.LE02ResultInfo resultInfo = new LE02Param.LE02ResultInfo();
        resultInfo.setResultCode("008000000000");
        param.setResultInformation(resultInfo);

        return param;
    }

    /**
     * 対象日開始日の取得.
     * @param selectedDate 選択日付
     * @param monthly 月間か年間か
     * @param count 1～
     * @return 開始日
     */
    private int createDate(Calendar selectedDate, boolean monthly, int count) {

        SimpleDateFormat dateFormat;
        if (monthly) {
            // 選択対象
            selectedDate.set(Calendar.DAY_OF_MONTH, count);
            dateFormat = new SimpleDateFormat("yyyyMMdd");
        } else {
            // 選択対象
            selectedDate.set(Calendar.DAY_OF_MONTH, 1);
            // Calendar months are zero-based, so entry 3 sets month index 2, which formats as 03.
            selectedDate.set(Calendar.MONTH, count - 1);
            dateFormat = new SimpleDateFormat("yyyyMM");
        }
        // The formatted digits are parsed as an int: eight digits for a day entry, six for a month
        // entry.
        return Integer.parseInt(dateFormat.format(selectedDate.getTime()));
    }

    /**
     * 走行距離データの取得.
     * @param conditions 走行データ情報機能のパラメータ
     * @return 走行距離
     */
    private BigDecimal createMileageData(DrivingDataConditions conditions) {
        int max = conditions.isMonthly() ? 2400 : 74400;
        // Mileage is truncated to whole units, so a drawn value of 2399.99 becomes 2399.
        return createRandomData(max).setScale(0, BigDecimal.ROUND_DOWN);
    }

    /**
     * 走行時間データの取得.
     * @param conditions 走行データ情報機能のパラメータ
     * @return 走行時間
     */
    private BigDecimal createDrivingTimeData(DrivingDataConditions conditions) {
        int max = conditions.isMonthly() ? 1440 : 43200;
        // Driving time keeps two decimals; the yearly maximum is 30 times the monthly one.
        return createRandomData(max).setScale(2, BigDecimal.ROUND_DOWN);
    }

    /**
     * 平均燃費データの取得.
     * @param conditions 走行データ情報機能のパラメータ
     * @return 平均燃費
     */
    private BigDecimal createFuelAverageData(DrivingDataConditions conditions) {
        int max = conditions.isMonthly() ? 30 : 30;
        // Fuel average is truncated to one decimal, so 29.99 becomes 29.9.
        return createRandomData(max).setScale(1, BigDecimal.ROUND_DOWN);
    }

    /**
     * ランダム値の取得.
     * @param max 最大値
     * @return ランダム値（max未満）
     */
    private BigDecimal createRandomData(int max) {
        // nextInt(max * 100) returns 0 to max*100-1, and dividing by 100.0 gives 0.00 up to
        // max-0.01 in steps of 0.01; with max 30 the highest value is 29.99.
        return BigDecimal.valueOf(random.nextInt(max * 100) / 100.0);
    }

}
