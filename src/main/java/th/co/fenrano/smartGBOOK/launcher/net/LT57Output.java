/*
 * Wraps an xx-LT-057 response. The constructor passes the XML to LTLUOutput and lets any
 * XmlPullParserException or IOException from it propagate to the caller.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class LT57Output extends LTLUOutput {

	/**
	 * Codes are twelve characters: a four-digit prefix, XXXX in the middle and a four-digit
	 * suffix.
	 */
	private static final String RES_CD_OK = "0017XXXX0000";
	private static final String RES_CD_NG_NO_DATA = "1017XXXX1001";
	private static final String RES_CD_NG_DB = "1017XXXX3001";
	private static final String RES_CD_NG_XML = "1017XXXX2001";
	private static final String RES_CD_NG_FATAL1 = "1017XXXX9999";
	private static final String RES_CD_NG_FATAL2 = "1000XXXX9999";
	private static final String RES_CD_NG_INPUT_REQUIRED = "1000XXXX2002";
	private static final String RES_CD_NG_INPUT = "1000XXXX2003";
	private static final String RES_CD_NG_POST_DATA = "1000XXXX2005";
	private static final String RES_CD_NG_NO_OPERATION = "1000XXXX2006";
	private static final String RES_CD_NG_URL = "1000XXXX2007";
	private static final String RES_CD_NG_HEADER = "1000XXXX2008";

	public LT57Output(String xml) throws XmlPullParserException, IOException {
		super(xml);
	}
}
