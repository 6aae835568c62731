/*
 * Turns a G-sensor broadcast into a launch of GSensorActivity. It carries over the alarm time,
 * phone number and debug text, and marks the screen as one that must raise the alarm.
 */
package th.co.fenrano.smartGBOOK.launcher.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.GSensorActivity;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;

public class GSensorBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored, and the alarm time falls back to 30 when the broadcast
		// carries none.
		if (ActivityFactory.ACTION_G_SENSOR_RECEIVED.equals(intent.getAction())) {
			int alarm = intent.getIntExtra("gSensorAlarm", 30);
			String telNo = intent.getStringExtra("gSensorTelNo");

			Intent resultIntent = new Intent(context, GSensorActivity.class);
			resultIntent.setAction(Intent.ACTION_VIEW);
			resultIntent.putExtra("gSensorNeedAlarm", true);
			resultIntent.putExtra("gSensorAlarm", alarm);
			resultIntent.putExtra("gSensorTelNo", telNo);
			resultIntent.putExtra("g_sensor_debug", intent.getStringExtra("g_sensor_debug"));
			resultIntent.putExtra("formParams", ActivityFactory.getInstance().prepareNextFormParams(new FormItem("g-sensor")));
			// NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TOP
			// clears whatever sits above an existing GSensorActivity in its task.
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(resultIntent);
		}
	}

}
