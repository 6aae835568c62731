package th.co.fenrano.smartGBOOK.launcher.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.Licensed;

@RunWith(RobolectricTestRunner.class)
public class I7ScratchTest {

	private void step(AppDriver app, String... taps) {
		try {
			for (String t : taps) {
				if (t.startsWith("form:")) { ActivityFactory.getInstance().gotoNextForm(app.top(), ActivityFactory.getInstance().prepareNextFormParams(new th.co.fenrano.smartGBOOK.launcher.form.FormItem(t.substring(5)))); app.settle(); }
				else if (t.startsWith("web:")) {
					android.webkit.WebView w = app.top().findViewById(me.co.alrerix.lconnectme.R.id.formWebView);
					org.robolectric.Shadows.shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, t.substring(4));
					app.settle();
				}
				else if (t.equals("drawer")) { ((androidx.drawerlayout.widget.DrawerLayout) app.top().findViewById(me.co.alrerix.lconnectme.R.id.drawer_layout)).openDrawer(android.view.Gravity.START, false); app.settle(); }
				else if (t.equals("back")) app.back(); else app.tap(t);
			}
		} catch (Throwable e) {
			System.out.println("@@ FAIL " + String.join(",", taps) + ": " + e);
			e.printStackTrace(System.out);
		}
		System.out.println("@@ after " + String.join(",", taps) + ": " + app.describe());
		app.external.forEach(i -> System.out.println("@@ external " + i + " " + i.getData() + " " + i.getExtras()));
		app.external.clear();
	}

	@Test
	public void explore() {
		AppDriver app = Licensed.home();
		String[] steps = System.getProperty("i7.steps", "drawer").split(";");
		for (String s : steps) {
			step(app, s.split(","));
		}
	}
}
