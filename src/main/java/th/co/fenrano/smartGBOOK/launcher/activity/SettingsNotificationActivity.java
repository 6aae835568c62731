/*
 * Screen with an on/off choice for push notifications, where on corresponds to the user's
 * DevicePushPermitFlag being "1". The right title button compares the radio with that flag: if
 * unchanged it just finishes, otherwise it sends "1" or "0" through an AsyncTaskManager request.
 * On success the handler stores the flag, starts or stops dealer-info polling and finishes. On
 * failure it shows an error dialog whose callback resets the radio to the stored flag.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.DealerInfoConnector;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/********************************************************************************
 *
 * SettingsNotificationActivity
 *
 *******************************************************************************/

public class SettingsNotificationActivity extends BaseFormActivity
{
	/**
	 * Assigned in resetControls; getAlert and setAlert need it set, so resetControls must run
	 * before either one.
	 */
	private RadioGroup mRadioGroupAlert = null;

	/*************************************************************************************
	 *
	 *  onCreate
	 *
	 *************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log4z.trace("###START");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		createTitleBar(2);
	}

	/*************************************************************************************
	 *
	 *  onResume
	 *
	 *************************************************************************************/
	@Override
	public void onResume()
	{
		Log4z.trace("###START");
		super.onResume();
	}

	/*************************************************************************************
	 *
	 *  onDestroy
	 *
	 *************************************************************************************/
	@Override
	protected void onDestroy()
	{
		Log4z.trace("###START");
		super.onDestroy();
	}

	/*************************************************************************************
	 *
	 *  resetControls
	 *
	 *************************************************************************************/
	@Override
	protected void resetControls()
	{
		Log4z.trace("###START");
		super.resetControls();

		mRadioGroupAlert = ((RadioGroup) findViewById(R.id.RadioGroupAlert));
		setAlert(getPushNotificationApproval());
	}

	/*************************************************************************************
	 *
	 *  onClick
	 *
	 *************************************************************************************/
	@Override
	public void onClick(View v)
	{
		Log4z.trace("###START");

		if (v.getId() == R.id.ButtonWindowTitleLeft)
		{
			finish();
		}
		else if (v.getId() == R.id.ButtonWindowTitleRight)
		{
			enter_OnClick();
		}
		else
		{
			super.onClick(v);
		}

	}

	/*************************************************************************************
	 *
	 *  enter_OnClick
	 *
	 *************************************************************************************/
	private void enter_OnClick()
	{
		Log4z.trace("###START");
		boolean approval = false;

		approval = getAlert();

		// An unchanged choice finishes without any network call.
		if (approval == getPushNotificationApproval())
		{
			finish();
		}
		else
		{
			updatePushNotificationApproval(approval);
		}

	}

	/*************************************************************************************
	 *
	 *  updatePushNotificationApproval
	 *
	 *************************************************************************************/
	private void updatePushNotificationApproval(final boolean newApproval)
	{
		Log4z.trace("###START");
		// Runs when an error dialog is dismissed. It restores the radio from the stored flag,
		// which failures leave unchanged.
		final Handler callback = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 1:
						boolean approval = getPushNotificationApproval();
						setAlert(approval);
						break;
				}
			}
		};

		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 0:
						// Message 0 carries a result string; the values "30" and "31" both show
						// the network-failure dialog.
						String strResult = (String) msg.obj;

						if (strResult.equals(String.valueOf(30)))
						{
							DialogFactory.show(SettingsNotificationActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, callback);
						}
						else if (strResult.equals(String.valueOf(31)))
						{
							DialogFactory.show(SettingsNotificationActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, callback);
						}
						else if (DealerInfoConnector.getInstance().getResultCode(strResult).matches("^0.+0000$"))
						{
							// The flag is stored only after the server accepts the change, and
							// polling follows the new value.
							setPushNotificationApproval(newApproval);

							if (newApproval == true)
							{
								ActivityFactory.getInstance().startDealerInfoPolling(SettingsNotificationActivity.this);
							}
							else
							{
								ActivityFactory.getInstance().stopDealerInfoPolling(SettingsNotificationActivity.this);
							}
							finish();
						}
						else
						{
							DialogFactory.show(SettingsNotificationActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default, callback);
						}
						break;
					// Message 3 is handled as a network failure; other message codes are ignored.
					case 3:
						DialogFactory.show(SettingsNotificationActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, callback);
						break;
				}
			}
		};

		AsyncTaskManager asyncTask = new AsyncTaskManager(this, "xx-LT-048", handler, true, false);

		// The request's only parameter is the new flag, "1" or "0".
		if (newApproval == true)
		{
			asyncTask.execute(new String[] {"1"});
		}
		else
		{
			asyncTask.execute(new String[] {"0"});
		}

	}

	/*************************************************************************************
	 *
	 *  getPushNotificationApproval
	 *
	 *************************************************************************************/
	private boolean getPushNotificationApproval()
	{
		Log4z.trace("###START");
		// Only exactly "1" counts as approved; any other value reads as off.
		boolean result = AppMain.getGBookUser().getDevicePushPermitFlag().equals("1");
		Log4z.trace("#result: " + result);
		return result;
	}

	/*************************************************************************************
	 *
	 *  setPushNotificationApproval
	 *
	 *************************************************************************************/
	private void setPushNotificationApproval(boolean approval)
	{
		Log4z.trace("###START");
		String value = (approval == true) ? "1" : "0";
		GBookUser user = AppMain.getGBookUser();
		user.setDevicePushPermitFlag(value);
		// The updated user is passed to saveAppInfoToPreference so the flag is written to
		// preferences as well as kept in memory.
		saveAppInfoToPreference(user);
	}

	/*************************************************************************************
	 *
	 *  getAlert
	 *
	 *************************************************************************************/
	private boolean getAlert()
	{
		Log4z.trace("###START");
		// Returns true only when On is checked, so a group with nothing checked reads as off.
		boolean result = (mRadioGroupAlert.getCheckedRadioButtonId() == R.id.RadioButtonAlertOn);
		Log4z.trace("#result: " + result);
		return result;
	}

	/*************************************************************************************
	 *
	 *  setAlert
	 *
	 *************************************************************************************/
	private void setAlert(boolean enabled)
	{
		Log4z.trace("###START");
		int id = (enabled == true) ? R.id.RadioButtonAlertOn : R.id.RadioButtonAlertOff;
		mRadioGroupAlert.check(id);
	}
}
