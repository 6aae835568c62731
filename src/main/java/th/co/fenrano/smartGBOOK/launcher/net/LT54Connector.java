/*
 * Sends the xx-LT-054 request that LT54Input builds from a user id and a vehicle number through
 * the shared HttpConnector. It returns the response XML when requestXml reports 1 and null
 * otherwise, and LT54Output parses the result.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

public class LT54Connector {
	private static LT54Connector mConnector = new LT54Connector();
	private HttpConnector mHttpConnector = null;

	private LT54Connector() {
		mHttpConnector = HttpConnector.getInstance();
	}
	public static LT54Connector getInstance() {
		return mConnector;
	}
	public String request(Context context, String zeedId, String vin) {
		StringBuilder xmlResultRef = new StringBuilder();
	
		LT54Input input = new LT54Input();
		input.setZeedId(zeedId);
		input.setVin(vin);

		int httpResponseCode = mHttpConnector.requestXml(xmlResultRef, "xx-LT-054", input.toXml(), context);

		if(httpResponseCode == 1) {
			return xmlResultRef.toString();
		}

		return null;
	}	
}
