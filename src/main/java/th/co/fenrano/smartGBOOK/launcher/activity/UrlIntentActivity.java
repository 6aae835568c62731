package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * URLスキームからの起動: keeps the member code and password given in the URL's query ("id",
 * "password") for the login form, which fills them in on its next resume. Shows nothing.
 */
public class UrlIntentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Uri uri = getIntent().getData();
		if (uri != null && uri.isHierarchical()) {
			String id = uri.getQueryParameter("id");
			String password = uri.getQueryParameter("password");
			if (id != null && id.length() > 0 && password != null && password.length() > 0) {
				Log4z.trace("launched from url");
				SharedPreferences.Editor editor = getSharedPreferences("SMGB_File1", MODE_PRIVATE).edit();
				editor.putString("LaunchedFromUrl_id", id);
				editor.putString("LaunchedFromUrl_password", password);
				editor.apply();
			}
		}
		finish();
	}
}
