/*
 * Language picker that applies a choice at once: picking Arabic or English saves and sets the
 * locale, then initialize rebuilds the title, controls and data in that language. onCreate records
 * the language stored when the screen opened. Closing through the menu item or the back key runs
 * checkLanguageChanged, which opens the home form before finishing if the current choice differs
 * from that snapshot.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;

public class SettingsLanguageActivity extends AppBarBaseActivity
{
	/**
	 * Current selection ("AR", "EN" or the stored code), filled lazily in resetControls.
	 */
	private String mLanguage;
	/**
	 * Snapshot of the stored language from onCreate, compared on close.
	 */
	private String mOriginalLanguage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SharedPreferences preferences = getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE);
		mOriginalLanguage = preferences.getString("language", AppMain.getLanguageCode().toUpperCase(Locale.ENGLISH));
	}

	@Override
	protected void resetControls()
	{
		super.resetControls();

		GBookUser user = AppMain.getGBookUser();
		if (user == null)
		{
			return;
		}

		SharedPreferences preferences = getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE);
		final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.RadioGroupLanguage);

		// Read only once, so the resetControls call made from initialize keeps the language just
		// picked.
		if (mLanguage == null)
		{
			mLanguage = preferences.getString("language", AppMain.getLanguageCode().toUpperCase(Locale.ENGLISH));
		}

		if (mLanguage.startsWith("AR"))
		{
			radioGroup.check(R.id.RadioButtonLangAr);
		}
		else if (mLanguage.startsWith("EN"))
		{
			radioGroup.check(R.id.RadioButtonLangEn);
		}

		// The listener is set after the initial check, so restoring the saved selection does not
		// save it again. Each later pick saves and applies the locale, then initialize runs
		// resetControls, which installs a new listener.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId)
				{
					RadioButton alRadioButton = (RadioButton) findViewById(checkedId);
					int id = alRadioButton.getId();

					if (id == R.id.RadioButtonLangAr)
					{
						mLanguage = "AR";
					}
					else if (id == R.id.RadioButtonLangEn)
					{
						mLanguage = "EN";
					}
					saveLocale(mLanguage);

					setLocale(mLanguage);
					initialize();
				}
			});
	}

	@Override
	protected TextView customizeTitleBar()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		TextView title;
		TextView contentTitle = (TextView) findViewById(R.id.content_title);
		contentTitle.setVisibility(View.VISIBLE);
		contentTitle.setText(R.string.sgt_account_language_select);
		title = (TextView) toolbar.findViewById(R.id.toolbar_title);

		return title;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.close_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if (id == R.id.action_close)
		{
			checkLanguageChanged();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void initialize()
	{
		// The launching intent must carry extras with a "formParams" bundle; getExtras returns
		// null when there are none.
		formParams = getIntent().getExtras().getBundle("formParams");

		String language = AppMain.getAppLanguageCode();
		if ((language == null) || (language.length() == 0))
		{
			// No app language set yet: derive it from the saved preference
			SharedPreferences preferences = getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE);
			String defaultLanguage = preferences.getString("language", AppMain.getLanguageCode().toUpperCase(Locale.ENGLISH));

			// Any stored code not starting with "AR", including other languages, becomes "EN".
			if (defaultLanguage.toUpperCase(Locale.ENGLISH).startsWith("AR"))
			{
				language = "AR";
			}
			else
			{
				language = "EN";
			}

			AppMain.setAppLanguageCode(language);
		}
		setLocale(language);

		// The title view is looked up again so the following redraw steps work on the current
		// toolbar.
		textTitle = customizeTitleBar();

		updateFormTitle();
		resetControls();
		updateData();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back key closes the screen the same way as the close menu item
			checkLanguageChanged();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void checkLanguageChanged()
	{
		// TextUtils.equals accepts nulls. Going AR to EN and back to AR counts as no change and
		// just finishes.
		if (!TextUtils.equals(mOriginalLanguage, mLanguage))
		{
			// Language changed: reopen the home form
			Bundle params = prepareNextFormParams(new FormItem("home"));
			ActivityFactory.getInstance().gotoNextForm(this, params, false, false);
		}
		finish();
	}
}
