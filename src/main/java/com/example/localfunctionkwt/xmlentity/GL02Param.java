/*
 * Simple XML mapping for an SMGBML document with the same root name, carrying BRAND where
 * GL01Param has LOCAL_FUNC_ID and lacking LAUN_LANG and DA_MODE. DEVICE_ID, BRAND and APL_VER are
 * required; PASSPORT, USR_MEM_TYP and USR_ID read as null when absent.
 */
package com.example.localfunctionkwt.xmlentity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * ランチャーから受け取るパラメータXMLのクラス
 */
@Root(name = "SMGBML")
public class GL02Param {

	@Element(name = "DEVICE_ID")
	private String deviceId;

	@Element(name = "BRAND")
	private String brand;

	@Element(name = "PASSPORT", required = false)
	private String passport;

	@Element(name = "APL_VER")
	private String aplVer;

	@Element(name = "USR_MEM_TYP", required = false)
	private String usrMenType;

	@Element(name = "USR_ID", required = false)
	private String usrId;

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
