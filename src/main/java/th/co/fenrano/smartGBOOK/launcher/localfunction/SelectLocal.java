/*
 * Keeps one shared instance of a country-specific library class, created by reflection as a
 * package path plus "CallLocalFunction". The country code comes from the GBook user through
 * Utility.getCountryCodeFromInternalUserID. getLocalInstance reuses the cached instance until that
 * code changes. getPath updates temporarilyCountry as a side effect, and isCountryDifference
 * compares against it on later calls.
 */
package th.co.fenrano.smartGBOOK.launcher.localfunction;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class SelectLocal {
	/** 前回、どの国でログインしたかを保存する値*/
	static String  temporarilyCountry;
	/** ローカルライブラリのインスタンス*/
	static Object instance;
	/** ローカルライブラリの参照パス(Kuwait用)*/
	static String KWT_PATH = "com.example.localfunctionkwt.";
	/** ローカルライブラリの参照パス(Arabian Emirates用)*/
	static String ARE_PATH = "com.example.localfunctionare.launcher.";
	/** ローカルライブラリの参照パス(Bahrain用)*/
	static String BHR_PATH = "com.example.localfunctionbhr.launcher.";
	/** ローカルライブラリの参照パス(Qatar用)*/
	static String QAT_PATH = "com.example.localfunctionqat.launcher.";
	/** ローカルライブラリの参照パス(Saudi Arabia用)*/
	static String SAU_PATH = "com.example.localfunctionsau.launcher.";


	/**
	 * ローカルライブラリを取得するメソッド<BR>
	 */
	public static Object getLocalInstance( ) {
		// A null country always counts as a difference, so every call retries the load and ends
		// with a null instance. A failed load also leaves instance null and is retried on the next
		// call.
		if (isCountryDifference() || instance == null){
			Log4z.debug(new String[]{"> >" + "\u56fd\u304c\u5909\u308f\u3063\u305f\u3000\u307e\u305f\u306f\u3000\u30ed\u30fc\u30ab\u30eb\u30b3\u30f3\u30c6\u30f3\u30c4\u672a\u53d6\u5f97"});
			try {
				String LOCAL_CLASS = "CallLocalFunction";
				String path = getPath();
				if(path != null) {
					path = path + LOCAL_CLASS;
					// Needs a public no-argument constructor; any reflection failure is caught
					// below and leaves instance null.
					instance = Class.forName(path).newInstance();
					Log4z.debug(new String[]{"> >className\uff1a" + path});
				}else{
					Log4z.debug(new String[]{"> >" + "\u30ed\u30fc\u30ab\u30eb\u30e9\u30a4\u30d6\u30e9\u30ea\uff1a\u53d6\u5f97\u30d1\u30b9\u306a\u3057:\u30ed\u30fc\u30ab\u30eb\u30e9\u30a4\u30d6\u30e9\u30ea\u306e\u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u3092\u521d\u671f\u5316\u3057\u307e\u3059\u3002"});
					instance = null;
				}
			} catch (Exception e) {
				Log4z.error("> >e\uff1a" + e);
				instance = null;
				e.printStackTrace();
			}
		}

		return instance;
	}
	/**
	 * 国が変わったかを比較するメソッド
	 * @return 国が変わったならばTRUE
	 */
	private static boolean isCountryDifference() {
		boolean ret = false;
		// GBookUserからサービスキー（国コード）を取得
		String country = Utility.getCountryCodeFromInternalUserID(AppMain.getGBookUser());
		
		// For example, with a cached value of "ARE" and a user now in "QAT", this returns true and
		// getLocalInstance reloads.
		if(country == null || !country.equals(temporarilyCountry)){
			ret = true;
		}
		Log4z.info("> >\u30ed\u30b0\u30a4\u30f3\u3057\u305fDist\u304c\u5909\u308f\u3063\u305f\u304b\uff1a" + ret);
		Log4z.debug(new String[]{"> >country\uff1a" + country});
		Log4z.debug(new String[]{"> >temporarilyCountry\uff1a" + temporarilyCountry});
		return ret;
	}
	/**
	 * ログインした国のパスを取得
	 * @return ローカルライブラリのパス
	 */
	private static String getPath() {
		String ret = null;
		// GBookUserからサービスキー（国コード）を取得
		temporarilyCountry = Utility.getCountryCodeFromInternalUserID(AppMain.getGBookUser());
		// 判定
		if( temporarilyCountry == null || temporarilyCountry.length() == 0){
			// An empty or null code is only logged; no path below matches it, so null is returned.
			Log4z.error("> >" + "Dist\u306e\u56fd\u30b3\u30fc\u30c9\u53d6\u5f97\u4e0d\u6b63");
		}
		Log4z.debug(new String[]{"> >temporarilyCountry\uff1a" + temporarilyCountry});
		
		// The checks are independent, but the codes are distinct, so at most one sets ret; any
		// other country gives null.
		if ("KWT".equals(temporarilyCountry)){
			ret = KWT_PATH;
		}

		if ("ARE".equals(temporarilyCountry)){
			ret = ARE_PATH;
		}
		if ("BHR".equals(temporarilyCountry)){
			ret = BHR_PATH;
		}
		if ("QAT".equals(temporarilyCountry)){
			ret = QAT_PATH;
		}
		if ("SAU".equals(temporarilyCountry)){
			ret = SAU_PATH;
		}
		
		Log4z.info("> >\u30ed\u30fc\u30ab\u30eb\u30e9\u30a4\u30d6\u30e9\u30ea\u306e\u30d1\u30b9\uff1a" + ret);

		return ret;
	}
}
