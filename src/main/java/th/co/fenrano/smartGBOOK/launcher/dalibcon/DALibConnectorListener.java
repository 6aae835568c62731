/*
 * Receives DALibConnector results: a result byte array on success, or the request and exception on
 * failure, where either may be null.
 */
package th.co.fenrano.smartGBOOK.launcher.dalibcon;

import java.io.IOException;

import okhttp3.Request;

/**
*
*コネクタのリスナー
*/
public interface DALibConnectorListener {
    void responseSuccess(byte[] result);
    void responseFailed(Request request, IOException  e);
}
