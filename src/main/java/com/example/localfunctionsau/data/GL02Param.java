/*
 * Simple XML mapping of the SMGBML request read by getLocalFunction, whose BRAND value picks the
 * raw response resource to return. DEVICE_ID, APL_VER and BRAND are required, so parsing fails
 * without them. The other three fields stay null when they are absent.
 */
package com.example.localfunctionsau.data;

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
