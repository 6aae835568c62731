/*
 * Checks the help screens reached from home's drawer: support calls, the FAQ, the privacy, terms
 * and open-source pages, and the links list. Expected phone numbers, URLs and link labels are read
 * from ServiceKey at run time, so the assertions follow whatever service-key data the app loaded.
 * Calls and browser openings leave the app, so the tests read the last outgoing intent through
 * app.lastExternal.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.Licensed;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	/**
	 * The URL last asked of the web view, as Robolectric's shadow records it, not the content of a
	 * rendered page.
	 */
	static String page(AppDriver app) {
		return Shadows.shadowOf((WebView) app.find("formWebView")).getLastLoadedUrl();
	}

	@Test
	public void contactSupportCallsTheNumbersOfTheServiceListAndTheDealer() {
		AppDriver app = Licensed.home();
		app.tap("nav_support_inquiry").tap("area_first");

		assertEquals(Intent.ACTION_CALL, app.lastExternal().getAction());
		// The support number is attribute TEL1 of the service key "10-M09-SAU", prefixed with
		// "tel:" as in the call intent's data.
		assertEquals("tel:" + ServiceKey.getInstance().getServiceKeyAttr("10-M09-SAU", "TEL1"),
				app.lastExternal().getDataString());

		// the dealer of the selected car, from its vehicle information (xx-LT-081)
		View dealer = app.find("area_fourth");
		assertTrue(dealer.isShown());
		app.tap("area_fourth");
		// The number is read from the dealer row's own text, so the test follows whatever number
		// the row shows.
		String tel = ((android.widget.TextView) dealer.findViewById(R.id.text_tel_number)).getText().toString();
		assertEquals("tel:" + tel, app.lastExternal().getDataString());
	}

	@Test
	public void faqListsTheQuestionsOfTheStandInAndOpensOne() {
		AppDriver app = Licensed.home();
		app.tap("nav_faq");
		app.top(FAQRenewalActivity.class);
		app.tap("How do I add a vehicle?");

		app.top(FAQDetailActivity.class);
		assertEquals("How do I add a vehicle?", app.text("content_title"));
		assertEquals("Open Settings and choose Add vehicle, then enter the licence code.", app.text("answer"));
	}

	@Test
	public void privacyPolicyTermsAndLicencesOpenTheirPages() throws Exception {
		AppDriver app = Licensed.home();
		app.tap("nav_privacy");
		app.top(CommonWebActivity.class);
		assertEquals(ServiceKey.getInstance().getServiceKeyAttr("26-M01", "URL1"), page(app));

		app.back().tap("nav_terms");
		app.top(TermAndConditionActivity.class);
		assertTrue(app.text("tv_tac_msg").contains("By using this service you agree to these terms of use."));

		app.back().tap("nav_open_source");
		app.top(OpenSourceLicenseActivity.class);
		// Strips the asset prefix; AssetManager.open throws IOException when the page named by the
		// open-source screen is missing from the assets.
		String asset = page(app).substring("file:///android_asset/".length());
		app.top().getAssets().open(asset).close();
	}

	@Test
	public void linksOpenTheirPagesInTheBrowser() {
		AppDriver app = Licensed.home();
		// The label tapped and the URL expected both come from the same service key, so tapping a
		// link's text must open that same key's URL.
		String key = LinksActivity.getLinksServiceKey(1);
		app.tap("action_show_links");
		app.top(LinksActivity.class);
		app.tap(ServiceKey.getInstance().getServiceKeyAttr(key, "TEXT1"));

		assertEquals(Intent.ACTION_VIEW, app.lastExternal().getAction());
		assertEquals(ServiceKey.getInstance().getServiceKeyAttr(key, "URL"), app.lastExternal().getDataString());
	}
}
