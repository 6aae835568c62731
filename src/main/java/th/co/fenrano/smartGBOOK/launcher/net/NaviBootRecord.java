/*
 * Posts a usage record carrying the given count type to the server and returns the raw reply, "30"
 * or "31" for those connector results, or an empty string otherwise. The connector is shared
 * through an eagerly created singleton.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class NaviBootRecord {

	private static NaviBootRecord mInstance = new NaviBootRecord();
	private HttpConnector mHttpConnector = null;
	
	private NaviBootRecord () {
		mHttpConnector = HttpConnector.getInstance();
	}
	
	public static NaviBootRecord getInstance() {
		return mInstance;
	}


	/**
	 * 	ナビgBOOK起動
	 */
	public String requestSendNaviBootRecord(Context c,String cntType){

		Log4z.trace("###START");
		String resString = "";

		// When the user's not-trial value is "0", no request is sent and "" is returned.
		if ("0".equals(AppMain.getGBookUser().getNotTrial())) return resString;

		// リクエスト
		StringBuilder respons = new StringBuilder();
		StringBuffer sendString = new StringBuffer();
		// xml
		sendString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sendString.append("<SMGBML>\n");
		sendString.append("  <COMMON />\n");
		sendString.append("  <REG_USE_RCD>\n");

		// cntType is inserted into the element text exactly as given.
		sendString.append("    <USR_CNT_TYP>" + cntType + "</USR_CNT_TYP>\n");

		sendString.append("  </REG_USE_RCD>\n");
		sendString.append("</SMGBML>\n");

		// 実行
		int ret = mHttpConnector.requestXml(respons, "xx-LT-053",
				sendString.toString(), c);

		// レスポンス
		if (ret == 1) {
			// Connector result 1 means the reply body was filled.
			return respons.toString();
		} else if (ret == 30) {
			return Integer.toString(30);
		} else if (ret == 31) {
			return Integer.toString(31);
		} else {
			return resString;
		}
	}
}
