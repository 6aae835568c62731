/*
 * Runs the app's HTTP traffic through one shared instance. requestHttp sends a plain GET, or a
 * form-encoded POST when a parameter string is given, using a fresh OkHttp client each time, and
 * returns the body text or "" on error. loginRegular and requestXml map transaction codes onto
 * GbmoInterface calls and record the result code in an HttpInfo. The remaining methods handle web
 * loading, URL encoding, XML escaping and header lookup. httpStatus, canceled and the latest
 * client are instance fields shared by every caller of getInstance.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class HttpConnector {

    /**
     * Created eagerly and returned by getInstance, so all callers share httpStatus, canceled and
     * httpClient.
     */
    private static HttpConnector connector = new HttpConnector();

    private boolean canceled = false;
    /**
     * Holds the last status recorded by requestHttp; the initial -1 counts as an error in
     * hasHttpError.
     */
    private int httpStatus = -1;
    /**
     * Only the most recent client is kept here, and cancel() reaches only that client.
     */
    private OkHttpClient httpClient;

    private HttpConnector() {
    }

    public static HttpConnector getInstance() {
        return connector;
    }

    /**
     * Returns the response body with line breaks removed, or "" when the request fails or
     * hasHttpError reports an error; connect and read timeouts are both 30 seconds.
     */
    public String requestHttp(String httpUrl, String param, String agent) {
        Log4z.trace("### HttpConnector.requestHttp url: " + httpUrl);
        Log4z.trace("### HttpConnector.requestHttp postParam: " + param);
        Log4z.trace("### HttpConnector.requestHttp userAgent: " + agent);
        String response = "";
        InputStream is = null;
        try {
            // A new client per request; storing it in the field is what lets cancel() reach an
            // in-flight call.
            httpClient = new OkHttpClient();
            httpClient = httpClient.newBuilder()
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .build();
            Response resp = null;
            Request httpRequest = null;
            String status = null;

            // GETメソッド
            if (param == null || param.length() == 0) {
                if (agent != null && !agent.equals("")) {
                    httpRequest = new Request.Builder()
                            .url(httpUrl)
                            .header("User-Agent", agent)
                            .build();
                } else {
                    httpRequest = new Request.Builder()
                            .url(httpUrl)
                            .build();
                }
                // The body is copied into a byte array before try-with-resources closes the
                // response, so reading it later still works.
                try (Response execute = httpClient.newCall(httpRequest).execute()) {
                    resp = execute;
                    // A non-2xx response becomes an IOException, which the catch below turns into
                    // an empty result.
                    if (!execute.isSuccessful()) throw new IOException("");
                    httpStatus = execute.networkResponse().code();
                    status = getHeader(resp, "status");
                    is = new ByteArrayInputStream(execute.body().bytes());

                }

                // POSTメソッド
            } else {
                if (agent != null && !agent.equals("")) {
                    httpRequest = new Request.Builder()
                            .url(httpUrl)
                            .header("User-Agent", agent)
                            .header("Content-Type", "application/x-www-form-urlencoded")
                            .post(RequestBody.create(new String(param.getBytes("UTF-8")), MediaType.parse("application/x-www-form-urlencoded")))
                            .build();
                } else {
                    httpRequest = new Request.Builder()
                            .url(httpUrl)
                            .header("Content-Type", "application/x-www-form-urlencoded")
                            .post(RequestBody.create(new String(param.getBytes("UTF-8")), MediaType.parse("application/x-www-form-urlencoded")))
                            .build();
                }
                try (Response execute = httpClient.newCall(httpRequest).execute()) {
                    resp = execute;
                    if (!execute.isSuccessful()) throw new IOException("");
                    httpStatus = execute.networkResponse().code();
                    status = getHeader(resp, "status");
                    is = new ByteArrayInputStream(execute.body().bytes());
                }
            }

            // Reading the body is skipped on an error status, so the method returns "" in that
            // case.
            if (hasHttpError()) {
                Log4z.error("### HttpConnector.requestHttp HTTP status: " + httpStatus);
            } else {
                if (status != null && !status.equals("")) {
                    Log4z.trace("### HttpConnector.requestHttp response header status: " + status);
                }
                StringBuilder br = new StringBuilder();

                BufferedReader in = new BufferedReader(new InputStreamReader(is));

                String tempStr;
                // readLine drops line terminators, so "a\nb" comes back as "ab".
                while ((tempStr = in.readLine()) != null) {
                    br.append(tempStr);
                }
                response = br.toString();
            }
        } catch (IllegalArgumentException e) {
            response = "";
            Log4z.fatal(e, "HttpConnector IllegalArgumentException");
        } catch (IOException e) {
            response = "";
            Log4z.fatal(e, "HttpConnector IOExeption");
        } catch (IllegalStateException e) {
            response = "";
            Log4z.fatal(e, "HttpConnector IllegalStateException");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            // Shuts down this request's client executor in every case, after success or any caught
            // exception.
            httpClient.dispatcher().executorService().shutdown();
        }
        return response;
    }

    /**
     * Only the calls and executor of the most recent client are cancelled and shut down, and the
     * flag stays set.
     */
    public void cancel() {
        canceled = true;
        if (httpClient != null) {
            httpClient.dispatcher().cancelAll();
            httpClient.dispatcher().executorService().shutdown();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Statuses 200 to 399 count as success, e.g. 302 gives false, while -1 or 500 give true.
     */
    public boolean hasHttpError() {
        if (httpStatus >= 200 && httpStatus < 400) {
            return false;
        }
        return true;
    }

    /**
     * Dispatch by transaction code: "01-LT-011" and "01-LT-020" use oldLogin with different codes
     * and final flags; the two "xx-LI" codes use IDLogin.
     */
    public int loginRegular(StringBuilder recvXML, String transactionCode, String user, String password,
                            String atserviceMailAddress, boolean savePasswordFlag, Context context, HttpInfo httpInfo) {
        Log4z.trace("### START");

        // With a null argument the result code is still recorded, but only in this local object,
        // which the caller never sees.
        if (httpInfo == null) httpInfo = new HttpInfo();

        int rtn = 0;

        // An unmatched transaction code calls nothing and returns 0.
        if (transactionCode.equals("01-LT-011")) {
            rtn = GbmoInterface.oldLogin(
                    recvXML, "000001", user, password, atserviceMailAddress, context, httpInfo, false);
        } else if (transactionCode.equals("01-LT-020")) {
            rtn = GbmoInterface.oldLogin(
                    recvXML, "000012", user, password, atserviceMailAddress, context, httpInfo, true);
        } else if (transactionCode.equals("xx-LI-001")) {
            rtn = GbmoInterface.IDLogin(recvXML, "000009", user, password, atserviceMailAddress, savePasswordFlag, context, httpInfo);
        } else if (transactionCode.equals("xx-LI-002")) {
            rtn = GbmoInterface.IDLogin(recvXML, "000010", user, password, atserviceMailAddress, savePasswordFlag, context, httpInfo);
        }
        httpInfo.setResultCode(rtn);

        return rtn;
    }

    public int requestXml(StringBuilder response, String transactionCode, String postParam, Context context) {
        return requestXml(response, transactionCode, postParam, context, null);
    }

    /**
     * Routes by transaction code to one of three ReqXml overloads and records the result in
     * httpInfo.
     */
    public int requestXml(StringBuilder response, String transactionCode, String postParam, Context context,
                          HttpInfo httpInfo) {
        Log4z.trace("### START");

        boolean isVignette = false;
        boolean companyFlag = false;

        if (httpInfo == null) httpInfo = new HttpInfo();

        int rtn = 0;

        Log4z.trace(" request: ", postParam);

        // "00-LU-002" and "01-LU-001" use the overload with only the isVignette flag, set to true.
        if (transactionCode.equals("00-LU-002") ||
                transactionCode.equals("01-LU-001")) {
            isVignette = true;
            rtn = GbmoInterface.ReqXml(response, transactionCode, postParam, context, httpInfo, isVignette);
        } else if (transactionCode.equals("xx-LT-052") ||
                transactionCode.equals("xx-LT-055") ||
                transactionCode.equals("xx-LT-054") ||
                transactionCode.equals("xx-LI-005") ||
                transactionCode.equals("xx-LT-084")) {
            // These codes send both flags as false.
            rtn = GbmoInterface.ReqXml(response, transactionCode, postParam, context, httpInfo, false, false);
        } else if (transactionCode.equals("xx-LU-011") ||
                transactionCode.equals("xx-LU-012") ||
                transactionCode.equals("xx-LU-013") ||
                transactionCode.equals("xx-LU-014")) {
            isVignette = true;
            rtn = GbmoInterface.ReqXml(response, transactionCode, postParam, context, httpInfo, isVignette, false);
        } else if (transactionCode.equals("xx-LI-020")) {
            // Only for "xx-LI-020" does companyFlag depend on state: it is true when a non-empty
            // passport is held, and isVignette stays false.
            String passport = GbmoInterface.getPassport();
            if (passport != null && !passport.isEmpty()) companyFlag = true;
            rtn = GbmoInterface.ReqXml(response, transactionCode, postParam, context, httpInfo, isVignette, companyFlag);
        } else {
            rtn = GbmoInterface.ReqXml(response, transactionCode, postParam, context, httpInfo);
        }

        Log4z.trace(" result= ", String.valueOf(rtn), " response: ", response.toString());

        httpInfo.setResultCode(rtn);

        return rtn;
    }

    /**
     * Loads url with no POST parameters and no second URL.
     */
    public int requestWeb(WebView webView, String url, Context context) {
        return GbmoInterface.ReqWeb(webView, url, context, null, null);
    }

    public int requestWeb(WebView webView, String url, Context context, String postParam, String url2) {
        return GbmoInterface.ReqWeb(webView, url, context, postParam, url2);
    }

    /**
     * URL-encodes in UTF-8, e.g. "a b&c" becomes "a+b%26c"; an encoding failure is logged and
     * gives "".
     */
    public String encode(String str) {
        String result = "";
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log4z.fatal(e, "HttpConnector.encode");
        }
        return result;
    }

    public String escape(String str) {

        if (str == null) {
            str = "";
        }
        // "&" must be replaced first, or the entities added by the later replacements would be
        // escaped again. For example, "<a&b>" gives "&lt;a&amp;b&gt;". Null gives "".
        return str
                .replace("&", "&amp;")
                .replace(">", "&gt;")
                .replace("<", "&lt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Returns the last value when a header repeats, and "" when the response or key is missing or
     * the header is absent.
     */
    private String getHeader(Response resp, String key) {
        if (resp == null || key == null || key.length() <= 0) return "";
        List<String> list = resp.headers(key);
        if (list == null || list.size() < 1) return "";
        return list.get(list.size() - 1);
    }

}
