/*
 * Whenever a broadcast it is registered for arrives, it starts StartActivity; it does not read the
 * intent it receives.
 */
package th.co.fenrano.smartGBOOK.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import th.co.fenrano.smartGBOOK.launcher.activity.StartActivity;

public class StartupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // ボタンアクティビティ起動
        Intent intentLauncher = new Intent(context, StartActivity.class);
        // A receiver's context is not an Activity, so the launch needs its own task or
        // startActivity fails.
        intentLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentLauncher);
    }
}
