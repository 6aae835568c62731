/*
 * Turns a Handler message carrying a JSON response string into exactly one call to the abstract
 * callbacks onSuccess or onFailed. handleMessage parses the string with Gson into LEDefault and
 * reads ResultInformation.ResultCode. It checks that code first against the failure list and then
 * against the success list, and subclasses may override either list getter. When the payload
 * cannot be used, onFailed receives a JSON string built from a default LEDefault instead of the
 * raw text; that default carries the failure-listed initial code.
 */
package com.example.localfunctionlibraries.launcher;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.Data;

public abstract class SendRequestFromLocalHandler extends Handler {

    /* 処理結果コード */
    private static final String RESULT_CODE_008000000000 = "008000000000";
    private static final String RESULT_CODE_008000000001 = "008000000001";

    @SuppressWarnings("PMD.UnusedPrivateField")
    private static final String RESULT_CODE_008000000002 = "008000000002";

    @SuppressWarnings("PMD.UnusedPrivateField")
    private static final String RESULT_CODE_108000002002 = "108000002002";

    @SuppressWarnings("PMD.UnusedPrivateField")
    private static final String RESULT_CODE_108000002003 = "108000002003";

    private static final String RESULT_CODE_108000002005 = "108000002005";

    private static final String RESULT_CODE_108000002007 = "108000002007";

    private static final String RESULT_CODE_108000000002 = "108000000002";

    /** 初期値として用いる結果コード */
    private static final String RESULT_CODE_108000009999 = "108000009999";

    private static final String LOG_TAG = "> >";

    /**
     * Returns a new unmodifiable list on every call, so overriding this getter in a subclass is
     * the way to change what counts as success.
     */
    protected List<String> getSuccessResultCodeList() {
        return Collections.unmodifiableList(Arrays.asList(
                RESULT_CODE_008000000000
                , RESULT_CODE_008000000001
                , RESULT_CODE_008000000002
        ));
    }

    protected List<String> getFailureResultCodeList() {
        return Collections.unmodifiableList(Arrays.asList(
                RESULT_CODE_108000002002
                , RESULT_CODE_108000002003
                , RESULT_CODE_108000002005
                , RESULT_CODE_108000002007
                , RESULT_CODE_108000000002
                , RESULT_CODE_108000009999
        ));
    }

    public abstract void onSuccess(String result);
    public abstract void onFailed(String result);

    public SendRequestFromLocalHandler() {
    }

    @Override
    public void handleMessage(Message msg) {

        // Missing or non-string payloads never reach Gson; the callback gets the generated error
        // JSON instead of the raw object.
        if((msg.obj == null) || !(msg.obj instanceof String)){
            onFailed(createErrorResult());
            return;
        }

        try {
            String result = (String) msg.obj;
            // Gson matches the capitalised field names ResultInformation and ResultCode as JSON
            // keys exactly; an empty string parses to null, which the next check turns into a
            // failure.
            LEDefault response = new Gson().fromJson(result, LEDefault.class);
            if ((response == null) || (response.getResultInformation() == null)) {
                onFailed(createErrorResult());
                return;
            }
            List<String> successResultCodeList = getSuccessResultCodeList();
            List<String> failureResultCodeList = getFailureResultCodeList();
            // Failure is tested before success, so a code found in both lists (possible only
            // through overridden getters) is reported as failed; a code in neither list also goes
            // to onFailed, with the raw response.
            if(failureResultCodeList.contains(response.getResultInformation().getResultCode())) {
                onFailed(result);
            } else if(successResultCodeList.contains(response.getResultInformation().getResultCode())) {
                onSuccess(result);
            } else {
                onFailed(result);
            }
        } catch (JsonSyntaxException e) {
            Log.w(LOG_TAG, e);
            onFailed(createErrorResult());
        }
    }

    /**
     * Serializing a fresh LEDefault yields JSON whose ResultCode is RESULT_CODE_108000009999, so
     * callbacks can parse error results the same way as real ones.
     */
    private String createErrorResult() {
        LEDefault res = new LEDefault();
        return new Gson().toJson(res);
    }

    @Data
    public static class LEDefault {

        /**
         * Because LEDefault has a no-argument constructor, Gson keeps this default when the JSON
         * has no ResultInformation key; that leaves the failure-listed initial code, so such a
         * response goes to onFailed.
         */
        private LEResultInfo ResultInformation = new LEResultInfo();

        @Data
        public static class LEResultInfo {

            private String ResultCode = RESULT_CODE_108000009999;
        }
    }
}
