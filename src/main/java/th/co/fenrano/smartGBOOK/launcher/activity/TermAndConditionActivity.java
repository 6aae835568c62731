/*
 * Shows a terms-and-conditions screen. The text is downloaded from the server, and the footer
 * buttons route the user onward depending on the action string mAction. resetControls sets the
 * text alignment and then either fetches the general approval message (xx-LI-005) directly or, for
 * the ZEED_TConnect app type, first fetches an extra message (xx-LU-014) and chains into the
 * general fetch when that succeeds. Both messages accumulate in sbMsg before reaching tvMsg. The
 * agree and disagree handlers switch on mAction to pick the next form, putting a signature form
 * first when the country requires one.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.List;
import java.util.Locale;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.net.LU14Connector;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class TermAndConditionActivity extends AppBarBaseActivity {
	private TextView tvMsg;
	/**
	 * Accumulates the displayed text. On the ZEED path it ends up as title1, the LU-014 message
	 * and a blank line, followed by title2 and the LI-005 message.
	 */
	private StringBuilder sbMsg;
	@Override
	protected void resetControls() {
		super.resetControls();

		setupFooterArea();

		// The default is upper-cased with the English locale so the "AR" check below does not
		// depend on the device locale.
		String lang = getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE).getString("language", AppMain.getLanguageCode().toUpperCase(Locale.ENGLISH));
		tvMsg = (TextView) findViewById(R.id.tv_tac_msg);
		if (lang.startsWith("AR"))
			tvMsg.setGravity(Gravity.RIGHT);
		else
			tvMsg.setGravity(Gravity.LEFT);

		// Recreated on every reset so that a repeated reset does not append the messages twice.
		sbMsg = new StringBuilder();

		if (AppMain.isAppType("ZEED_TConnect")) {
			getZeedApprovalMessage();
		} else {
			getApprovalMessage();
		}
	}

	private void setupFooterArea() {
		// The plain "term-and-condition" action is a read-only view: the agree and disagree
		// buttons are not made visible, and the screen is closed through the close menu instead.
		if ("term-and-condition".equals(mAction))
			return;

		View tv = findViewById(R.id.terms_disagree);
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDisAgreeClick();
			}
		});
        tv = findViewById(R.id.terms_agree);
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAgreeButtonClick();
			}
		});
		findViewById(R.id.bottom_divider).setVisibility(View.VISIBLE);
	}

	/**
	 * Each case sends the user back to an earlier form. An action not listed here leaves the
	 * screen open.
	 */
	private void onDisAgreeClick() {
		switch (mAction) {
			case "term-and-condition-old-id":
				finish();
				break;
			case "term-and-condition-signup":
				backToForm(new FormItem("login-first-time"));
				break;
			case "term-and-condition-add-license": {
				List<LicenseInfo> licenseList = AppMain.getGBookUser().getLicenseList();
				// A null or empty license list means the user has no registered vehicle yet, so
				// they return to first-time login instead of home.
				if (licenseList == null || licenseList.size() == 0)
					backToForm(new FormItem("login-first-time"));
				else
					backToForm(new FormItem("home"));
				break;
			}
			case "term-and-condition-signup-by-vin":
				backToForm(new FormItem("national-id-confirm"));
				break;
		}
	}

	/**
	 * For each action, a signature form comes first when isSignRequired says so. Otherwise the
	 * flow goes straight to the next form with its parameters.
	 */
	private void onAgreeButtonClick() {
		FormItem nextFormItem;
		Bundle formParams;
        LicenseInfo licInfo = null;

		switch (mAction) {
			case "term-and-condition-old-id":
				if (isSignRequired())
					gotoNextForm(new FormItem("signature-old-id"));
				else {
                    AppMain.setLoginType(10);
                    nextFormItem = new FormItem("login_switch");
                    gotoNextForm(nextFormItem);
                }
				break;
            case "term-and-condition-signup-old-d":
                if (isSignRequired())
                    gotoNextForm(new FormItem("signature-signup-old-id"));
                else {
                    nextFormItem = new FormItem("enter_user_info");
                    formParams = ActivityFactory.getInstance().prepareNextFormParams(nextFormItem);
                    formParams.putInt("invoker", 1);
                    formParams.putString("old_ins_usr_id",
                            AppMain.getOldUserInsId());
                    formParams.putString("trial", "0");
                    // The old-id signup carries the old user id instead of a license code, so the
                    // license code is cleared explicitly.
                    formParams.putString("ins_lcs_cd", null);

                    AppMain.setLoginType(40);
                    ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(),
                            formParams, false);
                }
                break;
			case "term-and-condition-add-license":
				if (isSignRequired())
					gotoNextForm(new FormItem("signature-add-license"));
				else {
					nextFormItem = new FormItem("license_information");
					formParams = ActivityFactory.getInstance().prepareNextFormParams(nextFormItem);
					formParams.putInt("PARAM_ACTION_TYPE", 2);
                    ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(),
                            formParams, false);
				}
				break;
			case "term-and-condition-signup":
                if (isSignRequired())
                    gotoNextForm(new FormItem("signature-signup"));
				else {
                    // Expects a current license to be set; its inside code is read without a null
                    // check.
                    licInfo = AppMain.getLicenseInfo();
                    nextFormItem = new FormItem("enter_user_info");
                    formParams = ActivityFactory.getInstance().prepareNextFormParams(nextFormItem);
                    formParams.putInt("invoker", 1);
                    formParams.putString("ins_lcs_cd", licInfo.getInsideCode());
                    formParams.putString("old_ins_usr_id", null);
                    if (AppMain.isAppType("ZEED_TConnect")) {
                        formParams.putString("owntyp", "0");
                    } else {
                        formParams.putString("trial", "0");
                    }
                    ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(),
                            formParams, false);
                }
				// Runs in both branches, so the signup path always removes this screen; the other
				// cases leave it on the back stack.
				finish();
				break;
            case "term-and-condition-signup-by-vin":
                gotoSignUpByVin();
                break;
		}
	}

	private void gotoSignUpByVin() {
		FormItem nextFormItem = new FormItem("enter_user_info_by_vin");
		Bundle formParams = ActivityFactory.getInstance().prepareNextFormParams(nextFormItem);
		formParams.putInt("invoker", 1);
		formParams.putString("old_ins_usr_id", null);

		formParams.putString("owntyp", "1");
		// Requires the launching intent to carry extras. The zeed credentials are copied only when
		// both keys are present.
		Bundle valb = getIntent().getExtras().getBundle("formParams");
		if (valb != null) {
			formParams.putString("personalid", valb.getString("personalid"));
			formParams.putString("ins_lcs_cd", valb.getString("ins_lcs_cd"));
			if (valb.containsKey("zeed_id") && valb.containsKey("zeed_pw")) {
				formParams.putString("zeed_id", valb.getString("zeed_id"));
				formParams.putString("zeed_pw", valb.getString("zeed_pw"));
			}
		}

		AppMain.setLoginType(30);
		ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(),
				formParams, false);
	}

	/**
	 * Add-license and signup take the country from the current license, and the old-id flows
	 * derive it from the old account id. Every other action never requires a signature. The code
	 * can be null and is passed to Utility as is.
	 */
	private boolean isSignRequired() {
		LicenseInfo.CountryCode cc = null;
		switch (mAction) {
			case "term-and-condition-add-license":
			case "term-and-condition-signup":
				LicenseInfo lic = AppMain.getLicenseInfo();
				cc = LicenseInfo.CountryCode.convert(lic.getCountryCode());
				break;
			case "term-and-condition-old-id":
			case "term-and-condition-signup-old-d":
				cc = getOldAccountCountryCode();
				break;
			default:
				return false;
		}

		return Utility.isSignRequired(cc);
	}

	private LicenseInfo.CountryCode getOldAccountCountryCode() {
		// KWT is the fallback when the third character is not in the table. For example, an id
		// whose third character is "q" gives QAT, and one whose third character is "z" gives KWT.
		LicenseInfo.CountryCode cc = LicenseInfo.CountryCode.KWT;
		String oldAccountId;
		if(AppMain.isAppType("ZEED_TConnect"))
		{
			// For ZEED, element 1 of the stored old user info is used as the account id.
			oldAccountId = AppMain.getOldZeedUserInfo()[1];
		}
		else
		{
			oldAccountId = AppMain.getOldUserInsId();
		}

		// An empty id yields null rather than the fallback.
		if (TextUtils.isEmpty(oldAccountId))
			return null;

		// the third character of the old account id identifies the country
		String khCode = oldAccountId.substring(2, 3);
		if (TextUtils.isEmpty(khCode))
			return null;

		switch (khCode) {
			case "a":
				cc = LicenseInfo.CountryCode.ARE;
				break;
			case "b":
				cc = LicenseInfo.CountryCode.BHR;
				break;
			case "j":
				cc = LicenseInfo.CountryCode.JOR;
				break;
			case "k":
				cc = LicenseInfo.CountryCode.KWT;
				break;
			case "l":
				cc = LicenseInfo.CountryCode.LBN;
				break;
			case "o":
				cc = LicenseInfo.CountryCode.OMN;
				break;
			case "q":
				cc = LicenseInfo.CountryCode.QAT;
				break;
			case "s":
				cc = LicenseInfo.CountryCode.SAU;
				break;
		}

		return cc;
	}

	@Override
	protected TextView customizeTitleBar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if("term-and-condition".equals(mAction)) {
			;
		}
		else
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
		}
		return toolbar.findViewById(R.id.toolbar_title);
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The close menu is shown only in read-only mode, where the footer buttons are hidden.
		if("term-and-condition".equals(mAction))
		{
			getMenuInflater().inflate(R.menu.close_menu, menu);
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_close)
        {
        	finish();
        	return true;
        }
        return super.onOptionsItemSelected(item);
    }

	private void getApprovalMessage() {
		HttpInfo info = new HttpInfo();
		// msg.what 0 with an HttpInfo result of 1 means the response body is in msg.obj. Any other
		// result code, and what 3, both show the network error. Other what values are ignored.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int resultCode = 0;
				String responseData = "";
				switch (msg.what) {
					case 0:
						if (info.getResultCode() == 1) {
							responseData = (String) msg.obj;
							handleResponse(responseData);
						} else
							resultCode = R.string.sgm_err_net_failed;

						if (resultCode > 0)
							DialogFactory.show(TermAndConditionActivity.this, DialogFactory.DialogType.ERROR,
									R.string.sgm_err_net_failed, null);

						break;
					case 3:
						DialogFactory.show(TermAndConditionActivity.this, DialogFactory.DialogType.ERROR,
								R.string.sgm_err_net_failed, null);
						break;
				}
			}
		};
		new AsyncTaskManager(this, "xx-LI-005", handler, true, false, info).execute();
	}

	private void handleResponse(String responseStr) {
		LI_Output output = new LI_Output();
		try {
			output.parseResponseLI05(responseStr);
			// The result code must match this exact string; anything else shows the default error
			// and leaves the content hidden.
			if (!"030200070000".equals(output.getResult())) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default, null);
				return;
			}

			// A null parent map shows no text and no error.
			if (output.getParentMap() != null) {
				String result;
				if (AppMain.isAppType("ZEED_TConnect")) {
					// Appended after whatever the LU-014 step already put in sbMsg, so both
					// messages appear together.
					sbMsg.append(getString(Utility.getResourceId("sgm_approval_title2", "string")));
					sbMsg.append("\n").append(output.getParentMap().get("APL_AGR_MSG"));
					result = sbMsg.toString();
				} else {
					result = output.getParentMap().get("APL_AGR_MSG");
				}

				tvMsg.setText(result);

				// The content area becomes visible only after the text is set successfully.
				findViewById(R.id.content).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Log4z.error(e.getMessage());
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default, null);
		}
	}

	private void getZeedApprovalMessage() {
		HttpInfo info = new HttpInfo();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int resultCode = 0;
				// Each branch only records an error code here. The single dialog is shown at the
				// end, using the last code assigned.
				switch (msg.what) {
					case 0:
                        if (info.getResultCode() != 1)
                            resultCode = R.string.sgm_err_net_failed;
						break;
					case 1:
					case 3:
						resultCode = R.string.sgm_err_net_failed;
						break;
				}

                String responseData = (String) msg.obj;

                // A null or empty body counts as a network failure, whatever msg.what was.
                if (responseData == null || responseData.isEmpty()) {
                    resultCode = R.string.sgm_err_net_failed;
                } else {
                    try {
                        String gbcddt[] = LU14Connector.getApplovalMsg(responseData);
                        // The status must start with 0 and end with 0000, with at least one
                        // character between. For example, "0100000" passes, but "00000" fails
                        // because the pattern needs at least six characters.
                        if (!(gbcddt[0] != null && gbcddt[0].matches("^0.+0000$"))) {
                            resultCode = R.string.sgm_err_default;
                        } else {
                            // An empty LU-014 message skips title1 and its text, but the general
                            // message is still fetched.
                            if (!(gbcddt[1] == null || gbcddt[1].isEmpty())) {
                                sbMsg.append(getString(Utility.getResourceId("sgm_approval_title1", "string")));
                                sbMsg.append("\n").append(gbcddt[1]).append("\n\n");
                            }
                            // the general approval message is fetched next and appended after this one
                            getApprovalMessage();
                        }
                    } catch (Exception e) {
                        // Any parsing failure is reported as a network error rather than the
                        // default error.
                        resultCode = R.string.sgm_err_net_failed;
                    }
                }

				if(resultCode > 0)
					DialogFactory.show(TermAndConditionActivity.this, DialogFactory.DialogType.ERROR, resultCode, null);
			}
		};
		// The response arrives in the handler above, which chains into getApprovalMessage on
		// success.
		new AsyncTaskManager(this, "xx-LU-014", handler, true, false, info).execute();
	}

}
