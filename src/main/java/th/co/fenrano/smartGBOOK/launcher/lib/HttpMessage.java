package th.co.fenrano.smartGBOOK.launcher.lib;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One exchange for HttpUtil: the request headers, content type and body, then the reply that
 * HttpUtil.getContents stores. Response header names are lower case.
 */
public class HttpMessage {
	HashMap<String, String> httpHeaders;
	String contentType;
	byte[] rawPostData;

	Throwable throwable;
	int responseCode;
	String responseContents;
	Map<String, List<String>> responseHeaders = new HashMap<String, List<String>>();

	public void setHttpHeaders(HashMap<String, String> httpHeaders) {
		this.httpHeaders = httpHeaders;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setRawPostData(byte[] rawPostData) {
		this.rawPostData = rawPostData;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseContents() {
		return responseContents;
	}

	public Map<String, List<String>> getResponseHeaders() {
		return responseHeaders;
	}
}
