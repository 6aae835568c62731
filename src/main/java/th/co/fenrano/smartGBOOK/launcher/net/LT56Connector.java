/*
 * Sends the xx-LT-056 request that LT56Input builds from a map version and an optional map mode
 * through the shared HttpConnector. It returns the response XML when requestXml reports 1 and null
 * otherwise.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

public class LT56Connector {
	private static LT56Connector mConnector = new LT56Connector();
	private HttpConnector mHttpConnector = null;

	private LT56Connector() {
		mHttpConnector = HttpConnector.getInstance();
	}
	public static LT56Connector getInstance() {
		return mConnector;
	}
	public String request(Context context, String mapVer, String mapMode) {
		StringBuilder xmlResultRef = new StringBuilder();
	
		LT56Input input = new LT56Input();
		input.setMapVer(mapVer);
		input.setMapMode(mapMode);

		int httpResponseCode = mHttpConnector.requestXml(xmlResultRef, "xx-LT-056", input.toXml(), context);

		if(httpResponseCode == 1) {
			return xmlResultRef.toString();
		}

		return null;
	}	
}
