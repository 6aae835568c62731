/*
 * Checks the language setting and the customer-information web form from a licensed home screen.
 * arabic looks a string up in an Arabic configuration context, giving the expected text to compare
 * with what the screens show. newProcess runs after each test and is also called in the middle of
 * one: it clears the language kept in memory and restores the system locale, so that the restart
 * and later tests start from defaults.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.Licensed;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Builds a separate context from a copy of the configuration, so the lookup never changes the
	 * app's own resources.
	 */
	private static String arabic(int id) {
		Configuration c = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		c.setLocale(new Locale("ar"));
		Context ar = RuntimeEnvironment.getApplication().createConfigurationContext(c);
		return ar.getString(id);
	}

	/**
	 * Captured when the test instance is built, before any test changes the default locale.
	 */
	private final Locale system = Locale.getDefault();

	/** What a new process starts with: no language in memory and the system's locale. */
	@After
	public void newProcess() {
		// Only the in-memory language is cleared, so after the restart the Arabic login button
		// must come from what the app stored.
		AppMain.setAppLanguageCode("");
		Locale.setDefault(system);
		Resources r = RuntimeEnvironment.getApplication().getResources();
		Configuration c = new Configuration(r.getConfiguration());
		c.setLocale(system);
		r.updateConfiguration(c, r.getDisplayMetrics());
	}

	@Test
	public void arabicChangesTheScreensTextsAndSurvivesARestart() {
		AppDriver app = Licensed.home();
		app.tap("nav_language").tap("RadioButtonLangAr");
		assertEquals(arabic(R.string.sgt_account_language_select), app.text("content_title"));

		app.tap("action_close");
		app.top(HomeActivity.class);
		assertEquals(arabic(R.string.sgm_account_language), app.text("nav_language"));
		assertEquals(arabic(R.string.sgm_links_title), app.text("action_show_links"));

		// Called directly to imitate a new process before a fresh AppDriver starts the app.
		newProcess();
		app = new AppDriver().start();
		app.top(LoginActivity.class);
		assertEquals(arabic(R.string.lbl_login), app.text("ButtonLogin"));
	}

	@Test
	public void customerInformationIsEditedOnItsWebFormThenTheAppSignsInAgain() {
		AppDriver app = Licensed.home();
		app.tap("edit_user");
		app.top(SpecialWebActivity.class);
		String url = HelpTest.page(app);
		assertTrue(url, url.startsWith(ServiceKey.getInstance().getServiceKeyAttr("10-M07", "URL")));

		// app.page fills the name field on the web form and submits it; the center's account then
		// holds the new name.
		app.page("name", "Sam Newname");

		assertEquals("Sam Newname", AppDriver.center.getState().account(Licensed.ID).name);
		// signed in again: the stand-in's licences (an ended trial) meet the licence check afresh
		app.top(EndTrialActivity.class);
	}
}
