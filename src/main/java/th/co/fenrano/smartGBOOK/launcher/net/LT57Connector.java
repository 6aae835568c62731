/*
 * Sends the xx-LT-057 request that LT57Input builds from a sequence number through the shared
 * HttpConnector.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;

public class LT57Connector {
	private static LT57Connector mConnector = new LT57Connector();
	private HttpConnector mHttpConnector = null;

	private LT57Connector() {
		mHttpConnector = HttpConnector.getInstance();
	}
	public static LT57Connector getInstance() {
		return mConnector;
	}
	public String request(Context context, String seqNo) {
		StringBuilder xmlResultRef = new StringBuilder();
	
		LT57Input input = new LT57Input();
		input.setSeqNo(seqNo);

		int httpResponseCode = mHttpConnector.requestXml(xmlResultRef, "xx-LT-057", input.toXml(), context);

		// error codes 30 and 31 are handed back as text
		if(httpResponseCode == 1) {
			return xmlResultRef.toString();
		} else if (httpResponseCode == 30) {
			return Integer.toString(30);
		} else if (httpResponseCode == 31) {
			return Integer.toString(31);
		} else {
			// Any other code yields an empty string rather than null. Callers test for empty, 30
			// or 31 before treating the result as XML.
			return "";
		}
	}	
}
