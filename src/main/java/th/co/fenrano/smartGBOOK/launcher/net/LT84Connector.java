/*
 * Sends the xx-LT-084 request, which carries an old user ID, login ID, password and link flag, and
 * hands back the raw reply XML. The static getResponseCode pulls RES_CD, LCS_CD and LCS_INS_CD out
 * of that XML, and getErrMsg turns a result code into a localized message. A typical path is
 * request, then getResponseCode, then getErrMsg on element 0.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.StringReader;

import me.co.alrerix.lconnectme.R;

import org.xmlpull.v1.XmlPullParser;

public class LT84Connector {
	/**
	 * Example: 0204XXXX0000 matches the OK pattern; 1204XXXX0106 matches the licence-over pattern,
	 * since it starts with 1 and ends with 0106.
	 */
	public static final String RESULT_PATTERN_OK = "^0.+0000$";
	public static final String RESULT_PATTERN_LICENSE_OVER = "^1.+0106$";

	private static LT84Connector mConnector = new LT84Connector();
	private HttpConnector mHttpConnector = null;

	private LT84Connector() {
		mHttpConnector = HttpConnector.getInstance();
	}

	public static LT84Connector getInstance() {
		return mConnector;
	}

	/**
	 * Returns the unparsed response body when requestXml returns 1, otherwise null.
	 */
	public String request(Context context, String oldUserId, String zeedId, String zeedPw, String lcsLnkFlg) {
		StringBuilder parameters = new StringBuilder();

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		sb.append("<SMGBML>\n");
		sb.append("  <COMMON />\n");
		sb.append("  <MGR_USR_SA>\n");
		sb.append("    <OLD_USR_INS_ID>").append(escape(oldUserId)).append("</OLD_USR_INS_ID>\n");

		// Each value goes through escape, so markup characters are sent as entities.
		sb.append("    <USR_ZED_ID>").append(escape(zeedId)).append("</USR_ZED_ID>\n");
		sb.append("    <USR_ZED_PW>").append(escape(zeedPw)).append("</USR_ZED_PW>\n");
		sb.append("    <LCS_LNK_FLG>").append(escape(lcsLnkFlg)).append("</LCS_LNK_FLG>\n");

		sb.append("  </MGR_USR_SA>\n");
		sb.append("</SMGBML>");

		int ret = mHttpConnector.requestXml(parameters, "xx-LT-084", sb.toString(), context);
		if (ret == 1) {
			return parameters.toString();
		}
		return null;
	}

	private static String escape(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * Index 0 holds RES_CD, 1 holds LCS_CD and 2 holds LCS_INS_CD. A slot stays null when its
	 * element is absent, and a repeated element overwrites the earlier value. On a parse
	 * exception, the slots filled so far are returned.
	 */
	public static String[] getResponseCode(String xml) {
		String[] resCd = new String[3];
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			String name = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				name = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (name.equals("RES_CD")) {
						resCd[0] = parser.nextText();
					} else if (name.equals("LCS_CD")) {
						resCd[1] = parser.nextText();
					} else if (name.equals("LCS_INS_CD")) {
						resCd[2] = parser.nextText();
					}
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
		}
		return resCd;
	}

	/**
	 * A null code, as from a failed request, yields the network-failure message, and a code
	 * matching the OK pattern yields null. The licence-over pattern yields its own message, and
	 * anything else falls back to the default error.
	 */
	public static String getErrMsg(Context context, String resCode) {
		if (resCode == null) {
			return context.getString(R.string.sgm_err_net_failed);
		}
		if (resCode.matches(RESULT_PATTERN_OK)) {
			return null;
		} else if (resCode.matches(RESULT_PATTERN_LICENSE_OVER)) {
			return context.getString(R.string.sgm_license_error_1);
		}
		return context.getString(R.string.sgm_err_default);
	}
}
