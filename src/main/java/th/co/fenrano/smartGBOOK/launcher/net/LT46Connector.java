/*
 * Builds the device-token registration request for the xx-LT-046 operation, sends it through the
 * shared HttpConnector and returns the raw response XML, or null when the transport reports
 * anything but 1. Callers pass that XML to getResponseCode to pull out RES_CD, then give the code
 * to getErrMsg, which yields a user message or null on success.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.StringReader;

import me.co.alrerix.lconnectme.R;

import org.xmlpull.v1.XmlPullParser;

public class LT46Connector {

	/**
	 * The patterns describe twelve-character codes made of a four-digit prefix, any four
	 * characters and a four-digit suffix. String.matches needs the whole code to match, so the
	 * anchors add nothing: 0001abcd0000 matches this pattern and 0001abcd0001 does not.
	 */
	public static final String RESULT_PATTERN_OK = "0001.{4}0000$";
	public static final String RESULT_PATTERN_LICENSE_OVER = "^1.+0106$";
	public static final String RESULT_PATTERN_XML_FORMAT_ERROR = "1001.{4}2001$";
	public static final String RESULT_PATTERN_DB_INSERT_ERROR = "1001.{4}3001$";
	public static final String RESULT_PATTERN_FATAL_ERROR = "1001.{4}9999$";
	public static final String RESULT_PATTERN_INPUT_MISSING_ERROR = "1000.{4}2002$";
	public static final String RESULT_PATTERN_INPUT_FORMAT_ERROR = "1000.{4}2003$";
	public static final String RESULT_PATTERN_POST_DATA_ERROR = "1000.{4}2005$";
	public static final String RESULT_PATTERN_METHOD_NOT_EXIST_ERROR = "1000.{4}2006$";
	public static final String RESULT_PATTERN_URL_ERROR = "1000.{4}2007$";
	public static final String RESULT_FILE_HEADER_INFO_INCORRECT = "1000.{4}2008$";
	public static final String RESULT_FILE_ACQUISITION_FAILURE = "1000.{4}4002$";
	public static final String RESULT_DECRYPTION_FAILURE = "1000.{4}2004$";
	public static final String RESULT_PATTERN_DATA_NOT_EXIST = "0001.{4}1001$";

	/**
	 * Eager singleton created when the class loads; its constructor fetches the HttpConnector
	 * instance once.
	 */
	private static LT46Connector mConnector = new LT46Connector();
	private HttpConnector mHttpConnector = null;

	private LT46Connector() {
		mHttpConnector = HttpConnector.getInstance();
	}

	public static LT46Connector getInstance() {
		return mConnector;
	}

	public String request(Context context, String token) {
		StringBuilder xmlResultRef = new StringBuilder();
		
		StringBuffer inputXml = new StringBuffer();
		inputXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		inputXml.append("<SMGBML>\n");
		inputXml.append("  <COMMON />\n");
		inputXml.append("  <REG_DVC_TKN>\n");
		inputXml.append("    <DVC_TKN>").append(token).append("</DVC_TKN>\n");
		inputXml.append("  </REG_DVC_TKN>\n");
		inputXml.append("</SMGBML>");

		// requestXml writes the response body into xmlResultRef; only a return value of 1 counts
		// as success here.
		int httpResponseCode = mHttpConnector.requestXml(xmlResultRef, "xx-LT-046", inputXml.toString(), context);

		if (httpResponseCode == 1) {
			return xmlResultRef.toString();
		}
		return null;
	}

	/**
	 * Scans every start tag, so if RES_CD appears more than once the last one wins.
	 */
	static public String getResponseCode(String resultXml) {
		String resCd = null;
		try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(new StringReader(resultXml));
			int evtType = xpp.getEventType();

			while (evtType != XmlPullParser.END_DOCUMENT) {
				String name;
				switch (evtType) {
				case XmlPullParser.START_TAG:
					name = xpp.getName();
					if (name.equals("RES_CD")) {
						resCd = xpp.nextText();
					}
				}
				evtType = xpp.next();
			}
		} catch (Exception e) {
			// keep the code read so far
		}
		// Any parser error is swallowed, so the result is the code read before the failure, or
		// null if none was seen.
		return resCd;
	}

	static public String getErrMsg(Context context, String resCd) {

		String ret = null;

		// A null code means there was no usable response, and it is reported as a network failure.
		if (resCd == null) {
			return  context.getString(R.string.sgm_err_net_failed);
		}

		if (resCd.matches(RESULT_PATTERN_OK)) {
			ret = null;
		} else if (resCd.matches(RESULT_PATTERN_LICENSE_OVER)) {
			return  context.getString(R.string.sgm_license_error_1);
		} else {
			return  context.getString(R.string.sgm_err_default);
		}

		return ret;
	}
}
