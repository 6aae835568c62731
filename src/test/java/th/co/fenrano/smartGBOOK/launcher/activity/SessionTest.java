package th.co.fenrano.smartGBOOK.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.Licensed;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.GAuthenticationService;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;

/** Staying signed in, logging out and deleting the account, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	/** Opens home's side menu from the toolbar button; the host draws the frames of its slide. */
	private static void openMenu(AppDriver app) {
		Toolbar toolbar = (Toolbar) app.find("toolbar");
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		DrawerLayout drawer = (DrawerLayout) app.find("drawer_layout");
		View decor = app.top().getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 50 && !drawer.isDrawerOpen(Gravity.START); i++) {
			decor.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		app.settle();
	}

	private static boolean started(Class<?> service) {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void rememberedLoginSignsInByItselfAtTheNextStart() {
		AppDriver app = new AppDriver().start().permissions(true).type("EditTextLoginId", Licensed.ID)
				.type("EditTextPassword", Licensed.PASSWORD).tap("CheckBoxRemeberMe").tap("ButtonLogin");
		app.top(EndTrialActivity.class);
		// the periodic re-authentication (xx-LI-002) runs from here on
		assertTrue(started(GAuthenticationService.class));
		// the password the center handed back is kept for later logins, but not as it reads
		String stored = app.top().getSharedPreferences("SMGB_File1", 0).getString("loginPwd", "");
		assertTrue(!stored.isEmpty() && !stored.contains(Licensed.PASSWORD));

		app = new AppDriver().start();
		assertEquals(Licensed.PASSWORD, AppMain.getLoginPassword());
		// auto login (xx-LI-002) with the stored passport, accepted, then the licence gate as after a login
		app.top(EndTrialActivity.class);
		assertNull(app.dialog());
		assertTrue(started(GAuthenticationService.class));
	}

	@Test
	public void logOutReturnsToLoginAndTheNextStartAsksAgain() {
		AppDriver app = Licensed.home();
		openMenu(app);
		assertEquals(Licensed.ID, app.text("user_name"));
		app.tap("nav_logout");
		assertEquals(app.top().getString(R.string.sgm_account_dlg_log_out), app.message());
		app.tap(app.top().getString(R.string.sgb_yes));

		app.top(LoginActivity.class);
		assertNull(AppMain.getLoginId());
		new AppDriver().start().top(LoginActivity.class);
	}

	@Test
	public void deletedAccountCanNoLongerLogIn() {
		AppDriver app = Licensed.home();
		openMenu(app);
		app.tap("btn_withdrawal").top(WithdrawalCautionActivity.class);
		app.tap("btn_withdrawal_confirm").tap(app.top().getString(R.string.sgb_yes));

		app.top(LoginActivity.class);
		assertEquals(Licensed.ID, new String(GFileBase.loadFile(app.top(), "ADIF.dat")));
		// the block is the app's own list: a new start, whose service center still knows the ID, refuses it too
		app = new AppDriver().start().type("EditTextLoginId", Licensed.ID).type("EditTextPassword", Licensed.PASSWORD)
				.tap("ButtonLogin");
		app.top(LoginActivity.class);
		assertTrue(app.message().startsWith(app.top().getString(R.string.sgm_err_wrong_id).split("\\{0\\}")[0]));
	}

	@Test
	public void legacyAccountScreensOpen() {
		AppDriver app = Licensed.home();
		app.top(HomeActivity.class).gotoNextForm(new FormItem("settings-user-leave"));
		app.settle().top(LeaveMemberActivity.class);
		app.back();
		app.top(HomeActivity.class).gotoNextForm(new FormItem("smart-g-book-cancellation"));
		app.settle().top(CancellationActivity.class);
	}
}
