/*
 * Gson target for a warnings reply: a result object and a wrapper around the list of warnings,
 * each warning holding an occurrence time, a title and text in two languages, and an id. The
 * getters return the nested objects as parsed, or null where their keys were absent.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LE03Param {

    /**
     * The outer JSON key read here is ResultCode, and its object value must itself hold a
     * ResultCode string for getResultCode to return anything but null.
     */
    @SerializedName("ResultCode")
    private LE03ResultInfo resultInformation;

    @SerializedName("WarningInformation")
    private LE03WarningInfo warningInformation;

    public LE03WarningInfo getWarningInformation() {
        return warningInformation;
    }

    public LE03ResultInfo getResultInformation() {
        return resultInformation;
    }

    public static class LE03ResultInfo {

        @SerializedName("ResultCode")
        private String resultCode;

        public String getResultCode() {
            return resultCode;
        }
    }

    public static class LE03WarningInfo {

        /**
         * Read from the JSON key WarningLists and returned as parsed, with no copy or sorting.
         */
        @SerializedName("WarningLists")
        private List<LE03Warning> warningList;

        public List<LE03Warning> getWarningList() {
            return warningList;
        }
    }

    public static class LE03Warning {
        @SerializedName("WarningOccurTime")
        private String WarningOccurTime;

        @SerializedName("WarningTitleEN")
        private String WarningTitleEN;

        @SerializedName("WarningInfoEN")
        private String WarningInfoEN;

        @SerializedName("WarningTitleAR")
        private String WarningTitleAR;

        @SerializedName("WarningInfoAR")
        private String WarningInfoAR;

        @SerializedName("WarningID")
        private String WarningID;
    }
}
