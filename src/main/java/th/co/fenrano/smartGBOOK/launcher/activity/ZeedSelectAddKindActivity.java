/*
 * Menu for adding either a vehicle or a license. The vehicle button runs LT-55 through the base
 * class when the user has an owner license, and mNextHandler then opens "vin-selection" with the
 * returned user info and message; without such a license it opens "national-id-confirm". The
 * license button opens "enter_license_code". Buttons are disabled on each click and re-enabled on
 * resume or once a request outcome is handled.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class ZeedSelectAddKindActivity extends ZeedBaseActivity {
	
	// ボタンリソース名
	private static final String[] buttonIdStrs = {"BtnAddVihicle","BtnAddLicense"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		createControls();
		
		// LT-55正常終了時に車両選択画面へ遷移する
		mNextHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	if (msg.what == HANDLER_MSG_OK){
					FormItem nextFormItem = new FormItem("vin-selection");
					Bundle nextFormParams = prepareNextFormParams(nextFormItem);
					nextFormParams.putSerializable("formItem", nextFormItem);
					nextFormParams.putSerializable(EXTRA_ZEED_USER_INFO, mZeedUserInfo);
					nextFormParams.putSerializable(EXTRA_ERR_MSG, mErrMsg);
					nextFormParams.putBoolean("IS_BEFORE_AUTH", false);
					// Tells the next screen which request produced the user info it receives.
					nextFormParams.putString(EXTRA_INTERFACE_NAME, "xx-LT-055");
					ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), nextFormParams, false);
            	}
            }
    	};
	}

	@Override
	protected TextView customizeTitleBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
    	ActionBar supportActionBar = getSupportActionBar();
    	// setSupportActionBar above ensures getSupportActionBar returns this toolbar's action bar.
    	supportActionBar.setDisplayHomeAsUpEnabled(true);
    	supportActionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
		
		return tvTitle;
	}
	
	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	/**
	 * コントロール類の設定を行う
	 */
	private void createControls(){
		
		// リスナーの登録
		for (String idStr : buttonIdStrs){
			int id = Utility.getResourceId(idStr, "id");
			if (id != 0){
				findViewById(id).setOnClickListener(this);
			}
		}
	
		// 所有免許が無い場合、メニューボタンのレイアウトを非表示にする
		List<LicenseInfo> licenseList = AppMain.getGBookUser().getLicenseList();
		// Both a null list and an empty list hide the whole menu button layout.
		if (licenseList == null || licenseList.isEmpty()){
		
			LinearLayout menuButtonLayout = (LinearLayout) findViewById(Utility.getResourceId("LinearLayoutMenuButton", "id"));
			if (menuButtonLayout != null) {
				menuButtonLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		setButtonEnable(true);
	}
	
	@Override
	public void onClick(View view) {
		
		int id = view.getId();
		// Disabled before branching so a second tap cannot start another request. In the
		// navigation branches they stay disabled until onResume re-enables them on return.
		setButtonEnable(false);
		
		if (id == R.id.ButtonWindowTitleLeft){
			// 戻るボタン押下時
			finish();
			
		}
		else if (id == Utility.getResourceId("BtnAddVihicle","id")){
			
			// The user's license status decides whether LT-55 runs with the stored login
			// credentials or national-ID confirmation comes first.
			if (Utility.haveOwnerLicense()) {
				// Start processing of LT-55
				callLT55(AppMain.getLoginId(), AppMain.getLoginPassword());
				
			} else {
				FormItem nextFormItem = new FormItem("national-id-confirm");
				Bundle nextFormParams = prepareNextFormParams(nextFormItem);
				nextFormParams.putSerializable("formItem", nextFormItem);
				nextFormParams.putInt("EXTRA_VIEW_FLG", 2);
				ActivityFactory.getInstance().gotoNextForm(this, nextFormParams);
			}
		}
		else if (id == Utility.getResourceId("BtnAddLicense","id")){
			
			// 免許コード入力画面へ遷移する
			FormItem nextFormItem = new FormItem("enter_license_code");
			Bundle nextFormParams = ActivityFactory.getInstance().prepareNextFormParams(nextFormItem);
			nextFormParams.putInt("PARAM_PREV_ACTION", 3);
			ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), nextFormParams, false);
		}
		else {
			super.onClick(view);
		}
	}


	/**
	 * Lookups that return 0 are skipped, so a missing resource does not cause a null lookup.
	 */
	@Override
	protected void setButtonEnable(boolean isEnable){
		
		for (String buttonIdStr : buttonIdStrs){
			int id = Utility.getResourceId(buttonIdStr, "id");
			if (id != 0){
				((View)findViewById(id)).setEnabled(isEnable);
			}
		}
	}
}
