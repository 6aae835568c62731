/*
 * Holds the request XML for the function query and is read by Persister through the implicit
 * no-arg constructor. DEVICE_ID, APL_VER and BRAND must be present or reading fails.
 */
package com.example.localfunctionqat.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML")
public class GL02Param {

    @Element(name = "PASSPORT", required = false)
    private String passport;

    @Element(name = "DEVICE_ID")
    private String deviceId;

    @Element(name = "APL_VER")
    private String aplVer;

    @Element(name = "USR_MEM_TYP", required = false)
    private String usrMenType;

    @Element(name = "USR_ID", required = false)
    private String usrId;

    /**
     * Required, and appended as-is to the name of the raw resource the response is loaded from.
     */
    @Element(name = "BRAND")
    private String brand;

    public String getPassport() {
        return passport;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAplVer() {
        return aplVer;
    }

    public String getUsrMenType() {
        return usrMenType;
    }

    public String getUsrId() {
        return usrId;
    }

    public String getBrand() {
        return brand;
    }

}
