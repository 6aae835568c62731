package th.co.fenrano.smartGBOOK.launcher.net;

import th.co.fenrano.smartGBOOK.launcher.form.FormItem;

/**
 * map情報設定クラス
 */
public class MapInfo {
	// map情報：種別（通過）
	private static final String TYPE_PASS = "pass";
	// map情報：種別（離脱）
	private static final String TYPE_DIST = "dist";

	private static MapInfo mapInfo = new MapInfo();

	public static MapInfo getInstance() {
		return mapInfo;
	}

	private MapInfo() {
		mapInfo = MapInfo.getInstance();
	}

	/**
	 * パラメータを設定する
	 * 
	 * @param info アイテム情報
	 * @param iconid アイコンID
	 * @param lat 緯度
	 * @param lon 経度
	 * @param tel telephone
	 * @param text テキスト
	 * @param opsurl オペレータ(url)
	 */
	public static void setMapInfo(FormItem info, String iconid, String lat, String lon,
	                              String tel, String text, String opsurl) {
		// The short form stores an empty share flag, so "shareFlag" is always present after either
		// overload runs.
		setMapInfo(info, iconid, lat, lon, tel, text, opsurl, "");
	}

	/**
	 * パラメータを設定する
	 * 
	 * @param info アイテム情報
	 * @param iconid アイコンID
	 * @param lat 緯度
	 * @param lon 経度
	 * @param tel telephone
	 * @param text テキスト
	 * @param opsurl オペレータ(url)
	 * @param flag シェアフラグ
	 */
	public static void setMapInfo(FormItem info, String iconid, String lat, String lon,
	                              String tel, String text, String opsurl, String flag) {
		// A null item is ignored. The single-field setters and getters below have no such check
		// and need a non-null info.
		if (info == null) {
			return;
		}

		// Each setter stores "" in place of null, so every one of these keys is present
		// afterwards. Getters return null only for keys that were never set.
		setMapIconId(info, iconid);
		setMapLat(info, lat);
		setMapLon(info, lon);
		setMapTel(info, tel);
		setMapText(info, text);
		setMapOpsUrl(info, opsurl);
		setMapShare(info, flag);
	}

	/**
	 * 通過用パラメータを設定する
	 * 
	 * @param info アイテム情報
	 * @param iconid アイコンID
	 * @param lat 緯度
	 * @param lon 経度
	 * @param tel telephone
	 * @param text テキスト
	 * @param opsurl オペレータ(url)
	 * @param seqno seqno
	 */
	public static void setPassMapInfo(FormItem info, String iconid, String lat, String lon,
	                                  String tel, String text, String opsurl, String seqno) {
		if (info == null) {
			return;
		}

		// Only this method and setDistMapInfo write the type and seqno. setMapInfo alone leaves
		// any earlier "type" and "seqno" untouched.
		setMapInfo(info, iconid, lat, lon, tel, text, opsurl);
		setMapSeqNo(info, seqno);
		setMapType(info, TYPE_PASS);
	}

	/**
	 * 離脱用パラメータを設定する
	 * 
	 * @param info アイテム情報
	 * @param iconid アイコンID
	 * @param lat 緯度
	 * @param lon 経度
	 * @param tel telephone
	 * @param text テキスト
	 * @param opsurl オペレータ(url)
	 * @param seqno seqno
	 */
	public static void setDistMapInfo(FormItem info, String iconid, String lat, String lon,
	                                  String tel, String text, String opsurl, String seqno) {
		if (info == null) {
			return;
		}

		setMapInfo(info, iconid, lat, lon, tel, text, opsurl);
		setMapSeqNo(info, seqno);
		setMapType(info, TYPE_DIST);
	}

	/**
	 * 引数info1のパラメータ（receivesを除く）を引数info2に設定する
	 * 
	 * @param info1 アイテム情報
	 * @param info2 アイテム情報
	 */
	public static void copyMapInfo(FormItem info1, FormItem info2) {
		if (info1 == null || info2 == null) {
			return;
		}

		// Keys already in info2 are overwritten and keys only in info2 are kept. Any "receives"
		// entry in info2 stays as it was.
		for (String key : info1.map.keySet()) {
			Object string = info1.map.get(key);
			if (!key.equals("receives")) {
				info2.map.put(key, string);
			}
		}
	}

	/**
	 * 引数info1の指定したkeyのパラメータを引数info2に設定する
	 * 
	 * @param info1 アイテム情報
	 * @param info2 アイテム情報
	 * @param key キー
	 */
	public static void copyMapInfo(FormItem info1, FormItem info2, String key) {
		if (info1 == null || info2 == null || key == null || key.equals("")) {
			return;
		}

		// The cast needs a String under key. A missing key puts null into info2 rather than
		// skipping it.
		String value = (String) info1.map.get(key);
		info2.map.put(key, value);
	}

	/**
	 * アイコンID設定
	 */
	public static void setMapIconId(FormItem info, String iconid) {
		if (iconid != null) {
			info.map.put("iconid", iconid);
		} else {
			info.map.put("iconid", "");
		}
	}

	/**
	 * 緯度設定
	 */
	public static void setMapLat(FormItem info, String lat) {
		if (lat != null) {
			info.map.put("lat", lat);
		} else {
			info.map.put("lat", "");
		}
	}

	/**
	 * 経度設定
	 */
	public static void setMapLon(FormItem info, String lon) {
		if (lon != null) {
			info.map.put("lon", lon);
		} else {
			info.map.put("lon", "");
		}
	}

	/**
	 * telephone設定
	 */
	public static void setMapTel(FormItem info, String tel) {
		if (tel != null) {
			info.map.put("tel", tel);
		} else {
			info.map.put("tel", "");
		}
	}

	/**
	 * テキスト設定
	 */
	public static void setMapText(FormItem info, String text) {
		if (text != null) {
			info.map.put("text", text);
		} else {
			info.map.put("text", "");
		}
	}

	/**
	 * オペレータ(URL)設定
	 */
	public static void setMapOpsUrl(FormItem info, String opsurl) {
		if (opsurl != null) {
			info.map.put("opsurl", opsurl);
		} else {
			info.map.put("opsurl", "");
		}
	}

	/**
	 * seqno設定
	 */
	public static void setMapSeqNo(FormItem info, String seqno) {
		if (seqno != null) {
			info.map.put("seqno", seqno);
		} else {
			info.map.put("seqno", "");
		}
	}

	/**
	 * type設定（通過：pass　離脱：dist）
	 */
	public static void setMapType(FormItem info, String type) {
		if (type != null) {
			info.map.put("type", type);
		} else {
			info.map.put("type", "");
		}
	}

	/**
	 * multiple設定
	 */
	public static void setMapMultiple(FormItem info, String multiple) {
		if (multiple != null) {
			info.map.put("multiple", multiple);
		} else {
			info.map.put("multiple", "");
		}
	}

	/**
	 * シェアフラグ設定
	 */
	public static void setMapShare(FormItem info, String flag) {
		if (flag != null) {
			info.map.put("shareFlag", flag);
		} else {
			info.map.put("shareFlag", "");
		}
	}

	/**
	 * アイコンID取得
	 */
	public static String getMapIconId(FormItem info) {
		return (String) info.map.get("iconid");
	}

	/**
	 * 緯度取得
	 */
	public static String getMapLat(FormItem info) {
		return (String) info.map.get("lat");
	}

	/**
	 * 経度取得
	 */
	public static String getMapLon(FormItem info) {
		return (String) info.map.get("lon");
	}

	/**
	 * telephone取得
	 */
	public static String getMapTel(FormItem info) {
		return (String) info.map.get("tel");
	}

	/**
	 * テキスト取得
	 */
	public static String getMapText(FormItem info) {
		return (String) info.map.get("text");
	}

	/**
	 * オペレータ(URL)取得
	 */
	public static String getMapOpsUrl(FormItem info) {
		return (String) info.map.get("opsurl");
	}

	/**
	 * seqno取得
	 */
	public static String getmapSeqNo(FormItem info) {
		return (String) info.map.get("seqno");
	}

	/**
	 * type取得
	 */
	public static String getMapType(FormItem info) {
		return (String) info.map.get("type");
	}

	/**
	 * multiple取得
	 */
	public static String getMapMultiple(FormItem info) {
		return (String) info.map.get("multiple");
	}

	/**
	 * シェアフラグ取得
	 */
	public static String getMapShare(FormItem info) {
		return (String) info.map.get("shareFlag");
	}

	/**
	 * 種別が離脱かどうか判定する
	 */
	public static boolean IsTypeDist(FormItem info) {
		boolean ret = false;

		// Returns false for a null item or an unset type. An empty type also gives false.
		if (info == null || getMapType(info) == null) {
			return ret;
		}

		if (getMapType(info).equals(TYPE_DIST)) {
			ret = true;
		}

		return ret;
	}

}
