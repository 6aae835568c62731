/*
 * Checks two ways the app hands navigation to other apps. A spot chosen on the spot web page
 * becomes a geo: view intent. Launching with code 203 starts a maps app only once the user's map
 * update flag is NOT_EXPIRED. Both tests run under Robolectric through AppDriver: settle() lets
 * queued work finish, and lastExternal() then reads the last intent sent outside the app.
 */
package th.co.fenrano.smartGBOOK.launcher.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.example.localfunction.launcher.Launcher;

import me.co.alrerix.lconnectme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.Licensed;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.OpsTest;
import th.co.fenrano.smartGBOOK.launcher.activity.SpecialWebActivity;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;

@RunWith(RobolectricTestRunner.class)
public class NaviTest {

	@Test
	public void spotChosenOnTheSpotPageGoesToNavigation() {
		AppDriver app = OpsTest.homeWithOptions();
		// Opens the form item named spot: prepareNextFormParams builds the parameters and
		// gotoNextForm opens the screen. settle then lets the web page load before its URL is
		// read.
		ActivityFactory.getInstance().gotoNextForm(app.top(),
				ActivityFactory.getInstance().prepareNextFormParams(new FormItem("spot")), false);
		WebView page = app.settle().top(SpecialWebActivity.class).findViewById(R.id.formWebView);
		assertTrue(page.getUrl().endsWith("/page/11-M01"));

		// the user taps the page's "Phone navigation" link of a spot
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "app-api:?ifid=lt61_2&navi=2"
				+ "&name=City+Museum&address=10+Museum+Street&tel=8000000030&lat=24.6877&lon=46.7219");
		// The app-api: URL goes straight to the page's WebViewClient, so no page script is needed;
		// settle runs whatever the app queues in answer.
		app.settle();

		Intent navi = app.lastExternal();
		assertEquals(Intent.ACTION_VIEW, navi.getAction());
		// The expected URI gives lat,lon as the point and again inside q, and the name City+Museum
		// from the app-api URL appears as City%20Museum.
		assertEquals("geo:24.6877,46.7219?q=24.6877,46.7219(City%20Museum)", navi.getDataString());
	}

	@Test
	public void naviStartsTheMapsAppOnlyWithTheMapOption() {
		AppDriver app = Licensed.home();
		Launcher.startLauncherFromLocal(app.top(), "203", "0", "0", "SAU");
		app.settle();
		// Without the option, the launch shows the not-available message and sends nothing outside
		// the app; that dialog is closed before the second try.
		assertTrue(app.find(app.top().getString(R.string.sgb_ops_not_available)).isShown());
		assertTrue(app.external.isEmpty());
		app.tap("Close");

		// Only the user's map update flag changes between the two identical launch calls.
		AppMain.getGBookUser().setMapUpdateUseFlg(LicenseInfo.NOT_EXPIRED);
		Launcher.startLauncherFromLocal(app.top(), "203", "0", "0", "SAU");
		app.settle();
		Intent maps = app.lastExternal();
		// CATEGORY_APP_MAPS is on the intent's selector, not on the intent itself, so the check
		// reads getSelector().
		assertTrue(maps.getSelector().hasCategory(Intent.CATEGORY_APP_MAPS));
	}
}
