/*
 * Drives the app's MirrorLink path under Robolectric with a fake Common API server registered as
 * another app's bindable service. After home is open, AppMain.connect binds to that service, and
 * the Server records the package the app reports as started and the listeners it hands over. The
 * test then plays the phone's side through those listeners: it opens the session, reports driving,
 * and then reports that the car has stopped. It checks the home lock view after each change. The
 * order is home, install, connect, settle, then session and drive-mode changes, and unplug closes
 * the session after each test because the app keeps it in static state.
 */
package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.mirrorlink.android.commonapi.ICommonAPIService;
import com.mirrorlink.android.commonapi.IConnectionListener;
import com.mirrorlink.android.commonapi.IConnectionManager;
import com.mirrorlink.android.commonapi.IDeviceStatusListener;
import com.mirrorlink.android.commonapi.IDeviceStatusManager;
import com.mirrorlink.android.commonapi.IDisplayListener;
import com.mirrorlink.android.commonapi.IDisplayManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.co.alrerix.lconnectme.R;

@RunWith(RobolectricTestRunner.class)
public class MirrorLinkTest {

	/** The phone's MirrorLink server, the head unit's host: keeps the listeners the app registers with it. */
	static class Server extends ICommonAPIService.Stub {
		/**
		 * The package name the app reports through applicationStarted; the test expects the top
		 * activity's own package here.
		 */
		String started;
		/**
		 * Set when the app asks for the device status manager and cleared by that manager's
		 * unregister; the test sends drive-mode changes through it.
		 */
		IDeviceStatusListener status;
		/**
		 * Kept so the test, and unplug after it, can open and close the MirrorLink session.
		 */
		IConnectionListener connection;

		@Override
		public void applicationStarted(String packageName, int commonApiLevel) {
			started = packageName;
		}

		@Override
		public IDeviceStatusManager getDeviceStatusManager(String packageName, IDeviceStatusListener listener) {
			status = listener;
			// The returned manager's unregister nulls the status field, so once the app
			// unregisters, the test can no longer send drive-mode changes. asBinder returns null
			// because no process boundary is crossed here.
			return new IDeviceStatusManager() {
				public void unregister() {
					status = null;
				}

				public IBinder asBinder() {
					return null;
				}
			};
		}

		@Override
		public IConnectionManager getConnectionManager(String packageName, IConnectionListener listener) {
			connection = listener;
			return null;
		}

		@Override
		public IDisplayManager getDisplayManager(String packageName, IDisplayListener listener) {
			return null;
		}
	}

	private final Server server = new Server();

	/** Installs the server as another app whose Common API service binds with com.mirrorlink.android.service.BIND. */
	private static void install(Server server) {
		// The package manager entries let a query for the BIND action resolve to the component.
		// The bind mapping is keyed on the explicit intent, so bindService receives this server as
		// its binder only for an intent that carries that component.
		AppMain app = (AppMain) RuntimeEnvironment.getApplication();
		ComponentName name = new ComponentName("org.example.mirrorlink", "org.example.mirrorlink.CommonApiService");
		Intent bind = new Intent("com.mirrorlink.android.service.BIND");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
		shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(bind.getAction()));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(bind).setComponent(name), name, server);
	}

	/** The phone leaves the car: the session ends (the app keeps it in static state). */
	@After
	public void unplug() throws Exception {
		// Null when the app never registered a connection listener, for example when the test
		// stopped before connect, so there is no session to end.
		if (server.connection != null) {
			server.connection.onMirrorLinkSessionChanged(false);
		}
	}

	@Test
	public void drivingReportedOverMirrorLinkLocksTheScreenUntilTheCarStops() throws Exception {
		// Home has to be open first, behind the licence check, since the lock is checked on home.
		AppDriver app = Licensed.home();
		install(server);
		// as AppMain.onCreate does when the MirrorLink server is there
		((AppMain) RuntimeEnvironment.getApplication()).connect();
		// Lets the bind callback and the app's applicationStarted call run before the assertion.
		app.settle();
		assertEquals(app.top().getPackageName(), server.started);

		// The session is opened before the drive-mode change, so driving is reported while the app
		// counts itself connected.
		server.connection.onMirrorLinkSessionChanged(true);
		assertTrue(AppMain.isMlConnected());
		server.status.onDriveModeChange(true);
		app.settle();
		assertTrue(app.top().findViewById(R.id.regulationView).isShown());
		// another screen opens and closes while driving: home is locked again, once
		app.tap("nav_faq").back();
		assertTrue(app.top().findViewById(R.id.regulationView).isShown());

		server.status.onDriveModeChange(false);
		app.settle();
		// Null rather than hidden: once the car stops, the lock view is no longer in the layout.
		assertNull(app.top().findViewById(R.id.regulationView));
	}
}
