/*
 * Drives the operator service through AppDriver from a licensed home screen. A local launcher
 * start opens the call screen, a simulated GPS fix lets the app send its position to the center
 * and place a call, and the call's result starts OpsPollingService, whose notification or poll
 * leads to the destinations the operator sent. homeWithOptions and gpsFix are public helpers;
 * homeWithOptions has to follow Licensed.home, because it edits the user object that the login
 * filled. Every test checks the same shared AppDriver.center state against the account
 * Licensed.ID.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.example.localfunction.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.Licensed;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.OpsPollingService;

@RunWith(RobolectricTestRunner.class)
public class OpsTest {

	/** Home behind the checks, the member's options (operator, map) on as the checks let through. */
	public static AppDriver homeWithOptions() {
		// Licensed.home logs in and grants the licences; only after that does AppMain hold the
		// user whose flags are set below.
		AppDriver app = Licensed.home();
		// If this flag is left as the login set it, the launcher start opens the purchase notice
		// instead, as withoutOperatorOptionNotAvailableOpens shows.
		AppMain.getGBookUser().setOpsUseFlg(LicenseInfo.NOT_EXPIRED);
		AppMain.getGBookUser().setMapUpdateUseFlg(LicenseInfo.NOT_EXPIRED);
		return app;
	}

	/** The phone's GPS reports a position. */
	public static void gpsFix(double lat, double lon) {
		// simulateLocation on the shadow LocationManager passes this fix to the listeners the app
		// registered, so it has an effect only after the call button has started the wait.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
	}

	@Test
	public void operatorCallSendsPositionThenCallsAndPolls() {
		AppDriver app = homeWithOptions();
		// These four arguments go to the launcher entry unchanged; with the operator option on,
		// they lead to OpsCallActivity.
		Launcher.startLauncherFromLocal(app.top(), "202", "0", "0", "SAU");
		app.settle().top(OpsCallActivity.class);
		// Permissions are granted before the tap so that the button can start waiting for a
		// position; the empty external list shows that no call goes out before a fix arrives.
		app.permissions(true).tap("ButtonOPSCall");
		assertTrue(app.external.isEmpty());

		gpsFix(24.7, 46.6);
		app.settle();

		// The position is stored as latitude and longitude with six decimals each, so 24.7, 46.6
		// reads "24.700000,46.600000".
		assertEquals("24.700000,46.600000", AppDriver.center.getState().account(Licensed.ID).lastPosition());
		Intent call = app.lastExternal();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent is recorded in app.external, not handed to a dialer, so its number can
		// be checked here.
		assertEquals("tel:8000000002", call.getDataString());

		// the call ends: polling starts; its notification opens the destinations the operator sent
		shadowOf(app.top()).receiveResult(call, Activity.RESULT_CANCELED, null);
		// Handing a cancelled result for the call intent back to the screen ends the call, and
		// settle lets the screen start polling.
		app.settle();
		OpsPollingService polling = app.service(OpsPollingService.class);
		// The foreground notification carries a PendingIntent; launching its saved Intent acts
		// like the user tapping the notification.
		app.launch(shadowOf(shadowOf(polling).getLastForegroundNotification().contentIntent).getSavedIntent());
		app.top(OpsReceivesActivity.class);
		assertTrue(app.find("10 Museum Street").isShown());
		assertTrue(app.find("5 Station Square").isShown());
		app.tap("City Museum");
		app.top(OpsReceivesDetailActivity.class);
		polling.onDestroy();
	}

	@Test
	public void cancelledGpsWaitSendsNoPosition() {
		AppDriver app = homeWithOptions();
		Launcher.startLauncherFromLocal(app.top(), "202", "0", "0", "SAU");
		app.settle().top(OpsCallActivity.class);
		// progress_cancel drops the wait for a position before any fix arrives, so the fix below
		// finds no listener from this screen.
		app.permissions(true).tap("ButtonOPSCall").tap("progress_cancel");

		gpsFix(24.7, 46.6);
		app.settle();
		// No position was taken, so two empty coordinates joined by the separator leave a lone
		// comma.
		assertEquals(",", AppDriver.center.getState().account(Licensed.ID).lastPosition());
	}

	@Test
	public void destinationSentByOperatorIsNoticedAndHandedToNavigation() throws InterruptedException {
		AppDriver app = homeWithOptions();
		// The center queues this destination before polling starts, so the first poll already
		// finds it.
		AppDriver.center.getState().sendDestination(Licensed.ID, "Harbour Clinic", "7 Harbour Way", "8000000040",
				24.65, 46.71);
		ActivityFactory.getInstance().startOpsPollingService(app.top());
		app.service(OpsPollingService.class);
		// the first poll comes a few seconds after the start; the notice hands the route to navigation
		for (int i = 0; i < 100 && app.external.isEmpty(); i++) {
			Thread.sleep(100);
			app.settle();
		}
		// The geo URI carries the coordinates twice and the label URL-encoded, so the space in the
		// name becomes %20.
		assertEquals("geo:24.65,46.71?q=24.65,46.71(Harbour%20Clinic)", app.lastExternal().getDataString());
	}

	@Test
	public void withoutOperatorOptionNotAvailableOpens() {
		// Plain Licensed.home leaves the operator flag as the login set it, so this user reaches
		// the gate without the option.
		AppDriver app = Licensed.home();
		Launcher.startLauncherFromLocal(app.top(), "202", "0", "0", "SAU");
		app.settle();
		assertFalse(app.top() instanceof OpsCallActivity);
		assertTrue(app.find(app.top().getString(me.co.alrerix.lconnectme.R.string.sgm_menu_dlg_purchase_notice))
				.isShown());

		app.tap("Close");
		// The receives screen is opened directly to check its own gate; its Close finishes the
		// screen.
		ActivityFactory.getInstance().gotoNextForm(app.top(),
				ActivityFactory.getInstance().prepareNextFormParams(new FormItem("ops-receives")), false);
		app.settle().top(OpsReceivesActivity.class);
		assertTrue(app.find(app.top().getString(me.co.alrerix.lconnectme.R.string.sgb_ops_not_available)).isShown());
		app.tap("Close");
		assertFalse(app.top() instanceof OpsReceivesActivity);
	}
}
