/*
 * Holds a vehicle's VIN, vehicle name and brand version as a Serializable value.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import java.io.Serializable;

public class VINInfo implements Serializable {

    private static final long serialVersionUID = -5260380408394335353L;

    private String mVIN;
    private String mVehicleName;
    private String mBrandVersion;
    
    /**
     * Fills the three stored fields from the arguments of the same names.
     */
    public VINInfo(String vin, String vehicleName, String brandVersion, String sessionId) {
        super();
        this.mVIN = vin;
        this.mVehicleName = vehicleName;
        this.mBrandVersion = brandVersion;
    }
    
    /**
     * Leaves all three fields null until the setters are called.
     */
    public VINInfo() {};

    public String getVIN() {
        return mVIN;
    }

    public void setVIN(String vin) {
        this.mVIN = vin;
    }

    public String getVehicleName() {
        return mVehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.mVehicleName = vehicleName;
    }

    public String getBrandVersion() {
        return mBrandVersion;
    }

    public void setBrandVersion(String brandVersion) {
        this.mBrandVersion = brandVersion;
    }
    
}
