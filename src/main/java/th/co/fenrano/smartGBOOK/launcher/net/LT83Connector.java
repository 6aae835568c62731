/*
 * Sends the xx-LT-083 request for an old user ID through the shared HttpConnector and reduces the
 * reply to its RES_CD text. request builds the SMGBML XML by hand and passes a fresh buffer to
 * requestXml. Only when that call returns 1 does it parse the buffer with getResponseCode; any
 * other return value gives null.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class LT83Connector {

	/**
	 * Codes such as 0204XXXX0000 match: a leading 0, at least one more character, then 0000 at the
	 * end.
	 */
	public static final String RESULT_PATTERN_OK = "^0.+0000$";
	public static final String RESULT_PATTERN_LICENSE_OVER = "^1.+0106$";

	/**
	 * Created eagerly when the class loads, so every getInstance call returns this same object.
	 */
	private static LT83Connector mConnector = new LT83Connector();
	private HttpConnector mHttpConnector = null;

	private LT83Connector() {
		mHttpConnector = HttpConnector.getInstance();
	}

	public static LT83Connector getInstance() {
		return mConnector;
	}

	public String request(Context context, String oldUserId) {
		StringBuilder parameters = new StringBuilder();

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		sb.append("<SMGBML>\n");
		sb.append("  <COMMON />\n");
		sb.append("  <MGR_USR>\n");
		// The ID is entity-encoded so characters like < or & cannot break the element.
		sb.append("    <OLD_USR_INS_ID>").append(escape(oldUserId)).append("</OLD_USR_INS_ID>\n");
		sb.append("  </MGR_USR>\n");
		sb.append("</SMGBML>");

		int ret = mHttpConnector.requestXml(parameters, "xx-LT-083", sb.toString(), context);
		if (ret == 1) {
			return getResponseCode(parameters.toString());
		}
		return null;
	}

	private static String escape(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * Returns the text of the first non-empty RES_CD element. If none is found, or the parser
	 * throws, it returns the empty string, so callers see null for a failed request and empty for
	 * a reply without a code.
	 */
	private String getResponseCode(String xml) {
		String resCd = "";
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			String name = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				name = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (name.equals("RES_CD")) {
						resCd = parser.nextText();
					}
				}
				// An empty RES_CD does not stop the loop, so a later RES_CD can still supply the
				// code.
				if (!resCd.isEmpty()) {
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
		}
		return resCd;
	}
}
