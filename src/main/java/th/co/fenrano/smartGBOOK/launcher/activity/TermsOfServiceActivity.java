/*
 * Shows the terms-of-use text and lets the user agree or refuse. onCreate reads the caller marker
 * from the "formParams" bundle, then either shows the user's terms at once or, for one app type,
 * first fetches an approval message over the LU-014 request and puts it before the terms. Agreeing
 * opens the signature form when the country needs one; otherwise serviceEntry sends the LI-006
 * request and handleResponse records agreement and routes by the caller marker. Refusing, Back and
 * the up arrow all open the login form and finish; each click disables both buttons until onResume
 * or an error dialog's handler re-enables them.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.net.LU14Connector;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class TermsOfServiceActivity extends AppBarBaseActivity {

    private Button mButtonAgree;
    private Button mButtonDisagree;
    /**
     * Caller marker taken from the extras; stays null when there are no extras, is passed on to
     * the next form and is compared with the login and timer auth markers.
     */
    private String mInvoker;
    /**
     * Recreated by each serviceEntry call; the LI-006 handler reads its result code, so it must be
     * set before the request starts.
     */
    private HttpInfo mHttpInfo;
    private TextView mTermMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 利用規約の呼び出し元を呼び出し引数から取得・保持する
         */
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // Assumes a "formParams" bundle is always present whenever any extras exist.
            mInvoker = extras.getBundle( "formParams" ).getString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_");
        }
        // For this app type the content view stays hidden until getZeedApprovalMessage's handler
        // fills and shows it; other types show the terms right away.
        if (AppMain.isAppType("ZEED_TConnect")) {
            getZeedApprovalMessage();
        } else {
            mTermMsg = (TextView) findViewById(R.id.tv_tac_msg);
            mTermMsg.setText(AppMain.getGBookUser().getTermsWord());
            findViewById(R.id.content).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected TextView customizeTitleBar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        return (TextView) toolbar.findViewById(R.id.toolbar_title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow counts as refusing the terms.
        disagreeWithUpdateTerms();
        return true;
    }

    // setup all controls which use field members.
    @Override
    protected void resetControls() {
        super.resetControls();

        /*
         * Set button action Text Etc
         */
        this.mButtonAgree = (Button) this.findViewById(R.id.terms_agree);
        this.mButtonAgree.setOnClickListener(this);
        this.mButtonAgree.setVisibility(View.VISIBLE);

        this.mButtonDisagree = (Button) this.findViewById(R.id.terms_disagree);
        this.mButtonDisagree.setOnClickListener(this);
        this.mButtonDisagree.setVisibility(View.VISIBLE);
    }

    // onResume
    @Override
    public void onResume() {
        super.onResume();
        // The agree button is re-enabled here only for the other app types, while the disagree
        // button is re-enabled for every type.
        if (!AppMain.isAppType("ZEED_TConnect")) {
            if (this.mButtonAgree != null) {
                this.mButtonAgree.setEnabled(true);
            }
        }
        if (this.mButtonDisagree != null) {
            this.mButtonDisagree.setEnabled(true);
        }
    }

    /*
     * Called when a hardware key is pressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back counts as refusing; returning true consumes the event so the base class does not
        // also handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 利用規約同意しないと同じ.
            disagreeWithUpdateTerms();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // OPTIONボタンはサポートしない。
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected Bundle prepareNextFormParams(FormItem formItem) {

        Bundle bundle = super.prepareNextFormParams(formItem);
        // The caller marker is forwarded so the next form, such as the signature form, can still
        // route by it.
        bundle.putSerializable("formItem", formItem);
        bundle.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_", this.mInvoker);
        return bundle;
    }

    @Override
    public void onClick(View v) {

        Log4z.info("> >" + "規約画面：onClick");

        /**
         * 同意ボタン／同意拒否ボタンをタップ不可状態に。
         */
        if (this.mButtonAgree != null) {
            this.mButtonAgree.setEnabled(false);
        }

        if (this.mButtonDisagree != null) {
            this.mButtonDisagree.setEnabled(false);
        }
        // Both buttons are already disabled at this point, so a second tap cannot start another
        // request or navigation.
        int id = v.getId();
        if (id == R.id.terms_agree) {

            Log4z.trace("> >" + "利用規約同意" + "this.mInvoker:" + this.mInvoker);
            // The signature path returns before serviceEntry, so no LI-006 request is sent from
            // here in that case.
            if (isSignRequired()) {
                //利用規約で同意したときに、サイン画面に遷移
                Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("signature-for-update"));
                ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), bundle, false, true);
                return;
            }
            /**
             * サインが必要な国・店舗でない場合は、サービス入口情報取得IF（LI-006）を実施する
             */
            serviceEntry();

        } else if (id == R.id.terms_disagree) {

            Log4z.trace("> >" + "利用規約未同意" + "this.mInvoker:" + this.mInvoker);

            Log4z.trace("> >" + "同意拒否：ログインへ");

            disagreeWithUpdateTerms();

        } else if (id == R.id.ButtonWindowTitleLeft) {

            // The title-bar left button refuses the terms only when the caller was common or timer
            // auth; any other or missing marker gets the base handling.
            if (this.mInvoker != null) {
                if (this.mInvoker.equals("_LOGIN_SERVICE_NOTICE_INVOKER_CMN_AUTH_")
                        || this.mInvoker.equals("_LOGIN_SERVICE_NOTICE_INVOKER_TIMER_AUTH_")) {
                    Log4z.trace("> >" + "戻るボタン：ログインへ");

                    disagreeWithUpdateTerms();
                } else {
                    super.onClick(v);
                }
            } else {
                super.onClick(v);
            }

        } else {
            super.onClick(v);
        }
    }

    /**
     * Opens the login form and then finishes, so this screen is not left on the back stack.
     */
    private void disagreeWithUpdateTerms() {
        gotoNextForm(new FormItem("login"));
        finish();
    }

    private boolean isSignRequired() {
        // With no current user an empty country code is converted instead, so this never
        // dereferences a null user.
        return Utility.isSignRequired(LicenseInfo.CountryCode.convert(
                AppMain.getGBookUser() != null ? AppMain.getGBookUser().getCountryCode() : ""));
    }

    /**
     * Saves the agreement flag and finishes with RESULT_OK for a caller that started this screen
     * for a result.
     */
    private void finishWithAgree() {

        saveAgreementFlagToPreference(true);
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Finishes with RESULT_CANCELED and saves no agreement flag.
     */
    private void finishWithDisagree() {

        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);

        finish();
    }

    private void serviceEntry() {

        // Runs after the error dialog and re-enables both buttons so the user can tap again.
        final Handler errorhander = new Handler() {
            public void handleMessage(Message msg) {

                if (TermsOfServiceActivity.this.mButtonAgree != null) {
                    TermsOfServiceActivity.this.mButtonAgree.setEnabled(true);
                }

                if (TermsOfServiceActivity.this.mButtonDisagree != null) {
                    TermsOfServiceActivity.this.mButtonDisagree.setEnabled(true);
                }
            }
        };

        final Handler handler = new Handler() {

            public void handleMessage(Message msg) {

                // A what of 0 means the request completed and 3 means it failed; any other value
                // is ignored and leaves the buttons disabled.
                switch (msg.what) {
                    case 0:
                        // A result code of 1 is needed before the body is parsed; any other code
                        // shows the network error dialog.
                        if (TermsOfServiceActivity.this.mHttpInfo.getResultCode() == 1) {
                            handleResponse((String) msg.obj);
                        } else {
                            DialogFactory.show(TermsOfServiceActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, errorhander);
                        }
                        break;

                    case 3:
                        DialogFactory.show(TermsOfServiceActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, errorhander);
                        break;
                }

            }
        };

        //サービス入口情報取得IF（LI-006）を実施する
        this.mHttpInfo = new HttpInfo();
        // Starts the LI-006 request asynchronously; the handler gets the outcome on the thread
        // that created it.
        new AsyncTaskManager(this, "xx-LI-006", handler, true, false, this.mHttpInfo).execute("1");

    }

    private void handleResponse(String responseMessage) {

        Log4z.trace("###START");

        final Handler errorhander = new Handler() {
            public void handleMessage(Message msg) {

                /**
                 * 同意ボタン／同意拒否ボタンをタップ可能状態に。
                 */
                if (TermsOfServiceActivity.this.mButtonAgree != null) {
                    TermsOfServiceActivity.this.mButtonAgree.setEnabled(true);
                }

                if (TermsOfServiceActivity.this.mButtonDisagree != null) {
                    TermsOfServiceActivity.this.mButtonDisagree.setEnabled(true);
                }
            }
        };

        LI_Output temp = new LI_Output();

        try {
            // Only the result field is parsed; any exception, such as from a null body, falls to
            // the catch and shows the same error dialog.
            temp.parseResponseLI_ResultOnly(responseMessage);

            String resultCode = temp.getResult();

            // The pattern has only digits, so this matches only that exact result code; anything
            // else shows the error dialog.
            if (resultCode.matches("030100080000")) {

                // Agreement is recorded both in memory and in preferences before any routing.
                AppMain.setAgreed(true);

                saveAgreementFlagToPreference(true);

                // For timer auth the home form is opened first, then the license checks may open
                // another form on top and return without finishing.
                if ("_LOGIN_SERVICE_NOTICE_INVOKER_TIMER_AUTH_".equals(this.mInvoker)) {
                    this.gotoNextForm(new FormItem("home"));
                    /*
                     * 有効期限切れの試用ライセンスがある場合は利用期限切れ画面へ遷移させる。
                     * ライセンスが1つもない場合は、ライセンス発行画面へ遷移させる。
                     */
                    List<LicenseInfo> list = AppMain.getGBookUser().getLicenseList();
                    // A null or empty license list opens the license issue form and returns, so
                    // finish below is skipped.
                    if (list == null || list.isEmpty()) {
                        Log4z.error("ライセンス情報が1つもない");

                        Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("license_issue"));
                        ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), bundle, false, true);

                        return;
                    } else {

                        // A non-null result opens the end-of-trial form with that license's inside
                        // code; null falls through to finish.
                        LicenseInfo licenseInfo = Utility.chkTrialLicenseExpired(list);

                        Bundle bundle;
                        if (licenseInfo != null) {
                            bundle = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("end_trial"));
                            bundle.putString("PRM_INSIDECODE", licenseInfo.getInsideCode());

                            ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), bundle, false, true);
                            return;
                        }

                    }
                } else if ("_LOGIN_SERVICE_NOTICE_INVOKER_CMN_AUTH_"
                        .equals(this.mInvoker)) {

                    // For common auth the caller gets RESULT_END_AUTH and no new form is opened.
                    setResult(ActivityFactory.RESULT_END_AUTH);

                } else {
                    this.gotoNextForm(new FormItem("home"));
                }

                // Reached by every success path except the two early returns in the timer auth
                // branch.
                finish();
            } else {

                DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, errorhander);
                Log4z.trace("TermsOfServiceActivity.handleResponse Other Error:" + resultCode);
            }

        } catch (Exception e) {

            DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, errorhander);
        }

    }

    private void getZeedApprovalMessage() {

        HttpInfo httpInfo = new HttpInfo();
        final Handler responseHandler = new Handler() {

            public void handleMessage(Message msg) {
                // result starts at 1, so a what value other than 0, 1 or 3 counts as success and
                // the body alone decides.
                int result = 1;
                int errorMsg = 0;

                switch (msg.what) {
                    case 0:
                        result = httpInfo.getResultCode();
                        break;

                    case 1:
                    case 3:
                        result = 0;
                        break;

                }

                if (result == 1) {
                    errorMsg = 0;

                } else {
                    errorMsg = R.string.sgm_err_net_failed;
                }

                // The body is examined whatever the result; a null or empty body forces the
                // network error.
                String output = (String) msg.obj;
                if ((output == null) || (output.isEmpty())) {
                    errorMsg = R.string.sgm_err_net_failed;
                } else {
                    try {
                        String[] approval = LU14Connector.getApplovalMsg(output);

                        // The first element must start with 0 and end with 0000 with at least one
                        // character between, so "010000" matches but "00000" does not.
                        if ((approval[0] != null) && (approval[0].matches("^0.+0000$"))) {

                            StringBuilder mesaage = new StringBuilder();
                            // The first titled section appears only when the second element is
                            // non-empty; the second title and the terms text are always added.
                            if ((approval[1] != null) && (!approval[1].isEmpty())) {
                                mesaage.append(getString(Utility
                                        .getResourceId("sgm_approval_title1", "string")));
                                mesaage.append("\n");
                                mesaage.append(approval[1]);
                                mesaage.append("\n\n");
                            }
                            mesaage.append(getString(Utility
                                    .getResourceId("sgm_approval_title2", "string")));
                            mesaage.append("\n");
                            mesaage.append(AppMain.getGBookUser().getTermsWord());

                            mTermMsg = (TextView) findViewById(R.id.tv_tac_msg);
                            mTermMsg.setText(mesaage);

                            findViewById(R.id.content).setVisibility(
                                    View.VISIBLE);
                        } else {
                            errorMsg = R.string.sgm_err_default;
                        }
                    } catch (Exception e) {
                        errorMsg = R.string.sgm_err_net_failed;
                    }
                }
                // errorMsg of 0 shows no dialog; the dialog has no handler, so it changes no
                // button state.
                if (errorMsg > 0) {
                    DialogFactory.show(TermsOfServiceActivity.this,
                            DialogFactory.DialogType.ERROR, errorMsg, null);
                }
            }
        };
        // Starts the LU-014 request with no arguments; its outcome arrives in responseHandler.
        new AsyncTaskManager(this, "xx-LU-014", responseHandler, true, false, httpInfo)
                .execute();
    }

    @Override
    protected boolean hasAuthorizedInfo() {
        // Always reports that authorized info is present.
        return true;
    }
}
