/*
 * Checks, under Robolectric, that the home screen of this account offers the service appointment
 * tile, and that the appointment's call and website choices each hand an intent out of the app,
 * read back from the driver's list of external intents.
 */
package com.example.localfunctionare.activity.serviceappointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.co.alrerix.lconnectme.R;
import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.Licensed;

@RunWith(RobolectricTestRunner.class)
public class ServiceAppointmentTest {

	@Test
	public void emiratesHomeOffersTheAppointmentByCallOrWebsite() {
		AppDriver app = Licensed.home("driver5@example.com", "Drive-2024");
		assertTrue(app.find("service_appointment").isShown());
		assertTrue(app.find("driving_data").isShown());
		// These views are read straight from the top activity by resource id; isShown is false for
		// a view that is hidden itself or sits inside a hidden parent.
		assertFalse(app.top().findViewById(R.id.musaada).isShown());
		assertFalse(app.top().findViewById(R.id.road_assistance).isShown());

		app.tap("service_appointment");
		// Throws an AssertionError naming the actual screen unless the tap opened this activity.
		app.top(SelectProcessActivity.class);
		app.tap("AREButtonCall");
		Intent call = app.lastExternal();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:8000000010", call.getDataString());

		app.tap("AREButtonWebsite");
		Intent site = app.lastExternal();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(AppDriver.center.getBaseUrl() + "/page/31-M02-1?lang=en", site.getDataString());
	}
}
