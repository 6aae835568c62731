/*
 * Shows the stored expiry date, formatted and in blue, on the customer-expired screen, and leaves
 * the detail text untouched when the formatted date is empty.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class CustomerExpireActivity extends BaseFormActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Window features have to be requested before any content is added, so this comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		/** Create MainWindow TitleBar controls **/
		createTitleBar(1);
	}
	
	@Override
	protected void resetControls() {
		super.resetControls();
		
		SharedPreferences settings = getSharedPreferences("SMGB_File1", MODE_PRIVATE);
		// An empty default means a missing preference follows the same path as an empty formatted
		// date and changes nothing.
		String expiryDate = settings.getString("expiryDate", "");
		expiryDate = Utility.formatDate2(expiryDate);
		if(!expiryDate.equals("")){
			TextView tv3 = (TextView)findViewById(R.id.TextViewDetail3);
			tv3.setText(expiryDate);
			tv3.setTextColor(Color.BLUE);			
		}

	}

}
