/*
 * Shows the support contact screen as up to four tappable rows, each with a message and a phone
 * number that is dialled when the row is tapped. onCreate fills the first three numbers from
 * service-key attributes looked up by the user's country code, before the base activity is
 * created. resetControls then lays out the rows, and for license type "02" it starts an
 * asynchronous vehicle-info request. The fourth row is filled from the dealer data in that
 * response, or from the cached vehicle map after an error dialog. onClick reads the same mTel
 * fields, so a row dials whatever number it currently shows.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.net.VehicleConnector;
import th.co.fenrano.smartGBOOK.launcher.net.VehicleInfo;
import th.co.fenrano.smartGBOOK.launcher.util.BundleSerializer;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class ContactSupportInquiryActivity extends AppBarBaseActivity {

	private static HashMap<String, String> mCountryCode = new HashMap<String, String>();
	static {
		mCountryCode.put("a", "ARE");
		mCountryCode.put("o", "OMN");
		mCountryCode.put("q", "QAT");
		mCountryCode.put("k", "KWT");
		mCountryCode.put("s", "SAU");
		mCountryCode.put("b", "BHR");
		mCountryCode.put("j", "JOR");
		mCountryCode.put("l", "LBN");
	}

	private String mTel1 = "";
	private String mTel2 = "";
	private String mTel3 = "";
	private String mTel4 = "";
	private String mMsg1 = "";
	private String mMsg2 = "";
	private String mMsg3 = "";
	private String mMsg4 = "";
	private LicenseInfo mLicenseInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Forming data
		Intent intent = getIntent();
		// When the intent has no extras, no formData is attached and the intent is left unchanged.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			bundle.putSerializable("formData", prepareFormData());
			intent.putExtras(bundle);
		}

		/*
		 * 国コードでサポートセンター電話番号・問い合わせ先メッセージを取得
		 */
		GBookUser user = AppMain.getGBookUser();
		if (user != null) {
			String cntCd = null;
			if (AppMain.isAppType("ZEED_TConnect")) {
				cntCd = Utility.getCountryCodeFromInternalUserID(user);
			} else {
				cntCd = user.getCountryCode();
			}

			// A null or empty country code leaves every mTel and mMsg field empty, so
			// setupContactInfo later hides the first three rows.
			if(cntCd == null) {
				Log4z.error("ERROR CNT_CD null");
			} else if(cntCd.length() == 0){
				Log4z.error("ERROR CNT_CD null");
			} else {
				// セキュリティ情報から電話番号リストを初期化する
				String key = "10-M09-" + cntCd;
				// The key combines a fixed prefix with the country code, so each country reads its
				// own TEL1 to TEL3 attributes.
				mTel1 = ServiceKey.getInstance().getServiceKeyAttr(key, "TEL1");
				mTel2 = ServiceKey.getInstance().getServiceKeyAttr(key, "TEL2");
				mTel3 = ServiceKey.getInstance().getServiceKeyAttr(key, "TEL3"); // TBi only

				// 問い合わせ先
				mMsg1 = getResources().getString(R.string.sgm_contact_support_inquiry_msg1);
				mMsg2 = getResources().getString(R.string.sgm_contact_support_inquiry_msg2);
				mMsg3 = getResources().getString(R.string.sgm_contact_support_inquiry_msg3);
			}
		}

		mLicenseInfo = AppMain.getLicenseInfo();
		// The extras, phone fields and license info are all set before super.onCreate, so they
		// already hold their values when the base class's creation runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected TextView customizeTitleBar() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		TextView textView = (TextView) findViewById(R.id.content_title);
		textView.setText(R.string.sgt_contact_support_inquiry);
		textView.setVisibility(View.VISIBLE);
		return toolbar.findViewById(R.id.toolbar_title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.close_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_close) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> formData = new ArrayList<FormItem>();

		if (getIntent().getExtras() != null) {
			Bundle params = getIntent().getExtras().getBundle("formParams");
			if (params != null) {
				formData.add(BundleSerializer.getSerializableFormItemFromBundle(params,
						"formItem"));
			}
		}
		return formData;
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		// リストの更新
		setupContactInfo(findViewById(R.id.area_first),
				mTel1,
				mMsg1,
				GbmoInterface.getSupportCenterMessage());

		// The second row is kept in a local so the license-type branch below can hide it.
		final View alj = findViewById(R.id.area_second);
		setupContactInfo(alj,
				mTel2,
				mMsg2,
				GbmoInterface.getAljMessage());

		// Support working time
		final TextView sub = (TextView)findViewById(R.id.textView_hint_workingTime);

		if(AppMain.isAppType("ZEED_TConnect")) {
			sub.setText(getString(Utility.getResourceId("sgd_support_message_sub", "string")));
			sub.setVisibility(View.VISIBLE);
		} else {
			sub.setVisibility(View.GONE);
		}

		// The third row is always set up first and may then be hidden by the license-type check.
		final ViewGroup TBi = (ViewGroup)findViewById(R.id.area_third);
		setupContactInfo(TBi,
				mTel3,
				mMsg3,
				null);

		// For type "02" the third row is hidden only when it has no number, and the dealer row is
		// requested; for any other type the second and third rows are hidden outright.
		if("02".equals(AppMain.getSelectLisense().getType())){
			if(TextUtils.isEmpty(mTel3)){
				TBi.setVisibility(View.GONE);
				removeLastDivider();
			}
			getVehicleInfo();
		}else{
			alj.setVisibility(View.GONE);
			TBi.setVisibility(View.GONE);
			removeLastDivider();
		}
	}
	
	/**
	 * 最終区切り線の非表示処理
	 */
	private void removeLastDivider() {
		// Nothing changes while the working-time hint is hidden; otherwise dividers are drawn only
		// at the start and between children, dropping the one after the last child.
		if( findViewById(R.id.textView_hint_workingTime).getVisibility() == View.GONE) {
			return;
		}

		final ViewGroup list = (ViewGroup)findViewById(R.id.contact_list);
		((LinearLayout)list).setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE);
	}
	
	private void setupContactInfo(final View v, final String number, final String msg, final String time) {
		// A row needs both a message and a number, so an empty value in either hides the whole row
		// and sets no click listener.
		if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(number)) {
			v.setVisibility(View.GONE);
			return;
		}
		
		v.setVisibility(View.VISIBLE);
		((TextView)v.findViewById(R.id.text_message)).setText(msg);
		v.setOnClickListener(this);

		// The working-time line is set only for the ZEED_TConnect app type and a non-empty time;
		// callers passing null leave it as the layout defines it.
		if(AppMain.isAppType("ZEED_TConnect") && !TextUtils.isEmpty(time)) {
			final TextView timeText = (TextView)v.findViewById(R.id.text_working_time); 
			timeText.setText(time);
			timeText.setVisibility(View.VISIBLE);
		}
		
		final TextView numberText = (TextView)v.findViewById(R.id.text_tel_number);
		numberText.setText(number);
		numberText.setVisibility(TextUtils.isEmpty(number) ? View.GONE : View.VISIBLE);
	}
		
	@Override
	public void onClick(View v) {
		final int vId = v.getId();
		if (vId == R.id.area_first) {
			call(mTel1);
		} else if (vId == R.id.area_second) {
			call(mTel2);
		} else if (vId == R.id.area_third) {
			// The third number is dialled only when the confirmation dialog's handler receives
			// what == 1; any other message value dials nothing.
			final Handler handler = new Handler(){
				@Override
				public void handleMessage(final Message msg) {
					switch( msg.what ) {
					case 1:
						call(mTel3);
						break;
					}
				}
				
			};
			DialogFactory.show(ContactSupportInquiryActivity.this,
			DialogFactory.DialogType.CONFIRMATION,
			R.string.sgm_ops_dlg_international_call,
			handler);
		} else if (vId == R.id.area_fourth) {
			call(mTel4);
		} else {
			super.onClick(v);
		}
	}

	private void getVehicleInfo() {

		// Without license info no request is made, so the fourth row keeps its layout state.
		if (mLicenseInfo == null) {
			return;
		}

		/**
		 * 車両情報通信結果ハンドラ
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Used as the dialog callback after a failure: it shows the cached vehicle entry
				// for this inside code, or hides the dealer row when none is cached.
				final Handler refreshHandler = new Handler() {
					@Override
					public void handleMessage(final Message msg) {
						final Map<String, VehicleInfo> vehicleMap = AppMain.getGBookUser().getVehicleMap();
						setVehicleInfo(vehicleMap.get(mLicenseInfo.getInsideCode()));
					}
				};
				switch (msg.what) {
					case 0:
						/*
						 * 通信成功
						 */

						VehicleInfo vehicleInfo = new VehicleInfo();
						// The response text in msg.obj is parsed into vehicleInfo, and the
						// returned code decides the branch; a null or empty code is handled as a
						// network failure.
						String retCode = VehicleConnector.receiveGetVehicleInfo((String) msg.obj, vehicleInfo,
								mLicenseInfo.getInsideCode());
						if (retCode != null && retCode.length() > 0) {
							// A code starting with 0 and ending in 0000 with at least one
							// character between, e.g. "010000", is a success: the result is cached
							// under the inside code, saved to preferences and then shown.
							if (retCode.matches("^0.+0000$")) {
								/*
								 * 正常終了
								 */
								Map<String, VehicleInfo> vehicleMap = AppMain.getGBookUser().getVehicleMap();
								vehicleMap.put(mLicenseInfo.getInsideCode(), vehicleInfo);
								saveVehicleInfoToPreference(vehicleMap);
								setVehicleInfo(vehicleInfo);
							} else if (retCode.matches("^1.+1001$")) {
								/*
								 * 当者板なし
								 */
								setVehicleInfo(null);
							} else {
								/*
								 * 異常
								 */
								DialogFactory.show(ContactSupportInquiryActivity.this,
										DialogFactory.DialogType.ERROR, R.string.sgm_err_default, refreshHandler);
							}
						} else {
							/*
							 * 通信失敗
							 */
							DialogFactory.show(ContactSupportInquiryActivity.this,
									DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, refreshHandler);
						}
						break;

					// What value 3 reports a failed request; any other what value is ignored and
					// leaves the screen unchanged.
					case 3:
						/*
						 * 通信失敗
						 */
						DialogFactory.show(ContactSupportInquiryActivity.this,
								DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, refreshHandler);
						break;
				}
			}
		};

		// The inside code is the only request argument, and the response is delivered to the
		// handler above.
		new AsyncTaskManager(this, "xx-LT-081", handler, true, false)
				.execute(new String[]{mLicenseInfo.getInsideCode()});
	}
	
	private void setVehicleInfo(final VehicleInfo vehicleInfo) {
		final View fourth = findViewById(R.id.area_fourth);
		// A null vehicle hides the dealer row; this covers the 1...1001 response and a missing
		// cache entry.
		if (vehicleInfo == null) {
			fourth.setVisibility(View.GONE);
			return;
		}
		// The dealer name and phone are kept in mMsg4 and mTel4, so a later tap on the fourth row
		// dials this number.
		mMsg4 = vehicleInfo.getDlrStrNam();
		mTel4 = vehicleInfo.getDlrStrTel();
		setupContactInfo(fourth, mTel4, mMsg4, null);
	}
}
