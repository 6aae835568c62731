/*
 * Sends the xx-LU-011 request, built by LU11Input from login ID, password, national ID and phone
 * number, through the shared HttpConnector. request returns the raw reply text when requestXml
 * returns 1 and null otherwise.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

public class LU11Connector {

	private static LU11Connector mConnector = new LU11Connector();
	private HttpConnector mHttpConnector = null;

	private LU11Connector() {
		mHttpConnector = HttpConnector.getInstance();
	}

	public static LU11Connector getInstance() {
		return mConnector;
	}

	public String request(Context context, String zeedId, String zeedPwd, String idNo, String tel) {
		// requestXml receives this empty buffer, and its contents are returned as the reply text
		// afterwards.
		StringBuilder parameters = new StringBuilder();

		LU11Input input = new LU11Input();
		input.setZeedId(zeedId);
		input.setZeedPwd(zeedPwd);
		input.setNationalId(idNo);
		input.setTel(tel);

		int ret = mHttpConnector.requestXml(parameters, "xx-LU-011", input.toXml(), context);
		if (ret == 1) {
			return parameters.toString();
		}
		return null;
	}

}
