package th.co.fenrano.smartGBOOK.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import th.co.fenrano.smartGBOOK.launcher.activity.StartActivity;

/**
 * Plays Android's part for the app under Robolectric: starts the launcher activity, then starts each
 * activity the app asks for, hands results back to the activity that asked, finishes what the app
 * finishes, and runs the main looper's messages and background tasks in between. Intents that leave
 * the app (calls, mails, browser) are kept in {@link #external}.
 */
public class AppDriver {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	public final List<Intent> external = new ArrayList<>();

	/** The service-center stand-in of this run, fresh from its data file for each start. */
	public static stubs.center.ServiceCenter center;

	/** Starts the app from its launcher activity and follows the screens until one waits. */
	public AppDriver start() {
		startCenter();
		// a new process starts in the device's language, with no old-ID login pending and no password in
		// memory, whatever an earlier run of this JVM left in the app's statics (AppMain.initialize() keeps
		// both); the host gives it the device's keystore
		java.util.Locale.setDefault(java.util.Locale.US);
		AppMain.setOldZeedLogin(false);
		AppMain.setLoginPassword("");
		HostKeyStore.install();
		AppMain.setAppLanguageCode("");
		// Android creates the app's content providers as the process starts; Robolectric only on first use
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		try {
			// a new process: no WorkManager left from an earlier run in this JVM
			java.lang.reflect.Field wm = androidx.work.impl.WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
			wm.setAccessible(true);
			wm.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		try {
			for (android.content.pm.ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(),
					android.content.pm.PackageManager.GET_PROVIDERS).providers) {
				app.getContentResolver().acquireContentProviderClient(p.authority).close();
			}
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(app, StartActivity.class);
		return launch(launch);
	}

	private static void startCenter() {
		// one per JVM, whichever Robolectric class loader started the last one
		Object last = System.getProperties().get("center.instance");
		try {
			if (last != null) {
				last.getClass().getMethod("stop").invoke(last);
			}
			center = stubs.center.ServiceCenter.startDefault();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		System.getProperties().put("center.instance", center);
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top(Class<T> cls) {
		Activity a = top();
		if (!cls.isInstance(a)) {
			throw new AssertionError("expected " + cls.getSimpleName() + " but the screen is " + name(a));
		}
		return (T) a;
	}

	/** Starts an activity as another app or the system would, then follows the screens. */
	public AppDriver launch(Intent intent) {
		push(intent, -1);
		settle();
		return this;
	}

	/** The text of a TextView (or button) on the top screen. */
	public String text(String idOrText) {
		return ((android.widget.TextView) find(idOrText)).getText().toString();
	}

	/** The message of the dialog showing. */
	public String message() {
		return ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** What the app last handed to another app (a call, a mail, a page, a map). */
	public Intent lastExternal() {
		return external.get(external.size() - 1);
	}

	/** Runs, as Android would, the first start of this service the app asked for (Robolectric only records it). */
	public <T extends android.app.Service> T service(Class<T> cls) {
		for (Intent i : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
				T s = Robolectric.buildService(cls, i).create().startCommand(0, 1).get();
				settle();
				return s;
			}
		}
		throw new AssertionError("the app started no " + cls.getSimpleName());
	}

	/** The dialog showing over the top screen, if any. */
	public android.app.Dialog dialog() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	public View find(String idOrText) {
		Activity a = top();
		int id = a.getResources().getIdentifier(idOrText, "id", a.getPackageName());
		View v = null;
		for (View root : new View[] {dialog() == null ? null : dialog().getWindow().getDecorView(),
				a.getWindow().getDecorView()}) {
			if (root != null && v == null) {
				v = id != 0 ? root.findViewById(id) : null;
				if (v == null || !v.isShown()) {
					View byText = findByText(root, idOrText);
					v = byText != null ? byText : v;
				}
			}
		}
		if (v == null) {
			throw new AssertionError("no view '" + idOrText + "' on " + describe());
		}
		return v;
	}

	public AppDriver tap(String idOrText) {
		View v = find(idOrText);
		// a check box or switch toggles on performClick even with no listener to report it
		if (!v.performClick() && !(v instanceof android.widget.Checkable)) {
			// a touch falls through to the nearest clickable view around, or to the list the row is in
			View p = v;
			while (p.getParent() instanceof View && !(p.getParent() instanceof android.widget.AdapterView)
					&& !p.hasOnClickListeners()) {
				p = (View) p.getParent();
			}
			if (p.hasOnClickListeners()) {
				p.performClick();
			} else if (p.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) p.getParent();
				int pos = list.getPositionForView(p);
				list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
			} else {
				// a view that answers touches alone: pressed and released as a finger would
				long t = android.os.SystemClock.uptimeMillis();
				for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
					v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
				}
			}
		}
		settle();
		return this;
	}

	public AppDriver type(String id, String text) {
		((EditText) find(id)).setText(text);
		settle();
		return this;
	}

	private boolean away;

	/** The user leaves the app with the Home key: the top screen pauses and stops. */
	public AppDriver leave() {
		stack.get(stack.size() - 1).pause().stop();
		away = true;
		settle();
		return this;
	}

	/** Answers the system's permission request as the user would: allow or deny them all. */
	public AppDriver permissions(boolean allow) {
		Activity a = top();
		ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
		if (r == null || r == answered) {
			throw new AssertionError("no permission request on " + describe());
		}
		answered = r;
		int[] results = new int[r.requestedPermissions.length];
		java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED
				: android.content.pm.PackageManager.PERMISSION_DENIED);
		if (allow) {
			shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
		}
		a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
		settle();
		return this;
	}

	private ShadowActivity.PermissionsRequest answered;

	/**
	 * Plays the part of the web page that the top screen's WebView loaded (it loads nothing here): gets the
	 * page from the stand-in, posts its form with the given name/value pairs if any, and hands the first
	 * app-api link of the answer, as a tap on it would, to the screen's WebViewClient. Returns the answer.
	 */
	public String page(String... nameValues) {
		WebView web = findWebView(top().getWindow().getDecorView());
		org.robolectric.shadows.ShadowWebView sw = shadowOf(web);
		try {
			java.net.URL url = new java.net.URL(sw.getLastLoadedUrl());
			String html = http(url, sw.getLastAdditionalHttpHeaders(), null);
			java.util.regex.Matcher form = java.util.regex.Pattern.compile("<form method=\"post\" action=\"([^\"]*)\"")
					.matcher(html);
			if (nameValues.length > 0 && form.find()) {
				StringBuilder body = new StringBuilder();
				java.util.regex.Matcher hidden = java.util.regex.Pattern
						.compile("type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
				while (hidden.find()) {
					body.append(hidden.group(1)).append('=').append(java.net.URLEncoder.encode(hidden.group(2), "UTF-8")).append('&');
				}
				for (int i = 0; i + 1 < nameValues.length; i += 2) {
					body.append(nameValues[i]).append('=').append(java.net.URLEncoder.encode(nameValues[i + 1], "UTF-8")).append('&');
				}
				html = http(new java.net.URL(url, form.group(1)), null, body.toString());
			}
			java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"(app-api:[^\"]*)\"").matcher(html);
			if (link.find()) {
				sw.getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
				settle();
			}
			return html;
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	private static String http(java.net.URL url, java.util.Map<String, String> headers, String form) throws java.io.IOException {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) url.openConnection();
		if (headers != null) {
			headers.forEach(c::setRequestProperty);
		}
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	private static WebView findWebView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = findWebView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	public AppDriver back() {
		top().onBackPressed();
		settle();
		return this;
	}

	/** Runs the main looper (advancing its clock) and waits for background tasks until all is quiet. */
	public AppDriver settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		for (int i = 0; i < 400 && quiet < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			boolean moved = follow();
			// quiet: nothing runs and nothing is due within a second (a periodic poll may come later)
			long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
			boolean soon = next != 0 && next - android.os.SystemClock.uptimeMillis() <= 1000;
			if (!moved && !soon && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
					&& shadowOf(Looper.getMainLooper()).isIdle()) {
				quiet++;
			} else {
				quiet = 0;
			}
			try {
				// quiet must last a while in real time too: a plain thread may not have started its work yet
				Thread.sleep(quiet > 0 ? 50 : pool.getActiveCount() > 0 ? 20 : 2);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return this;
	}

	/** Starts what was asked for and closes what finished; true if anything changed. */
	private boolean follow() {
		boolean moved = false;
		// the shadows hand the starts back newest first
		List<ShadowActivity.IntentForResult> started = new ArrayList<>();
		ShadowActivity.IntentForResult next;
		while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			started.add(0, next);
		}
		for (ShadowActivity.IntentForResult s : started) {
			moved = true;
			if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(s.intent.getAction())) {
				continue; // the system's permission dialog: answered by permissions(boolean)
			} else if (s.intent.getComponent() == null) {
				external.add(s.intent);
			} else {
				push(s.intent, s.requestCode);
			}
		}
		// one at a time: what a closing screen starts comes on top before the screen below resumes
		for (int i = stack.size() - 1; i >= 0 && !moved; i--) {
			Activity a = stack.get(i).get();
			if (a.isFinishing() || a.isDestroyed()) {
				close(i);
				moved = true;
			}
		}
		return moved;
	}

	private void push(Intent intent, int requestCode) {
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			external.add(intent);
			return;
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().getClass() == cls) {
					// cleared together: none of them, nor the stopped screen below, comes back to the front on the way
					for (int j = i; j < stack.size(); j++) {
						stack.get(j).get().finish();
					}
					clearing = true;
					while (stack.size() > i) {
						close(stack.size() - 1);
					}
					clearing = false;
					away = true;
					break;
				}
			}
		}
		if (!stack.isEmpty() && !away) {
			stack.get(stack.size() - 1).windowFocusChanged(false).pause().stop();
		}
		away = false;
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		requestCodes.add(requestCode);
		c.setup();
		// the window is drawn (a frame) before it gets the focus
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		c.windowFocusChanged(true);
		trace(">> open ");
	}

	private boolean clearing;

	private void close(int i) {
		ActivityController<? extends Activity> c = stack.remove(i);
		int requestCode = requestCodes.remove(i);
		Activity a = c.get();
		boolean wasTop = i == stack.size();
		if (!a.isDestroyed()) {
			c.pause().stop().destroy();
		}
		if (wasTop && !stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			if (requestCode >= 0) {
				ShadowActivity sa = shadowOf(a);
				shadowOf(below.get()).receiveResult(a.getIntent(), sa.getResultCode(), sa.getResultIntent());
			}
			if (!below.get().isFinishing() && !clearing) {
				below.restart().resume().windowFocusChanged(true);
				trace(">> back to ");
			}
		}
	}

	/** The start command prints each screen that opens; tests keep quiet. */
	private void trace(String what) {
		if (Boolean.getBoolean("start.trace")) {
			System.out.println(what + describe());
		}
	}

	public static String name(Activity a) {
		return a == null ? "(no screen)" : a.getClass().getSimpleName();
	}

	/** The top screen's name and the texts a user sees on it. */
	public String describe() {
		Activity a = top();
		StringBuilder sb = new StringBuilder(name(a));
		if (a != null && a.getWindow() != null) {
			texts(a.getWindow().getDecorView(), sb);
			ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
			if (r != null && r != answered) {
				sb.append("\n   (the system asks for ").append(r.requestedPermissions.length)
						.append(" permissions: allow or deny)");
			}
		}
		if (dialog() != null) {
			sb.append("\n  dialog:");
			texts(dialog().getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence s = t.getText().length() > 0 || !(t instanceof EditText) ? t.getText() : t.getHint();
			if (s != null && s.length() > 0) {
				String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
				sb.append("\n   [").append(id).append("] ").append(s);
			} else if (t instanceof EditText) {
				sb.append("\n   [").append(v.getResources().getResourceEntryName(v.getId())).append("] (input)");
			}
		} else if (v instanceof WebView && ((WebView) v).getUrl() != null) {
			sb.append("\n   (page) ").append(((WebView) v).getUrl());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}

	private static View findByText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findByText(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
