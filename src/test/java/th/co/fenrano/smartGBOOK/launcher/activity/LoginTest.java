/*
 * Logs in from the app's start against the test center and checks where each kind of login answer
 * leads. The tests steer the answer by changing the center's account or version state between
 * typing the credentials and tapping ButtonLogin, so the login request already sees the change.
 * The center state lives in the static AppDriver.center and carries over within a test. The
 * forced-update case depends on this, since the earlier optional-update setting is still in place
 * when it runs. The app's stored login id, language and messages are read back through
 * SharedPreferences and string resources of the top activity.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.Licensed;

/** Logging in from the app's start against the service-center stand-in, and what the login answer can ask for. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Stops short of tapping ButtonLogin so a test can change the center state first.
	 */
	private static AppDriver typed(String id, String password) {
		return new AppDriver().start().permissions(true).type("EditTextLoginId", id).type("EditTextPassword", password);
	}

	/**
	 * Resolved from the top activity, so the string comes in the app's current language.
	 */
	private static String text(AppDriver app, int id) {
		return app.top().getString(id);
	}

	private static String page(AppDriver app) {
		// Also checks that SpecialWebActivity is the top screen before reading the URL of its web
		// view.
		return ((WebView) app.top(SpecialWebActivity.class).findViewById(R.id.formWebView)).getUrl();
	}

	@Test
	public void memberLogsInAndLandsWhereTheLicenceGateSendsIt() {
		AppDriver app = typed(Licensed.ID, Licensed.PASSWORD).tap("ButtonLogin");

		// the stand-in's licences are expired trials: the gate after login opens the trial-end screen
		app.top(EndTrialActivity.class);
		assertEquals(Licensed.ID, AppMain.getLoginId());
		// The login id is also stored in preference file "SMGB_File1" under "loginId"; the ""
		// default makes the check fail when the id was never stored.
		assertEquals(Licensed.ID, app.top().getSharedPreferences("SMGB_File1", 0).getString("loginId", ""));
	}

	@Test
	public void emptyIdAndWrongPasswordShowTheAppsMessageOnTheLoginForm() {
		AppDriver app = typed("", Licensed.PASSWORD).tap("ButtonLogin");
		assertEquals(text(app, R.string.sgm_err_no_input_id), app.message());
		app.tap(text(app, R.string.sgb_ok));

		app.type("EditTextLoginId", Licensed.ID).type("EditTextPassword", "Wrong-2024").tap("ButtonLogin");
		app.top(LoginActivity.class);
		// Only the message text before the {0} placeholder is compared, so the value the app fills
		// in does not matter; a template "Login failed ({0})" gives the prefix "Login failed (".
		assertTrue(app.message().startsWith(text(app, R.string.sgm_err_wrong_id).split("\\{0\\}")[0]));
		app.tap(text(app, R.string.sgb_ok));
		// Dismissing the message must leave the login button usable again.
		assertTrue(app.find("ButtonLogin").isEnabled());
	}

	@Test
	public void updatedTermsAreAgreedToBeforeTheLoginGoesOn() {
		AppDriver app = typed(Licensed.ID, Licensed.PASSWORD);
		// Set after typing and before the tap, so the login answer asks for the updated terms.
		AppDriver.center.getState().account(Licensed.ID).agreed = false;
		app.tap("ButtonLogin");
		TextView terms = (TextView) app.top(TermsOfServiceActivity.class).findViewById(R.id.tv_tac_msg);
		assertTrue(terms.getText().toString().contains("you agree to these terms"));
		// The terms come as a screen of their own, not as a dialog over the login form.
		assertTrue(app.dialog() == null);

		app.tap("terms_disagree");
		app.top(LoginActivity.class);
		// Disagreeing returns to the login form without recording agreement at the center.
		assertFalse(AppDriver.center.getState().account(Licensed.ID).agreed);

		// The password is typed again before the second login, which is agreed to this time.
		app.type("EditTextPassword", Licensed.PASSWORD).tap("ButtonLogin").tap("terms_agree");
		app.top(EndTrialActivity.class);
		assertTrue(AppDriver.center.getState().account(Licensed.ID).agreed);
	}

	@Test
	public void optionalUpdateCanBePutOffAndForcedUpdateSendsToTheStore() {
		AppDriver app = typed(Licensed.ID, Licensed.PASSWORD);
		// A latest version of "99.0" makes the login offer the optional update; cancelling it goes
		// on with the login.
		AppDriver.center.getState().latestAppVersion = "99.0";
		app.tap("ButtonLogin");
		app.top(LoginServiceNoticeActivity.class);
		assertEquals(text(app, R.string.sgm_auth_dlg_optional_update_available), app.message());
		app.tap(text(app, R.string.sgb_cancel));
		app.top(EndTrialActivity.class);

		app = new AppDriver().start().type("EditTextLoginId", Licensed.ID).type("EditTextPassword", Licensed.PASSWORD);
		// latestAppVersion is still "99.0" here too; with the minimum also raised, the
		// forced-update message is the one shown.
		AppDriver.center.getState().minimumAppVersion = "99.0";
		app.tap("ButtonLogin");
		assertEquals(text(app, R.string.sgm_auth_dlg_forced_update_available), app.message());
		app.tap(text(app, R.string.sgb_ok));
		app.top(LoginActivity.class);
		Intent store = app.lastExternal();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store intent is a view intent whose URL ends with the page "/page/01-M21".
		assertTrue(store.getDataString().endsWith("/page/01-M21"));
	}

	@Test
	public void anIdAwaitingItsCodeOpensTheCodePageForThatId() {
		AppDriver app = typed(Licensed.ID, Licensed.PASSWORD);
		AppDriver.center.getState().account(Licensed.ID).authCode = "123456";
		app.tap("ButtonLogin");
		assertTrue(page(app).contains("/page/01-M22?invoker=1&usr_id=driver1%40example.com"));
	}

	@Test
	public void forgotPasswordOpensTheReminderPage() {
		AppDriver app = new AppDriver().start().permissions(true).tap("button_link_forget");
		assertTrue(page(app).endsWith("/page/01-M23"));
	}

	@Test
	public void languageToggleRedrawsTheFormInArabicAndKeepsWhatWasTyped() {
		// The toggle writes the language to preference file "SMGB_File2" and redraws the form,
		// while the id typed before the toggle stays in its field.
		AppDriver app = typed(Licensed.ID, "").tap("tbLanguage");
		assertEquals("AR", app.top().getSharedPreferences("SMGB_File2", 0).getString("language", ""));
		assertEquals("تسجيل الدخول", app.text("ButtonLogin"));
		assertEquals(Licensed.ID, app.text("EditTextLoginId"));

		app.tap("tbLanguage");
		assertEquals("EN", app.top().getSharedPreferences("SMGB_File2", 0).getString("language", ""));
		assertEquals("Log in", app.text("ButtonLogin"));
	}
}
