package com.example.localfunctionbhr.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * GL02でローカル機能から呼ばれる際に担当ローカル機能に渡すデータをラップするクラス
 */
@Root(name = "SMGBML")
public class GL02Param {

	/**
	 * パスポート
	 */
	@Element(name = "PASSPORT", required = false)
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
	@Element(name = "USR_MEM_TYP", required = false)
	private String usrMenType;
	/**
	 * ユーザーＩＤ
	 */
	@Element(name = "USR_ID", required = false)
	private String usrId;

	/**
	 * 車系
	 */
	@Element(name = "BRAND")
	private String brand;

	/**
	 * @return the passport
	 */
	public String getPassport() {
		// This is null when PASSPORT is absent, because it is optional. The same holds for
		// getUsrMenType and getUsrId.
		return passport;
	}

	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @return the aplVer
	 */
	public String getAplVer() {
		return aplVer;
	}

	/**
	 * @return the usrMenType
	 * 会員種別
	 */
	public String getUsrMenType() {
		return usrMenType;
	}

	/**
	 * @return the usrId
	 * ユーザーＩＤ
	 */
	public String getUsrId() {
		return usrId;
	}

	/**
	 * @return the brand
	 * 車系
	 */
	public String getBrand() {
		// BRAND is required, so a document without it fails to read rather than yielding a null
		// brand.
		return brand;
	}
}
