package th.co.fenrano.smartGBOOK.launcher.activity;

import android.webkit.WebView;
import android.widget.TextView;

import me.co.alrerix.lconnectme.R;

/**
 * Shows the licences of the open-source libraries the app is built with, from the page bundled in
 * the app's assets.
 */
public class OpenSourceLicenseActivity extends AppBarBaseActivity {

	private static final String LICENSES_URL = "file:///android_asset/open_source_licenses.html";

	@Override
	protected void resetControls() {
		((WebView) findViewById(R.id.formWebView)).loadUrl(LICENSES_URL);
	}

	@Override
	protected TextView customizeTitleBar() {
		TextView title = super.customizeTitleBar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
		return title;
	}
}
