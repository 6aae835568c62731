/*
 * Holds one user's account state across screens and through serialization: phone number, service
 * flags and end dates, option codes, login words, and license and vehicle data. Most setters store
 * values as given, while a few getters derive results, such as the phone checks, the trial status
 * read from the license list, and flags that fall back to "0" when empty. setLicenseXml keeps the
 * raw license XML and, when asked, parses it with a pull parser into LicenseInfo entries.
 * setVehicleMap splits vehicle XML into VehicleInfo entries keyed by their inside license code.
 * getNotTrial reads the list that setLicenseXml builds, so it answers "not trial" until that XML
 * has been parsed.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.util.Xml;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class GBookUser implements Serializable{
	/**
	 * Java serialization compares this id when it reads a stored instance back, so changing it
	 * makes older serialized copies unreadable.
	 */
	private static final long serialVersionUID = 8206595785071063919L;

	// 利用者IDのデフォルト値
	private String userId = "";

	// 電話番号のデフォルト値
	public static final String TELNO_DEFAULT = "";

	public static final String USERID_AUTHED_FLG_NEW = "1";

	/**
	 * Unlike most string fields here, this one starts as null rather than empty, so callers of
	 * getAuthedFlag must handle null until setAuthedFlag runs.
	 */
	private String authedFlag;

	private String telNo = TELNO_DEFAULT;

	/**
	 * isTelNoDisabled requires exactly this length together with the leading TELNO_PREFIX; for
	 * example "09012345678" has 11 characters and passes both checks.
	 */
	public static final int TELNO_LENGTH = 11;

	public static final String TELNO_PREFIX = "0";
	/**
	 * isTelNoUnregistered reports any number that begins with this prefix; since such a number
	 * does not start with TELNO_PREFIX, isTelNoDisabled also reports it as disabled.
	 */
	private static final String TELNO_PREFIX_UNREGISTERED = "1";

	// ナビゲーション地図のバージョンのデフォルト値
	private String mapVersion = "";

	// ナビゲーション地図の更新ダウンロードURLのデフォルト値
	private String mapUrl = "";

	// ナビゲーション地図お気に入り通知日のデフォルト値
	private String navFevNotificationDate = "0";

	// 地図更新利用終了日
	private String mapUpdateEndDt = "";

	// 地図更新利用フラグ。
	private String mapUpdateUseFlg = "";

	// 交通情報利用終了日
	private String transportationInformationEndDt = "";

	// 交通情報閲覧利用可能フラグ。
	private String transportationInformationUseFlg = "";

	// ドライバ向け情報利用終了日
	private String opsEndDt = "";

	// ドライバ向け情報利用可能フラグ。
	private String opsUseFlg = "";

	/**
	 * These are the values of the use flags; the getters for the map-update and driver-information
	 * flags substitute MAP_UPDATE_DISABLE when the stored flag is null or empty.
	 */
	public static final String MAP_UPDATE_ENABLE = "1";
	public static final String MAP_UPDATE_DISABLE = "0";

	// フリープラン
	public static final String OPTION_CODE_FREE = "0";

	// オプション契約コード：未契約ユーザー
	public static final String USER_REQ_OPTION_CODE_NON_OWNER = "0";

	// オプション契約コード：シルバープラン
	public static final String USER_REQ_OPTION_CODE_SILVER = "1";

	// オプション契約コード：ゴールドプラン
	public static final String USER_REQ_OPTION_CODE_GOLD = "2";

	// 数年間無料利用判断フラグ
	public static final String NOT_MANY_YEARS_FREE = "0";

	// はじめてログイン判断フラグ
	public static final String USER_REGISTERED = "1";
	public static final String USER_NOT_REGISTERED = "0";

	// Trial版判断フラグ
	public static final String IS_TRIAL = "0";
	public static final String NOT_TRIAL = "1";

	// デバイス Token 登録フラグ値
	public static final String DEVICE_TOKEN_REG_REGISTERED = "1";
	public static final String DEVICE_TOKEN_REG_UNREGISTERED = "0";

	// デバイス Push 許可フラグ値
	public static final String DEVICE_PUSH_PERMIT_AUTHORIZED = "1";
	public static final String DEVICE_PUSH_PERMIT_UNAUTHORIZED = "0";

	// 外部利用 Idログイン時に返却される
	private String mTermsWord = "";

	// 外部利用 Idログイン時に返却される
	private String mCancelWord = "";

	// 外部利用 Idログイン時に返却される
	private String mExpirationDateAppLite = "";

	// 外部利用 Idログイン時に返却される
	private String mExpirationDateAppPro = "";

	// 外部利用 Idログイン時に返却される
	private String mExpirationDateNavi = "";

	// 外部利用 Idログイン時に返却される
	private String mLeaveWord = "";

	// Idログイン時に返却される
	private String mOptionCode = "";

	// Idログイン時に返却される
	private String mInitialUserId = "";

	// 外部利用：国名
	private String mCountryCode = "";

	// 車両有無
	private String mVehicleExists = "";

	// デバイス Token 登録フラグ
	private String mDeviceTokenRegistrationFlag = "";

	// デバイス Push 許可フラグ
	private String mDevicePushPermitFlag = "";

	// ユーザーオプションコード
	private String mUserReqOptionCode = "";

	// 期限
	private String mActivateLimitDate = "";

	// 再インストール判断フラグ
	private String UsrRegFlg = "";
	
	// お気に入り設定用判断フラグ(0:不要 1:要)
	private String mapFevFlag = "1";

	public void setUserId(String id) {
		this.userId = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setTelNo(String no) {
		this.telNo = no;
	}

	public String getTelNo() {
		return this.telNo;
	}

	/**
	 * 電話番号有効性の判断
	 * 
	 * @return true 電話番号無効 false 電話番号有効
	 * 
	 */
	public boolean isTelNoDisabled() {
		// 取得しない場合
		if (telNo == null || telNo.equals(TELNO_DEFAULT) || !Utility.isNum(telNo)
				|| !telNo.startsWith(TELNO_PREFIX) || telNo.length() != TELNO_LENGTH) {
			// Reached when any check fails: null, empty, non-numeric per Utility.isNum, a wrong
			// first digit, or a length other than 11; for example "9012345678" fails both the
			// prefix check and the length check.
			return true;
		}
		return false;
	}

	/**
	 * 未登録電話番号判断
	 * 
	 * @return true 電話番号未登録 false 電話番号取得済み
	 * 
	 */
	public boolean isTelNoUnregistered() {
		// Only the first character is checked, so "1" alone or any string starting with "1"
		// counts; a null number gives false rather than throwing.
		return telNo != null && telNo.startsWith(TELNO_PREFIX_UNREGISTERED);
	}

	public void setMapVersion(String version) {
		this.mapVersion = version;
	}

	public void setMapUrl(String url) {
		this.mapUrl = url;
	}

	/**
	 * 地図更新利用フラグ
	 * 
	 * @return 地図更新利用フラグ
	 */
	public String getMapUpdateFlag() {
		return getMapUpdateUseFlg();
	}

	/**
	 * Trial版判断取得
	 * 
	 * @return 判断ステータス
	 */
	public String getNotTrial() {
		// With no license list, including after setLicenseXml was called without parsing, the user
		// is treated as not on trial.
		if (mLicenseList == null || mLicenseList.isEmpty())
			return NOT_TRIAL;
		for (LicenseInfo buff : mLicenseList) {
			// A single license of type "01" marks the user as trial, whatever the other entries
			// hold; putting the constant first keeps a null type from throwing.
			if ("01".equals(buff.getType())) {
				return IS_TRIAL;
			}
		}
		return NOT_TRIAL;
	}

	public void setMapFevNotificationDate(String date) {
		this.navFevNotificationDate = date;
	}

	public String getMapFevNotificationDate() {
		return this.navFevNotificationDate;
	}

	/**
	 * 地図更新利用終了日
	 * 
	 * @param mapUpdateEndDt
	 */
	public void setMapUpdateEndDt(String mapUpdateEndDt) {
		this.mapUpdateEndDt = mapUpdateEndDt;
	}

	/**
	 * 地図更新利用終了日
	 * 
	 * @return
	 */
	public String getMapUpdateEndDt() {
		return mapUpdateEndDt;
	}

	/**
	 * 交通情報利用終了日
	 * 
	 * @param transportationInformationEndDt
	 */
	public void setTransportationInformationEndDt(String transportationInformationEndDt) {
		this.transportationInformationEndDt = transportationInformationEndDt;
	}

	/**
	 * 交通情報利用終了日
	 * 
	 * @return
	 */
	public String getTransportationInformationEndDt() {
		return mapUpdateEndDt;
	}

	/**
	 * ドライバ向け情報利用終了日
	 * 
	 * @param opsEndDt
	 */
	public void setOpsEndDt(String opsEndDt) {
		this.opsEndDt = opsEndDt;
	}

	/**
	 * ドライバ向け情報利用終了日
	 * 
	 * @return
	 */
	public String getOpsEndDt() {
		return opsEndDt;
	}

	/**
	 * 地図更新利用フラグ
	 */
	public void setMapUpdateUseFlg(String mapUpdateUseFlg) {
		this.mapUpdateUseFlg = mapUpdateUseFlg;
	}

	/**
	 * 地図更新利用フラグ
	 * 
	 * @return
	 */
	public String getMapUpdateUseFlg() {
		// The getter normalizes the field in place: a null or empty flag is replaced by "0" and
		// stored, so later reads see "0" even without a setter call.
		if (this.mapUpdateUseFlg == null || this.mapUpdateUseFlg.isEmpty()) {
			mapUpdateUseFlg = MAP_UPDATE_DISABLE;
		}
		return mapUpdateUseFlg;
	}

	/**
	 * 交通情報閲覧利用フラグ
	 */
	public void setTransportationInformationUseFlg(String transportationInformationUseFlg) {
		this.transportationInformationUseFlg = transportationInformationUseFlg;
	}

	/**
	 * 交通情報閲覧利用フラグ
	 * 
	 * @return
	 */
	public String getTransportationInformationUseFlg() {
		return getMapUpdateUseFlg();
	}

	/**
	 * ドライバ向け情報閲覧利用フラグ
	 */
	public void setOpsUseFlg(String opsUseFlg) {
		this.opsUseFlg = opsUseFlg;
	}

	/**
	 * ドライバ向け情報閲覧利用フラグ
	 * 
	 * @return
	 */
	public String getOpsUseFlg() {
		// This uses the same in-place fallback to "0" as getMapUpdateUseFlg.
		if (this.opsUseFlg == null || this.opsUseFlg.isEmpty()) {
			opsUseFlg = MAP_UPDATE_DISABLE;
		}
		return opsUseFlg;
	}

	public void setTermsWord(String termsWord) {
		this.mTermsWord = termsWord;
	}

	public String getTermsWord() {
		return this.mTermsWord;
	}

	public void setCancelWord(String cancelWord) {
		this.mCancelWord = cancelWord;
	}

	public String getCancelWord() {
		return this.mCancelWord;
	}

	public String getExpirationDateAppLite() {
		return mapUpdateEndDt;
	}

	public String getExpirationDateAppPro() {
		return mapUpdateEndDt;
	}

	public String getExpirationDateNavi() {
		return mapUpdateEndDt;
	}

	public void setLeaveWord(String leaveWord) {
		this.mLeaveWord = leaveWord;
	}

	public String getLeaveWord() {
		return this.mLeaveWord;
	}

	public void setOptionCode(String optionCode) {
		this.mOptionCode = optionCode;
	}

	public String getOptionCode() {
		return this.mOptionCode;
	}

	public void setInitialUserId(String initialUserId) {
		this.mInitialUserId = initialUserId;
	}

	public String getInitialUserId() {
		return mInitialUserId;
	}

	public void setCountryCode(String countryCode) {
		this.mCountryCode = countryCode;
	}

	public String getCountryCode() {
		Log4z.trace("> >所属国コード：" + this.mCountryCode);
		return this.mCountryCode;
	}

	public void setVehicleExists(String vehicleExists) {
		this.mVehicleExists = vehicleExists;
	}

	public String getVehicleExists() {
		return this.mVehicleExists;
	}

	public void setDeviceTokenRegistrationFlag(String flag) {
		this.mDeviceTokenRegistrationFlag = flag;
	}

	public String getDeviceTokenRegistrationFlag() {
		return this.mDeviceTokenRegistrationFlag;
	}

	public String getDevicePushPermitFlag() {
		return this.mDevicePushPermitFlag;
	}

	public void setDevicePushPermitFlag(String flag) {
		this.mDevicePushPermitFlag = flag;
	}

	public void setUserReqOptionCode(String userReqOptionCode) {
		this.mUserReqOptionCode = userReqOptionCode;
	}

	public String getUserReqOptionCode() {
		return this.mUserReqOptionCode;
	}

	/**
	 * 期限
	 * 
	 * @return mActivateLimitDate
	 */
	public String getActivateLimitDate() {
		return mActivateLimitDate;
	}

	/**
	 * 期限
	 * 
	 * @param activateLimitDate
	 */
	public void setActivateLimitDate(String activateLimitDate) {
		this.mActivateLimitDate = activateLimitDate;
	}

	/**
	 * 再インストール status
	 * 
	 * @param usrRegFlg
	 */
	public void setUsrRegFlag(String usrRegFlg) {
		this.UsrRegFlg = usrRegFlg;
	}

	/**
	 * 再インストール status
	 * 
	 * @return UsrRegFlg
	 */
	public String getUsrRegFlag() {
		return this.UsrRegFlg;
	}

	/**
	 * ライセンス情報リスト
	 */
	private List<LicenseInfo> mLicenseList;

	/**
	 * ライセンス情報リストを取得する
	 * 
	 * @return ライセンス情報リスト
	 */
	public List<LicenseInfo> getLicenseList() {
		return mLicenseList;
	}

	/**
	 * ライセンス情報リストを設定する
	 * 
	 * @param licenseList
	 */
	public void setLicenseList(List<LicenseInfo> licenseList) {
		this.mLicenseList = licenseList;
	}

	/**
	 * 認証状態フラグを取得する
	 * 
	 * @return
	 */
	public String getAuthedFlag() {
		return this.authedFlag;
	}

	/**
	 * 認証状態フラグを設定する
	 * 
	 * @param authedFlag
	 */
	public void setAuthedFlag(String authedFlag) {
		this.authedFlag = authedFlag;
	}

	/** ライセンスXMLレスポンス */
	private String mLicenseXml;

	/**
	 * ライセンス情報XMLを取得する
	 * 
	 * @return
	 */
	public String getLicenseXml() {
		return mLicenseXml;
	}

	/**
	 * ライセンス情報XMLを設定する
	 * 
	 * @param licenseXml
	 * @param isParse
	 *            入力のXMLをパースするかどうか
	 */
	public void setLicenseXml(String licenseXml, boolean isParse) {
		mLicenseXml = licenseXml;
		// The previous list is dropped before any check, so a call with isParse false or with
		// empty XML leaves getLicenseList returning null rather than stale entries.
		mLicenseList = null;
		if (!isParse || mLicenseXml == null || mLicenseXml.isEmpty())
			return;

		// Parsing starts from a fresh list, so entries never accumulate across calls.
		mLicenseList = new ArrayList<LicenseInfo>();

		// XMLをパース
		XmlPullParser lparser = Xml.newPullParser();
		LicenseInfo lcinfo = null;
		String datetype = "";
		try {
			String elmntnm;

			// ログインレスポンスXMLをセット
			lparser.setInput(new StringReader(licenseXml));

			// Walks every pull-parser event until the end of the document; only START_TAG is
			// handled, and text and end tags are passed over by next().
			for (int event = lparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = lparser
					.next()) {
				switch (event) {
				case XmlPullParser.START_TAG:
					elmntnm = lparser.getName();
					// 必要なタグのみ有効
					if (elmntnm.equals("LCS_INF_DTL")) {
						// ライセンス情報詳細
						lcinfo = new LicenseInfo();
						// The entry is added to the list before its fields are filled; each later
						// child tag writes into this most recent entry until the next LCS_INF_DTL
						// starts another one.
						mLicenseList.add(lcinfo);
					} else if (elmntnm.equals("LCS_INS_CD")) {
						// ライセンス内部コード
						lcinfo.setInsideCode(lparser.nextText());
					} else if (elmntnm.equals("LCS_CD")) {
						// ライセンスコード
						lcinfo.setCode(lparser.nextText());
					} else if (elmntnm.equals("USR_ID_CNT")) {
						// 利用者ID契約数
						lcinfo.setUserIdCnt(lparser.nextText());
					} else if (elmntnm.equals("USR_ID_CNT_MAX")) {
						// 利用者ID契約数上限
						lcinfo.setUserIdCntMax(lparser.nextText());
					} else if (elmntnm.equals("LCS_TYP")) {
						// ライセンス種別
						lcinfo.setType(lparser.nextText());
					} else if (elmntnm.equals("LCS_CRT_CD")) {
						// ライセンス生成コード
						lcinfo.setCreateCode(lparser.nextText());
					} else if (elmntnm.equals("LCS_VCL_MNT")) {
						// ライセンス車両管理
						lcinfo.setCarAdmin(lparser.nextText());
					} else if (elmntnm.equals("LCS_CNT_CD")) {
						// ライセンス国コード
						lcinfo.setCountryCode(lparser.nextText());
					} else if (elmntnm.equals("LCS_FST_LGN_FLG")) {
						// ライセンス初回ログイン有無
						lcinfo.setFirstFlag(lparser.nextText());
					} else if (elmntnm.equals("LCS_ACT_EXP_FLG")) {
						// ライセンス有効期限切れ判断
						lcinfo.setActivateExpired(lparser.nextText());
					} else if (elmntnm.equals("EXP_DT_DTL")) {
						// 有効期限区分
						datetype = "";
					} else if (elmntnm.equals("LCS_EXP_DT_TYP")) {
						// The expiry type must come before its LCS_EXP_DT and LCS_USE_FLG within
						// the same EXP_DT_DTL, because those tags are routed by this value;
						// EXP_DT_DTL resets it to empty, so a block without a type stores nothing.
						datetype = lparser.nextText();
					} else if (elmntnm.equals("LCS_EXP_DT")) {
						// 有効期限情報
						if (datetype.equals("01")) {
							// 有効期限情報_本アプリ
							String buff = lparser.nextText();
							// Type "01" writes one date into both the map-update and the
							// traffic-information end dates; type "02" and unknown types skip the
							// element without reading its text.
							lcinfo.setMapUpdateEndDt(buff);
							lcinfo.setTransportationInformationEndDt(buff);
						} else if (datetype.equals("02")) {
							// 未使用
						} else if (datetype.equals("03")) {
							// 有効期限情報_制限情報(date)
							lcinfo.setOpsEndDt(lparser.nextText());
						}
					} else if (elmntnm.equals("LCS_USE_FLG")) {
						// 使用フラグ
						if (datetype.equals("01")) {
							String buff = lparser.nextText();
							// Routing matches the expiry date: "01" sets both the map-update and
							// traffic-information flags from one value, and "03" sets the
							// driver-information flag.
							lcinfo.setMapUpdateUseFlg(buff);
							lcinfo.setTransportationInformationUseFlg(buff);
						} else if (datetype.equals("02")) {
							// 未使用
						} else if (datetype.equals("03")) {
							// 使用フラグ
							lcinfo.setOpsUseFlg(lparser.nextText());
						}
					} else if (elmntnm.equals("VCL_IDN_NO")) {
						// 車両識別番号
						lcinfo.setVin(lparser.nextText());
						// Finding a vehicle identification number is what marks the license as
						// having a vehicle, even when its text is empty.
						lcinfo.setExistVehicle(true);
					} else if (elmntnm.equals("BRD_CD")) {
						// ブランドコード
						lcinfo.setBrandCode(lparser.nextText());
					} else if (elmntnm.equals("LCS_CAR_NM")) {
						// 車名
						lcinfo.setCarName(lparser.nextText());
					} else if (elmntnm.equals("LCS_VCL_IMG_PTH")) {
						// 画像path
						lcinfo.setCarImagePath(lparser.nextText());
					} else if (elmntnm.equals("VCL_KND")) {
						// 車種
						lcinfo.setVehicleKind(lparser.nextText());
					}
					break;
				}
			}
		} catch (IOException ioe) {
			// Errors are only logged; entries parsed before the failure stay in the list, and
			// mLicenseXml still holds the full input.
			Log4z.fatal(ioe, "LI_Output.parseResponseLogin");

		} catch (XmlPullParserException xppe) {
			Log4z.fatal(xppe, "LI_Output.parseResponseLogin");
		}
	}

	/** 車両情報Map */
	private Map<String, VehicleInfo> mVehicleMap;

	/**
	 * 車両情報Mapを取得する Key:ライセンスコード Value:車両情報
	 * 
	 * @return
	 */
	public Map<String, VehicleInfo> getVehicleMap() {
		// The map is created lazily so callers always get one, empty until setVehicleMap finds
		// vehicles; LinkedHashMap keeps the order in which vehicles appear in the XML.
		if (mVehicleMap == null) {
			mVehicleMap = new LinkedHashMap<String, VehicleInfo>();
		}
		return mVehicleMap;
	}

	/**
	 * 車両情報Mapを設定する
	 * 
	 * @param vehicleXml
	 *            車両情報XML
	 */
	public void setVehicleMap(String vehicleXml) {
		// Null or empty input returns early and leaves any existing map untouched, whereas
		// non-empty input replaces the map.
		if (vehicleXml == null || vehicleXml.isEmpty())
			return;
		// The non-greedy match with DOTALL finds each RES_VCL_INF block separately, even across
		// line breaks; "<RES_VCL_INF>a</RES_VCL_INF><RES_VCL_INF>b</RES_VCL_INF>" yields two
		// matches rather than one spanning both.
		Pattern lpattern = Pattern.compile("<RES_VCL_INF>(.+?)</RES_VCL_INF>", Pattern.DOTALL);
		Matcher lmatcher = lpattern.matcher(vehicleXml);
		mVehicleMap = new LinkedHashMap<String, VehicleInfo>();
		while (lmatcher.find()) {
			VehicleInfo linfo = new VehicleInfo();
			// group() is the whole match, including the RES_VCL_INF tags themselves, and is handed
			// to VehicleInfo for its own parsing.
			linfo.setVehicleXml(lmatcher.group());
			// ライセンス内部コードがない車両は登録しない
			if (linfo.getInsLicenseCode() == null || linfo.getInsLicenseCode().isEmpty())
				continue;
			// A repeated inside license code replaces the earlier vehicle's value while the key
			// keeps its original position in the map.
			mVehicleMap.put(linfo.getInsLicenseCode(), linfo);

		}
	}

	public void setMapFevFlag(String mapFevFlag) {
		this.mapFevFlag = mapFevFlag;
	}

	public String getMapFevFlag() {
		return mapFevFlag;
	}

	/**
	 * 常に "0" を返す。
	 */
	public String getMapUrl() {
		return "0";
	}

	/**
	 * 常に "0" を返す。
	 */
	public String getMapVersion() {
		return "0";
	}

}
