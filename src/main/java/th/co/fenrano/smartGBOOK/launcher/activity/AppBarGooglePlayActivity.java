package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import me.co.alrerix.lconnectme.R;

/**
 * GooglePlayActivity whose title bar is the layout's Toolbar (R.id.toolbar), used as the action bar
 * through an AppCompatDelegate, as in AppBarBaseActivity. The activity's theme must be an AppCompat
 * theme without action bar.
 */
public abstract class AppBarGooglePlayActivity extends GooglePlayActivity implements AppCompatCallback {

	private AppCompatDelegate mDelegate;

	/**
	 * Created on first use and then reused, so every call works on the same delegate.
	 */
	protected AppCompatDelegate getDelegate() {
		if (mDelegate == null) {
			mDelegate = AppCompatDelegate.create(this, this);
		}
		return mDelegate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppCompatDelegate delegate = getDelegate();
		delegate.installViewFactory();
		delegate.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getDelegate().onPostCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getDelegate().onStart();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		getDelegate().onPostResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		getDelegate().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getDelegate().onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getDelegate().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getDelegate().onSaveInstanceState(outState);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		getDelegate().setTitle(title);
	}

	@Override
	public void setContentView(int layoutResID) {
		getDelegate().setContentView(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		getDelegate().setContentView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().setContentView(view, params);
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().addContentView(view, params);
	}

	@Override
	public MenuInflater getMenuInflater() {
		return getDelegate().getMenuInflater();
	}

	@Override
	public void invalidateOptionsMenu() {
		getDelegate().invalidateOptionsMenu();
	}

	/**
	 * The toolbar takes the place of the custom title bar.
	 */
	@Override
	protected boolean isSupportToolBarExist() {
		return true;
	}

	/**
	 * Sets up the layout's toolbar, if it has one, and returns its title view.
	 */
	@Override
	protected TextView customizeTitleBar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar == null) {
			return super.customizeTitleBar();
		}
		setSupportActionBar(toolbar);
		return toolbar.findViewById(R.id.toolbar_title);
	}

	/**
	 * A toolbar with its own title view (R.id.toolbar_title) does not show the window title.
	 */
	public void setSupportActionBar(Toolbar toolbar) {
		getDelegate().setSupportActionBar(toolbar);
		if (toolbar != null && toolbar.findViewById(R.id.toolbar_title) != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
	}

	public ActionBar getSupportActionBar() {
		return getDelegate().getSupportActionBar();
	}

	/**
	 * Called when the toolbar's up button is tapped. Like the title bar's back button it closes
	 * the form.
	 */
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	/**
	 * The up button arrives as android.R.id.home; unless an options handler took it, it goes to
	 * onSupportNavigateUp.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (super.onMenuItemSelected(featureId, item)) {
			return true;
		}
		ActionBar actionBar = getSupportActionBar();
		if (item.getItemId() == android.R.id.home && actionBar != null
				&& (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
			return onSupportNavigateUp();
		}
		return false;
	}

	/**
	 * Forms with buttons to lock during a request override this; the others have none.
	 */
	@Override
	protected void setButtonEnable(boolean isEnable) {
	}

	@Override
	public void onSupportActionModeStarted(ActionMode mode) {
	}

	@Override
	public void onSupportActionModeFinished(ActionMode mode) {
	}

	@Override
	public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
		// Returning null lets the delegate start the action mode itself.
		return null;
	}
}
