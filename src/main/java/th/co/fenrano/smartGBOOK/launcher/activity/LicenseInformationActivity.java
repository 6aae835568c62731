package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory.DialogType;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.VehicleConnector;
import th.co.fenrano.smartGBOOK.launcher.net.VehicleInfo;
import th.co.fenrano.smartGBOOK.launcher.ui.dialog.QRDialog;
import th.co.fenrano.smartGBOOK.launcher.ui.licenseinformation.LicenseMenuListDialog;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * ライセンス情報画面: the details of AppMain.getLicenseInfo(), its car name (editable), and a menu to
 * share it by QR code, release its vehicle or delete it.
 * <p>
 * PARAM_ACTION_TYPE tells where it was opened from: 1 first login of a licence (OK continues the
 * login with the entry check), 2 a licence being added (OK links it, xx-LI-021), 3 after a purchase
 * (OK goes on to the menu), 4 the licence list, 5 home.
 */
public class LicenseInformationActivity extends AppBarGooglePlayActivity {

	public static final String PARAM_ACTION_TYPE = "PARAM_ACTION_TYPE";
	public static final int ACTION_FIRST_LOGIN = 1;
	public static final int ACTION_ADD_LICENSE = 2;
	public static final int ACTION_PURCHASED = 3;
	public static final int ACTION_LICENSE_LIST = 4;
	public static final int ACTION_HOME = 5;

	/** xx-LI-021 REQ_TYP: link the licence to the user, release its vehicle, delete it from the user. */
	private static final String REQ_TYP_LINK = "1";
	private static final String REQ_TYP_RELEASE_VEHICLE = "2";
	private static final String REQ_TYP_DELETE = "3";

	private int mActionType = 0;
	private LicenseInfo mLicense = null;
	private EditText mEditCarName = null;
	private Button mButtonEdit = null;
	private boolean mEditing = false;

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
		mActionType = formParams.getInt(PARAM_ACTION_TYPE, 0);
		mLicense = AppMain.getLicenseInfo();

		mEditCarName = findViewById(R.id.EditTextCarName);
		mEditCarName.setText(mLicense.getCarName());
		mEditCarName.setEnabled(false);
		mEditCarName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					editCarName(false);
					return true;
				}
				return false;
			}
		});
		// 車両のない、または追加前のライセンスは車名を登録できない
		mButtonEdit = findViewById(R.id.ButtonEdit);
		mButtonEdit.setOnClickListener(this);
		mButtonEdit.setVisibility(mLicense.isExistVehicle() && mActionType != ACTION_ADD_LICENSE ? View.VISIBLE : View.GONE);

		((TextView) findViewById(R.id.TextViewLicenseCode)).setText(
				getString(R.string.sgm_qr_lcs_code, Utility.convertLicenseCode(mLicense.getCode(), false)));
		int type = LicenseInfo.TYPE_TRIAL.equals(mLicense.getType()) ? R.string.sgm_license_type_trial
				: LicenseInfo.TYPE_INCIDENTAL.equals(mLicense.getType()) ? R.string.sgm_license_type_vehicle
				: R.string.sgm_license_type_purchased;
		((TextView) findViewById(R.id.TextViewLicenseType)).setText(type);
		TextView vin = findViewById(R.id.TextViewVin);
		vin.setText(getString(R.string.sgm_license_vin, mLicense.getVin()));
		vin.setVisibility(mLicense.isExistVehicle() ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.TextViewUsers)).setText(getString(R.string.sgm_product_license_user,
				mLicense.getUserIdCnt() + "/" + mLicense.getUserIdCntMax()));
		((TextView) findViewById(R.id.TextViewPeriod)).setText(periodText().trim());

		// 追加中のライセンスはまだユーザーのものではないのでメニューなし
		View menu = findViewById(R.id.ButtonLicenseMenu);
		menu.setOnClickListener(this);
		menu.setVisibility(mActionType == ACTION_ADD_LICENSE ? View.GONE : View.VISIBLE);
		View ok = findViewById(R.id.ButtonOK);
		ok.setOnClickListener(this);
		ok.setVisibility(mActionType == ACTION_LICENSE_LIST || mActionType == ACTION_HOME ? View.GONE : View.VISIBLE);
	}

	/** The end dates of the licence's services, each on its own line. */
	private String periodText() {
		String text = "";
		String map = Utility.formatDateUTC(mLicense.getMapUpdateEndDt());
		if (!map.isEmpty()) {
			text += getString(R.string.sgm_end_date_map_traffic, Utility.leftToRight(map));
		}
		String ops = Utility.formatDateUTC(mLicense.getOpsEndDt());
		if (!ops.isEmpty()) {
			text += getString(R.string.sgm_end_date_ops, Utility.leftToRight(ops));
		}
		return text;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ButtonEdit) {
			editCarName(!mEditing);
		} else if (id == R.id.ButtonLicenseMenu) {
			showLicenseMenu();
		} else if (id == R.id.ButtonOK) {
			if (mActionType == ACTION_ADD_LICENSE) {
				updateLicenseLink(REQ_TYP_LINK);
			} else {
				close();
			}
		} else {
			super.onClick(v);
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		close();
		return true;
	}

	@Override
	public void onBackPressed() {
		close();
	}

	/**
	 * Closes the screen; when it interrupted the login (1) or the purchase (3), the caller goes on
	 * with the entry check or the menu.
	 */
	private void close() {
		if (mActionType == ACTION_FIRST_LOGIN) {
			setResult(ActivityFactory.RESULT_CHECK_ENTRY);
		} else if (mActionType == ACTION_PURCHASED) {
			setResult(ActivityFactory.RESULT_BEFORE_MENU);
		}
		finish();
	}

	/**
	 * 車名の編集開始/終了. Ending it registers a changed name for the licence's vehicle (xx-LT-082).
	 */
	public void editCarName(boolean edit) {
		if (edit == mEditing || mEditCarName == null) {
			return;
		}
		mEditing = edit;
		mEditCarName.setEnabled(edit);
		mButtonEdit.setText(edit ? R.string.sgb_save_car_name : R.string.sgb_edit_car_name);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (edit) {
			mEditCarName.requestFocus();
			mEditCarName.setSelection(mEditCarName.length());
			imm.showSoftInput(mEditCarName, InputMethodManager.SHOW_IMPLICIT);
			return;
		}
		imm.hideSoftInputFromWindow(mEditCarName.getWindowToken(), 0);
		final String carName = mEditCarName.getText().toString().trim();
		if (carName.isEmpty() || carName.equals(mLicense.getCarName())) {
			mEditCarName.setText(mLicense.getCarName());
			return;
		}
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String resCd = msg.what == AsyncTaskManager.TASK_OK && msg.obj != null
						? VehicleConnector.receiveRegistVehicleInfo((String) msg.obj, new VehicleInfo()) : "";
				if (resCd.matches("^0.+0000$")) {
					mLicense.setCarName(carName);
					saveRegistVehicleInfoToPreference(mLicense.getInsideCode(), carName);
				} else {
					Log4z.error("車名登録失敗 " + resCd);
					mEditCarName.setText(mLicense.getCarName());
					DialogFactory.show(LicenseInformationActivity.this, DialogType.ERROR,
							resCd.isEmpty() ? R.string.sgm_err_net_failed : R.string.sgm_err_default);
				}
			}
		};
		new AsyncTaskManager(this, "xx-LT-082", handler, true, false)
				.execute(mLicense.getInsideCode(), null, null, carName, null);
	}

	private void showLicenseMenu() {
		LicenseMenuListDialog dialog = new LicenseMenuListDialog();
		Bundle args = new Bundle();
		args.putBoolean(LicenseMenuListDialog.DIALOG_ITEM_RELEASE_VEHICLE, mLicense.isExistVehicle());
		dialog.setArguments(args);
		dialog.setDialogItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.qr_code) {
					showLicenseQR();
				} else if (v.getId() == R.id.release_vehicle) {
					confirmLicenseLink(R.string.sgm_release_vehicle_confirm, REQ_TYP_RELEASE_VEHICLE);
				} else if (v.getId() == R.id.license_delete) {
					confirmLicenseLink(R.string.sgm_license_delete_confirm, REQ_TYP_DELETE);
				}
			}
		});
		dialog.show(getSupportFragmentManager(), "license_menu");
	}

	/** The licence's QR code from the server (xx-LI-022), shown to be scanned or mailed. */
	private void showLicenseQR() {
		final HttpInfo info = new HttpInfo();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != AsyncTaskManager.TASK_OK) {
					return;
				}
				if (info.getResultCode() != 1) {
					DialogFactory.show(LicenseInformationActivity.this, DialogType.ERROR, R.string.sgm_err_net_failed);
					return;
				}
				LI_Output output = new LI_Output();
				try {
					output.parseResponseLI22((String) msg.obj);
				} catch (Exception e) {
					Log4z.fatal(e, "LicenseInformationActivity.showLicenseQR");
				}
				if (LI_Output.LI22_RES_CD_OK.equals(output.getResult())) {
					new QRDialog(output.getParentMap().get("LCS_QR")).show(getSupportFragmentManager(), "license_qr");
				} else {
					DialogFactory.show(LicenseInformationActivity.this, DialogType.ERROR, R.string.sgm_err_default);
				}
			}
		};
		new AsyncTaskManager(this, "xx-LI-022", handler, true, false, info).execute(mLicense.getInsideCode());
	}

	private void confirmLicenseLink(int message, final String reqTyp) {
		DialogFactory.show(this, DialogType.CONFIRMATION, message, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DialogFactory.DIALOG_OK) {
					updateLicenseLink(reqTyp);
				}
			}
		});
	}

	/**
	 * xx-LI-021 for this licence; once done, logs in again so the user's licences are read anew: a
	 * linked licence as the sign-in does (xx-LI-001), a released or deleted one as the licence menu
	 * does (xx-LI-002, back to the licence list).
	 */
	private void updateLicenseLink(final String reqTyp) {
		final HttpInfo info = new HttpInfo();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != AsyncTaskManager.TASK_OK) {
					return;
				}
				if (info.getResultCode() != 1) {
					DialogFactory.show(LicenseInformationActivity.this, DialogType.ERROR, R.string.sgm_err_net_failed);
					return;
				}
				LI_Output output = new LI_Output();
				try {
					output.parseResponseLI_ResultOnly((String) msg.obj);
				} catch (Exception e) {
					Log4z.fatal(e, "LicenseInformationActivity.updateLicenseLink");
				}
				String result = output.getResult();
				if (LI_Output.LI21_RES_CD_OK.equals(result)) {
					if (REQ_TYP_LINK.equals(reqTyp)) {
						loginLiCmn(AppMain.getLoginId(), AppMain.getLoginPassword(), true, "xx-LI-001",
								LicenseInformationActivity.this);
					} else {
						AppMain.setLoginType(100);
						loginLiCmn(null, null, true, "xx-LI-002", LicenseInformationActivity.this);
					}
				} else if (REQ_TYP_LINK.equals(reqTyp) && (LI_Output.LI21_RES_CD_NG_1301.equals(result)
						|| LI_Output.LI21_RES_CD_NG_2301.equals(result))) {
					DialogFactory.show(LicenseInformationActivity.this, DialogType.ERROR, R.string.sgm_license_error_2);
				} else {
					DialogFactory.show(LicenseInformationActivity.this, DialogType.ERROR, R.string.sgm_err_default);
				}
			}
		};
		new AsyncTaskManager(this, "xx-LI-021", handler, true, false, info).execute(reqTyp, mLicense.getInsideCode());
	}
}
