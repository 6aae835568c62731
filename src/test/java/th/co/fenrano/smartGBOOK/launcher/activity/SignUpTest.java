/*
 * Exercises sign-up and the moving over of old accounts from the login screen: licence codes typed
 * or scanned, national ID lookup, terms, signature, the web sign-up pages and the login switch.
 * The helpers act on one AppDriver: sign needs SignatureActivity on top, pageUrl needs
 * SpecialWebActivity, and signUpOnPage must follow the loading of the sign-up page, because it
 * reads the authentication code the center made for the new user. Several tests open forms
 * directly through ActivityFactory, to start where a check or another flavour would have led.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import java.util.Map;

import me.co.alrerix.lconnectme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.center.CenterState;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.Licensed;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	/** The text of the dialog over the top screen; the user closes it with OK. */
	private static String closeDialog(AppDriver app) {
		// The message is read before OK is tapped, because the tap closes the dialog.
		String text = app.message();
		app.tap("OK");
		return text;
	}

	/** The user signs on the signature screen and saves. */
	private static void sign(AppDriver app) {
		View pad = app.top(SignatureActivity.class).findViewById(R.id.signature);
		// The three events share one down time and come 10 ms apart, moving from (10,20) to
		// (60,35) to (110,50): a single stroke, so the pad has a drawing to save.
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 10 + i * 50, 20 + i * 15, 0));
		}
		app.tap("save");
	}

	private static String pageUrl(AppDriver app) {
		// The URL the web view loaded last shows which sign-up page the app chose and the
		// parameters it sent.
		return shadowOf((WebView) app.top(SpecialWebActivity.class).findViewById(R.id.formWebView)).getLastLoadedUrl();
	}

	/** The user fills in the sign-up page, then enters the code sent to their phone on the page after it. */
	private static void signUpOnPage(AppDriver app) {
		// Arguments alternate field name and value; once they are submitted, the next page's URL
		// carries the chosen user ID.
		app.page("userid", "new.owner2", "password", "Owner-2024", "name", "Owner Two", "personalid", "1000000002",
				"tel", "0500000002");
		assertTrue(pageUrl(app), pageUrl(app).contains("/page/01-M22?invoker=1&usr_id=new.owner2"));
		// The code is read from the center's record of the new account, where the user would read
		// it from the message on their phone.
		app.page("code", AppDriver.center.getState().account("new.owner2").authCode);
		assertEquals("new.owner2", AppMain.getLoginId());
	}

	/**
	 * Opens sign-up and submits a national ID and phone number; the screen this leads to depends
	 * on what the center holds for that pair.
	 */
	private static AppDriver nationalId(String id, String tel) {
		return new AppDriver().start().permissions(true).tap("ButtonSignup")
				.type("national_id_confirm_nationalIdEditText", id).type("national_id_confirm_telEditText", tel)
				.tap("national_id_confirm_nextButton");
	}

	@Test
	public void licenceCodeTypedOrScannedIsCheckedAndRefused() {
		AppDriver app = new AppDriver().start().permissions(true).tap("ButtonSignup").tap("national_id_confirm_addlicenseButton");
		Activity screen = app.top(EnterLicenseCodeActivity.class);
		String invalid = screen.getString(R.string.sgm_license_error_1);
		String refused = screen.getString(R.string.sgm_license_error_2);

		// Submitting with all three fields empty gets the invalid-code message.
		app.tap("ButtonNext");
		assertEquals(invalid, closeDialog(app));
		// "CD3" has only three characters, so the code gets the same invalid message as an empty
		// one.
		app.type("EditTextLiceseCode1", "AB12").type("EditTextLiceseCode2", "CD3").type("EditTextLiceseCode3", "EF56")
				.tap("ButtonNext");
		assertEquals(invalid, closeDialog(app));

		// With all three parts four characters long, the code passes the format check and gets the
		// refusal message instead.
		app.type("EditTextLiceseCode2", "CD34").tap("ButtonNext");
		assertEquals(refused, closeDialog(app));

		// the camera is a device: the scanner screen hands its result back as it does after a scan
		app.tap("ButtonQRReader").permissions(true);
		Activity scanner = app.top(CaptureLicenseCodeActivity.class);
		// CaptureManager.resultIntent builds the Intent the scanner returns after a scan;
		// finishing the scanner delivers it to the code screen, which checks the scanned code the
		// same way as a typed one.
		scanner.setResult(Activity.RESULT_OK, CaptureManager.resultIntent(
				new BarcodeResult(new Result("AB12CD34EF56", null, null, BarcodeFormat.QR_CODE), null), null));
		scanner.finish();
		app.settle();
		app.top(EnterLicenseCodeActivity.class);
		assertEquals(refused, closeDialog(app));
	}

	@Test
	public void validLicenceGoesOnToTermsSignatureUserInfoAndLogin() {
		AppDriver app = new AppDriver().start().permissions(true).tap("ButtonSignup").tap("national_id_confirm_addlicenseButton");
		// behind the licence check: the licence a passing xx-LI-020 answer gives, and the form it opens then
		LicenseInfo licence = new LicenseInfo();
		// This inside code reappears below, in the name of the signature blob and in the sign-up
		// page URL.
		licence.setInsideCode("L00000002");
		licence.setCountryCode("KWT");
		AppMain.setLicenseInfo(licence);
		ActivityFactory.getInstance().gotoNextForm(app.top(),
				ActivityFactory.getInstance().prepareNextFormParams(new FormItem("term-and-condition-signup")));
		app.settle().tap("terms_agree");

		// Kuwait asks for a signature, which goes to the blob storage before the user info form
		sign(app);
		Map<String, byte[]> blobs = AppDriver.center.getState().blobs;
		assertEquals(1, blobs.size());
		String blob = blobs.keySet().iterator().next();
		// The name runs signature/four digits/two digits/country code/fourteen digits__inside
		// code.png; the pattern checks only that shape, not the digit values.
		assertTrue(blob, blob.matches("signature/\\d{4}/\\d{2}/KWT/\\d{14}__L00000002\\.png"));

		// The licence path sends owntyp=0 and the inside code only; the VIN path below sends
		// owntyp=1 together with the national ID.
		assertTrue(pageUrl(app), pageUrl(app).endsWith("/page/01-M19&owntyp=0&ins_lcs_cd=L00000002"));
		signUpOnPage(app);
		app.top(EndTrialActivity.class);
	}

	@Test
	public void ownerFoundByNationalIdPicksVehicleAndSignsUpByVin() {
		// The center knows this ID and phone pair as an owner, so the lookup goes on to list that
		// owner's vehicles.
		AppDriver app = nationalId("1000000002", "0500000002");
		app.top(VINSelectionActivity.class);
		app.tap("TESTVIN0000000002");
		// mAction shows that the terms screen was opened for the VIN sign-up, not for the licence
		// one.
		assertEquals("term-and-condition-signup-by-vin", app.top(TermAndConditionActivity.class).mAction);
		app.tap("terms_agree");

		assertTrue(pageUrl(app), pageUrl(app).endsWith("/page/01-M19&owntyp=1&personalid=1000000002&ins_lcs_cd=L00000002"));
		signUpOnPage(app);
		// After sign-up, the VIN picked earlier is tied to the new account at the center.
		assertTrue(AppDriver.center.getState().account("new.owner2").vins.contains("TESTVIN0000000002"));
	}

	@Test
	public void vehicleOfAnOldAccountSignsInWithItsInitialId() {
		AppDriver app = new AppDriver().start().permissions(true);
		// what the login screen's ZEED register button opens
		ActivityFactory.getInstance().gotoNextForm(app.top(),
				ActivityFactory.getInstance().prepareNextFormParams(new FormItem("zeed-member-check")));
		// Answering yes leads to the login form for an existing account, which here takes the old
		// account's credentials.
		app.settle().tap("zeed_member_check_yesButton");
		app.top(ZeedIdLoginActivity.class);
		app.type("EditTextLoginId", "old.user3").type("EditTextPassword", "Old-pass-3").tap("ButtonLogin");
		app.top(VINSelectionActivity.class);
		app.tap("TESTVIN0000000003");

		// the initial ID is one of the previous login, which sends the user on to move it over
		app.top(NationalIdConfirmActivity.class);
		assertTrue(app.find("tvEditTop").isShown());
	}

	@Test
	public void nationalIdIsCheckedThenLookedUp() {
		AppDriver app = nationalId("1000000003", "0500000003");
		// The first ID gets the incorrect-ID message; the second gets past that message but ends
		// on the same screen with the support message.
		assertEquals(app.top().getString(R.string.sge_incorrect_national_id_or_iqama), closeDialog(app));

		app.type("national_id_confirm_nationalIdEditText", "1000000014").tap("national_id_confirm_nextButton");
		app.top(NationalIdConfirmActivity.class);
		assertTrue(app.describe(), app.describe().contains(app.top().getString(R.string.sgd_support_message)));
	}

	@Test
	public void oldAccountIsMovedOverByNationalId() {
		AppDriver app = Licensed.login("old.user3", "Old-pass-3");
		app.top(NationalIdConfirmActivity.class);
		app.type("national_id_confirm_nationalIdEditText", "1000000008").type("national_id_confirm_telEditText", "0500000003")
				.tap("national_id_confirm_nextButton");

		// Moving the account over clears its legacy mark at the center, while the user keeps the
		// same login ID and now holds the licence L00000003.
		assertFalse(AppDriver.center.getState().account("old.user3").legacy);
		assertEquals("old.user3", AppMain.getLoginId());
		assertEquals("L00000003", AppMain.getGBookUser().getLicenseList().get(0).getInsideCode());
	}

	@Test
	public void oldAccountIsMovedOverOnTheLoginSwitchScreen() {
		AppDriver app = Licensed.login("old.user3", "Old-pass-3");
		// the screen the old login opens in the flavour without ZEED membership
		ActivityFactory.getInstance().gotoNextForm(app.top(),
				ActivityFactory.getInstance().prepareNextFormParams(new FormItem("notice_existing_user")));
		// Terms and signature come before the switch login, in that order.
		app.settle().tap("ButtonAlready").tap("terms_agree");
		sign(app);
		app.top(LoginSwitchActivity.class);
		app.type("EditTextLoginId", Licensed.ID).type("EditTextPassword", Licensed.PASSWORD).tap("ButtonLogin");

		// The old account's vehicle moves to the account logged in on the switch screen, and the
		// center no longer holds the old account.
		CenterState center = AppDriver.center.getState();
		assertTrue(center.account(Licensed.ID).vins.contains("TESTVIN0000000003"));
		assertNull(center.account("old.user3"));
		assertEquals(Licensed.ID, AppMain.getLoginId());
	}
}
