package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.form.FormItem;

/**
 * In the first-time screen, choose registration, log-in or information about e-toyotaCLUB.
 */
public class FirstTimeActivity extends BaseFormActivity {
	/**
	 * The method is called when this class is launched.<br>
	 * Initialize some member variables and controls.
	 * 
	 * @param savedInstanceState
	 *            Related information when it was terminated
	 * 
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// No title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Override method and do default processing.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reset controls.
	 * 
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#resetControls()
	 */
	@Override
	public void resetControls() {
		// Override method and do default processing.
		super.resetControls();

		// Link button.
		Button button;
		// Each button is looked up separately, and one missing from the layout is just skipped.
		// All three use this activity's onClick.
		if ((button = (Button) findViewById(R.id.ButtonGBOOKEntry)) != null) {
			button.setOnClickListener(this);
		}

		if ((button = (Button) findViewById(R.id.ButtonGBOOKMember)) != null) {
			button.setOnClickListener(this);
		}

		if ((button = (Button) findViewById(R.id.ButtoneTCPromotion)) != null) {
			button.setOnClickListener(this);
		}
	}

	/**
	 * It is called when clicking UI controls. <br>
	 * View the next screen according to the selected id.
	 * 
	 * @param v
	 *            Clicked View
	 * 
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Base handling runs first. An id that matches none of the three buttons stops after it.
		super.onClick(v);
		int id = v.getId();

		if (id == R.id.ButtonGBOOKEntry) {
			// When using e-toyotaCLUB for the first time.
			// Display registration screen.
			gotoNextForm(new FormItem(
					"etoyotaclub-entry"));
		} else if (id == R.id.ButtonGBOOKMember) {
			// When you registered e-toyotaCLUB.
			// Display the log-in screen.
			gotoNextForm(new FormItem(
					"login-first-time"));
		} else if (id == R.id.ButtoneTCPromotion) {
			// About e-toyotaCLUB
			gotoNextForm(new FormItem(
					"about-etoyotaclub"));
		}
		return;
	}

	/**
	 * Check key events. Do not display the menu even if you press the menu
	 * button.
	 * 
	 * @param keyCode
	 *            Key code
	 * @param msg
	 *            Event
	 * @return Not called for shifting to the menu screen
	 * 
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.BaseFormActivity#onKeyUp(int,
	 *      android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		// Returning false for the menu key keeps the menu from showing on this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Since menus are not displayed, no processing is necessary.
			return false;
		}
		// If it was not the event when pushing the menu button, do the
		// processing of the default.
		return super.onKeyUp(keyCode, msg);
	}

	/**
	 * This method is called when a hardware key is pressed.
	 * 
	 * @param keyCode
	 *            Key code
	 * @param event
	 *            Event
	 * @return If processing is carried out, true. 
	 * 
	 * @see android.app.Activity#onKeyDown(int,
	 *      KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the activities through closeActivities instead of returning to a previous
		// screen. Returning true consumes the key so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Completes the application.
			closeActivities();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected boolean hasAuthorizedInfo() {
		// This screen always reports true, whatever is stored.
		return true;
		
	}
}
