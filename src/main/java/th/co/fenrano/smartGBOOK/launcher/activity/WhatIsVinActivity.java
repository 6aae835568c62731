/*
 * Shows a help screen about the VIN. resetControls wires the close button to this activity and
 * aligns four text views to the right when the default locale's language is Arabic, and to the
 * left otherwise. Taps pass through the base handler first, then the close button finishes the
 * screen.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class WhatIsVinActivity extends AppBarBaseActivity {
	
	@Override
	protected void resetControls() {
		super.resetControls();
		
		((Button) findViewById(Utility.getResourceId("button_vin_close", "id"))).setOnClickListener(this);

		TextView tvTitle = findViewById(Utility.getResourceId("textView_vin_title", "id"));
		TextView tvDescription = findViewById(Utility.getResourceId("textView_vin_description", "id"));
		TextView tvLocation = findViewById(Utility.getResourceId("textView_vin_location", "id"));
		TextView tvAttention = findViewById(Utility.getResourceId("textView_vin_attention", "id"));
		
		// The language code is compared case-insensitively, so both "ar" and "AR" pick right
		// alignment; any other language falls to the left-aligned branch.
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("AR")) {
			tvTitle.setGravity(Gravity.RIGHT);
			tvDescription.setGravity(Gravity.RIGHT);
			tvLocation.setGravity(Gravity.RIGHT);
			tvAttention.setGravity(Gravity.RIGHT);
		} else {
			tvTitle.setGravity(Gravity.LEFT);
			tvDescription.setGravity(Gravity.LEFT);
			tvLocation.setGravity(Gravity.LEFT);
			tvAttention.setGravity(Gravity.LEFT);
		}
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		if (view.getId() == Utility.getResourceId("button_vin_close", "id")) {
			// [Close]ボタン押下 → 本画面を終了する
			finish();
		}
	}

	/**
	 * Returning null makes the app bar base class work without a title view for this screen.
	 */
	@Override
	protected TextView customizeTitleBar() {
		// タイトル用のTextViewは無いのでnullを返却する
		return null;
	}
}
