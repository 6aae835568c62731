package th.co.fenrano.smartGBOOK.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.Licensed;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/** From home behind the licence check, the drawer's Subscription: the products the center sends. */
	private static AppDriver products() {
		AppDriver app = Licensed.home();
		((DrawerLayout) app.find("drawer_layout")).openDrawer(Gravity.START, false);
		app.settle().tap("nav_subscription").top(OptionProductActivity.class);
		return app;
	}

	/** The center's products show with the store's prices; the center lets none be bought. */
	@Test
	public void productListShowsTheCentersProductsAndBuyingOneEndsWithTheAppsMessage() {
		AppDriver app = products();
		app.find("Free trial 30 days");
		app.find("Operator service 1 year");
		app.find("SAR 149.00");

		app.tap("Navigation 1 year");
		app.top(OptionProductActivity.class);
		app.find(String.format(app.top().getString(R.string.sgm_product_purchase_err_in_all_license), ""));
	}

	/** The free trial item opens with a trial licence ending the item's days from today; buying it ends unpaid. */
	@Test
	public void freeTrialItemShowsItsTrialPeriodAndItsPurchaseEndsUnpaid() {
		AppDriver app = products().tap("Free trial 30 days");
		app.top(OptionProductDetailActivity.class);
		String end = Utility.formatDateUTC(Utility.formatDateUTCAddDay(Utility.getDateString(), "30"), "dd MMM, yyyy");
		assertTrue(app.text("TextViewPeriod").contains(end));
		assertEquals("SAR 0.00", app.text("TextViewPrice"));
		assertTrue(AppMain.getLicenseInfo().isTrial());

		app.tap("ButtonBuy");
		app.find(app.top().getString(R.string.sgm_product_purchase_check_other_user));
		// the app signs in again and reads the licences anew: the trial has still ended
		app.tap(app.top().getString(R.string.sgb_ok));
		app.top(EndTrialActivity.class);
	}
}
