/*
 * Simple XML mapping of the launcher's SMGBML parameter document, filled by Persister.read through
 * the annotated fields and exposed only through getters. DEVICE_ID, LOCAL_FUNC_ID and APL_VER are
 * required, so a document without them fails to parse; the other elements may be absent and then
 * read as null.
 */
package com.example.localfunctionkwt.xmlentity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * ランチャーから受け取るパラメータXMLのクラス
 */
@Root(name = "SMGBML")
public class GL01Param {
	@Element(name = "DEVICE_ID")
	private String deviceId;

	@Element(name = "LOCAL_FUNC_ID")
	private String localFuncId;

	@Element(name = "PASSPORT", required = false)
	private String passport;

	@Element(name = "APL_VER")
	private String aplVer;

	@Element(name = "USR_MEM_TYP", required = false)
	private String usrMenType;

	@Element(name = "USR_ID", required = false)
	private String usrId;

	/**
	 * Source of launcherLanguage in the activities.
	 */
	@Element(name = "LAUN_LANG", required = false)
	private String language;

	@Element(name = "DA_MODE", required = false)
	private String daMode;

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
