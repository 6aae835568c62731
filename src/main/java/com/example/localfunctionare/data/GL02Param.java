/*
 * Reads a second SMGBML document shape that shares the passport, device, version and user fields
 * with GL01Param. It adds a required BRAND element and has no function ID or language. With only
 * the no-argument constructor, its values come solely from deserialization.
 */
package com.example.localfunctionare.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@SuppressWarnings("unused")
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
     * BRAND is required, so a document that lacks it makes Persister.read throw.
     */
    @Element(name = "BRAND")
    private String brand;

    /**
     * コンストラクタ
     */
    public GL02Param() {
        // 処理なし
    }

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
