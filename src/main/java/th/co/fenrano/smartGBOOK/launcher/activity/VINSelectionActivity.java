package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.LT54Output;
import th.co.fenrano.smartGBOOK.launcher.net.PersonalInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ZeedUserInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ZeedVihicleInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Caller;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * ZEED: the vehicles found for a member, by national ID (xx-LU-012) or by ZEED ID (xx-LT-055), as the
 * screen before hands them over. Choosing one asks for its sign-up terms (xx-LT-054) and goes on to the
 * terms of sign-up by VIN; a vehicle that the center gives an initial ID for signs in with it instead.
 */
public class VINSelectionActivity extends ZeedBaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private TextView mWhatIsVin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, which builds the list through resetControls.
		Bundle formParams = getIntent().getExtras().getBundle("formParams");
		mZeedUserInfo = (ZeedUserInfo) formParams.getSerializable(EXTRA_ZEED_USER_INFO);
		mPersonalInfo = (PersonalInfo) formParams.getSerializable(EXTRA_PERSONAL_INFO);
		mErrMsg = formParams.getString(EXTRA_ERR_MSG);
		if (mZeedUserInfo == null) {
			mZeedUserInfo = new ZeedUserInfo();
		}
		if (mPersonalInfo == null) {
			mPersonalInfo = new PersonalInfo();
		}
		super.onCreate(savedInstanceState);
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

		mListView = findViewById(R.id.list);
		mListView.setAdapter(new ArrayAdapter<ZeedVihicleInfo>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1, mZeedUserInfo.getVihicleInfoList()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				ZeedVihicleInfo vehicle = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(vehicle.getVclCarNm());
				((TextView) row.findViewById(android.R.id.text2)).setText(vehicle.getVclIdnNo());
				return row;
			}
		});
		mListView.setOnItemClickListener(this);

		// The message the screen before left, with the support number to call when a vehicle is missing.
		((TextView) findViewById(R.id.TextViewMessage)).setText(mErrMsg);
		TextView tel = findViewById(R.id.text_tel_number);
		tel.setText(Caller.getSaudiServiceTel());
		tel.setOnClickListener(this);
		mWhatIsVin = findViewById(R.id.buttonLink1);
		mWhatIsVin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.text_tel_number) {
			Caller.callToSaudiService(this);
		} else if (v.getId() == R.id.buttonLink1) {
			gotoNextForm(new FormItem("what-is-a-vin"));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setButtonEnable(false);
		callLT54((ZeedVihicleInfo) parent.getItemAtPosition(position));
	}

	/** The member's ZEED ID: the one found with the vehicles, else the one signed in with. */
	private String getZeedId() {
		String zeedId = mZeedUserInfo.getZeedId();
		return zeedId == null || zeedId.isEmpty() ? mPersonalInfo.getZeedId() : zeedId;
	}

	private String getZeedPw() {
		String zeedPw = mZeedUserInfo.getZeedPw();
		return zeedPw == null || zeedPw.isEmpty() ? mPersonalInfo.getZeedPwd() : zeedPw;
	}

	/**
	 * xx-LT-054 for the chosen vehicle: an activated or expired vehicle gets its message, a vehicle with an
	 * initial ID signs in with it, any other goes on to the terms.
	 */
	private void callLT54(final ZeedVihicleInfo vehicle) {
		final HttpInfo info = new HttpInfo();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String errMsg = getString(R.string.sgm_err_net_failed);
				LT54Output output = null;
				if (msg.what == AsyncTaskManager.TASK_OK && info.getResultCode() == 1) {
					try {
						output = new LT54Output((String) msg.obj);
						errMsg = output.getErrMsg(VINSelectionActivity.this);
					} catch (Exception e) {
						Log4z.error(e.getMessage());
					}
				}
				if (errMsg != null) {
					DialogFactory.show(VINSelectionActivity.this, DialogFactory.DialogType.ERROR, errMsg, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							setButtonEnable(true);
						}
					});
				} else if (output.shouldJumpToLT11()) {
					loginLiCmn(output.getTConnectId(), output.getTConnectPwd(), true, "xx-LI-001", VINSelectionActivity.this);
				} else {
					gotoTerms(vehicle);
				}
			}
		};
		new AsyncTaskManager(this, "xx-LT-054", handler, true, false, info).execute(getZeedId(), vehicle.getVclIdnNo());
	}

	/** The terms of sign-up by VIN, with what the user-info form after them sends on. */
	private void gotoTerms(ZeedVihicleInfo vehicle) {
		FormItem formItem = new FormItem("term-and-condition-signup-by-vin");
		Bundle formParams = prepareNextFormParams(formItem);
		formParams.putString("personalid", mPersonalInfo.getNationalId());
		formParams.putString("ins_lcs_cd", vehicle.getInsLscCd());
		String zeedId = getZeedId();
		if (zeedId != null && !zeedId.isEmpty()) {
			formParams.putString("zeed_id", zeedId);
			formParams.putString("zeed_pw", getZeedPw());
		}
		ActivityFactory.getInstance().gotoNextForm(this, formParams, false);
	}

	@Override
	protected void setButtonEnable(boolean isEnable) {
		if (mListView != null) {
			mListView.setEnabled(isEnable);
			mWhatIsVin.setEnabled(isEnable);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setButtonEnable(true);
	}
}
