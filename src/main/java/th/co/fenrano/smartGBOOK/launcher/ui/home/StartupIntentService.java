/*
 * Started service that carries a warning bundle, sent under the WARNING_DISPLAY extra, to the UI.
 * When the signature file check passes and HomeActivity is running, it navigates to the home form
 * through ActivityFactory with the bundle attached. Otherwise it launches StartActivity in a new
 * task with the same extra. Intents without that extra are ignored.
 */
package th.co.fenrano.smartGBOOK.launcher.ui.home;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.StartActivity;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;

public class StartupIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("WARNING_DISPLAY")) {
            Bundle warningData = intent.getBundleExtra("WARNING_DISPLAY");
            if(GbmoInterface.isSignatureFile(this) && HomeActivity.isRunning()) {
                gotoMainScreen(warningData);
            }
            else {
                Intent newIntent = new Intent(this, StartActivity.class);
                // NEW_TASK is required when a Service starts an activity, because a service has no
                // activity task of its own.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                newIntent.putExtra("WARNING_DISPLAY", warningData);
                startActivity(newIntent);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void gotoMainScreen(Bundle warningData) {
        Bundle bd = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("home"));
        bd.putBundle("WARNING_DISPLAY", warningData);
        ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), bd, false, true);
    }
}
