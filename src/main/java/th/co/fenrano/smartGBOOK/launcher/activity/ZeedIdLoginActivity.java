/*
 * Signs a member in with a ZEED ID and password. onClick checks both fields, keeps them in
 * mPersonalInfo and calls callLT55. When mNextHandler gets HANDLER_MSG_OK, it opens the VIN
 * selection screen with the personal info, the user info found, the error message and the
 * interface name in its form parameters. The login button is disabled while a request runs and
 * enabled again in onResume.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.PersonalInfo;

/**
 * ZEED: a member signs in with the ZEED ID and password; the vehicles found for them (xx-LT-055) are
 * listed for sign-up on the VIN selection screen.
 */
public class ZeedIdLoginActivity extends ZeedBaseActivity {

	private EditText mIdEditText;
	private EditText mPasswordEditText;
	private Button mLoginButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Made before super.onCreate, so it already exists for anything the base onCreate runs.
		mPersonalInfo = new PersonalInfo();
		super.onCreate(savedInstanceState);

		mNextHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only HANDLER_MSG_OK moves on; any other message is ignored here.
				if (msg.what == HANDLER_MSG_OK) {
					FormItem formItem = new FormItem("vin-selection");
					Bundle formParams = prepareNextFormParams(formItem);
					formParams.putSerializable("formItem", formItem);
					formParams.putSerializable(EXTRA_PERSONAL_INFO, mPersonalInfo);
					formParams.putSerializable(EXTRA_ZEED_USER_INFO, mZeedUserInfo);
					formParams.putBoolean("IS_BEFORE_AUTH", true);
					formParams.putString(EXTRA_ERR_MSG, mErrMsg);
					// Tells the VIN selection screen the vehicles came from the ZEED ID lookup,
					// not the national ID one.
					formParams.putString(EXTRA_INTERFACE_NAME, "xx-LT-055");
					ActivityFactory.getInstance().gotoNextForm(ZeedIdLoginActivity.this, formParams, false);
				}
			}
		};
	}

	@Override
	protected TextView customizeTitleBar() {
		TextView title = super.customizeTitleBar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
		return title;
	}

	@Override
	protected void resetControls() {
		super.resetControls();
		mIdEditText = findViewById(R.id.EditTextLoginId);
		mPasswordEditText = findViewById(R.id.EditTextPassword);
		mLoginButton = findViewById(R.id.ButtonLogin);
		mLoginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() != R.id.ButtonLogin) {
			return;
		}
		// The ID is trimmed but the password is taken as typed, so spaces in it count.
		String id = mIdEditText.getText().toString().trim();
		String password = mPasswordEditText.getText().toString();
		// An empty ID is reported before an empty password; with both empty the dialog shows
		// sgm_err_no_input_id. Zero means both are filled, since resource IDs are never zero.
		int errorId = id.isEmpty() ? R.string.sgm_err_no_input_id : password.isEmpty() ? R.string.sgm_err_no_input_pw : 0;
		if (errorId != 0) {
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, errorId);
			return;
		}
		// Disabled before the request so a second tap cannot send it again.
		setButtonEnable(false);
		// Kept here so the VIN selection screen can fall back to them when the user info found has
		// no ZEED ID or password.
		mPersonalInfo.setZeedId(id);
		mPersonalInfo.setZeedPwd(password);
		callLT55(id, password);
	}

	@Override
	public void onResume() {
		super.onResume();
		setButtonEnable(true);
	}

	@Override
	protected void setButtonEnable(boolean isEnable) {
		// Still null if resetControls has not run yet.
		if (mLoginButton != null) {
			mLoginButton.setEnabled(isEnable);
		}
	}
}
