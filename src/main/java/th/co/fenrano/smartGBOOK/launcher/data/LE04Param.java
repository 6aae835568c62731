/*
 * Gson target for a vehicle status reply like LE02Param's, adding a brand number and an
 * after-refuel consumption value with a numeric unit code that the two enums turn into typed
 * values. Range and odometer are exposed as ints with -1 for an absent value.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class LE04Param {
    @SerializedName("Timestamp")
    private long Timestamp;

    @SerializedName("Brand")
    private int Brand;

    @SerializedName("CruisingDistance")
    private BigDecimal CruisingDistance;

    @SerializedName("RemainFuel")
    private int RemainFuel;

    @SerializedName("AfterFuelConsumption")
    private BigDecimal AfterFuelConsumption;

    @SerializedName("OdoMeter")
    private BigDecimal OdoMeter;

    @SerializedName("ResultInformation")
    private LE04ResultInfo ResultInformation;

    @SerializedName("AfterFuelConsumptionUnit")
    private int AfterFuelConsumptionUnit;

    public long getTimestamp() {
        return Timestamp;
    }

    /**
     * Only the value 2 selects the second constant; 0, 1 or any other number, including the 0 left
     * when Brand is absent, gives the first.
     */
    public BrandType getBrandType(){
        return Brand == 2 ? BrandType.DAIHATSU : BrandType.TOYOTA;
    }

    /**
     * Truncates toward zero through intValue and returns -1 when the key was absent.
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

    public BigDecimal getAfterFuelConsumption() {
        return AfterFuelConsumption;
    }

    /**
     * Codes 1, 2 and 3 map to their units; every other code, including 0 when the key is absent,
     * falls to miles per gallon, so a code of 7 reads as MPG.
     */
    public AfterFuelConsumptionUnitType getAfterFuelConsumptionUnit() {
        switch (AfterFuelConsumptionUnit) {
            case 1:
                return AfterFuelConsumptionUnitType.KmPerLiter;
            case 2:
                return AfterFuelConsumptionUnitType.LiterPer100km;
            case 3:
                return AfterFuelConsumptionUnitType.KmPerGallon;
            default:
                return AfterFuelConsumptionUnitType.MilesPerGallon;
        }
    }

    /**
     * Same truncation and -1 rule as getCruisingDistance.
     */
    public int getOdoMeter() {
        if (OdoMeter != null) {
            return OdoMeter.intValue();
        } else {
            return -1;
        }

    }

    public LE04ResultInfo getResultInformation() {
        return ResultInformation;
    }

    public static class LE04ResultInfo {

        @SerializedName("ResultCode")
        private String ResultCode;

        public String getResultCode() {
            return ResultCode;
        }
    }

    public enum AfterFuelConsumptionUnitType {
        MilesPerGallon("MPG"),
        KmPerLiter("km/l"),
        LiterPer100km("l/100km"),
        KmPerGallon("km/gallon");

        private final String unit;

        AfterFuelConsumptionUnitType(final String unit){
            this.unit = unit;
        }

        /**
         * Returns the display label, so concatenating a unit into text yields, for example, "km/l"
         * rather than the constant name.
         */
        @Override
        public String toString() {
            return unit;
        }
    }

    public enum BrandType {
        TOYOTA, DAIHATSU
    }
}
