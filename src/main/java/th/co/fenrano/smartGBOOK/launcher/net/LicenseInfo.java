package th.co.fenrano.smartGBOOK.launcher.net;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * ライセンス情報
 *
 */
public class LicenseInfo implements Serializable{
	/** シリアルバージョンUID */
	private static final long serialVersionUID = 3978591917590215902L;

	/** 試用版コード */
	public static final String TYPE_TRIAL = "01";

	/** 事故代替コード */
	public static final String TYPE_INCIDENTAL = "02";

	/** 会計対象コード */
	public static final String TYPE_ACCOUNTING = "03";

	/** 初回ログインコード */
	public static final String LOGIN_FIRST = "1";

	/** 有効期限切れコード */
	private static final String ACTIVATE_EXPIRED = "1";

	/** サービス利用可判断用コード */
	public static final String NOT_EXPIRED = "1";

	/** 社内コード */
	private String insideCode = "";

	/** ライセンスコード */
	private String code = "";

	/** ユーザID登録可能数 */
	private int userIdCnt = 0;

	/** ユーザID登録可能数上限 */
	private int userIdCntMax = 0;

	/** 初回ライセンス有効期限日 */
	private String firstEndDt = "";

	/** 初回ライセンス登録日 */
	private String firstCreateDt = "";

	/** ライセンス種別 */
	private String type = "";

	/** ライセンス作成社コード */
	private String createCode = "";

	/** 車種企画 */
	private String carAdmin = "";

	/** 国コード */
	private String countryCode = "";

	/** 初回ログイン有無 */
	private String firstFlag = "";

	/** 地図更新サービス有効期限 */
	private String mapUpdateEndDt = "";

	/** 地図更新サービス利用在否 */
	private String mapUpdateUseFlg = "";

	/** 交通情報サービス有効期限 */
	private String transportationInformationEndDt = "";

	/** 交通情報利用在否 */
	private String transportationInformationUseFlg = "";

	/** ＯＰＳ利用有効期限 */
	private String opsEndDt = "";

	/** ＯＰＳサービス利用在否 */
	private String opsUseFlg = "";

	/** 車台番号 */
	private String vin = "";

	/** ブランドコード */
	private String brandCode = "";

	/** 自動車名 */
	private String carName = "";

	/** 自動車画像パス */
	private String carImagePath = "";

	/** 地図更新サービス押下後残日数 */
	private String mapUpdateDays = "";

	/** 交通情報サービス押下後残日数 */
	private String transportationInformationDays = "";

	/** OPSサービス押下後残日数 */
	private String opsDays = "";

	/** 試用版フラグ */
	private boolean isTrial;

	/** アクティベーション有効期限切れ */
	private String activateExpired = "";

	/** 車種区分未取得時 */
	public static final int VEHICLE_INVALID = -1;

	/** 車種区分：新興国向け */
	public static final int VEHICLE_EMERGING_COUNTRY_DA = 11;

	/** 車種区分 */
	private int vehicleKind = VEHICLE_INVALID;

	/** 車両情報が存在するか */
	private boolean existVehicle = false;

	/** <b>全サービス期限切れチェック</b><br/>
	 * 地図更新サービス利用可
	 * 交通情報サービス利用可
	 * OPSサービス利用可
	 * の全てが利用可でない時true
	 * @return true:全サービスが期限切れ
	 */
	public boolean chkAllExpired() {
		// This is true only when none of the three flags equals "1". The empty default, a null or
		// any other code all count as unavailable. The constant is placed first, so a null flag
		// does not throw.
		return !NOT_EXPIRED.equals(mapUpdateUseFlg) &&
			   !NOT_EXPIRED.equals(opsUseFlg) &&
			   !NOT_EXPIRED.equals(transportationInformationUseFlg);
	}

	/** 初回ログインかどうか<br/>
	 * ¥<スマートGBOOK>アプリ対象<br/>
	 * ¥<ライセンス種別>が【01】試用版ではない場合&&¥<初回ログイン有無>が【1】の場合
	 * 
	 * @return true:試用版ではなく初回ログインである
	 */
	public boolean chkNotTrialAndFirst() {
		// An empty or null type counts as not trial here. This check reads type and ignores the
		// separate isTrial flag.
		return !TYPE_TRIAL.equals(type) && LOGIN_FIRST.equals(firstFlag);
	}

	/**
	 * 社内コード取得
	 *
	 * @return insideCode
	 */
	public String getInsideCode() {
		return insideCode;
	}

	/**
	 * 社内コード設定<br/>
	 * インスタンス変数insideCodeの値を設定する
	 *
	 * @param insideCode 社内コード
	 */
	public void setInsideCode(String insideCode) {
		this.insideCode = insideCode;
	}

	/**
	 * ライセンスコード取得<br/>
	 * @return code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * ライセンスコード設定<br/>
	 * インスタンス変数codeの値を設定する
	 *
	 * @param code ライセンスコード
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * ユーザID登録可能数取得
	 *
	 * @return userIdCnt
	 */
	public int getUserIdCnt() {
		return userIdCnt;
	}

	/**
	 * ユーザID登録可能数設定<br/>
	 * インスタンス変数userIdCntの値を設定する
	 *
	 * @param userIdCnt ユーザID登録可能数
	 */
	public void setUserIdCnt(String userIdCnt) {
		// Null, non-numeric or out-of-int-range input stores 0 and replaces any earlier value, so
		// 0 cannot be told apart from a bad value.
		int useridCntTemp = 0;
		try {
			useridCntTemp = Integer.parseInt(userIdCnt);
		} catch (NumberFormatException e) {
			// 数値型に変換できない場合は0件で設定とする
		}
		this.userIdCnt = useridCntTemp;
	}

	/**
	 * ユーザID登録可能数上限取得
	 *
	 * @return userIdCntMax
	 */
	public int getUserIdCntMax() {
		return userIdCntMax;
	}

	/**
	 * ユーザID登録可能数上限設定<br/>
	 * インスタンス変数userIdCntMaxの値を設定する
	 *
	 * @param userIdCntMax ユーザID登録可能数上限
	 */
	public void setUserIdCntMax(String userIdCntMax) {
		// The same rule as the count applies: null, non-numeric or overflowing input stores 0.
		int userIdCntMaxTemp = 0;
		try {
			userIdCntMaxTemp = Integer.parseInt(userIdCntMax);
		} catch (NumberFormatException e) {
			// 数値型に変換できない場合は0件で設定とする
		}
		this.userIdCntMax = userIdCntMaxTemp;
	}

	/**
	 * 初回ライセンス有効期限日取得
	 *
	 * @return firstEndDt
	 */
	public String getFirstEndDt() {
		return firstEndDt;
	}

	/**
	 * 初回ライセンス有効期限日設定<br/>
	 * インスタンス変数firstEndDtの値を設定する
	 *
	 * @param firstEndDt 初回ライセンス有効期限日
	 */
	public void setFirstEndDt(String firstEndDt) {
		this.firstEndDt = firstEndDt;
	}

	/**
	 * 初回ライセンス登録日取得
	 *
	 * @return firstCreateDt
	 */
	public String getFirstCreateDt() {
		return firstCreateDt;
	}

	/**
	 * 初回ライセンス登録日設定<br/>
	 * インスタンス変数firstCreateDtの値を設定する
	 *
	 * @param firstCreateDt 初回ライセンス登録日
	 */
	public void setFirstCreateDt(String firstCreateDt) {
		this.firstCreateDt = firstCreateDt;
	}

	/**
	 * ライセンス種別取得
	 *
	 * @return type
	 */
	public String getType() {
		return type;
	}

	/**
	 * ライセンス種別設定<br/>
	 * インスタンス変数typeの値を設定する
	 *
	 * @param type ライセンス種別
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * ライセンス作成社コード取得
	 *
	 * @return createCode
	 */
	public String getCreateCode() {
		return createCode;
	}

	/**
	 * ライセンス作成社コード設定<br/>
	 * インスタンス変数createCodeの値を設定する
	 *
	 * @param createCode ライセンス作成社コード
	 */
	public void setCreateCode(String createCode) {
		this.createCode = createCode;
	}

	/**
	 * 車種企画取得
	 *
	 * @return carAdmin
	 */
	public String getCarAdmin() {
		return carAdmin;
	}

	/**
	 * 車種企画設定<br/>
	 * インスタンス変数carAdminの値を設定する
	 *
	 * @param carAdmin 車種企画
	 */
	public void setCarAdmin(String carAdmin) {
		this.carAdmin = carAdmin;
	}

	/**
	 * 国コード取得
	 *
	 * @return countryCode
	 */
	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * 国コード設定<br/>
	 * インスタンス変数countryCodeの値を設定する
	 *
	 * @param countryCode 国コード
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * 初回ログインフラグ取得
	 *
	 * @return 初回ログインフラグ
	 */
	public String getFirstFlag() {
		return firstFlag;
	}

	/**
	 * 初回ログイン設定<br/>
	 * インスタンス変数firstFlagの値を設定する
	 *
	 * @param firstFlag 初回ログインフラグ
	 */
	public void setFirstFlag(String firstFlag) {
		this.firstFlag = firstFlag;
	}

	/**
	 * 地図更新サービス有効期限取得
	 *
	 * @return mapUpdateEndDt
	 */
	public String getMapUpdateEndDt() {
		return mapUpdateEndDt;
	}

	/**
	 * 地図更新サービス有効期限設定<br/>
	 * インスタンス変数mapUpdateEndDtの値を設定する
	 *
	 * @param mapUpdateEndDt 地図更新サービス有効期限
	 */
	public void setMapUpdateEndDt(String mapUpdateEndDt) {
		this.mapUpdateEndDt = mapUpdateEndDt;
	}

	/**
	 * 地図更新サービス利用在否取得
	 *
	 * @return mapUpdateUseFlg
	 */
	public String getMapUpdateUseFlg() {
		return mapUpdateUseFlg;
	}

	/**
	 * 地図更新サービス利用在否設定<br/>
	 * インスタンス変数mapUpdateUseFlgの値を設定する
	 *
	 * @param mapUpdateUseFlg 地図更新サービス利用在否
	 */
	public void setMapUpdateUseFlg(String mapUpdateUseFlg) {
		this.mapUpdateUseFlg = mapUpdateUseFlg;
	}

	/**
	 * 交通情報サービス有効期限取得
	 *
	 * @return transportationInformationEndDt
	 */
	public String getTransportationInformationEndDt() {
		return transportationInformationEndDt;
	}

	/**
	 * 交通情報サービス有効期限設定<br/>
	 * インスタンス変数transportationInformationEndDtの値を設定する
	 *
	 * @param transportationInformationEndDt 交通情報サービス有効期限
	 */
	public void setTransportationInformationEndDt(
			String transportationInformationEndDt) {
		this.transportationInformationEndDt = transportationInformationEndDt;
	}

	/**
	 * 交通情報サービス利用在否取得
	 *
	 * @return 交通情報サービス利用在否
	 */
	public String getTransportationInformationUseFlg() {
		return transportationInformationUseFlg;
	}

	/**
	 * 交通情報サービス利用在否設定<br/>
	 * インスタンス変数transportationInformationUseFlgの値を設定する
	 *
	 * @param transportationInformationUseFlg 交通情報サービス利用在否
	 */
	public void setTransportationInformationUseFlg(
			String transportationInformationUseFlg) {
		this.transportationInformationUseFlg = transportationInformationUseFlg;
	}

	/**
	 * ＯＰＳ利用有効期限取得
	 *
	 * @return opsEndDt
	 */
	public String getOpsEndDt() {
		return opsEndDt;
	}

	/**
	 * ＯＰＳ利用有効期限設定<br/>
	 * インスタンス変数opsEndDtの値を設定する
	 *
	 * @param opsEndDt ＯＰＳ利用有効期限
	 */
	public void setOpsEndDt(String opsEndDt) {
		this.opsEndDt = opsEndDt;
	}

	/**
	 * ＯＰＳサービス利用在否取得
	 *
	 * @return ＯＰＳサービス利用在否
	 */
	public String getOpsUseFlg() {
		return opsUseFlg;
	}

	/**
	 * ＯＰＳサービス利用在否設定<br/>
	 * インスタンス変数opsUseFlgの値を設定する
	 *
	 * @param opsUseFlg ＯＰＳサービス利用在否
	 */
	public void setOpsUseFlg(String opsUseFlg) {
		this.opsUseFlg = opsUseFlg;
	}

	/**
	 * 車台番号取得
	 *
	 * @return vin
	 */
	public String getVin() {
		return vin;
	}

	/**
	 * 車台番号設定<br/>
	 * インスタンス変数vinの値を設定する
	 *
	 * @param vin 車台番号
	 */
	public void setVin(String vin) {
		this.vin = vin;
	}

	/**
	 * ブランドコード取得
	 *
	 * @return ブランドコード
	 */
	public String getBrandCode() {
		return brandCode;
	}

	/**
	 * ブランドコード設定<br/>
	 * インスタンス変数brandCodeの値を設定する
	 *
	 * @param brandCode ブランドコード
	 */
	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	/**
	 * 自動車名取得
	 *
	 * @return 自動車名
	 */
	public String getCarName() {
		return carName;
	}

	/**
	 * 自動車名設定<br/>
	 * インスタンス変数carNameの値を設定する
	 *
	 * @param carName 自動車名
	 */
	public void setCarName(String carName) {
		this.carName = carName;
	}

	/**
	 * 自動車画像パス取得
	 *
	 * @return carImagePath
	 */
	public String getCarImagePath() {
		return carImagePath;
	}

	/**
	 * 自動車画像パス設定<br/>
	 * インスタンス変数carImagePathの値を設定する
	 *
	 * @param carImagePath 自動車画像パス
	 */
	public void setCarImagePath(String carImagePath) {
		this.carImagePath = carImagePath;
	}

	/**
	 * 地図更新サービス押下後残日数取得
	 *
	 * @return mapUpdateDays 地図更新サービス押下後残日数
	 */
	public int getMapUpdateDays() {
		// The value is kept as a string and parsed on every read, so an unset "" and a real "0"
		// both return 0.
		return stringToInt ( mapUpdateDays );
	}

	/**
	 * 地図更新サービス押下後残日数設定<br/>
	 * インスタンス変数mapUpdateDaysの値を設定する
	 *
	 * @param mapUpdateDays 地図更新サービス押下後残日数
	 */
	public void setMapUpdateDays(String mapUpdateDays) {
		this.mapUpdateDays = mapUpdateDays;
	}

	/**
	 * 交通情報サービス押下後残日数取得<br/>
	 *
	 * @return transportationInformationDays 交通情報サービス押下後残日数
	 */
	public int getTransportationInformationDays() {
		return stringToInt ( transportationInformationDays );
	}

	/**
	 * 交通情報サービス押下後残日数設定<br/>
	 * インスタンス変数transportationInformationDaysの値を設定する
	 *
	 * @param transportationInformationDays 交通情報サービス押下後残日数
	 */
	public void setTransportationInformationDays(
			String transportationInformationDays) {
		this.transportationInformationDays = transportationInformationDays;
	}

	/**
	 * OPSサービス押下後残日数取得
	 *
	 * @return opsDays OPSサービス押下後残日数
	 */
	public int getOpsDays() {
		return stringToInt ( opsDays );
	}

	/**
	 * OPSサービス押下後残日数設定<br/>
	 * インスタンス変数opsDaysの値を設定する
	 *
	 * @param opsDays OPSサービス押下後残日数
	 */
	public void setOpsDays(String opsDays) {
		this.opsDays = opsDays;
	}

	/**
	 * 試用版フラグを取得
	 *
	 * @return isTrial
	 */
	public boolean isTrial() {
		// This flag is set independently of type. chkNotTrialAndFirst checks type "01", not this
		// flag.
		return isTrial;
	}

	/**
	 * 試用版フラグを設定<br/>
	 * インスタンス変数isTrialの値を設定する
	 *
	 * @param isTrial 試用版フラグ
	 */
	public void setTrial(boolean isTrial) {
		this.isTrial = isTrial;
	}

	/**
	 * StringからIntへの変換処理
	 * @param stringToConvert
	 * @return　0:未設定
	 */
	private int stringToInt ( String stringToConvert ) {

		// parseInt accepts a sign, so "-3" gives -3. Surrounding spaces or decimals, such as " 3"
		// or "3.0", give 0.
		int result = 0;
		try {
			result = Integer.parseInt( stringToConvert );
		} catch (NumberFormatException e) {
			// 数値型に変換できない場合は0件で設定とする
		}

		return result;
	}

	/**
	 * アクティベーション有効期限切れ取得
	 * @return activateExpired：有効期限切れ
	 */
	public String getActivateExpired() {
		return activateExpired;
	}

	/**
	 * アクティベーション有効期限切れ設定<br/>
	 * @param activateExpired：有効期限切れ
	 */
	public void setActivateExpired(String activateExpired) {
		this.activateExpired = activateExpired;
	}

	/**
	 * アクティベーション有効期限切れチェック
	 * 有効期限切れコードと
	 * アクティベーション有効期限切れの値にて判定を行う
	 * @return true:有効期限切れ
	 */
	public boolean isActivateExpired() {
		// アクティベーション有効期限切れ時に"1"が設定されてくる
		return ACTIVATE_EXPIRED.equals(activateExpired);
	}

	/**
	 * 車両情報が存在するかチェック
	 * @return true:車両情報あり
	 */
	public boolean isExistVehicle() {
		return existVehicle;
	}

	public void setExistVehicle(boolean existVehicle) {
		this.existVehicle = existVehicle;
	}

	/**
	 * 車種区分取得
	 * @return vehicleKind: 車種区分
	 */
	public int getVehicleKind() {
		return vehicleKind;
	}
	public void setVehicleKind(String vehicleKind) {
		try {
			// On null or bad input the previous value is kept, initially VEHICLE_INVALID (-1), and
			// only a log line is written.
			this.vehicleKind = Integer.parseInt(vehicleKind);
		} catch (NumberFormatException e) {
			Log4z.error("Response of vehicle kind is wrong format");
		}
	}

	/**
	 * The enum maps the country code strings received in countryCode to constants.
	 */
	public enum CountryCode {
		KWT ( "KWT" ),
		SAU ( "SAU" ),
		ARE ( "ARE" ),
		BHR ( "BHR" ),
		LBN ( "LBN" ),
		QAT ( "QAT" ),
		JOR ( "JOR" ),
		OMN ( "OMN" ),;

		private String mCode;

		CountryCode(String type) {
			mCode = type;
		}

		@Override
		public String toString() {
			return mCode;
		}

		/**
		 * Matching is exact and case-sensitive. Null or any code not listed returns null.
		 */
		public static CountryCode convert( String code ) {
			if ( code == null ) {
				return null;
			}
			return mMap.get ( code );
		}

		/**
		 * This declaration must stay above the static block. Otherwise its initializer would run
		 * after the loop and replace the filled map with an empty one.
		 */
		private static Map<String,CountryCode> mMap = new HashMap<String, CountryCode>();
		static {
			for( CountryCode code : CountryCode.values()) {
				mMap.put ( code.toString(), code );
			}
		}
	}
}
