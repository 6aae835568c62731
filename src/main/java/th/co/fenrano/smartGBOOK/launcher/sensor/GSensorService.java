/*
 * Watches the accelerometer from a background service and sends a package-bound broadcast when a
 * shock exceeds a configured level; GSensorBroadcastReceiver turns that broadcast into the alarm
 * screen. onStart reads the detection level, alarm time and phone number from its intent and turns
 * the level into a threshold in g. Only after that does it register this listener, so
 * onSensorChanged always has a threshold to parse. Each reading becomes total acceleration in g
 * minus resting gravity, and an alert goes out at most once every five seconds. onDestroy
 * unregisters the listener and cancels notification 1000.
 */
package th.co.fenrano.smartGBOOK.launcher.sensor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import java.text.DecimalFormat;
import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.GSensorActivity;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class GSensorService extends Service implements SensorEventListener {
	/**
	 * Minimum spacing in seconds between two alert broadcasts. It is parsed both as the starting
	 * timestamp and as the length of the suppression window.
	 */
	private static final String reportDelay = "5";
	private static final double ACCELERATION_MULTIPLE = 0.5;
	private static final boolean NEED_FILTERING = false;

	private NotificationManager mNotificationManager;

	private String reportAcceleration = "";
	/**
	 * Time in ms of the last alert. Starting at 5 ms past the epoch lets the first over-threshold
	 * reading pass the five-second check.
	 */
	private long accelerationOverTime = Long.parseLong(reportDelay);
	/**
	 * Three-slot rings holding the smoothed and residual values written by saveAcceleration at
	 * lastIndex.
	 */
	private float[] accelerationsLow = {0, 0, 0};
	private float[] accelerationsHigh = {0, 0, 0};
	private int lastIndex = 0;
	private int alarmTime = 0;
	private String helpNetId = "";
	private String telNo = "";

	private SensorManager mSensorManager;
	private Sensor mAcceleroMeter;

	@Override
	public IBinder onBind(Intent intent) {
		Log4z.trace("##### GSensorService onBind");
		return null;
	}

	@Override
	public void onCreate() {
		Log4z.trace("##### GSensorService onCreate");
		super.onCreate();

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void onDestroy() {
		Log4z.trace("##### GSensorService onDestroy");
		super.onDestroy();

		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}

		if (mNotificationManager != null) {
			mNotificationManager.cancel(1000);
		}
	}

	/*
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 * 	加速度 設定
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		Log4z.trace("##### GSensorService onStart");
		super.onStart(intent, startId);
		if (intent == null) {
			return;
		}

		// A null intent returns above, which leaves the previous settings in place. The default
		// detection level of 20 gives a threshold of 2.5 g.
		reportAcceleration = setReportAcceleration(intent.getIntExtra("gSensorDetect", 20));

		alarmTime = intent.getIntExtra("gSensorAlarm",30);
		telNo = intent.getStringExtra("gSensorTelNo");

		mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		String contentTitle = getString(R.string.sgt_g_sensor_2);
		String contentText = getString(R.string.sgt_g_sensor_1);
		Intent notificationIntent = new Intent(getApplicationContext(), GSensorActivity.class);
		notificationIntent.putExtra("gSensorNeedAlarm", false);
		notificationIntent.putExtra("gSensorHelpNetId", helpNetId);
		notificationIntent.putExtra("gSensorTelNo", telNo);
		// Request code 0 with FLAG_UPDATE_CURRENT makes a repeated start replace the extras of the
		// same pending intent instead of creating another one.
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		new Notification.Builder(getApplicationContext())
				.setContentIntent(contentIntent)
				.setTicker(getString(R.string.sgt_g_sensor_3))
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setWhen(System.currentTimeMillis())
				.getNotification();


		// Only the first accelerometer is used. On a device with none, no listener is registered
		// and no alert can fire.
		List<Sensor> mSensors =	mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if(mSensors.size() > 0){
			mAcceleroMeter = mSensors.get(0);
		}
		// This example register only one sensor, if you want register another sensor at the same time, add more register Listener
		if (mAcceleroMeter != null) {
			mSensorManager.registerListener(this, mAcceleroMeter, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float x = event.values[0] / SensorManager.STANDARD_GRAVITY;
			float y = event.values[1] / SensorManager.STANDARD_GRAVITY;
			float z = event.values[2] / SensorManager.STANDARD_GRAVITY;

			// Subtracting 1 from the magnitude in g removes resting gravity. A device lying still
			// reads about (0, 0, 1), so sqrt(1) - 1 = 0, while (2, 2, 1) gives 3 - 1 = 2.
			float sum = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2)) - 1;
			if (Float.parseFloat(reportAcceleration) < sum) {
				// Readings within 5000 ms of the last alert are dropped, so one impact sends one
				// broadcast rather than one per sensor event.
				if ((System.currentTimeMillis() - accelerationOverTime) < Long.parseLong(reportDelay) * 1000) {
					return;
				}
				accelerationOverTime = System.currentTimeMillis();

				// The action matches the one GSensorBroadcastReceiver checks. The debug text
				// records the threshold and the axis values that tripped it.
				Intent broadcast = new Intent(ActivityFactory.ACTION_G_SENSOR_RECEIVED);
				// the receiver is declared in the manifest, which takes no implicit broadcasts
				broadcast.setPackage(getPackageName());
				broadcast.putExtra("gSensorAlarm", alarmTime);
				broadcast.putExtra("gSensorTelNo", telNo);
				broadcast.putExtra("g_sensor_debug", "設定加速度: " + reportAcceleration + "\nx: " + Float.toString(x) + " y: " + Float.toString(y) + " z: " + Float.toString(z) + " sum: " + Float.toString(sum));
				sendBroadcast(broadcast);
			}
		}
	}

	/**
	 * 加速度の設定を行う
	 * @param val
	 * @return String
	 */
	private String setReportAcceleration(int val) {
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		// Maps the integer level to a threshold in g as 0.5 + val / 5 * 0.5, formatted to one
		// decimal. Level 20 gives 2.5, level 10 gives 1.5 and level 0 gives 0.5.
		double acceleration = 0.5 + val / 5.0 * ACCELERATION_MULTIPLE;
		Log4z.trace("### Acceleration report level: " + decimalFormat.format(acceleration) + "G");
		return decimalFormat.format(acceleration);
	}

	/**
	 * 加速度を保存する
	 * @param value
	 */
	private void saveAcceleration(float value) {
		// Low-pass filter: the new smoothed value is 10% of the reading plus 90% of the previous
		// slot's smoothed value, where the slot before 0 is slot 2. The residual is the reading
		// minus that. With a previous value of 1.0 and a reading of 2.0, the smoothed value is 1.1
		// and the residual 0.9.
		int index = lastIndex - 1;
		if (index < 0) {
			index = accelerationsLow.length - 1;
		}
		accelerationsLow[lastIndex] = (0.1f * value) + (0.9f * accelerationsLow[index]);
		accelerationsHigh[lastIndex] = value - accelerationsLow[lastIndex];
		lastIndex++;
		if (lastIndex >= accelerationsLow.length) {
			lastIndex = 0;
		}
	}

	/**
	 * ひとつ前の加速度を取り出す
	 * @return float
	 */
	private float getLowValue() {
		// Returns the most recently written smoothed value, one slot behind lastIndex with
		// wraparound.
		int index = lastIndex - 1;
		if (index < 0) {
			index = accelerationsLow.length - 1;
		}
		return accelerationsLow[index];
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

}
