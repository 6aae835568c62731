package th.co.fenrano.smartGBOOK.launcher.lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * Sends the request held by an HttpMessage and stores the reply in it. Timeout and retry count
 * are shared by all requests and are set from the service list (GbmoInterface.setHttp).
 */
public class HttpUtil {

	private static int sTimeout = 30000;
	private static int sRetry = 1;

	/** Connect and read timeout in milliseconds. */
	public static void setTimeout(int millis) {
		sTimeout = millis;
	}

	/** How many times a request is tried while no reply arrives (at least once). */
	public static void setRetry(int retry) {
		sRetry = retry;
	}

	/**
	 * POSTs the raw data when it is set, otherwise GETs. Any HTTP status counts as a reply and
	 * gives true; false means no reply arrived, and the last error is in hm.getThrowable().
	 */
	public static boolean getContents(String url, HttpMessage hm, boolean debug) {
		int tries = Math.max(1, sRetry);
		for (int i = 0; i < tries; i++) {
			try {
				request(url, hm, debug);
				hm.throwable = null;
				return true;
			} catch (Exception e) {
				hm.throwable = e;
				Log4z.warn("### HttpUtil.getContents try " + (i + 1) + "/" + tries + ": " + e);
			}
		}
		return false;
	}

	private static void request(String url, HttpMessage hm, boolean debug) throws IOException {
		if (debug) {
			Log4z.trace("### HttpUtil url: " + url);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(sTimeout);
			conn.setReadTimeout(sTimeout);
			conn.setUseCaches(false);
			if (hm.httpHeaders != null) {
				for (Map.Entry<String, String> e : hm.httpHeaders.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			if (hm.contentType != null) {
				conn.setRequestProperty("Content-Type", hm.contentType);
			}
			if (hm.rawPostData != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(hm.rawPostData.length);
				OutputStream os = conn.getOutputStream();
				try {
					os.write(hm.rawPostData);
				} finally {
					Util.closeQuietly(os);
				}
			}

			int code = conn.getResponseCode();
			Map<String, List<String>> headers = new HashMap<String, List<String>>();
			for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
				// the status line has a null name
				if (e.getKey() != null) {
					headers.put(e.getKey().toLowerCase(Locale.ENGLISH), e.getValue());
				}
			}
			String contents = null;
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (is != null) {
				try {
					// A caller-set Accept-Encoding turns off transparent decompression.
					if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
						is = new GZIPInputStream(is);
					}
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = is.read(buf)) != -1;) {
						bos.write(buf, 0, n);
					}
					contents = bos.toString(charset(conn.getContentType()));
				} finally {
					Util.closeQuietly(is);
				}
			}
			hm.responseCode = code;
			hm.responseHeaders = headers;
			hm.responseContents = contents;
			if (debug) {
				Log4z.trace("### HttpUtil status: " + code + " response: " + contents);
			}
		} finally {
			conn.disconnect();
		}
	}

	/** The charset named in a Content-Type value, UTF-8 when none is. */
	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase(Locale.ENGLISH).startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}
}
