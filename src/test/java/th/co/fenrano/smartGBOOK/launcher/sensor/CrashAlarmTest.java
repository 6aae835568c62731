/*
 * Checks the crash alarm run by GSensorService. The @Before turns the alarm on in the SMGB_File2
 * preferences, adds an accelerometer and gives all media a 1 s length, then reaches home and
 * starts the service. Tests send accelerometer readings to the sensor listeners and check which
 * screen is on top. Once the alarm has run out and a GPS fix arrives, they also check the call
 * intent and the position stored at the center.
 */
package th.co.fenrano.smartGBOOK.launcher.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.Licensed;
import th.co.fenrano.smartGBOOK.launcher.activity.GSensorActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.OpsTest;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class CrashAlarmTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private AppDriver app;

	/** The crash alarm is on in the settings (alarm for 1 s); the phone has an accelerometer and a speaker. */
	@Before
	public void alarmOn() {
		// commit() writes synchronously, so these settings are in place before home is reached and
		// the service starts.
		context.getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE).edit()
				.putInt(Constants.PREFERENCES_G_SENSOR, Constants.G_SENSOR_ON)
				.putInt(Constants.PREFERENCES_G_SENSOR_ALARM, 1).commit();
		shadowOf(sensors).addSensor(accelerometer);
		// Every media source reports a 1000 ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		app = Licensed.home();
		app.service(GSensorService.class);
	}

	/** The accelerometer reads x (m/s2) with gravity on z. */
	private void accelerate(float x) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {x, 0f, SensorManager.STANDARD_GRAVITY}).build());
		app.settle();
	}

	private void alarmRunsOut() throws InterruptedException {
		// 2.5 s of real time outlasts the 1 s alarm; settle then runs whatever the app queued.
		Thread.sleep(2500);
		app.settle();
	}

	@Test
	public void crashRaisesAlarmThenEmergencyCallWithPosition() throws InterruptedException {
		accelerate(15f); // 1.8 G: under the 2.5 G of the default level
		app.top(HomeActivity.class);

		// 40 m/s2 is about 4.1 G (40 / 9.81), over the 2.5 G level, so the alarm screen opens.
		accelerate(40f);
		app.top(GSensorActivity.class);
		alarmRunsOut();

		OpsTest.gpsFix(24.7, 46.6);
		app.settle();
		// The account stores the position as lat,lon with six decimals each.
		assertEquals("24.700000,46.600000", AppDriver.center.getState().account(Licensed.ID).lastPosition());
		Intent call = app.lastExternal();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:8000000004", call.getDataString());
	}

	@Test
	public void serviceRestartedBySystemWithoutIntentKeepsRunning() {
		// the system restarts a sticky service it killed with no intent
		GSensorService restarted = Robolectric.buildService(GSensorService.class).create().get();
		// The arguments are a null intent, flags 0 and start id 2; the service must still react to
		// the crash reading that follows.
		restarted.onStartCommand(null, 0, 2);
		accelerate(40f);
		app.top(GSensorActivity.class);
	}

	@Test
	public void stoppedAlarmCallsNobody() throws InterruptedException {
		accelerate(40f);
		// After the alarm is stopped, no call is made and the stored position stays ",", with both
		// parts empty.
		app.tap("ButtonStopAlarm");
		alarmRunsOut();
		OpsTest.gpsFix(24.7, 46.6);
		app.settle();
		assertTrue(app.external.isEmpty());
		assertEquals(",", AppDriver.center.getState().account(Licensed.ID).lastPosition());
	}
}
