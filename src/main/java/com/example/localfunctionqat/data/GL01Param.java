/*
 * Maps launch XML with root SMGBML to fields through Simple XML annotations. Persister fills it
 * through the no-arg constructor, and the other constructor builds one in code with every optional
 * field left null. Only LOCAL_FUNC_ID, DEVICE_ID and APL_VER are required, so reading XML that
 * lacks any of them throws.
 */
package com.example.localfunctionqat.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML")
@Order(elements = {
        "LOCAL_FUNC_ID", "PASSPORT", "DEVICE_ID", "APL_VER", "USR_MEM_TYP", "USR_ID", "LAUN_LANG", "DA_MODE"
})
public class GL01Param {
    @Element(name = "LOCAL_FUNC_ID")
    private String localFuncId;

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

    // Optional: the activities read the launch language from here and get null when the element is
    // absent.
    @Element(name = "LAUN_LANG", required = false)
    private String language;

    @Element(name = "DA_MODE", required = false)
    private String daMode;

    public GL01Param() {}

    public GL01Param(String localFuncId, String deviceId, String aplVer, String language) {
        this.localFuncId = localFuncId;
        this.passport = null;
        this.deviceId = deviceId;
        this.aplVer = aplVer;
        this.usrMenType = null;
        this.usrId = null;
        this.language = language;
        this.daMode = null;
    }

    public String getLocalFuncId() {
        return localFuncId;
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

    public String getLanguage() {
        return language;
    }

    public String getDaMode() {
        return daMode;
    }
}
