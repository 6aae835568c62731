/*
 * Collects a twelve-character license code and hands it to getLicense. The code is either typed as
 * three four-character fields or read from a QR code. enterScreen builds the form bundle and
 * starts this screen. onCreate reads the caller's action back, sets login state and wires the
 * layout, while createControls attaches listeners that route into onClick. Typed codes are checked
 * in onClick and scanned codes in onActivityResult. Camera permission results come back through
 * handlerPermissions, and its message 1 opens the QR reader.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Locale;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DetectableKeyboardEventLayout;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.RuntimePermissionUtils;

public class EnterLicenseCodeActivity extends AppBarGooglePlayActivity {
    /**
     * Bundle key under which enterScreen stores the PREV_ACTION_* value that onCreate reads back;
     * a missing key reads as 0, which matches no case in onCreate.
     */
    public static final String PARAM_PREV_ACTION = "PARAM_PREV_ACTION";
    public static final int PREV_ACTION_LOGIN = 1;
    public static final int PREV_ACTION_ENDTRIAL = 2;
    public static final int PREV_ACTION_ADDLICENSE = 3;

    /**
     * Field order matters: afterTextChanged moves focus along this array, and onClick joins the
     * fields in this order to build the key.
     */
    private static final int[] editIds = {R.id.EditTextLiceseCode1, R.id.EditTextLiceseCode2, R.id.EditTextLiceseCode3};
    private static final int[] buttonIds = {R.id.ButtonInfo, R.id.ButtonQRReader, R.id.ButtonNext};
    private InputMethodManager inputMethodManager;
    /**
     * Created at the end of onCreate and handed to RuntimePermissionUtils as the callback; only
     * message 1 opens the QR reader.
     */
    private Handler handlerPermissions = null;

    /**
     * Only PREV_ACTION_LOGIN opens the sign_up form; every other action, unknown values included,
     * opens enter_license_code. The action is stored in the bundle so the new screen can branch on
     * it in onCreate.
     */
    public static void enterScreen(int action) {
        Bundle bundle;

        switch (action) {
            case PREV_ACTION_LOGIN:
                bundle = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("sign_up"));
                break;

            default:
                bundle = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("enter_license_code"));
                break;
        }
        bundle.putInt(PARAM_PREV_ACTION, action);
        ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), bundle, false);
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        // The caller's action and form id are read before super.onCreate so they are already set
        // when base-class setup runs; customizeTitleBar, for one, reads mAction.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Bundle formParams = bundle.getBundle("formParams");
            prevActionLi20 = formParams.getInt(PARAM_PREV_ACTION, 0);
            mAction = bundle.getBundle("formParams").getString("formId");
        }
        AppMain.setShowDialogInAuthSeq(true);
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        createControls();

        // Login entry clears the saved signature and sets a login type, and end-of-trial entry
        // only sets a login type; add-license and unknown actions leave both untouched.
        switch (prevActionLi20) {
            case PREV_ACTION_LOGIN:
                GbmoInterface.saveSignature(this, null);
                AppMain.setLoginType(30);
                break;

            case PREV_ACTION_ENDTRIAL:
                AppMain.setLoginType(60);
                break;
        }
        final LinearLayout ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

		/* For login screen */

        if ("sign_up".equals(mAction)) {

            DetectableKeyboardEventLayout mRootLayout = (DetectableKeyboardEventLayout) findViewById(R.id.llRoot);
            // detect keyboard layout
            mRootLayout.setKeyboardListener(new DetectableKeyboardEventLayout.KeyboardListener() {
                @Override
                public void onKeyboardShown() {
                    ll_bottom.setVisibility(View.GONE);
                }

                @Override
                public void onKeyboardHidden() {
                    ll_bottom.setVisibility(View.VISIBLE);
                }
            });
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
        // Receives the outcome of the camera permission check started from the QR button and
        // repeated in onRequestPermissionsResult; the reader opens only when message 1 arrives.
        handlerPermissions = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    AppMain.callQrCodeReader(EnterLicenseCodeActivity.this);
                }
            }
        };
    }

    private void createControls() {

        String langSetting = getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE)
                .getString("language", AppMain.getLanguageCode().toUpperCase(Locale.ENGLISH));

        TextView txt = (TextView) findViewById(R.id.tv_qrreader_info);

        LinearLayout lyt = (LinearLayout) findViewById(R.id.ll_bottom);

        TextView tv = (TextView) findViewById(R.id.tv_license_code);

        // For support info

        TextView supportDeskMailAddress = (TextView) findViewById(R.id.link_SupportDeskEmail);

        TextView supportDeskTelNum = (TextView) findViewById(R.id.link_SupportDeskPhone);

        // The support e-mail and phone come from the same service-key entry. Both are underlined
        // to look like links and routed to onClick, which reads the text back from the view.
        String mailString = ServiceKey.getInstance().getServiceKeyAttr("25-M01", "EMAIL");
        supportDeskMailAddress.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        supportDeskMailAddress.setText(mailString);
        supportDeskMailAddress.setOnClickListener(this);
        String telNumString = ServiceKey.getInstance().getServiceKeyAttr("25-M01", "TEL");
        supportDeskTelNum.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        supportDeskTelNum.setText(telNumString);
        supportDeskTelNum.setOnClickListener(this);

        // The business-hours text keeps its layout default when no support message is available.
        String supportMsg = GbmoInterface.getSupportCenterMessage();
        if (supportMsg != null) {
            txt = (TextView) findViewById(R.id.text_SupportBizHour);
            txt.setText(supportMsg);
        }

		/* Button */
        for (int buttonId : buttonIds) {
            findViewById(buttonId).setOnClickListener(this);
        }

		/* Edit text for license code */
        for (int i = 0; i < editIds.length; i++) {
            final EditText et = (EditText) findViewById(editIds[i]);
            final int index = i;
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (et.getText().length() == 4) {
                        if (index == editIds.length - 1)
                            inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        else
                            ((EditText) findViewById(editIds[index + 1])).requestFocus();
                    }
                }
            });
        }
    }

    @Override
    protected TextView customizeTitleBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        // Only the enter_license_code form shows the in-content heading with the license-code
        // title.
        if ("enter_license_code".equals(mAction)) {
            TextView txtTitle = findViewById(R.id.content_title);
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(R.string.sgt_enter_license_code);
        }

        TextView toolTitle = toolbar.findViewById(R.id.toolbar_title);
        return toolTitle;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the system back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ButtonInfo:
                DialogFactory.show(this, DialogFactory.DialogType.INFO_CLOSE, R.string.sgt_license_info,
                        R.string.sgm_license_info, 0, null, null);
                break;
            // Clears interface info, then checks the fields in order. The first field that is not
            // exactly four letters or digits shows an error whose handler refocuses that field
            // when the dialog closes, and nothing is submitted. For example, "AB12", "CD34" and
            // "EF56" join to "AB12CD34EF56" for getLicense.
            case R.id.ButtonNext:
                AppMain.setInterfaceInfo(null);
                StringBuilder enteredString = new StringBuilder();
                for (int id : editIds) {
                    final EditText et = (EditText) findViewById(id);
                    String str = et.getText().toString();
                    // return focus to the invalid field when the dialog is closed
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            et.requestFocus();
                        }
                    };
                    if (str.length() != 4 || !str.matches("^[a-zA-Z0-9]+$")) {
                        DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_license_error_1, handler);
                        return;
                    }
                    enteredString.append(str);
                }

                String strLicenseKey = enteredString.toString();
                getLicense(strLicenseKey);
                break;
            case R.id.ButtonQRReader:
                // Checks camera permission with handlerPermissions as the callback; a later
                // permission prompt result arrives in onRequestPermissionsResult.
                RuntimePermissionUtils.permissionCheckAfter(this, handlerPermissions, true, true,
                        Constants.REQUIRED_CAMERA_PERMISSIONS);
                break;

            // Mail and call use the link's displayed text, so they follow whatever the service key
            // supplied.
            case R.id.link_SupportDeskEmail:
                String mailString = ((TextView) v).getText().toString();
                Log4z.info("@@@サポートデスクemail->" + mailString);
                sendMail(mailString);
                break;
            case R.id.link_SupportDeskPhone:
                String telNumString = ((TextView) v).getText().toString();
                Log4z.info("@@@サポートデスク電話番号->" + telNumString);
                call(telNumString);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A scan with contents must be exactly twelve letters or digits, the length of the three
        // typed fields together. A scan without contents falls through. Such results and all other
        // results reach super only for request code 4 and are otherwise dropped.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null && scanResult.getContents() != null) {
            String scanCode = scanResult.getContents();
            Log4z.trace("##### scanCode: " + scanCode);
            if (scanCode.length() != 12 || !scanCode.matches("^[a-zA-Z0-9]+$")) {
                DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_license_error_1);
                return;
            }
            getLicense(scanCode);
        } else if (requestCode == 4) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            // Request code 101 re-runs the camera permission check with its first flag false,
            // reporting to the same handlerPermissions; other codes go to the base class.
            case 101: {
                RuntimePermissionUtils.permissionCheckAfter(this, handlerPermissions, false, true,
                        Constants.REQUIRED_CAMERA_PERMISSIONS);
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
