/*
 * Shows the account settings screen: country, auto-login choice, app version, language choice, and
 * the map-update and operator-service end dates, all read from AppMain's user and the "SMGB_File2"
 * preferences in resetControls. onCheckedChanged records the language picked on screen in
 * mLanguage. Pressing the right title button writes auto-login through settingsEntry, then saves
 * and applies mLanguage and returns result 104 before finishing. The left title button finishes
 * without saving anything.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Locale;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/*************************************************************************************
*
*	Settings
*
*
*************************************************************************************/
public class SettingsActivity extends BaseFormActivity implements RadioGroup.OnCheckedChangeListener
{
	/**
	 * Pending language code. It stays null until resetControls first reads it from preferences, so
	 * a choice made on screen is not overwritten when resetControls runs again.
	 */
	private String				mLanguage					= null;

	/*************************************************************************************
	*
	*	onCreate
	*
	*************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		createTitleBar(2);
	}

	@Override
	protected void resetControls()
	{
		super.resetControls();

		GBookUser user = AppMain.getGBookUser();

		// Without a user the method returns early, so no radio listener is attached and mLanguage
		// is not filled in.
		if (user == null)
		{
			return;
		}

		// A getNotTrial value of exactly "0" hides the login section together with its divider
		// line.
		if ("0".equals(AppMain.getGBookUser().getNotTrial()))
		{
			((LinearLayout) findViewById(R.id.LinearLayoutSettingsLogin)).setVisibility(View.GONE);
			findViewById(R.id.ViewLine1).setVisibility(View.GONE);
		}

		String creat = user.getCountryCode();

		String[] countryList = getResources().getStringArray(R.array.array_country);

		// The position of the country code in Constants.COUNTRY_CODE indexes array_country, so the
		// two must line up entry for entry. A negative result leaves the country text as the
		// layout has it.
		int pos = Constants.COUNTRY_CODE.indexOf(creat);

		if (pos >= 0)
		{
			((TextView) findViewById(R.id.TextViewCountry)).setText(countryList[pos]);
		}

		SharedPreferences preferences = getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE);
		final RadioGroup alRadioGroup = (RadioGroup) findViewById(R.id.RadioGroupAutoLogin);
		// The listener is attached before check() is called, so these checks do reach
		// onCheckedChanged, which ignores this group.
		alRadioGroup.setOnCheckedChangeListener(this);

		// The auto-login choice shown comes from AppMain's in-memory flag; the preference is only
		// written in settingsEntry.
		if (AppMain.getAutoLoginEnabled())
		{
			alRadioGroup.check(R.id.RadioButtonAutoLoginOn);
		}
		else
		{
			alRadioGroup.check(R.id.RadioButtonAutoLoginOff);
		}

		((TextView) findViewById(R.id.TextViewVersion)).setText(AppMain.getVersion());

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.RadioGroupLangage);

		if (mLanguage == null)
		{
			// The fallback is uppercased with the English locale so that, for example, "ar"
			// becomes "AR" whatever the device locale, and the prefix tests below still match.
			mLanguage = preferences.getString("language", AppMain.getLanguageCode().toUpperCase(Locale.ENGLISH));
		}

		// Only codes starting with "AR" or "EN" check a button. Any other value leaves the group
		// unchecked, but mLanguage keeps that value.
		if (mLanguage.startsWith("AR"))
		{
			radioGroup.check(R.id.RadioButtonLangAr);
		}
		else if (mLanguage.startsWith("EN"))
		{
			radioGroup.check(R.id.RadioButtonLangEn);
		}

		// The language listener is attached after the initial check, so the programmatic selection
		// does not pass through onCheckedChanged.
		radioGroup.setOnCheckedChangeListener(this);

		String dateFormat;

		// ZEED_TConnect builds use the second date format string for both expiry dates below.
		if (!AppMain.isAppType("ZEED_TConnect"))
		{
			dateFormat = getString(R.string.sgm_explanation_app_date_formatter);
		}
		else
		{
			dateFormat = getString(R.string.sgm_explanation_app_date_formatter2);
		}

		LinearLayout fLayout;
		TextView fTextView;

		fLayout = (LinearLayout) findViewById(R.id.LayoutMapUpdate);
		fTextView = (TextView) findViewById(R.id.TextViewMapUpdate);
		
		int visible = View.VISIBLE;
		if (user.getMapUpdateEndDt().equals(""))
		{
			fLayout.setVisibility(View.GONE);
			fTextView.setText("");
			visible = View.GONE;
		}
		else
		{
			String updDate = user.getMapUpdateEndDt();
			fLayout.setVisibility(View.VISIBLE);
			fTextView.setText(Utility.formatDateUTC(updDate, dateFormat));
			visible = View.VISIBLE;
		}
		// Only non-ZEED_TConnect builds toggle ViewLine3; otherwise it keeps the visibility from
		// the layout.
		if (!AppMain.isAppType("ZEED_TConnect"))
		{
			View line3 = (View) findViewById(R.id.ViewLine3);
			line3.setVisibility(visible);
		}

		fLayout = (LinearLayout) findViewById(R.id.LayoutOperatorService);
		fTextView = (TextView) findViewById(R.id.TextViewOperatorService);

		View line4 = (View) findViewById(R.id.ViewLine4);
		View line5 = (View) findViewById(R.id.ViewLine5);

		// The operator-service row shows only when the "SVC" attribute for key "000003-<country>"
		// begins with '1' and the user has a non-empty ops end date. For example, country XX gives
		// the key "000003-XX".
		String key = "000003-" + AppMain.getGBookUser().getCountryCode();
		String svc = ServiceKey.getInstance().getServiceKeyAttr(key, "SVC");
		try
		{
			String testStr = String.valueOf(svc.charAt(0));
	
			if (testStr.equals("1"))
			{
				if (user.getOpsEndDt().equals(""))
				{
					fLayout.setVisibility(View.GONE);
					fTextView.setText("");
	
					line5.setVisibility(View.GONE);
				}
				else
				{
					String opsDate = user.getOpsEndDt();
					fLayout.setVisibility(View.VISIBLE);
					fTextView.setText(Utility.formatDateUTC(opsDate, dateFormat));
	
					line5.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				fLayout.setVisibility(View.GONE);
				fTextView.setText("");
				line5.setVisibility(View.GONE);
			}
		}
		catch (IndexOutOfBoundsException e)
		{
			fLayout.setVisibility(View.GONE);
			fTextView.setText("");

			line5.setVisibility(View.GONE);
		}

		// Traffic information and its divider are hidden whatever the user data holds.
		LinearLayout fLayout1 = (LinearLayout) findViewById(R.id.LayoutTrafficInfomation);
		TextView fTextView1 = (TextView) findViewById(R.id.TextViewTrafficInfomation);
		fLayout1.setVisibility(View.GONE);
		fTextView1.setText("");
		line4.setVisibility(View.GONE);
	}

	/*************************************************************************************
	*
	*	onDestroy
	*
	*************************************************************************************/
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/*************************************************************************************
	*
	*	onClick
	*
	*************************************************************************************/
	@Override
	public void onClick(View v)
	{
		int targetId = v.getId();

		// Both button tests run independently, and super.onClick runs afterwards for every click,
		// including after finish.
		if (v.getId() == R.id.ButtonWindowTitleLeft)
		{
			finish();
		}

		if (targetId == R.id.ButtonWindowTitleRight)
		{
			// Auto-login is stored first. The language is then persisted by saveLocale and applied
			// by setLocale, and result 104 lets the calling menu refresh its texts.
			settingsEntry();

			saveLocale(mLanguage);
			setLocale(mLanguage);

			setResult(104);

			finish();
		}

		super.onClick(v);
	}

	/*************************************************************************************
	*
	*	settingsEntry
	*
	*************************************************************************************/
	private void settingsEntry()
	{
		// The auto-login choice is stored as a resource id used as a marker:
		// ButtonPasswordReminder's id means off and ButtonOPSCall2's id means on, so readers must
		// compare against those same R.id constants.
		SharedPreferences preferences = getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		RadioButton radioButton = (RadioButton) findViewById(R.id.RadioButtonAutoLoginOff);

		Boolean bln = radioButton.isChecked();
		if (bln.booleanValue())
		{
			editor.putInt("settingsAutoLogin", R.id.ButtonPasswordReminder);
			AppMain.setAutoLoginEnabled(false);
		}
		else
		{
			editor.putInt("settingsAutoLogin", R.id.ButtonOPSCall2);
			AppMain.setAutoLoginEnabled(true);
		}

		// commit writes synchronously, so the value is on disk before the activity finishes.
		editor.commit();
	}

	/*************************************************************************************
	*
	*	onCheckedChanged
	*
	*************************************************************************************/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		int groupId = group.getId();

		// Auto-login group changes are ignored here; that state is read from the Off button when
		// saving.
		if (groupId == R.id.RadioGroupLangage)
		{
			RadioButton alRadioButton = (RadioButton) findViewById(checkedId);
			int id = alRadioButton.getId();

			// A checked id that matches neither button leaves mLanguage unchanged.
			if (id == R.id.RadioButtonLangAr)
			{
				mLanguage = "AR";
			}
			else if (id == R.id.RadioButtonLangEn)
			{
				mLanguage = "EN";
			}
		}
	}
}
