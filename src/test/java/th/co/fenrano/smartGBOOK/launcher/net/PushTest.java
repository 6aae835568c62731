/*
 * Checks push handling by passing RemoteMessage data straight to a newly created MessagingService
 * and reading what NotificationManager holds. Before login a push posts nothing. After logging in
 * through the login screen, the token is registered and pushes post. Launching the content intent
 * of an SMGB_Push02 warning for the user's licence opens vehicle status.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.example.localfunctionsau.activity.vehiclestatus.VehicleStatusActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.Licensed;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Puts the push type under message and the licence code under lcsSelected. It then looks up
	 * notification id 1004 for SMGB_Push02 and 1005 for any other type, returning null when that
	 * id was never posted, as the first assertNull relies on.
	 */
	private static Notification push(String type, String licence) {
		Map<String, String> data = new HashMap<>();
		data.put("message", type);
		data.put("lcsSelected", licence);
		Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification("SMGB_Push02".equals(type) ? 1004 : 1005);
	}

	@Test
	public void tokenIsRegisteredAndPushesPostNotificationsOnlyForALoggedInUser() {
		AppDriver app = new AppDriver().start().permissions(true);
		assertNull(push("SMGB_Push01", null));

		app.tap("CheckBoxRemeberMe").type("EditTextLoginId", Licensed.ID).type("EditTextPassword", Licensed.PASSWORD)
				.tap("ButtonLogin");
		Licensed.home(app).leave();
		// The token is checked only after the login has reached home.
		assertTrue(MessagingService.hasRegisteredToken(app.top()));

		assertNotNull(push("SMGB_Push01", null));

		// The warning names the user's first licence by its inside code, passed as lcsSelected.
		String licence = AppMain.getGBookUser().getLicenseList().get(0).getInsideCode();
		Notification warning = push("SMGB_Push02", licence);
		// Launching the notification's saved intent plays the part of the user tapping it.
		app.launch(shadowOf(warning.contentIntent).getSavedIntent());
		// home opens first, then the warning's vehicle status of the user's country (SAU)
		assertEquals(VehicleStatusActivity.class, app.top().getClass());
	}
}
