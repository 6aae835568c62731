/*
 * Reads an xx-LU-011 reply through LTLUOutput and maps its RES_CD to a user message. parse keeps
 * the code in the inherited mResCode field, and getErrMsg compares it with the constants here via
 * resCdIsEqual.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

import java.io.IOException;

import me.co.alrerix.lconnectme.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class LU11Output extends LTLUOutput {
	private static final String RES_CD_OK = "0204XXXX0000";
	private static final String RES_CD_NG_DB = "1200XXXX2002";
	private static final String RES_CD_NG_REQUIRED_INPUTS = "1200XXXX2003";
	private static final String RES_CD_NG_XML = "1204XXXX2001";
	private static final String RES_CD_NG_INPUT_FORMAT = "1204XXXX3001";
	private static final String RES_CD_NG_ZEED_ID_DUPLICATE = "1204XXXX0013";
	private static final String RES_CD_NG_API = "1204XXXX5001";
	private static final String RES_CD_NG_FATAL = "1204XXXX9999";

	public LU11Output(String xml) throws XmlPullParserException, IOException {
		super(xml);
	}

	@Override
	public String getErrMsg(Context context) {
		int errMsgResId = R.string.sgm_err_default;
		if (resCdIsEqual(RES_CD_NG_ZEED_ID_DUPLICATE, mResCode)) {
			errMsgResId = Utility.getResourceId("sge_zeed_id_already_used", "string");
		} else if (resCdIsEqual(RES_CD_OK, mResCode)) {
			errMsgResId = 0;
		}

		if (errMsgResId == 0) {
			return null;
		}
		return context.getString(errMsgResId);
	}

	@Override
	protected void parse(XmlPullParser xpp) throws XmlPullParserException, IOException {
		int eventType = xpp.next();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && "RES_CD".equals(xpp.getName())) {
				mResCode = xpp.nextText();
			}
			eventType = xpp.next();
		}
	}

}
