/*
 * Base for a local function that runs inside a host Activity. A caller builds it with that
 * Activity, sets its id, parameters, language and usage code, then calls onCreate. Failures are
 * reported through showErrorDialog, which formats a string resource with detail arguments into an
 * alert with one OK button that cannot be cancelled. The no-argument form uses the subclass's
 * default message, with a detail built from the function id. sendUsageFromLocal passes the stored
 * or given code to Launcher unless it is zero.
 */
package com.example.localfunctionlibraries.function;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.StringRes;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionlibraries.R;

import java.util.Locale;

public abstract class AbstractFunction {
    protected String LOG_TAG = "> >";

    public AbstractFunction(Activity activity) {
        this.activity = activity;
    }

    protected Activity activity;

    protected String localFunctionId = "";
    protected String launcherLanguage = "";
    protected String localParameters = "";

    public void setLocalFunctionId(String localFunctionId) {
        this.localFunctionId = localFunctionId;
    }

    public void setLocalParameters(String localParameters) {
        this.localParameters = localParameters;
    }

    public void setLauncherLanguage(String launcherLanguage) {
        this.launcherLanguage = launcherLanguage;
    }

    public void setUsageCode(int usageCode) {
        this.usageCode = usageCode;
    }

    public abstract void onCreate();

    protected static final String DEFAULT_ERROR_CODE_FORMAT = "No %s-001";
    protected void showErrorDialog() {
        // For a localFunctionId of "AB" this yields "No AB-001"; an unset id gives "No -001".
        String detailMessage = String.format(Locale.US, DEFAULT_ERROR_CODE_FORMAT, localFunctionId);
        showErrorDialog(getDefaultErrorMessageId(), detailMessage);
    }

    protected void showErrorDialog(@StringRes int resId, String... detailMessage) {
        // The cast hands the details to getString as its format arguments, one per placeholder,
        // rather than as a single array object.
        showErrorDialog(activity.getResources().getString(resId, (Object[])detailMessage));
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(message);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setPositiveButton(activity.getString(R.string.sgb_ok), null);
        // Back presses and outside taps do not dismiss it; only the OK button closes it.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @StringRes
    protected abstract int getDefaultErrorMessageId();

    /**
     * Zero marks a usage code that was never set.
     */
    private static final int UNDEFINED_USAGE_CODE = 0;
    private int usageCode = UNDEFINED_USAGE_CODE;

    public void sendUsageFromLocal() {
        sendUsageFromLocal(usageCode);
    }

    protected void sendUsageFromLocal(int code) {
        // An unset code sends nothing, so functions without a usage code stay silent.
        if (code == UNDEFINED_USAGE_CODE) {
            return;
        }
        Launcher.sendUsageFromLocal(activity, code);
    }
}
