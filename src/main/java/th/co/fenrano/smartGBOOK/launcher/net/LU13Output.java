/*
 * Reads an xx-LU-013 reply, taking RES_CD plus the user's names, e-mail, address and phone from a
 * RES_ALJ_USR_INF element into a PersonalInfo. parse walks the document once, using a nested loop
 * for that element. getErrMsg maps the code to a message through resCdIsEqual and the constants
 * here.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

import java.io.IOException;

import me.co.alrerix.lconnectme.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class LU13Output extends LTLUOutput {
	private static final String RES_CD_OK = "0204XXXX0000";
	private static final String RES_CD_NG_API = "1204XXXX5001";
	private static final String RES_CD_NG_FATAL = "1204XXXX9999";
	private static final String RES_CD_NG_XML = "1204XXXX2001";
	private static final String RES_CD_NG_DB = "1204XXXX3001";
	private static final String RES_CD_NG_ZEED_ID_DUPLICATE = "1204XXXX1002";
	private static final String RES_CD_NG_REQUIRED_INPUTS = "1200XXXX2002";
	private static final String RES_CD_NG_INPUT_FORMAT = "1200XXXX2003";

	/**
	 * Only children of this element are read into PersonalInfo; the same tag names anywhere else
	 * are ignored by the outer loop.
	 */
	private static final String XML_ROOT_RES = "RES_ALJ_USR_INF";

	private static final String XML_FIRST_NAME = "USR_FST_NAME";
	private static final String XML_MIDDLE_NAME = "USR_MDL_NAME";
	private static final String XML_LAST_NAME = "USR_LST_NAME";
	private static final String XML_EMAIL = "USR_MAIL";
	private static final String XML_ADDR = "USR_ADR";
	private static final String XML_TEL = "USR_TEL";

	private PersonalInfo mPersonalInfo;

	public LU13Output(String xml) throws XmlPullParserException, IOException {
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

	/**
	 * Null until parse has run to the end of the document, since the result is assigned only after
	 * the loop finishes.
	 */
	public PersonalInfo getPersonalInfo() {
		return mPersonalInfo;
	}

	@Override
	protected void parse(XmlPullParser xpp) throws XmlPullParserException, IOException {
		PersonalInfo info = new PersonalInfo();
		// Advancing first skips the event the parser is on at entry.
		int eventType = xpp.next();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType != XmlPullParser.START_TAG) {
				eventType = xpp.next();
				continue;
			}

			if ("RES_CD".equals(xpp.getName())) {
				mResCode = xpp.nextText();
			} else if (XML_ROOT_RES.equals(xpp.getName())) {
				// An empty RES_ALJ_USR_INF, whose next event is its own end tag, is skipped
				// without entering the inner loop.
				eventType = xpp.next();
				if (eventType == XmlPullParser.END_TAG && XML_ROOT_RES.equals(xpp.getName())) {
					eventType = xpp.next();
					continue;
				}

				// Runs until the matching end tag. After nextText the parser sits on the child's
				// end tag, so the next call moves to the following sibling. Example:
				// <USR_FST_NAME>A</USR_FST_NAME><USR_TEL>1</USR_TEL> sets first name A and phone
				// 1.
				while (!(eventType == XmlPullParser.END_TAG && XML_ROOT_RES.equals(xpp.getName()))) {

					if (eventType != XmlPullParser.START_TAG) {
						eventType = xpp.next();
						continue;
					}

					if (XML_FIRST_NAME.equals(xpp.getName())) {
						info.setFirstName(xpp.nextText());
					} else if (XML_MIDDLE_NAME.equals(xpp.getName())) {
						info.setMiddleName(xpp.nextText());
					} else if (XML_LAST_NAME.equals(xpp.getName())) {
						info.setLastName(xpp.nextText());
					} else if (XML_EMAIL.equals(xpp.getName())) {
						info.setEmail(xpp.nextText());
					} else if (XML_ADDR.equals(xpp.getName())) {
						info.setAddr(xpp.nextText());
					} else if (XML_TEL.equals(xpp.getName())) {
						info.setTel(xpp.nextText());
					}

					eventType = xpp.next();
				}
			}

			// After the inner loop, this steps past the closing RES_ALJ_USR_INF tag; after RES_CD,
			// it steps past that element's end tag.
			eventType = xpp.next();
		}

		mPersonalInfo = info;

	}

}
