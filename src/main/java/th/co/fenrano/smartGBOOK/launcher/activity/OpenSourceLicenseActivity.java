package th.co.fenrano.smartGBOOK.launcher.activity;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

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
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
		return toolbar.findViewById(R.id.toolbar_title);
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
}
