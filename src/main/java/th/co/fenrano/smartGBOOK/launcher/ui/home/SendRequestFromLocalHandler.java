/*
 * Classifies a JSON response delivered as a Message's obj and routes it to onSuccess or onFailed,
 * which subclasses implement. Gson parses the response into LEDefault so that
 * ResultInformation.ResultCode can be read. The code is then checked against the failure list
 * first and the success list second, and subclasses may override both lists.
 */
package th.co.fenrano.smartGBOOK.launcher.ui.home;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class SendRequestFromLocalHandler extends Handler {

    private static final String RESULT_CODE_008000000000 = "008000000000";
    private static final String RESULT_CODE_008000000001 = "008000000001";
    private static final String RESULT_CODE_008000000002 = "008000000002";

    private static final String RESULT_CODE_108000000002 = "108000000002";
    private static final String RESULT_CODE_108000002002 = "108000002002";
    private static final String RESULT_CODE_108000002003 = "108000002003";
    private static final String RESULT_CODE_108000002005 = "108000002005";
    private static final String RESULT_CODE_108000002007 = "108000002007";
    private static final String RESULT_CODE_108000009999 = "108000009999";

    protected List<String> getSuccessResultCodeList() {
        return Collections.unmodifiableList(Arrays.asList(RESULT_CODE_008000000000, RESULT_CODE_008000000001, RESULT_CODE_008000000002));
    }

    protected List<String> getFailureResultCodeList() {
        return Collections.unmodifiableList(Arrays.asList(RESULT_CODE_108000002002, RESULT_CODE_108000002003,
                RESULT_CODE_108000002005, RESULT_CODE_108000002007, RESULT_CODE_108000000002, RESULT_CODE_108000009999));
    }

    @Override
    public void handleMessage(Message msg) {

        // A missing or non-string payload reports a serialized default object instead, so onFailed
        // still receives JSON text: {"ResultInformation":{"ResultCode":"108000009999"}}.
        if (msg.obj == null || !(msg.obj instanceof String)) {
            onFailed(new Gson().toJson(new LEDefault()));
            return;
        }

        String data = (String) msg.obj;

        LEDefault result;

        try {
            result = new Gson().fromJson(data, LEDefault.class);
        } catch (JsonSyntaxException e) {
            onFailed(data);
            return;
        }

        // An empty response or a missing result block yields no result code
        if (result == null || result.resultInformation == null) {
            onFailed(data);
            return;
        }

        List<String> successList = getSuccessResultCodeList();

        // A code in the failure list fails even if an overriding subclass also lists it as a
        // success, and a code found in neither list fails too.
        if (getFailureResultCodeList().contains(result.resultInformation.resultCode)) {
            onFailed(data);
        } else if (successList.contains(result.resultInformation.resultCode)) {
            onSuccess(data);
        } else {
            onFailed(data);
        }
    }

    public abstract void onFailed(String response);

    public abstract void onSuccess(String response);

    /**
     * Gson builds this class through its no-argument constructor, so the field defaults remain
     * when the JSON omits ResultInformation or ResultCode. Such a response then carries
     * 108000009999 and lands in the failure list.
     */
    public static class LEDefault {
        @SerializedName("ResultInformation")
        LEResultInfo resultInformation = new LEResultInfo();

        public static class LEResultInfo {
            @SerializedName("ResultCode")
            String resultCode = RESULT_CODE_108000009999;
        }
    }
}
