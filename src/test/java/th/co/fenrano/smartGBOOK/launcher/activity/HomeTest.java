/*
 * Checks home after Licensed.home against the state of the test center held in the static
 * AppDriver.center. The figures shown for the car are compared with that state, and the data last
 * shown must survive a failed refresh. Each drawer item must open its screen, and so must each
 * form of the area's form map that nothing in the app opens. Tests that walk through several
 * screens go back to home between steps so that every tap starts from the same screen.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.Licensed;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeShowsTheLicencesCarCountryTilesAndWarnings() {
		AppDriver app = Licensed.home();
		app.top(HomeActivity.class);
		// The center's record for the car of the current licence, found by its VIN; the shown name
		// and odometer are compared with it.
		stubs.center.CenterState.Vehicle car = AppDriver.center.getState().vehicle(AppMain.getLicenseInfo().getVin());

		// The car pager holds one page for each of the user's licences.
		assertEquals(AppMain.getGBookUser().getLicenseList().size(), ((ViewPager) app.find("img_car")).getAdapter().getCount());
		assertEquals(car.carName, app.text("tv_car_name"));
		// "%,d" groups the digits by the default locale, e.g. an odometer of 12345 is expected as
		// "12,345" under an English locale.
		assertEquals(String.format("%,d", (long) car.odometer), app.text("odometer_value"));
		// Only checks that the fuel field was filled rather than left at the "-" placeholder.
		assertNotEquals("-", app.text("fuel_value"));
		// the two warnings of center.json's first car
		assertEquals("2", app.text("number_of_warning"));
		assertEquals(Licensed.ID, app.text("user_name"));

		// the SAU tiles of the GL02 list: vehicle status (the warning count) and driving data
		app.tap("driving_data");
		app.top(com.example.localfunctionsau.activity.drivingdata.MileageActivity.class);
		app.back().tap("action_shortcut").tap(app.top().getString(me.co.alrerix.lconnectme.R.string.sgt_driving_data));
		app.top(com.example.localfunctionsau.activity.drivingdata.MileageActivity.class);
	}

	/** When the refresh of home fails, the car keeps the data it last had instead of "-". */
	@Test
	public void aFailedRefreshKeepsTheCarsLastData() {
		AppDriver app = Licensed.home();
		String odometer = app.text("odometer_value");
		// Stopping the center makes every later request fail, so the refresh below cannot get new
		// data.
		AppDriver.center.stop();

		// back on top, home refreshes its car
		app.tap("nav_faq").back();
		app.top(HomeActivity.class);
		// Compared with the value read before the center stopped.
		assertEquals(odometer, app.text("odometer_value"));
		assertEquals("2", app.text("number_of_warning"));
	}

	@Test
	public void drawerItemsOpenTheirScreens() {
		AppDriver app = Licensed.home();
		// Pairs of a drawer view id and the activity class that tapping it should bring to the
		// top.
		Object[][] items = {
				{"nav_language", SettingsLanguageActivity.class},
				{"nav_subscription", OptionProductActivity.class},
				{"nav_support_inquiry", ContactSupportInquiryActivity.class},
				{"nav_faq", FAQRenewalActivity.class},
				{"nav_terms", TermAndConditionActivity.class},
				{"nav_privacy", CommonWebActivity.class},
				{"nav_open_source", OpenSourceLicenseActivity.class},
				{"nav_notification", InboxListActivity.class},
				{"edit_user", SpecialWebActivity.class},
				{"btn_withdrawal", WithdrawalCautionActivity.class},
				{"nav_license", LicenseListActivity.class}};
		for (Object[] item : items) {
			app.tap((String) item[0]);
			// The item's id is the failure message, so a failing assertion names the item.
			assertEquals((String) item[0], item[1], app.top().getClass());
			app.back();
			// Back must return to home before the next item is tapped.
			app.top(HomeActivity.class);
		}
		app.tap("nav_logout").tap(app.top().getString(me.co.alrerix.lconnectme.R.string.sgb_yes));
		app.top(LoginActivity.class);
	}

	/** Screens of the form map in this area that nothing in the app opens: each opens with its layout. */
	@Test
	public void otherFormsOfTheAreaOpenWithTheirLayouts() {
		AppDriver app = Licensed.home();
		// Pairs of a form-map name and the activity class that ActivityFactory should open for it.
		Object[][] forms = {
				{"first-time", FirstTimeActivity.class},
				{"settings", SettingsActivity.class},
				{"settings-notification", SettingsNotificationActivity.class},
				{"notifications-list", NotificationsListActivity.class},
				{"notifications-detail", NotificationsDetailActivity.class},
				{"customer", CustomerMenuActivity.class},
				{"customer-expire", CustomerExpireActivity.class},
				{"tool", ToolMenuActivity.class},
				{"update-vehicle-info", UpdateVehicleInfoActivity.class},
				{"explanation-app", ExplanationAppActivity.class},
				{"phone-number-edit", PhoneNoEditActivity.class},
				{"about-smartgbook", GuideActivity.class},
				{"map-update-from-navi", DialogActivity.class}};
		for (Object[] form : forms) {
			// Opens the form the way the app's own navigation does, through prepareNextFormParams
			// and gotoNextForm, since no view in the app leads there.
			ActivityFactory.getInstance().gotoNextForm(app.top(),
					ActivityFactory.getInstance().prepareNextFormParams(new FormItem((String) form[0])));
			app.settle();
			Activity a = app.top();
			assertEquals((String) form[0], form[1], a.getClass());
			// A content view with at least one child shows that the screen's layout was inflated.
			assertTrue((String) form[0], ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
			app.back();
		}
	}
}
