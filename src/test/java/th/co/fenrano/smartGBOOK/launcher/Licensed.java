package th.co.fenrano.smartGBOOK.launcher;

import android.os.Bundle;

import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * Tests and tries begin behind the licence check: the service-center stand-in never hands out a valid
 * licence, so after a real login this gives the user's licences, in test code alone, the state that the
 * check would have let through, and opens home as the login does.
 */
public final class Licensed {

	public static final String ID = "driver1@example.com";
	public static final String PASSWORD = "Drive-2024";

	private Licensed() {
	}

	/** Logs in from the app's start with the given account, up to where the app's checks lead. */
	public static AppDriver login(String id, String password) {
		return new AppDriver().start().permissions(true)
				.type("EditTextLoginId", id).type("EditTextPassword", password).tap("ButtonLogin");
	}

	/** Logs in from the app's start with the given account and opens home behind the licence check. */
	public static AppDriver home(String id, String password) {
		return home(login(id, password));
	}

	/** Opens home behind the licence check for the user that has just logged in on the app's login screen. */
	public static AppDriver home(AppDriver app) {
		for (LicenseInfo licence : AppMain.getGBookUser().getLicenseList()) {
			grant(licence);
		}
		AppMain.setDoLogin(true);
		Bundle params = ActivityFactory.getInstance().prepareNextFormParams(new FormItem(ActivityFactory.ACTION_HOME));
		ActivityFactory.getInstance().gotoNextForm(app.top(), params, false, true);
		return app.settle();
	}

	public static AppDriver home() {
		return home(ID, PASSWORD);
	}

	/** A bought (not trial) licence whose services all run for years yet. */
	public static void grant(LicenseInfo licence) {
		String end = Utility.formatDateUTC("2099-12-31T00:00:00Z");
		licence.setType(LicenseInfo.TYPE_INCIDENTAL);
		licence.setTrial(false);
		licence.setActivateExpired("0");
		licence.setMapUpdateUseFlg(LicenseInfo.NOT_EXPIRED);
		licence.setTransportationInformationUseFlg(LicenseInfo.NOT_EXPIRED);
		licence.setOpsUseFlg(LicenseInfo.NOT_EXPIRED);
		licence.setMapUpdateEndDt(end);
		licence.setTransportationInformationEndDt(end);
		licence.setOpsEndDt(end);
	}
}
