package th.co.fenrano.smartGBOOK.launcher.net;

import java.util.HashMap;

/**
 * What a caller learns about one request: the connector's result code (1 = success, see
 * GbmoInterface) and the HTTP status of the reply.
 */
public class HttpInfo {
	private int resultCode;
	private int responseCode;
	/** Extra request headers; null means none. */
	private HashMap<String, String> httpHeaders;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public HashMap<String, String> getHttpHeaders() {
		return httpHeaders;
	}
}
