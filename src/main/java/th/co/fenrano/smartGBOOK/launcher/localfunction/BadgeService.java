/*
 * Holds a BadgeBroadcastReceiver that is registered with LocalBroadcastManager for ACTION_BADGE in
 * onCreate and unregistered in onDestroy. Badge broadcasts are therefore handled only while this
 * service exists. It is used only as a started service, since onBind returns null.
 */
package th.co.fenrano.smartGBOOK.launcher.localfunction;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class BadgeService extends Service {
    private BadgeBroadcastReceiver mBadgeBroadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        mBadgeBroadcastReceiver = new BadgeBroadcastReceiver();

        // Registering a Broadcast Receiver
        mBadgeBroadcastReceiver = new BadgeBroadcastReceiver();
        IntentFilter filter = new IntentFilter(BadgeBroadcastReceiver.ACTION_BADGE);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBadgeBroadcastReceiver, filter);
        Log4z.debug("> >" + "バッジ受け取りレシーバー設定：");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregisters the same instance that onCreate registered, so it relies on onCreate
        // having run first.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBadgeBroadcastReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed, which brings the receiver
        // registration back.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
