/*
 * Sends each family of service center requests through the app's own AsyncTaskManager and
 * connectors, and reads the replies with the app's own parsers. The static task and run helpers
 * build a task around a main-looper Handler. They then settle the app until that handler has
 * stored a reply; ServiceCenterLoginTest uses the same helpers. Each test first reaches a state,
 * either Licensed.home() or a fresh start with permissions granted. It then checks result codes
 * and parsed fields against what the center serves.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.Licensed;
import th.co.fenrano.smartGBOOK.launcher.billing.Purchase;
import th.co.fenrano.smartGBOOK.launcher.da.DAInfo;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.util.GXmlBase;

/**
 * Each request family of the service center (stand-in), sent by the app's own connectors as its
 * screens send them and read back by the app's own parsers.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCenterFamiliesTest {

	/**
	 * Each test sets this before any call to the instance task(...), which reads it.
	 */
	private AppDriver app;

	/** Runs a task of AsyncTaskManager from the top screen as the screens do; what reaches their handler. */
	static String task(AppDriver app, String type, HttpInfo info, String... params) {
		// info may be null; tests that pass an HttpInfo read its result code after the call
		// returns.
		return run(app, h -> new AsyncTaskManager(app.top(), type, h, false, false, info), params);
	}

	/**
	 * make receives the Handler and builds the task, so a caller can use another AsyncTaskManager
	 * constructor, as the purchase case does with a Purchase.
	 */
	static String run(AppDriver app, Function<Handler, AsyncTaskManager> make, String... params) {
		// A one-element array lets the anonymous handler hand its result back to this method.
		final String[] got = {null};
		make.apply(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Any what other than TASK_OK becomes text such as "what 3". A failure therefore
				// still ends the wait, and its code shows up in the assertion that follows.
				got[0] = msg.what == AsyncTaskManager.TASK_OK ? (String) msg.obj : "what " + msg.what;
			}
		}).execute(params);
		// the task's thread may not have started when settle first looks
		for (int i = 0; i < 50 && got[0] == null; i++) {
			// The loop runs at most 50 settle rounds; if the handler never ran, null is returned
			// and goes straight to the caller's parser or assertion.
			app.settle();
		}
		return got[0];
	}

	private String task(String type, HttpInfo info, String... params) {
		return task(app, type, info, params);
	}

	@Test
	public void licenceRequestsAnswerAsACenterThatSellsNothing() throws Exception {
		app = Licensed.home();
		LI_Output out = new LI_Output();

		HttpInfo info = new HttpInfo();
		// The same LI_Output is reused, and each getResult() check comes right after the parse of
		// its own request.
		out.parseResponseLI05(task("xx-LI-005", info));
		assertEquals(1, info.getResultCode());
		assertEquals(LI_Output.LI05_RES_CD_OK, out.getResult());
		assertTrue(out.getParentMap().get("APL_AGR_MSG").startsWith("Terms of use"));

		out.parseResponseLI_ResultOnly(task("xx-LI-006", new HttpInfo(), "1"));
		assertEquals(LI_Output.LI06_RES_CD_OK, out.getResult());

		// LC0000000001 draws LI20_RES_CD_NG_03, and the LI21 request is not answered with its OK
		// code.
		out.parseResponseLI20ToLicenseInfo(task("xx-LI-020", new HttpInfo(), "LC0000000001"));
		assertEquals(LI_Output.LI20_RES_CD_NG_03, out.getResult());
		out.parseResponseLI_ResultOnly(task("xx-LI-021", new HttpInfo(), "1", "L00000001"));
		assertNotEquals(LI_Output.LI21_RES_CD_OK, out.getResult());

		// Two codes are asked for, but only L00000001 comes back with an image, whose name ends in
		// .png.
		Map<String, String> images = out.parseResponseLI23(task("xx-LI-023", new HttpInfo(), "L00000001,L00000003"));
		assertEquals(LI_Output.LI23_RES_CD_OK, out.getResult());
		assertEquals(1, images.size());
		assertTrue(images.get("L00000001").endsWith(".png"));

		List<ProductInfo> products = new ArrayList<ProductInfo>();
		assertEquals(LI_Output.LI40_RES_CD_OK,
				LI_Output.parseResponseLI40(task("xx-LI-040", new HttpInfo()), products, new HashMap<String, String>()));
		assertEquals("L00000001", products.get(0).getLcsInsCd());
		// Every app content of the first listed product must carry "2" as its purchase
		// availability value.
		for (ProductInfo.ProductAppCont cont : products.get(0).getProductAppContList()) {
			assertEquals("2", cont.getIsAvblPurch());
		}

		// The developerPayload joins the login ID, the product id and the licence code L00000001.
		// run is used here with the constructor that takes a Purchase instead of an HttpInfo.
		Purchase bought = new Purchase("{\"productId\":\"opt.navi.365\",\"purchaseTime\":1700000000000,"
				+ "\"developerPayload\":\"" + Licensed.ID + "-x-opt.navi.365-50-u-IN_LCS_CD:L00000001\"}", "sig");
		out.parseResponseLI_ResultOnly(run(app, h -> new AsyncTaskManager(app.top(), "xx-LI-041", h, false, false, bought)));
		assertNotEquals(LI_Output.LI41_RES_CD_OK, out.getResult());
	}

	@Test
	public void memberRequestsOfTheMainKeys() {
		app = Licensed.home();

		// Replies in this test are read in different ways: as raw XML elements, as connector
		// response codes, or by plain text checks.
		assertEquals("1", GXmlBase.getXmlElement(task("01-LU-001", new HttpInfo()), "REG_FLG"));
		String token = task("xx-LI-046", null, "fcm-token-1");
		// LT46Connector must find no error message for the response code of the token request.
		assertNull(LT46Connector.getErrMsg(app.top(), LT46Connector.getResponseCode(token)));
		// Result codes are matched by shape: ^0.+0000$ needs a leading 0 and a trailing 0000, with
		// anything between.
		assertTrue(LT46Connector.getResponseCode(task("xx-LT-053", null, "5")).matches("^0.+0000$"));
		String terms = task("xx-LT-052", new HttpInfo());
		assertTrue(terms, terms.contains("By signing up"));

		String cancel = task("serviceCancellation", new HttpInfo());
		// The serviceCancellation reply is read by receiveLeaveMember, the same parser
		// ServiceCenterLoginTest uses for xx-LT-043.
		assertTrue(cancel, AuthConnector.getInstance().receiveLeaveMember(cancel).matches("^0.+0000$"));
	}

	@Test
	public void signUpAndMembershipRequests() throws Exception {
		// This test starts on the app's first screen with permissions granted, not at home.
		app = new AppDriver().start().permissions(true);

		// One HttpInfo is reused, so each getResultCode check reads the request made just before
		// it.
		HttpInfo info = new HttpInfo();
		String[] terms = LU14Connector.getApplovalMsg(task("xx-LU-014", info));
		assertEquals(1, info.getResultCode());
		assertTrue(terms[0].matches(LU14Connector.RES_CD_OK));
		assertTrue(terms[1].startsWith("Member agreement"));

		// The numbers 1000000002 and 0500000002 find an owner whose first vehicle has VIN
		// TESTVIN0000000002. Changing the first number to 1999999999 yields an error message
		// instead.
		LU12Output owner = new LU12Output(task("xx-LU-012", info, "1000000002", "0500000002", "en"));
		assertEquals(1, info.getResultCode());
		assertNull(owner.getErrMsg(app.top()));
		assertEquals("TESTVIN0000000002", owner.getUserInfo().getVihicleInfoList().get(0).getVclIdnNo());
		assertNotNull(new LU12Output(task("xx-LU-012", info, "1999999999", "0500000002", "en")).getErrMsg(app.top()));

		// LU13 and LU11 take the new login id and password first, then the same two numbers; the
		// third call, with other values, gets an error message.
		assertNull(new LU13Output(task("xx-LU-013", info, "new.owner2", "Owner-2024", "1000000002", "0500000002"))
				.getErrMsg(app.top()));
		assertNull(new LU11Output(task("xx-LU-011", info, "new.owner2", "Owner-2024", "1000000002", "0500000002"))
				.getErrMsg(app.top()));
		assertNotNull(new LU11Output(task("xx-LU-011", info, "new.owner2", "Other-1", "1000000009", "0500000009"))
				.getErrMsg(app.top()));

		// Logging in with the new id and password then lists a vehicle whose inside code is
		// L00000002.
		LT55Output vehicles = new LT55Output(task("xx-LT-055", info, "new.owner2", "Owner-2024"));
		assertEquals(1, info.getResultCode());
		assertEquals("L00000002", vehicles.getUserInfo().getVihicleInfoList().get(0).getInsLscCd());

		// a member of the previous login found by that login is moved over to the new member
		task("serviceLoginRegular", new HttpInfo(), "old.user3", "Old-pass-3", "false");
		// This depends on the serviceLoginRegular call before it: getOldUserInsId() supplies that
		// older member's id, and merged[1] is the licence code moved to the new member.
		String[] merged = LT84Connector.getResponseCode(
				task("xx-LT-084", info, AppMain.getOldUserInsId(), "new.owner2", "Owner-2024", "1"));
		assertEquals(1, info.getResultCode());
		assertNull(LT84Connector.getErrMsg(app.top(), merged[0]));
		assertEquals("LC0000000002", merged[1]);
	}

	@Test
	public void dealerInboxListReadMarkAndPushPermission() throws Exception {
		app = Licensed.home();
		DealerInfoConnector dealer = DealerInfoConnector.getInstance();

		// The listing with parameter 1 must hold exactly one entry whose referredFlag is not "1".
		DealerInfoConnector.DealerInfo inbox = dealer.parseDealerInfoList(task("xx-LT-051", null, "1"));
		assertEquals(1, unread(inbox));
		// The loop keeps the seqNumber of the last unread entry, since read entries leave seq
		// unchanged; with a single unread entry, seq ends up as that entry's number.
		String seq = null;
		for (DealerInfoConnector.DealerInfo.Info info : inbox.infoList) {
			seq = "1".equals(info.referredFlag) ? seq : info.seqNumber;
		}
		// Marking that entry with xx-LT-057 must leave no unread entry in the next listing.
		assertNull(new LT57Output(task("xx-LT-057", null, seq)).getErrMsg(app.top()));
		assertEquals(0, unread(dealer.parseDealerInfoList(task("xx-LT-051", null, "1"))));

		assertTrue(dealer.getResultCode(task("xx-LT-048", null, "0")).matches("^0.+0000$"));
	}

	/**
	 * Counts the entries whose referredFlag is anything but "1", a null flag included.
	 */
	private static int unread(DealerInfoConnector.DealerInfo list) {
		int n = 0;
		for (DealerInfoConnector.DealerInfo.Info info : list.infoList) {
			n += "1".equals(info.referredFlag) ? 0 : 1;
		}
		return n;
	}

	@Test
	public void operatorDestinationsAreListedThenNotPolledAgain() {
		app = Licensed.home();
		OpsConnector ops = OpsConnector.getInstance();

		ArrayList<FormItem> items = new ArrayList<FormItem>();
		// Items whose action starts with ops-receives are counted, and exactly two must be among
		// those receiveGetReceives adds.
		assertEquals(OpsConnector.RESULT_OK, ops.receiveGetReceives(task("05-LT-005", null), items, new StringBuilder()));
		int places = 0;
		for (FormItem item : items) {
			places += item.getAction() != null && item.getAction().startsWith("ops-receives") ? 1 : 0;
		}
		assertEquals(2, places);

		// waitReceives on the same list then returns RESULT_NO_DATA.
		assertEquals(OpsConnector.RESULT_NO_DATA, ops.waitReceives(app.top(), items, new StringBuilder()));
	}

	@Test
	public void informationListsCarryTheCenterTexts() {
		app = Licensed.home();
		InformationConnector information = InformationConnector.getInstance();
		String[] keys = {"08-LT-007", "08-LT-008", "09-LT-015", "09-LT-014"};
		// a FAQ entry gives a question row and an answer row
		int[] sizes = {2, 1, 2, 2 * 3};
		// keys and sizes line up by index; 09-LT-014 expects 6 items, three FAQ entries of two
		// rows each. The key is the assertion message, so a failure names its request.
		for (int i = 0; i < keys.length; i++) {
			ArrayList<FormItem> items = new ArrayList<FormItem>();
			assertEquals(keys[i], InformationConnector.RESULT_OK, information.receiveGetList(task(keys[i], null), items, keys[i]));
			assertEquals(keys[i], sizes[i], items.size());
		}
	}

	@Test
	public void vehicleInformationIsReadAndRegistered() {
		app = Licensed.home();

		VehicleInfo vehicle = new VehicleInfo();
		// The licence code goes both into the task parameters and to the parser.
		assertTrue(VehicleConnector.receiveGetVehicleInfo(task("xx-LT-081", null, "L00000001"), vehicle, "L00000001")
				.matches(VehicleConnector.RESULT_PATTERN_OK));
		assertEquals("Sample Motors", vehicle.getDlrNam());
		assertEquals("TESTVIN0000000001", vehicle.getVclIdnNo());

		// The car name with < and > must read back unchanged after a fresh get, so those
		// characters survive the round trip.
		assertTrue(VehicleConnector.receiveRegistVehicleInfo(task("xx-LT-082", null, "L00000001", "", "", "My <Car>", "XYZ 9"),
				vehicle).matches(VehicleConnector.RESULT_PATTERN_OK));
		VehicleConnector.receiveGetVehicleInfo(task("xx-LT-081", null, "L00000001"), vehicle, "L00000001");
		assertEquals("My <Car>", vehicle.getVclCarNm());

		// L00000003 has no vehicle data, and its reply matches RESULT_PATTERN_NG_NO_DATA.
		assertTrue(VehicleConnector.receiveGetVehicleInfo(task("xx-LT-081", null, "L00000003"), new VehicleInfo(), "L00000003")
				.matches(VehicleConnector.RESULT_PATTERN_NG_NO_DATA));
	}

	@Test
	public void positionAndHeadUnitMileageReports() {
		app = Licensed.home();
		assertEquals(LocationConnector.RESULT_OK, LocationConnector.getInstance()
				.receiveInformLocation(task("00-LU-002", null, "24.713600", "46.675300", "5")));

		DAInfo unit = new DAInfo();
		unit.setSerialNumber("DA0000000001");
		unit.setSpeedPulse(12);
		HttpInfo info = new HttpInfo();
		// requestXml is called directly, without AsyncTaskManager, and the same HttpInfo is reused
		// for the second call.
		String mileage = DAConnector.getInstance().requestXml(app.top(), "14-LT-010", unit, info, true);
		assertEquals(1, info.getResultCode());
		assertTrue(mileage, GXmlBase.getXmlElement(mileage, "RES_CD").matches("^0.+0000$"));
		unit.setSerialNumber("DA0000000009");
		mileage = DAConnector.getInstance().requestXml(app.top(), "14-LT-010", unit, info, true);
		// The serial DA0000000009 gets a RES_CD that starts with 2 and ends with 1002.
		assertTrue(mileage, GXmlBase.getXmlElement(mileage, "RES_CD").matches("^2.+1002$"));
	}
}
