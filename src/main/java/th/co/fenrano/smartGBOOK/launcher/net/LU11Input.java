/*
 * Holds the four fields of an xx-LU-011 request and serializes them to XML. toXml nests them under
 * AUTH_INF, after an empty COMMON element, inside the SMGBML root, with the header prefixed and no
 * whitespace between tags. Fields are set through the setters first; nothing is validated here.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.text.TextUtils;

public class LU11Input {
	private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	private static final String XML_ROOT = "SMGBML";
	private static final String XML_ROOT_COMMON = "COMMON";
	private static final String XML_ROOT_REQ = "AUTH_INF";
	private static final String XML_ZEED_ID = "USR_ZED_ID";
	private static final String XML_ZEED_PWD = "USR_ZED_PW";
	private static final String XML_NATIONAL_ID = "USR_PER_ID";
	private static final String XML_TEL = "USR_TEL";

	private String mZeedId;
	private String mZeedPwd;
	private String mNationalId;
	private String mTel;

	/**
	 * Example with login ID a&b:
	 * <SMGBML><COMMON></COMMON><AUTH_INF><USR_ZED_ID>a&amp;b</USR_ZED_ID><USR_ZED_PW>...</USR_ZED_PW>...</AUTH_INF></SMGBML>.
	 * The order of the children follows the append order below.
	 */
	public String toXml() {
		String body = "";
		String req = "";
		String inputs = "";

		body = toXml(XML_ROOT_COMMON, "");

		// A field left unset is null, which Java string concatenation writes as the text null, so
		// every setter should be called before toXml.
		inputs += toXml(XML_ZEED_ID, escape(mZeedId));
		inputs += toXml(XML_ZEED_PWD, escape(mZeedPwd));
		inputs += toXml(XML_NATIONAL_ID, escape(mNationalId));
		inputs += toXml(XML_TEL, escape(mTel));

		req += toXml(XML_ROOT_REQ, inputs);

		body += req;

		return XML_HEADER + toXml(XML_ROOT, body);
	}

	public String getNationalId() {
		return mNationalId;
	}

	public void setNationalId(String mNationalId) {
		this.mNationalId = mNationalId;
	}

	public String getTel() {
		return mTel;
	}

	public void setTel(String mTel) {
		this.mTel = mTel;
	}

	public String getZeedId() {
		return mZeedId;
	}

	public void setZeedId(String mZeedId) {
		this.mZeedId = mZeedId;
	}

	public String getZeedPwd() {
		return mZeedPwd;
	}

	public void setZeedPwd(String mZeedPwd) {
		this.mZeedPwd = mZeedPwd;
	}

	private String toXml(String tag, String value) {
		return open(tag) + value + close(tag);
	}

	/**
	 * TextUtils.htmlEncode replaces <, >, &, ' and " with entities; null passes through unchanged.
	 */
	private static String escape(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	private String open(String tag) {
		return "<" + tag + ">";
	}

	private String close(String tag) {
		return "</" + tag + ">";
	}
}
