/*
 * Sends the xx-LU-013 request, built by LU13Input from login ID, password, national ID and phone
 * number, through the shared HttpConnector. It returns the raw reply when requestXml returns 1 and
 * null otherwise.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

public class LU13Connector {

	private static LU13Connector mConnector = new LU13Connector();
	private HttpConnector mHttpConnector = null;

	private LU13Connector() {
		mHttpConnector = HttpConnector.getInstance();
	}

	public static LU13Connector getInstance() {
		return mConnector;
	}

	public String request(Context context, String zeedId, String zeedPwd, String idNo, String tel) {
		StringBuilder parameters = new StringBuilder();

		LU13Input input = new LU13Input();
		input.setZeedId(zeedId);
		input.setZeedPwd(zeedPwd);
		input.setNationalId(idNo);
		input.setTel(tel);

		// The same four values as xx-LU-011 are sent; only the request ID and the element
		// LU13Input wraps them in differ.
		int ret = mHttpConnector.requestXml(parameters, "xx-LU-013", input.toXml(), context);
		if (ret == 1) {
			return parameters.toString();
		}
		return null;
	}

}
