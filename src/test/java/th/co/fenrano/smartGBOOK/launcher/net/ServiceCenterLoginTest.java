/*
 * Checks login, passport and account rules through the app's connectors, running each request with
 * ServiceCenterFamiliesTest.task. login() sends xx-LI-001 and parses the reply into the shared
 * AppMain user, so a successful call fills that user's licence list. The tests cover a wrong
 * password, a signature the center never issued, a member who left, and moving the member of an
 * older login over to the current one.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionlibraries.launcher.SendRequestFromLocalHandler;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.Licensed;
import th.co.fenrano.smartGBOOK.launcher.data.LE04Param;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;

/** Logins, passports and accounts as the service center (stand-in) rules them, through the app's connectors. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCenterLoginTest {

	private AppDriver app;

	private String task(String type, HttpInfo info, String... params) {
		return ServiceCenterFamiliesTest.task(app, type, info, params);
	}

	/**
	 * The HttpInfo result code must be 1 before the reply is parsed, so a refused login is seen
	 * only in the parsed code this returns.
	 */
	private String login(String id, String password) {
		HttpInfo info = new HttpInfo();
		String reply = task("xx-LI-001", info, id, password, "true");
		assertEquals(1, info.getResultCode());
		return LI_Output.parseResponseLogin(reply, AppMain.getGBookUser());
	}

	@Test
	public void loginAcceptsADataFileAccountAndRefusesAWrongPassword() {
		app = new AppDriver().start().permissions(true);

		// The wrong password goes first, and the right password must still succeed right after it.
		assertEquals(LI_Output.LOGIN_RES_CD_NG_01, login(Licensed.ID, "Drive-2023"));
		assertEquals(LI_Output.LOGIN_RES_CD_OK, login(Licensed.ID, Licensed.PASSWORD));

		LicenseInfo licence = AppMain.getGBookUser().getLicenseList().get(0);
		assertEquals("TESTVIN0000000001", licence.getVin());
		assertEquals("Sample Sedan", licence.getCarName());
		assertFalse(GbmoInterface.getPassport().isEmpty());
	}

	@Test
	public void requestsWithoutAPassportTheCenterIssuedAreRefused() {
		app = Licensed.home();
		// Once this signature is saved, three later requests are refused: the local driving-data
		// request, the FAQ list and auto login.
		GbmoInterface.saveSignature(app.top(), "never-issued");

		final String[] json = {null};
		Launcher.requestDrivingDataInitFromLocal(app.top(), new SendRequestFromLocalHandler() {
			@Override
			public void onSuccess(String result) {
				json[0] = "success";
			}

			@Override
			public void onFailed(String result) {
				// The reply JSON is parsed into LE04Param to get the result code.
				json[0] = new Gson().fromJson(result, LE04Param.class).getResultInformation().getResultCode();
			}
		});
		// Either callback sets json[0]; up to 50 settle rounds wait for it.
		for (int i = 0; i < 50 && json[0] == null; i++) {
			app.settle();
		}
		assertEquals("108000002002", json[0]);

		ArrayList<FormItem> faq = new ArrayList<FormItem>();
		String code = InformationConnector.getInstance().receiveGetList(task("09-LT-014", null), faq, "09-LT-014");
		// The FAQ code must start with 1 and end with 2008, and no items may be added.
		assertTrue(code, code.matches("^1.+2008$"));
		assertTrue(faq.isEmpty());

		String auto = task("xx-LI-002", new HttpInfo(), Licensed.ID, Licensed.PASSWORD, "true");
		assertEquals(LI_Output.LOGIN_RES_CD_NG_01, LI_Output.parseResponseLogin(auto, AppMain.getGBookUser()));
	}

	@Test
	public void aMemberWhoLeftCanNoLongerLogIn() {
		app = Licensed.home();

		String left = task("xx-LT-043", new HttpInfo());
		assertTrue(left, AuthConnector.getInstance().receiveLeaveMember(left).matches("^0.+0000$"));

		// After xx-LT-043, auto login with empty id and password is refused, and so is login with
		// the right ones.
		String auto = task("xx-LI-002", new HttpInfo(), "", "", "true");
		assertEquals(LI_Output.LOGIN_RES_CD_NG_01, LI_Output.parseResponseLogin(auto, AppMain.getGBookUser()));
		assertEquals(LI_Output.LOGIN_RES_CD_NG_01, login(Licensed.ID, Licensed.PASSWORD));
	}

	@Test
	public void aMemberOfThePreviousLoginIsMovedOverToAMember() {
		app = new AppDriver().start().permissions(true);
		HttpInfo info = new HttpInfo();
		// Before the merge, old.user3's regular login gets a code ending in 0016, and its
		// xx-LI-001 login is refused.
		assertTrue(task("serviceLoginRegular", info, "old.user3", "Old-pass-3", "false").matches("2.+0016$"));
		assertEquals(LI_Output.LOGIN_RES_CD_NG_01, login("old.user3", "Old-pass-3"));

		assertEquals(LI_Output.LOGIN_RES_CD_OK, login(Licensed.ID, Licensed.PASSWORD));
		HttpInfo merge = new HttpInfo();
		// getOldUserInsId() supplies the id from the earlier serviceLoginRegular call, and the
		// merge is sent after logging in as Licensed.ID.
		assertTrue(task("xx-LT-083", merge, AppMain.getOldUserInsId()).matches(LT83Connector.RESULT_PATTERN_OK));
		assertEquals(1, merge.getResultCode());

		// After the merge, the same old login gets a code ending in 0001 instead of 0016.
		assertTrue(task("serviceLoginRegular", info, "old.user3", "Old-pass-3", "false").matches("^2.+0001$"));
		assertTrue(task("01-LT-020", info, "false").matches("^0.+0000$"));
	}
}
