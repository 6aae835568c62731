package th.co.fenrano.smartGBOOK.launcher;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the app under Robolectric, its host here, from the launcher
 * activity, printing each screen that opens with its texts, then plays the user steps given as
 * arguments, printing the screen after each: {@code tap:<id or text>}, {@code type:<id>=<text>},
 * {@code back}, and {@code allow} or {@code deny} for the system's permission request.
 */
public class StartApp {

	public static void main(String[] args) {
		// the test runs in Robolectric's own class loader: the steps reach it as a property
		System.setProperty("start.steps", String.join("\n", args));
		System.setProperty("start.trace", "true");
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result r = new JUnitCore().run(Host.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Host {
		@Test
		public void run() throws Exception {
			try {
				AppDriver app = new AppDriver().start();
				for (String step : System.getProperty("start.steps", "").split("\n")) {
					if (step.isEmpty()) {
						continue;
					}
					System.out.println("-- " + step);
					if (step.equals("back")) {
						app.back();
					} else if (step.equals("allow") || step.equals("deny")) {
						app.permissions(step.equals("allow"));
					} else if (step.startsWith("tap:")) {
						app.tap(step.substring(4));
					} else if (step.startsWith("type:")) {
						String[] kv = step.substring(5).split("=", 2);
						app.type(kv[0], kv[1]);
					}
					System.out.println("== " + app.describe());
					app.external.forEach(i -> System.out.println("   (to another app) " + i));
					app.external.clear();
				}
			} finally {
				AppDriver.center.stop();
			}
		}
	}
}
