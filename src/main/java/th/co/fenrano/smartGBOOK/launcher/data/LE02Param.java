/*
 * Gson target for a JSON reply holding a timestamp, range, remaining fuel, consumption and
 * odometer values, a list of per-period entries and a result code. Range and odometer arrive as
 * BigDecimal and are exposed as ints with -1 for an absent value; the other getters pass fields
 * through unchanged.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

public class LE02Param {

    @SerializedName("Timestamp")
    private long Timestamp;

    @SerializedName("CruisingDistance")
    private BigDecimal CruisingDistance;

    @SerializedName("RemainFuel")
    private int RemainFuel;

    @SerializedName("RefuelingFuelConsumption")
    private BigDecimal RefuelingFuelConsumption;

    @SerializedName("OdoMeter")
    private BigDecimal OdoMeter;

    @SerializedName("CruisingList")
    private List<LE02Cruising> CruisingList;

    @SerializedName("ResultInformation")
    private LE02ResultInfo ResultInformation;

    @SerializedName("TargetType")
    private int TargetType;

    public long getTimestamp() {
        return Timestamp;
    }

    /**
     * BigDecimal.intValue drops the fraction toward zero, so 123.9 gives 123, and keeps only the
     * low 32 bits of larger values; a key missing from the JSON leaves null, reported as -1.
     */
    public int getCruisingDistance() {
        if (CruisingDistance != null) {
            return CruisingDistance.intValue();
        } else {
            return -1;
        }

    }

    public int getRemainFuel() {
        return RemainFuel;
    }

    public BigDecimal getRefuelingFuelConsumption() {
        return RefuelingFuelConsumption;
    }

    /**
     * Same rule as getCruisingDistance: truncated to an int, or -1 when the key was absent.
     */
    public int getOdoMeter() {
        if (OdoMeter != null) {
            return OdoMeter.intValue();
        } else {
            return -1;
        }

    }

    public List<LE02Cruising> getCruisingList() {
        return CruisingList;
    }

    public LE02ResultInfo getResultInformation() {
        return ResultInformation;
    }

    /**
     * "Cruising" ResultInformation
     **/
    public static class LE02ResultInfo {

        /**
         * Result code kept as the raw string; null when the key is missing.
         */
        @SerializedName("ResultCode")
        private String ResultCode;

        public String getResultCode() {
            return ResultCode;
        }
    }

    /**
     * "Cruising" Result
     **/
    public static class LE02Cruising {

        @SerializedName("MonthOrDay")
        private int MonthOrDay;

        @SerializedName("CruisingTime")
        private BigDecimal CruisingTime;

        @SerializedName("RefuelingFuelConsumption")
        private BigDecimal RefuelingFuelConsumption;

        @SerializedName("OdoMeter")
        private BigDecimal OdoMeter;

        /**
         * Per-entry values stay BigDecimal without the -1 substitution used by the outer class, so
         * an absent key gives null here.
         */
        public BigDecimal getOdoMeter() {
            return OdoMeter;
        }

        public BigDecimal getCruisingTime() {
            return CruisingTime;
        }

        public BigDecimal getRefuelingFuelConsumption() {
            return RefuelingFuelConsumption;
        }
    }
}
