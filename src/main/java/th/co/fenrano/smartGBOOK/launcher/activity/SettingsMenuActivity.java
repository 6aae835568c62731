/*
 * Account menu that lists five entries (customer information, license information, subscription,
 * language and logout) built by setMenu. updateData turns them into FormItems for the base list,
 * and gotoNextForm dispatches on each item's action string. onActivityResult refreshes texts after
 * the settings screen reports a language change. handleLogout confirms with a dialog and then
 * clears login state.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/*************************************************************************************
 *
 *	Settings
 *
 *
 *************************************************************************************/
public class SettingsMenuActivity extends GooglePlayActivity
{
	/**
	 * Parallel arrays: menuTitle[i] is the shown text and menuAction[i] the key matched in
	 * gotoNextForm, so both must have the same length and order.
	 */
	private String[] menuTitle = null;
	private String[] menuAction = null;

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

		boolean isSubMenu = false;

		listLayoutTitleBar(isSubMenu);

	}

	/*************************************************************************************
	 *
	 *	updateData
	 *
	 *************************************************************************************/
	@Override
	protected void updateData()
	{
		ArrayList<FormItem> itemList = new ArrayList<FormItem>();

		GBookUser user = AppMain.getGBookUser();

		// With no user, formData is left as it was and the base updateData is not called.
		if (user == null)
		{
			return;
		}

		// The menu is rebuilt on every call so titles are re-read from resources after a locale
		// change.
		setMenu();

		for (int i = 0; i < menuTitle.length; i++)
		{
			// Items get ids "setting_id0" to "setting_id4" in menu order.
			itemList.add(new FormItem("setting_id" + i, menuTitle[i], "", menuAction[i], 0));
		}

		formData = itemList;
		super.updateData();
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

		menuTitle = null;
		menuAction = null;
	}

	/**
	 * Left empty so the base class does not change button states on this screen.
	 */
	@Override
	protected void setButtonEnable(boolean isMainMenu)
	{
		// NOP
	}

	/*************************************************************************************
	 *
	 *	gotoNextForm
	 *
	 *************************************************************************************/
	@Override
	protected void gotoNextForm(FormItem formItem)
	{
		// Customer information uses login type 90, mode "2" and invoker 2, plus "owntyp" for
		// ZEED_TConnect builds or "trial" for others.
		if (formItem.getAction().equals("customer_information"))
		{
			AppMain.setLoginType(90);

			Bundle params = prepareNextFormParams(new FormItem("customer_information"));
			params.putString("mode", "2");
			params.putInt("invoker", 2);

			if (AppMain.isAppType("ZEED_TConnect"))
			{
				params.putString("owntyp", Utility.haveOwnerLicense() ? "1" : "0");
			}
			else
			{
				params.putString("trial", chkTrial() ? "1" : "0");
			}
			params.putBoolean("exist_passport", true);

			ActivityFactory.getInstance().gotoNextForm(this, params);
		}
		else if (formItem.getAction().equals("license_information"))
		{
			// License information goes through loginLiCmn with login type 100 instead of opening a
			// form directly.
			AppMain.setLoginType(100);
			loginLiCmn(null, null, true, "xx-LI-002", this);
		}
		else if (formItem.getAction().equals("subscription"))
		{
			Bundle params = prepareNextFormParams(new FormItem("subscription"));
			params.putBoolean("KEY_SETTING_MENU", true);
			ActivityFactory.getInstance().gotoNextForm(this, params, true);
		}
		else if (formItem.getAction().equals("settings_language"))
		{
			Bundle params = prepareNextFormParams(new FormItem("settings_language"));
			ActivityFactory.getInstance().gotoNextForm(this, params, true);
		}
		else if (formItem.getAction().equals("settings_logout"))
		{
			// Logout only happens after the user confirms the dialog.
			handleLogout(R.string.sgm_account_dlg_log_out);
		}
		else
		{
			// Any other action falls back to the base class.
			super.gotoNextForm(formItem);
		}
	}

	private void setMenu()
	{

		List<String> tmpMenuTitle = new ArrayList<String>();
		List<String> tmpMenuAction = new ArrayList<String>();

		tmpMenuTitle.add(getString(R.string.sgm_account_customer_information));
		tmpMenuAction.add("customer_information");

		tmpMenuTitle.add(getString(R.string.sgm_account_license_information));
		tmpMenuAction.add("license_information");

		tmpMenuTitle.add(getString(R.string.sgm_account_subscription));
		tmpMenuAction.add("subscription");

		tmpMenuTitle.add(getString(R.string.sgm_account_language));
		tmpMenuAction.add("settings_language");

		tmpMenuTitle.add(getString(R.string.sgm_account_log_out));
		tmpMenuAction.add("settings_logout");

		// toArray keeps insertion order, so the order of the add calls above is the displayed
		// order.
		menuTitle = tmpMenuTitle.toArray(new String[tmpMenuTitle.size()]);
		menuAction = tmpMenuAction.toArray(new String[tmpMenuAction.size()]);
	}

	/*************************************************************************************
	 *
	 *	calculateDayDifference
	 *
	 *************************************************************************************/
	private long calculateDayDifference(String strDate1, String strDate2)
	{
		long rtn = 0;

		Date date1;
		Date date2;
		long differenceMillis;

		try
		{
			date1 = Utility.parseDateString(strDate1);

			date2 = Utility.parseDateString(strDate2);

			differenceMillis = date1.getTime() - date2.getTime();

			// 8.64E07 is the number of milliseconds in a day; one is added and the result
			// truncated. Equal dates give 1, and date1 one and a half days after date2 gives 1.5 +
			// 1 = 2.5, truncated to 2.
			rtn = (long) (differenceMillis / 8.64E07 + 1.0);
		}
		catch (Exception e)
		{
		}
		// Any parse or null failure is caught and leaves the result at 0.
		return rtn;
	}

	/*************************************************************************************
	 *
	 *	onActivityResult
	 *
	 *************************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log4z.trace("###START");
		Log4z.trace("requestCode:" + requestCode);
		Log4z.trace("resultCode :" + resultCode);

		// 104 is the result SettingsActivity sets after saving. Controls, menu titles and the
		// title bar are redrawn in the new language, and 104 is passed on to this screen's own
		// caller.
		if ((requestCode == 4) && (resultCode == 104))
		{
			// update language
			resetControls();
			updateData();

			if (textTitle != null)
			{
				int titleId = ActivityFactory.getInstance().getTitleID("settings-menu");
				textTitle.setText(titleId);
			}

			setResult(104);
		}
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

		// The settings button is swallowed here and not passed to the base class.
		if (targetId == R.id.ButtonSetting)
		{
			return;
		}

		super.onClick(v);
	}

	/*************************************************************************************
	 *
	 *	handleLogout
	 *
	 *************************************************************************************/

	private void handleLogout(int title)
	{

		// Only message 1 from the confirmation dialog acts; any other value does nothing.
		Handler callback = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
						case 1:
							// The logout flag is raised only when a login is active. The screen
							// then finishes, temp data and the auto-login flag are cleared both in
							// memory and in preferences, the login id is dropped, and the login
							// form opens.
							if (AppMain.isDoLogin())
							{
								AppMain.setDoLogout(true);
							}
							finish();
							deleteUserTempDataFile();
							AppMain.setAutoLoginFlag(false);
							saveAutoLoginFlagToPreference(false);
							AppMain.setLoginId(null);
							gotoNextForm(new FormItem("login"));
							break;
					}
				}
			};
		DialogFactory.show(SettingsMenuActivity.this, DialogFactory.DialogType.CONFIRMATION_YN, title, callback);
	}
}
