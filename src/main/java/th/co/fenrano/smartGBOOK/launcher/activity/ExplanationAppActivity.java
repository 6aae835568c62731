/*
 * Shows an explanation whose wording and date depend on the user's trial flag, then on OK sends
 * the user onward and closes. onCreate hides the left title button, sets the return action for the
 * ZEED_TConnect app type and reads the invoker from formParams. resetControls fills the text from
 * AppMain's user. onClick picks the next form from login state and the invoker, and
 * prepareNextFormParams passes the invoker along so the next screen receives it too.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * Freeプランモードの案内アクティビティ（プランによって無料/有料の案内文を切り替える）
 */
public class ExplanationAppActivity extends BaseFormActivity implements LoginServiceNoticeInterface {
	/**
	 * Name of the flow that opened this screen; it stays null when absent, and onClick then takes
	 * the default auth-user-update path.
	 */
	private String mInvoker = null;

	/*
	 * （非 Javadoc）
	 *
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (buttonTitleLeft != null) {
			buttonTitleLeft.setVisibility(Button.GONE);
		}

		if (AppMain.isAppType("ZEED_TConnect")) {
			this.mReturnAction = "zeed-id-login";
		}

		Bundle param = this.getIntent().getExtras();

		if (param != null) {
			param = param.getBundle("formParams");
			if (param != null) {
				this.mInvoker = param.getString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_");
			}
		}

		Log4z.trace("invoker is " + mInvoker);
	}

	/*
	 * （非 Javadoc）
	 *
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#resetControls()
	 */
	@Override
	protected void resetControls() {
		Button button = (Button) findViewById(R.id.ButtonOK);
		if (button != null) {
			button.setOnClickListener(this);
		}

		TextView textview = (TextView) findViewById(R.id.TextViewExplanation);

		if (textview != null) {
			GBookUser info = AppMain.getGBookUser();
			String formatter = getString(R.string.sgm_explanation_app_date_formatter);

			// A not-trial value of "0" selects the free text with the navi expiration date; any
			// other value selects the text with the app-pro expiration date.
			boolean flagNotTrial = "0".equals(info.getNotTrial());
			textview.setText(flagNotTrial ?
					getString(R.string.sgm_explanation_app_free, Utility.formatDateUTC(info.getExpirationDateNavi(), formatter)) :
					getString(R.string.sgm_explanation_app, Utility.formatDateUTC(info.getExpirationDateAppPro(), formatter)));
		}
	}

	/*
	 * （非 Javadoc）
	 *
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseActivity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Menu and back key releases return false without reaching the base onKeyUp, so its
		// handling of those keys is skipped here.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	/*
	 * （非 Javadoc）
	 *
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#prepareNextFormParams(th.co.fenrano.smartGBOOK.launcher.form.FormItem)
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		Bundle param = super.prepareNextFormParams(formItem);
		param.putSerializable("formItem", formItem);
		param.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_", mInvoker);
		return param;
	}

	/*
	 * （非 Javadoc）
	 *
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {

		// Base click handling runs first for every view; only OK is handled here. When the user is
		// logged in the screen just reports RESULT_OK. Otherwise the invoker picks the next form,
		// and an unknown invoker is used as the form id itself. The screen finishes in both cases.
		super.onClick(view);

		switch (view.getId()) {
			case R.id.ButtonOK:

				boolean login = AppMain.isEntry();

				if (login) {
					setResult(Activity.RESULT_OK);
				} else {
					if (mInvoker == null) {
						if (AppMain.isAppType("ZEED_TConnect")) {
							// With no invoker, the ZEED_TConnect type goes through ActivityFactory
							// directly so the return action set in onCreate can be added to the
							// bundle.
							Bundle param = this.prepareNextFormParams(new FormItem("auth-user-update"));
							param.putString("th.co.fenrano.smartGBOOK.launcher.activity.RETURN_ACTION", this.mReturnAction);
							ActivityFactory.getInstance().gotoNextForm(this, param, false);
						} else {
							gotoNextForm(new FormItem("auth-user-update"));
						}
					} else if (mInvoker.equals("billing-purchase-with-paypal")) {
						gotoNextForm(new FormItem("billing-user-update"));
					} else if (mInvoker.equals("_LOGIN_SERVICE_NOTICE_INVOKER_TIMER_AUTH_")) {
						gotoNextForm(new FormItem("timer-auth-user-update"));
					} else if (mInvoker.equals("_LOGIN_SERVICE_NOTICE_INVOKER_AUTO_AUTH_")) {
						gotoNextForm(new FormItem("auth-user-update"));
					} else {
						gotoNextForm(new FormItem(mInvoker));
					}
				}

				this.finish();
				break;
		}
	}

	@Override
	protected boolean hasAuthorizedInfo() {
		return true;
	}
}
