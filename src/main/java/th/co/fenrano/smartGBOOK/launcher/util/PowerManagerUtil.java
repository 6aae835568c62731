/*
 * Holds one shared static wake lock that keeps the screen bright: wakeLockAcuire creates and
 * acquires a new lock from an activity's PowerManager, and wakeLockRelease releases it.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

public class PowerManagerUtil {

	private static PowerManager.WakeLock wakeLock;

	public static void wakeLockAcuire(Activity activity) {
		
		PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyActivity");

		wakeLock.acquire();
	}
	
	public static void wakeLockRelease() {
		if (wakeLock != null) {
			try {
				// Exceptions from release, such as releasing a lock that is not held, are
				// swallowed.
				wakeLock.release();
			} catch (Exception e) {}
		}
	}
}
