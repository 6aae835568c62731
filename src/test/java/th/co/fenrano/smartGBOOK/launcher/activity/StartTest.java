package th.co.fenrano.smartGBOOK.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.AppMain;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartAsksForPermissionsThenShowsLogin() {
		AppDriver app = new AppDriver().start();
		app.top(PermissionConfirmationActivity.class);
		assertTrue(AppMain.isStartSplash());

		app.permissions(true);

		app.top(LoginActivity.class);
		assertTrue(app.find("EditTextLoginId") instanceof EditText);
		assertTrue(app.find("EditTextPassword") instanceof EditText);
		assertTrue(app.find("ButtonLogin").isShown());
		assertTrue(app.find("ButtonSignup").isShown());
	}

	@Test
	public void deniedPermissionsStillLeadToLogin() {
		AppDriver app = new AppDriver().start().permissions(false);
		assertEquals(LoginActivity.class, app.top().getClass());
	}
}
