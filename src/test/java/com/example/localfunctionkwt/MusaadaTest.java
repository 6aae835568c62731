/*
 * Checks the Kuwait home tiles and the Musaada screen. The description opens on tap, and the call
 * button opens the call screen once the pending permission request is allowed. Going back brings
 * the screen's banner flipper back.
 */
package com.example.localfunctionkwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.co.alrerix.lconnectme.R;
import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.Licensed;
import th.co.fenrano.smartGBOOK.launcher.activity.MusaadaCallActivity;

@RunWith(RobolectricTestRunner.class)
public class MusaadaTest {

	@Test
	public void kuwaitHomeOffersMusaadaWhoseCallOpensTheCallScreen() {
		AppDriver app = Licensed.home("driver4@example.com", "Drive-2024");
		assertTrue(app.find("musaada").isShown());
		assertTrue(app.find("info_warning").isShown());
		assertTrue(app.find("driving_data").isShown());
		assertFalse(app.top().findViewById(R.id.service_appointment).isShown());

		app.tap("musaada");
		app.top(MusaadaActivity.class);
		// find throws when neither an id nor a visible text matches, so this line asserts that the
		// title is shown.
		app.find("Musaada");
		app.tap("What is Musaada?");
		assertTrue(app.find("descriptionlist_text_1").isShown());

		// permissions answers before the tap, so a request must already be pending on this screen
		// or it throws; every permission asked for is granted.
		app.permissions(true).tap("btn_call");
		app.top(MusaadaCallActivity.class);

		// back on the Musaada screen, its four banners take turns as before
		app.back().top(MusaadaActivity.class);
		assertEquals(4, ((ViewFlipper) app.find("viewFlipper1")).getChildCount());
	}
}
