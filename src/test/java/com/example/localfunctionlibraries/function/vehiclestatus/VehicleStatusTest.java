/*
 * Checks the vehicle warning screens. A vehicle with one warning in the center's data shows a
 * count on home and lists the warning with a call button. A vehicle with none shows a zero count
 * and no call button. The same start then fails with an error dialog once the center stops
 * answering.
 */
package com.example.localfunctionlibraries.function.vehiclestatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.co.alrerix.lconnectme.R;
import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.Licensed;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;

@RunWith(RobolectricTestRunner.class)
public class VehicleStatusTest {

	@Test
	public void kuwaitListsTheCentersWarningsAndCallsTheWarningDesk() {
		AppDriver app = Licensed.home("driver4@example.com", "Drive-2024");
		assertEquals("1", app.text("number_of_warning"));

		app.tap("info_warning");
		app.top(com.example.localfunctionkwt.activity.vehiclestatus.VehicleStatusActivity.class);
		// Each find asserts that this text is visible on the screen, throwing otherwise.
		app.find("1 warning(s)");
		app.find("Brake system");
		app.find("Have the brake system checked at a dealer.");

		app.tap("VehicleStatusCallButton");
		Intent call = app.lastExternal();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:8000000012", call.getDataString());
	}

	@Test
	public void anEmptyListSaysSoAndAFailedRequestShowsTheError() {
		AppDriver app = Licensed.home("driver5@example.com", "Drive-2024");
		// no warnings for this vehicle: home shows no warning tile; the function opens as a warning push opens it
		assertFalse(app.top().findViewById(R.id.info_warning).isShown());
		LocalFunction.startLocalFromLauncher(app.top(), 107);
		app.settle().top(com.example.localfunctionare.activity.vehiclestatus.VehicleStatusActivity.class);
		app.find("0 warning(s)");
		assertFalse(app.top().findViewById(R.id.LinerLayoutCallButton).isShown());

		app.back();
		// Stopping the center makes the next request fail; the function is started again from the
		// screen that back left on top.
		AppDriver.center.stop();
		LocalFunction.startLocalFromLauncher(app.top(), 107);
		app.settle();
		// message reads the text of the dialog showing, so the failure must surface as a dialog.
		assertEquals("Vehicle warnings could not be loaded. (No 107-001)",
				app.message());
	}
}
