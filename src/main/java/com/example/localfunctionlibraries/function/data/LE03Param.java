/*
 * Lombok data holder for an LE03 payload: a warning wrapper with a list of warnings and a result
 * code.
 */
package com.example.localfunctionlibraries.function.data;

import java.util.List;

import lombok.Data;

@Data
public class LE03Param {
    //    警告情報
    private LE03WarningInfo WarningInformation;
    //    結果情報
    private LE03ResultInfo ResultInformation;

    @Data
    public static class LE03WarningInfo {
        //    警告リスト
        private List<LE03Warning> WarningLists;
    }

    /**
     * The occurrence time is kept as a string and never parsed here; titles and details come as
     * English and Arabic pairs.
     */
    @Data
    public static class LE03Warning {
        //    警告通知ID
        private String WarningID;
        //    警告発生時間
        private String WarningOccurTime;
        //   英語タイトル
        private String WarningTitleEN;
        //   アラビア語タイトル
        private String WarningTitleAR;
        //   警告明細内容(EN)
        private String WarningInfoEN;
        //   警告明細内容(AR)
        private String WarningInfoAR;
    }

    @Data
    public static class LE03ResultInfo {
        //    結果コード
        private String ResultCode;
    }
}
