/*
 * Sends the xx-LT-055 login request that LT55Input builds from a user id and a password through
 * the shared HttpConnector. It returns the response XML when requestXml reports 1 and null
 * otherwise, and LT55Output parses the result.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

public class LT55Connector {
	private static LT55Connector mConnector = new LT55Connector();
	private HttpConnector mHttpConnector = null;

	private LT55Connector() {
		mHttpConnector = HttpConnector.getInstance();
	}
	public static LT55Connector getInstance() {
		return mConnector;
	}
	public String request(Context context, String zeedId, String zeedPwd) {
		StringBuilder xmlResultRef = new StringBuilder();
	
		LT55Input input = new LT55Input();
		input.setZeedId(zeedId);
		input.setZeedPwd(zeedPwd);

		int httpResponseCode = mHttpConnector.requestXml(xmlResultRef, "xx-LT-055", input.toXml(), context);
		
		if(httpResponseCode == 1) {
			return xmlResultRef.toString();
		}

		return null;
	}	
}
