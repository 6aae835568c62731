/*
 * Asks whether the user is already a member, using three buttons, and moves on to a form chosen by
 * the button pressed. resetControls attaches this activity as the click listener of whichever
 * buttons the layout contains. onClick then maps the button's resource id to the next form id and
 * passes it to gotoNextForm.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class CheckZeedMemberActivity extends BaseFormActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
	public void resetControls() {
       super.resetControls();

       Button button;
       // Buttons are found by resource name at run time, so a layout without one of them is
       // tolerated by the null checks.
       button = (Button)this.findViewById(Utility.getResourceId("zeed_member_check_noButton", "id"));
       if(button != null){
    	   button.setOnClickListener(this);
       }

       button = (Button)this.findViewById(Utility.getResourceId("zeed_member_check_yesButton", "id"));
       if(button != null){
    	   button.setOnClickListener(this);
       }

       button = (Button)this.findViewById(Utility.getResourceId("zeed_member_check_cancelButton", "id"));
       if(button != null){
    	   button.setOnClickListener(this);
       }
	}


    @Override
    public void onClick(View v) {
        super.onClick(v);

        int resourceId = v.getId();
        String nextFormId = "";
        // "No" leads to "national-id-confirm" and "yes" to "zeed-id-login". Any other id,
        // including the cancel button, finishes this screen and opens "login".
        if (resourceId == Utility.getResourceId("zeed_member_check_noButton", "id")) {
            nextFormId = "national-id-confirm";
        } else if (resourceId == Utility.getResourceId("zeed_member_check_yesButton", "id")) {
            nextFormId = "zeed-id-login";
        } else {
            this.finish();
            nextFormId = "login";
        }

        gotoNextForm(new FormItem(nextFormId));
    }

    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the back key reaches the base handling. Every other key returns false, so it is
		// reported as not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
		}

        return false;
	}

}
