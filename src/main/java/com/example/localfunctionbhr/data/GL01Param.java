package com.example.localfunctionbhr.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * GL01のローカル機能に渡す時に使うデータクラス
 */
@Root(name = "SMGBML")
@Order(elements={"LOCAL_FUNC_ID", "PASSPORT", "DEVICE_ID","APL_VER","USR_MEM_TYP","USR_ID","LAUN_LANG","DA_MODE"})
public class GL01Param {

	/**
	 * ローカル機能ＩＤ
	 */
	@Element(name = "LOCAL_FUNC_ID")
	private String localFuncId;
	/**
	 * パスポート
	 */
	@Element(name = "PASSPORT",required = false)
	private String passport;
	/**
	 * デバイスＩＤ
	 */
	@Element(name = "DEVICE_ID")
	private String deviceId;
	/**
	 * アプリバージョン
	 */
	@Element(name = "APL_VER")
	private String aplVer;
	/**
	 * ユーザー会員種別
	 */
	@Element(name = "USR_MEM_TYP",required = false)
	private String usrMenType;
	/**
	 * ユーザーＩＤ
	 */
	@Element(name = "USR_ID",required = false)
	private String usrId;
	/**
	 * 言語
	 */
	@Element(name = "LAUN_LANG",required = false)
	private String language;
	/**
	 * データーサービスモード
	 */
	@Element(name = "DA_MODE",required = false)
	private String daMode;

	// Persister creates instances through this no-argument constructor when reading, then fills
	// the fields from the XML elements.
	public GL01Param(){
		
	}
	/**
	 * @param localFuncId 　ローカルＩＤ
	 * @param deviceId 　デバイスＩＤ
	 * @param aplVer アプリのバージョン
	 * @param language 言語
	 */
	public GL01Param(String localFuncId, String deviceId, String aplVer,
			String language) {
		// The optional elements are set to null so they are left out when this object is written.
		// The written elements follow the @Order on the class.
		this.localFuncId = localFuncId;
		this.passport = null;
		this.deviceId = deviceId;
		this.aplVer = aplVer;
		this.usrMenType = null;
		this.usrId = null;
		this.language = language;
		this.daMode = null;
	}
	/**
	 * getLocalFuncId ローカルＩＤ
	 * @return the localFuncId
	 */
	public String getLocalFuncId() {
		return localFuncId;
	}

	/**
	 * パスポート
	 * @return the passport
	 */
	public String getPassport() {
		return passport;
	}

	/**
	 * デバイスＩＤ
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * アプリバージョン
	 * @return the aplVer
	 */
	public String getAplVer() {
		return aplVer;
	}

	/**
	 * ユーザー会員種別
	 * @return the usrMenType
	 */
	public String getUsrMenType() {
		return usrMenType;
	}

	/**
	 * ユーザーＩＤ
	 * @return the usrId
	 */
	public String getUsrId() {
		return usrId;
	}

	/**
	 * 言語
	 * @return the language
	 */
	public String getLanguage() {
		// This is null when LAUN_LANG is absent, because that element is optional.
		return language;
	}

	/**
	 * データサービスモード
	 * @return the daMode
	 */
	public String getDaMode() {
		return daMode;
	}

}
