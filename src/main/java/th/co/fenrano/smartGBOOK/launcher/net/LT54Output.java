/*
 * Parses an xx-LT-054 response. It keeps the result code in the inherited mResCode, plus the terms
 * text, login id, password and activation limit date found inside RES_SA_APL_MSG. getErrMsg turns
 * these into one of four results: the activated-VIN text, an expiry text with the reformatted
 * limit date, no message for two of the authentication codes, or a default error. shouldJumpToLT11
 * reports whether the first authentication code came back.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

import java.io.IOException;

import me.co.alrerix.lconnectme.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class LT54Output extends LTLUOutput {

	private static final String XML_ROOT_RES = "RES_SA_APL_MSG";
	private static final String XML_TERMS = "APL_AGR_MSG";
	private static final String XML_TCONNECT_ID = "USR_INI_ID";
	private static final String XML_TCONNECT_PWD = "USR_INI_PW";
	private static final String XML_ACTIVATE_LIMIT_DATE = "USR_AVT_LMT_DT";

	/**
	 * Codes are twelve characters with XXXX in the middle four places, and they are compared
	 * through resCdIsEqual.
	 */
	public static final String RES_CD_OK = "0001XXXX0000";
	private static final String RES_CD_OK_AUTH1 = "0001XXXX0014";
	private static final String RES_CD_OK_AUTH2 = "0001XXXX0008";
	private static final String RES_CD_OK_AUTH3 = "0001XXXX0012";

	private static final String RES_CD_NG_NO_DATA = "1001XXXX0001";
	private static final String RES_CD_NG_VIN_ACTIVATED = "1001XXXX1008";
	private static final String RES_CD_NG_API = "1000XXXX5001";
	private static final String RES_CD_NG_AUTH = "2001XXXX0006";
	private static final String RES_CD_NG_ENCRYPTION1 = "1001XXXX2004";
	private static final String RES_CD_NG_ENCRYPTION2 = "1000XXXX2004";
	private static final String RES_CD_NG_DB = "1001XXXX3001";
	private static final String RES_CD_NG_GET_FILE = "1000XXXX4002";
	private static final String RES_CD_NG_FATAL = "1000XXXX9999";
	private static final String RES_CD_NG_FATAL1 = "1001XXXX9999";
	private static final String RES_CD_NG_REQUIRED_INPUTS = "1000XXXX2002";
	private static final String RES_CD_NG_INPUT_FORMAT = "1000XXXX2003";
	private static final String RES_CD_NG_PASSWORD = "2001XXXX0002";
	private static final String RES_CD_NG_POST_DATA = "1000XXXX2005";
	private static final String RES_CD_NG_NO_OPERATION = "1000XXXX2006";
	private static final String RES_CD_NG_REQUEST_URL = "1000XXXX2007";
	private static final String RES_CD_NG_HEADER = "1000XXXX2008";

	private String mTerms;
	private String mTConnectId;
	private String mTConnectPwd;
	private String mActivateLimitDate;

	public LT54Output(String xml) throws XmlPullParserException, IOException {
		super(xml);
	}
	@Override
	public String getErrMsg(Context context) {

		int resId = 0;
		// Order matters here. The activated-VIN code wins even when a limit date is present, and
		// any non-empty limit date wins over every code checked after it.
		if (resCdIsEqual(RES_CD_NG_VIN_ACTIVATED, mResCode)) {
			resId = Utility.getResourceId("sge_activated", "string");
		} else if (isExpired()) {
			// Example: a limit date of the form A-0B-C is formatted as C/B/A and substituted into
			// the sge_expired format text.
			return String.format(context.getText(Utility.getResourceId("sge_expired", "string")).toString(), formatDate(mActivateLimitDate));
		} else if (resCdIsEqual(RES_CD_OK_AUTH1, mResCode) || resCdIsEqual(RES_CD_OK_AUTH3, mResCode)) {
			// no message for these results
		} else {
			// Any code not matched above gives the default error, the plain OK code included. A
			// resId left at 0 yields null.
			resId = R.string.sgm_err_default;
		}
		
		return resId != 0 ? context.getString(resId) : null;
	}
	
	public boolean shouldJumpToLT11() {
		return resCdIsEqual(RES_CD_OK_AUTH1, mResCode);
	}
	public String getTerms() {
		return mTerms;
	}
	public String getTConnectId() {
		return mTConnectId;
	}
	public String getTConnectPwd() {
		return mTConnectPwd;
	}
	public String getActivateLimitDate() {
		return mActivateLimitDate;
	}
	@Override
	protected void parse(XmlPullParser xpp) throws XmlPullParserException, IOException {
		// Starts at the event after the parser's current one and reads RES_CD wherever it occurs.
		for(int evtType=xpp.next(); evtType!=XmlPullParser.END_DOCUMENT; evtType=xpp.next()) {
			
			switch(evtType) {
			case XmlPullParser.START_TAG:
				if("RES_CD".equals(xpp.getName())) {
					mResCode = xpp.nextText();
				} else if(XML_ROOT_RES.equals(xpp.getName())) {
					int event = xpp.next();
					if(event == XmlPullParser.END_TAG && XML_ROOT_RES.equals(xpp.getName())) {
						// Handles an empty RES_SA_APL_MSG element. This break only leaves the
						// switch, so the outer loop keeps going.
						break;
					}
					
					// Walks the children up to the matching end tag, taking the text of the four
					// known tags and skipping any others.
					while(event!=XmlPullParser.END_TAG || !XML_ROOT_RES.equals(xpp.getName())) {
						if(event == XmlPullParser.START_TAG) {
							if(XML_TERMS.equals(xpp.getName())) {
								mTerms = xpp.nextText();
							} else if(XML_TCONNECT_ID.equals(xpp.getName())) {
								mTConnectId = xpp.nextText();
							} else if(XML_TCONNECT_PWD.equals(xpp.getName())) {
								mTConnectPwd = xpp.nextText();
							} else if(XML_ACTIVATE_LIMIT_DATE.equals(xpp.getName())) {
								mActivateLimitDate = xpp.nextText();
							}
						}
						event = xpp.next();
					}
				}
			}
		}
	}
	
	private boolean isExpired() {
		return mActivateLimitDate != null && mActivateLimitDate.equals("") == false;
	}
	/**
	 * Turns a dash-separated year-month-day value into day/month/year. Replacing -0 with - drops
	 * one leading zero from month and day, so 07 becomes 7. Null or empty input, or input without
	 * exactly three parts, gives an empty string.
	 */
	private String formatDate(String date) {
		if(date == null || date.equals("")) {
			return "";
		}
		
		date = date.replaceAll("-0", "-");
		String[] dateChunk = date.split("-");
		
		if(dateChunk == null || dateChunk.length!=3) {
			return "";
		}
		
		return dateChunk[2] + "/" + dateChunk[1] + "/" + dateChunk[0];
	}
}
