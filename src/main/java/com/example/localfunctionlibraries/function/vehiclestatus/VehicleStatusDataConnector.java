package com.example.localfunctionlibraries.function.vehiclestatus;

import android.content.Context;
import android.os.Handler;

import com.example.localfunction.launcher.Launcher;

/**
 * VehicleStatusDataConnector.
 */
public class VehicleStatusDataConnector {

    /** The instance of this class. */
    private static VehicleStatusDataConnector connector;

    /** ログ出力用、タグ文字列. */
    private static final String LOG_TAG = "> >";

    /** The launcher language (default is unknown). */
    private String launcherLanguage = "";

    private static final boolean STUB_ON = false;

    /**
     * Private constructor.
     */
    private VehicleStatusDataConnector() {
    }

    /**
     * Create instance method.
     *
     * @return connector
     */
    public static VehicleStatusDataConnector getInstance() {
        // The instance is created on the first call and reused afterwards, so a language set by
        // one caller stays set for the next.
        if (connector == null) {
            connector = new VehicleStatusDataConnector();
        }
        return connector;
    }

    /**
     * Set launcher language.
     *
     * @param launcherLanguage string
     */
    public void setLauncherLanguage(final String launcherLanguage) {
        this.launcherLanguage = launcherLanguage;
    }

    /**
     * Request warning notification from local.
     *
     * @param context context
     * @param requestHandler handler
     */
    public void requestWarningNotification(final Context context,
                                           final Handler requestHandler) {
        // The result comes back through requestHandler, not as a return value.
        Launcher.requestWarningNotificationFromLocal(context, requestHandler);
    }
}
