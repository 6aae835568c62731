/*
 * When a broadcast carries the USB accessory detached action, resets AppMain's pulse send flag to
 * 0; any other action is only traced.
 */
package th.co.fenrano.smartGBOOK.launcher.da;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

//BroadcastReceiver 상속
public class GDABroadcastReceiver extends BroadcastReceiver {
	private Context mContext = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log4z.trace("start");

		String action = intent.getAction();
		if (action.equals("android.hardware.usb.action.USB_ACCESSORY_DETACHED")) {
			Log4z.info("usb detached");
			AppMain.setPulseSendFlag(0);
		}
	}

}
