/*
 * Drives the debug screen through AppDriver under Robolectric. Each test launches DebugActivity,
 * types into its fields and taps its buttons by name. It then checks which screen is on top, the
 * latest toast, or the service intent the app started.
 */
package th.co.fenrano.smartGBOOK.launcher.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.activity.PermissionConfirmationActivity;
import th.co.fenrano.smartGBOOK.launcher.net.GLogService;

@RunWith(RobolectricTestRunner.class)
public class DebugTest {

	/**
	 * A new AppDriver is built on every call, so each use starts from a newly launched
	 * DebugActivity rather than from whatever screen an earlier step left.
	 */
	private static AppDriver debugScreen() {
		AppDriver app = new AppDriver();
		return app.launch(new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class));
	}

	@Test
	public void startActionReachesTheAppsStart() {
		AppDriver app = debugScreen();
		app.top(DebugActivity.class);
		app.tap("ButtonDebug");
		app.top(PermissionConfirmationActivity.class);
	}

	@Test
	public void classActionOpensTheNamedScreenAndLogActionStartsTheLogService() {
		// A class name the app can't load leaves the debug screen on top and reports
		// ClassNotFoundException in a toast; the names typed here start with a dot.
		AppDriver app = debugScreen().type("EditTextDebugClass", ".activity.NoSuchActivity").tap("ButtonDebugClass");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("ClassNotFoundException"));
		DebugActivity first = app.top(DebugActivity.class);
		app.type("EditTextDebugClass", ".debug.DebugActivity").tap("ButtonDebugClass");
		// assertNotSame proves that a second DebugActivity instance was opened by name, rather
		// than the first one staying on top.
		assertNotSame(first, app.top(DebugActivity.class));

		// The log action gets its own debug screen. The started service intent must name
		// GLogService and carry the typed text as its LogInfo extra.
		app = debugScreen().type("EditTextDebugLog", "upload").tap("ButtonDebugLog");
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GLogService.class.getName(), service.getComponent().getClassName());
		assertEquals("upload", service.getStringExtra("LogInfo"));
	}
}
