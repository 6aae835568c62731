package th.co.fenrano.smartGBOOK.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartAsksForPermissionsThenShowsLogin() {
		AppDriver app = new AppDriver().start();
		app.top(PermissionConfirmationActivity.class);
		assertTrue(AppMain.isStartSplash());
		// a release version: only fatal errors are logged
		assertEquals(Constants.LOG_FATAL, Log4z.getLogLevel());

		app.permissions(true);

		app.top(LoginActivity.class);
		assertTrue(app.find("EditTextLoginId") instanceof EditText);
		assertTrue(app.find("EditTextPassword") instanceof EditText);
		assertTrue(app.find("ButtonLogin").isShown());
		assertTrue(app.find("ButtonSignup").isShown());
	}

	@Test
	public void interruptedPermissionRequestWaitsForTheUsersAnswer() {
		AppDriver app = new AppDriver().start();
		PermissionConfirmationActivity screen = app.top(PermissionConfirmationActivity.class);
		// the system answers a request it interrupted with empty arrays
		screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
				new String[0], new int[0]);
		app.settle().top(PermissionConfirmationActivity.class);

		app.permissions(true).top(LoginActivity.class);
	}

	@Test
	public void deniedPermissionsStillLeadToLogin() {
		AppDriver app = new AppDriver().start().permissions(false);
		assertEquals(LoginActivity.class, app.top().getClass());
	}
}
