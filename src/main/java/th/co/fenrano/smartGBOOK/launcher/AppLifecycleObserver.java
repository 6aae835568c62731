/*
 * Tracks whether the app is in the foreground by watching the ON_START and ON_STOP events of
 * whatever lifecycle this observer is registered on. The state lives in one static flag that every
 * instance shares and that any caller can read through isForeground(). On each start it also
 * cancels two posted notifications.
 */
package th.co.fenrano.smartGBOOK.launcher;

import android.app.NotificationManager;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class AppLifecycleObserver implements LifecycleObserver {

    /**
     * Static, so it holds one value for the whole process; it reads false until the first ON_START
     * arrives.
     */
    private static boolean sIsForeGroundState = false;

    /**
     * アプリケーションフォアグランドへ遷移した場合の処理.
     * ※警告通知を削除する.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        Log4z.debug("start");
        // The notifications are cleared before the flag turns true.
        removeWarningNotice();
        sIsForeGroundState = true;
    }

    /**
     * 警告通知を削除する.
     */
    private void removeWarningNotice() {
        NotificationManager notificationManager = (NotificationManager)AppMain.getApp()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // If the system service is unavailable, it returns without cancelling anything.
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancel(1004);
        notificationManager.cancel(1005);
    }

    /**
     * アプリケーションバックグランドへ遷移した場合の処理.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        Log4z.debug("start");
        sIsForeGroundState = false;
    }

    /**
     * アプリケーションがフォアグランドの場合
     * @return true : アプリケーションがフォアグランドの場合 false : アプリケーションがバックグランドの場合
     */
    public static boolean isForeground() {
        return sIsForeGroundState;
    }

}
