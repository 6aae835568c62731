/*
 * Holds the three fields of an xx-LU-012 request and serializes them to one line of XML. The
 * output is the header, then SMGBML containing an empty COMMON element and an AUTH_IQA element
 * with USR_PER_ID, USR_TEL and LNG_CD in that order.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.text.TextUtils;

public class LU12Input {
	private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	private static final String XML_ROOT = "SMGBML";
	private static final String XML_ROOT_COMMON = "COMMON";
	private static final String XML_ROOT_REQ = "AUTH_IQA";
	private static final String XML_NATIONAL_ID = "USR_PER_ID";
	private static final String XML_TEL = "USR_TEL";
	private static final String XML_LANG_CODE = "LNG_CD";

	private String mNationalId;
	private String mTel;
	private String mLangCode;

	/**
	 * Values are entity-encoded before nesting; for example, a phone value of 1<2 becomes 1&lt;2.
	 * A field left null is concatenated as the text null.
	 */
	public String toXml() {
		String body = "";
		String req = "";
		String inputs = "";

		body = toXml(XML_ROOT_COMMON, "");

		inputs += toXml(XML_NATIONAL_ID, escape(mNationalId));
		inputs += toXml(XML_TEL, escape(mTel));
		inputs += toXml(XML_LANG_CODE, escape(mLangCode));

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

	public String getLangCode() {
		return mLangCode;
	}

	public void setLangCode(String mLangCode) {
		this.mLangCode = mLangCode;
	}

	/**
	 * Wraps an already escaped value in open and close tags. It does no escaping itself, so nested
	 * element strings pass through intact.
	 */
	private String toXml(String tag, String value) {
		return open(tag) + value + close(tag);
	}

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
