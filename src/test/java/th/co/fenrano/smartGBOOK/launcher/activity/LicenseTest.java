package th.co.fenrano.smartGBOOK.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.Licensed;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

	private static void openLicenceList(AppDriver app) {
		Bundle list = ActivityFactory.getInstance().prepareNextFormParams(new FormItem(ActivityFactory.ACTION_LICENSE_LIST));
		ActivityFactory.getInstance().gotoNextForm(app.top(), list);
		app.settle().top(LicenseListActivity.class);
	}

	/** The licence gate holds: a member whose trial has ended stops at the trial-ended screen, not home. */
	@Test
	public void trialEndedLoginStopsAtEndTrialWhoseButtonsLeadOn() {
		AppDriver app = Licensed.login(Licensed.ID, Licensed.PASSWORD);
		app.top(EndTrialActivity.class);

		app.tap("ButtonBuy");
		app.top(OptionProductActivity.class);
		app.find("Navigation 1 year");
		app.back();
		app.tap("ButtonLicense");
		assertEquals(EnterLicenseCodeActivity.PREV_ACTION_ENDTRIAL,
				app.top(EnterLicenseCodeActivity.class).getIntent().getBundleExtra("formParams").getInt("PARAM_PREV_ACTION"));
	}

	/** A member without a licence is asked to add one; the licence server refuses the code entered. */
	@Test
	public void memberWithoutLicenceIsLedToAddOne() {
		AppDriver app = Licensed.login("newdriver@example.com", Licensed.PASSWORD);
		app.top(LicenseIssueActivity.class);

		app.tap("button_license_enter");
		app.top(ZeedSelectAddKindActivity.class);
		app.tap("BtnAddLicense");
		app.top(EnterLicenseCodeActivity.class);
		app.type("EditTextLiceseCode1", "LC00").type("EditTextLiceseCode2", "0000").type("EditTextLiceseCode3", "0001")
				.tap("ButtonNext");
		app.find(app.top().getString(R.string.sgm_license_error_2));
	}

	/** Behind the licence check: the list shows both licences; one opens its details and its QR code. */
	@Test
	public void licenceListShowsEachLicenceAndOneOpensItsDetailsAndQrCode() {
		AppDriver app = Licensed.home();
		LicenseInfo second = new LicenseInfo();
		second.setInsideCode("L00000099");
		second.setCode("LC0000000099");
		second.setCarName("Second Car");
		Licensed.grant(second);
		AppMain.getGBookUser().getLicenseList().add(second);
		openLicenceList(app);
		app.find("Second Car");

		app.tap("Sample Sedan");
		app.top(LicenseInformationActivity.class);
		app.find("License code: LC00 0000 0001");
		app.find("VIN: TESTVIN0000000001");
		app.tap("ButtonLicenseMenu").tap(app.top().getString(R.string.sgd_qr_code));
		app.find("License code: LC00 0000 0001");
		assertNotNull(((ImageView) app.find("iv_qr_license")).getDrawable());

		app.tap("btn_send_license");
		Intent mail = app.lastExternal();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains(Licensed.ID) && body.contains("LC00-0000-0001"));
	}

	/** A member on the free trial sees, in the licence list, the row that tells of the trial. */
	@Test
	public void trialMembersLicenceListTellsOfTheTrial() {
		AppDriver app = Licensed.login(Licensed.ID, Licensed.PASSWORD);
		openLicenceList(app);
		assertTrue(app.find(app.top().getString(R.string.sgm_license_trial)).isShown());
	}

	/** A car name edited on the licence details is registered with the center (xx-LT-082). */
	@Test
	public void editedCarNameIsRegisteredWithTheCenter() {
		AppDriver app = Licensed.home();
		Bundle info = ActivityFactory.getInstance().prepareNextFormParams(new FormItem(ActivityFactory.ACTION_LICENSE_INFORMATION));
		info.putInt(LicenseInformationActivity.PARAM_ACTION_TYPE, LicenseInformationActivity.ACTION_HOME);
		ActivityFactory.getInstance().gotoNextForm(app.top(), info, true);
		app.settle().tap("ButtonEdit").type("EditTextCarName", "Family Car").tap("ButtonEdit");

		assertEquals("Family Car", AppDriver.center.getState().vehicle("TESTVIN0000000001").carName);
		assertEquals("Family Car", AppMain.getLicenseInfo().getCarName());
	}
}
