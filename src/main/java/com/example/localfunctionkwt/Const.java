package com.example.localfunctionkwt;

import java.util.Arrays;

/**
 * Constants for the KWT local functions: preference keys, usage codes and the icon IDs that arrive
 * in launcher requests.
 */
public class Const {

  // 利用国
  public static final String COUNTRY_CODE = "KWT";

  // ランチャ画面ID(メニュー)
  public static final String LAUNCHER_SCREEN_ID_MENU = "201";

  /** 設定用キー */
  // 警告通知用電話番号
  public static final String PREFERENCES_KWT_WARNING_NOTIFICATION_TEL = "KWTWarningNotificationTel";
  // ローカルサービスとの情報共有
  public static final String PREFERENCES_TAG_LOCALSERVICE = "Information_sharing_with_localservice";
  // ローカル機能IDのインテントキー
  public static final String KEY_LOCAL_FUNC_ID = "key_local_func_id";

  /** USER:ユニークID */
  // KWT
  // USER:メサド
  public static final int USAGE_CODE_MUSAADA = 80;
  /**
   * Each _LEXUS usage code is its counterpart minus 20: 80→60, 89→69, 94→74, 84→64.
   */
  public static final int USAGE_CODE_MUSAADA_LEXUS = 60;
  // USER:走行距離
  public static final int USAGE_CODE_DRIVING_DATA_MILEAGE = 89;
  public static final int USAGE_CODE_DRIVING_DATA_MILEAGE_LEXUS = 69;
  // USER:走行時間
  public static final int USAGE_CODE_DRIVING_DATA_DRIVING_TIME = 94;
  public static final int USAGE_CODE_DRIVING_DATA_DRIVING_TIME_LEXUS = 74;
  // USER:警告通知
  public static final int USAGE_CODE_WARNING_NOTIFICATION = 84;
  public static final int USAGE_CODE_WARNING_NOTIFICATION_LEXUS = 64;

  // ムサーダアイコン押下時ID(KWT)
  public static final String[] LOCAL_FUNC_ID_KWTS = {
    "101", // TOYOTAムサーダアイコン押下時ID
    "102", // LEXUSムサーダアイコン押下時ID
  };
  // Vehicle Statusアイコン押下時ID(KWT)
  public static final String[] LOCAL_FUNC_VEHICLE_STATUS_ID_KWTS = {
    "109", // TOYOTA Vehicle Statusアイコン押下時ID
    "110", // LEXUS Vehicle Statusアイコン押下時ID
  };
  // Driving Dataアイコン(Mileage)押下時ID(KWT)
  public static final String[] LOCAL_FUNC_DRIVING_DATA_MILEAGE_ID_KWTS = {
    "119", // TOYOTA Driving Data(Mileage)アイコン押下時ID
    "120", // LEXUS Driving Data(Mileage)アイコン押下時ID
  };
  // Driving Dataアイコン(FuelAverage)押下時ID(KWT)
  public static final String[] LOCAL_FUNC_DRIVING_DATA_FUEL_AVERAGE_ID_KWTS = {
    "129", // TOYOTA Driving Data(FuelAverage)アイコン押下時ID
    "130", // LEXUS Driving Data(FuelAverage)アイコン押下時ID
  };

  // LEXUSのアイコン押下時ID
  public static final String[] LOCAL_FUNC_ID_LEXUS = {
    "102", // LEXUSムサーダアイコン押下時ID
          "110", // LEXUS Vehicle Statusアイコン押下時ID
          "120", // LEXUS Driving Data(Mileage)アイコン押下時ID
          "130", // LEXUS Driving Data(FuelAverage)アイコン押下時ID
          };

  // バナー更新間隔
  public static final int BANNAR_UPDATE_TIMING = 5000;

  public static final String STR_HYPHEN = "-";

  /**
   * Builds a per-brand preference key from base, a hyphen, then "2" for IDs in LOCAL_FUNC_ID_LEXUS
   * and "1" otherwise. For example, ("X","110") gives "X-2" and ("X","109") gives "X-1". A null or
   * unknown ID gives "-1".
   */
  public static String getPreferenceKey(String base, String localFuncId){
    String resultStr = base + STR_HYPHEN;
    if(isLexus(localFuncId)){
      resultStr = resultStr + "2";
    } else {
      resultStr = resultStr + "1";
    }

    return resultStr;
  }
  /**
   *  ローカルサービスIDからLexus判定
   * @param localFuncId
   * @return Lexusの場合はtrue
   */
  public static boolean isLexus(String localFuncId){
    // LOCAL_FUNC_ID_LEXUS must hold the second ID of every *_KWTS group. An ID missing from it
    // falls to the "1" key.
    return Arrays.asList(LOCAL_FUNC_ID_LEXUS)
            .contains(localFuncId);
  }
}
