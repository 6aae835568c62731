/*
 * Handles the local badge broadcast: it finds the entry in AppMain's cached local function list
 * whose ID matches the sent ID, stores the new notification count on it, and writes the list back
 * to AppMain. It then sends a local "NOTIFICATION_UPDATE_ACTION" broadcast. onReceive runs
 * updateBadge before refreshMenu, so anything reacting to the refresh already sees the new count.
 */
package th.co.fenrano.smartGBOOK.launcher.localfunction;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.data.GL02LocalSv;
import th.co.fenrano.smartGBOOK.launcher.data.GL02Param;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class BadgeBroadcastReceiver extends WakefulBroadcastReceiver {
    public static final String ACTION_BADGE = "LG_UpdateNotificationNumber";
    private final String KEY_LOCAL_FUNCTION_ID = "LocalFunctionID";
    private final String KEY_NOTIFICATION_NUMBER = "NotificationNumber";
    String LOG_TAG = "> >";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log4z.info(LOG_TAG + "ローカルからバッジを受け取る：onReceive");
        if (intent == null) {
            return;
        }
        // Any other action is ignored, so no badge changes and no refresh is sent.
        if (ACTION_BADGE.equals(intent.getAction())) {
            updateBadge(context, intent);
            refreshMenu(context);
        }
    }

    private void updateBadge(Context context, Intent intent) {
        GL02Param gl02Param = AppMain.getLocalFuncInformation();
        if (gl02Param == null) {
            return;
        }

        String localFuncID = intent.getStringExtra(KEY_LOCAL_FUNCTION_ID);
        // A missing or empty ID leaves every badge as it was.
        if (localFuncID == null || localFuncID.length() == 0) {
            return;
        }

        List<GL02LocalSv> localSvList = gl02Param.getResult().getLocalSvList();

        for (GL02LocalSv localSv : localSvList) {
            // The numeric ID is turned into a string to match the string extra, e.g. 201 matches
            // "201". Every entry with that ID is updated, not just the first.
            String id = String.valueOf(localSv.getLocalFunctionID());
            if (localFuncID.equals(id)) {
                // If the count extra is absent, the entry's current badge is passed as the
                // default, so its value stays the same.
                localSv.setBadge(intent.getIntExtra(KEY_NOTIFICATION_NUMBER, localSv.getBadge()));
            }
        }

        for (GL02LocalSv localSv : localSvList) {
            Log4z.debug(localSv.toString());
        }

        // The list is stored back and the whole parameter object is handed to AppMain again.
        gl02Param.getResult().setLocalSvList(localSvList);
        AppMain.setLocalFuncInformation(gl02Param);
    }

    private void refreshMenu(Context context) {
        Intent intent = new Intent("NOTIFICATION_UPDATE_ACTION");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
