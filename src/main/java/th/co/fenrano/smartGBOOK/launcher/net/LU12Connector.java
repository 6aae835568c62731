/*
 * Sends the xx-LU-012 request with national ID, phone number and language code, built by
 * LU12Input, through the shared HttpConnector. The raw reply is returned when requestXml returns
 * 1, otherwise null.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

public class LU12Connector {

	private static LU12Connector mConnector = new LU12Connector();
	private HttpConnector mHttpConnector = null;

	private LU12Connector() {
		mHttpConnector = HttpConnector.getInstance();
	}

	public static LU12Connector getInstance() {
		return mConnector;
	}

	public String request(Context context, String idNo, String tel, String langCode) {
		// requestXml receives this empty buffer, and its contents are returned as the reply.
		StringBuilder parameters = new StringBuilder();

		LU12Input input = new LU12Input();
		input.setNationalId(idNo);
		input.setTel(tel);
		input.setLangCode(langCode);

		int ret = mHttpConnector.requestXml(parameters, "xx-LU-012", input.toXml(), context);
		if (ret == 1) {
			return parameters.toString();
		}
		return null;
	}
}
