/*
 * Collects a handwritten signature, uploads it as a PNG to Azure blob storage, and then moves the
 * user on according to mAction, the action field of the base activity. The first stroke on the pad
 * enables the save button. Saving shows a blocking progress dialog and runs FileStoreAsync, which
 * renders the pad to a bitmap and uploads it under a name built from the date, a country code, an
 * account code and a license code. On success, gotoNexScreen opens the next form for the action;
 * for the update action it first calls the LI-006 service, and handleResponse routes on the
 * agreement result. Failures show a network error dialog and re-enable saving.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.blob.AzureStorageManager;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.ui.view.SignatureView;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * 電子署名
 */
public class SignatureActivity extends AppBarBaseActivity {

    private SignatureView mSignatureView;
    /**
     * Progress dialog shown while the upload runs; showDialog builds it on first use and reuses it
     * afterwards.
     */
    private AlertDialog mDialog = null;
    private Button mSignatureStorage;
    /**
     * Replaced on each serviceEntry call; responseHandler reads its result code once the request
     * finishes.
     */
    private HttpInfo mHttpInfo = null;
    /**
     * Launcher tag read from the intent in handleResponse and forwarded to the next form by
     * prepareNextFormParams.
     */
    private String mInvoker = null;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSignatureView = findViewById(R.id.signature);
        mSignatureStorage = findViewById(R.id.save);

        mSignatureView.setPaintColor(ContextCompat.getColor(this, R.color.dark_gray));

        setupClickEvent();
    }

    private void setupClickEvent() {

        findViewById(R.id.close).setOnClickListener(v -> finish());

        // One-shot listener: the first touch enables saving and then detaches itself. Returning
        // false lets the SignatureView still receive the event, so the stroke is drawn.
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSignatureStorage.setEnabled(true);
                mSignatureView.setOnTouchListener(null);
                return false;
            }
        };
        mSignatureView.setOnTouchListener(listener);

        // The button is disabled before the task starts so that repeated taps cannot queue a
        // second upload; onPostExecute re-enables it only on failure.
        mSignatureStorage.setOnClickListener(v -> {
            showDialog();
            mSignatureStorage.setEnabled(false);
            new FileStoreAsync().execute();
        });

        // Clearing the pad restores the one-shot listener, so saving stays disabled until the user
        // draws again.
        findViewById(R.id.remove).setOnClickListener(v -> {
            mSignatureView.clearCanvas();
            mSignatureView.setOnTouchListener(listener);
            mSignatureStorage.setEnabled(false);
        });
    }

    /**
     * execute() passes no bitmaps; the image is rendered from mSignatureView inside doInBackground
     * instead.
     */
    private class FileStoreAsync extends AsyncTask<Bitmap, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {
            Log4z.trace("###START");
            return uploadImage(getBitmapFromView(mSignatureView));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            stopDialog();
            // A false result comes from uploadImage, which returns false for any exception raised
            // while compressing or uploading.
            if (result) {
                SignatureActivity.this.gotoNexScreen();
            } else {
                mSignatureStorage.setEnabled(true);
                DialogFactory.show(SignatureActivity.this,
                        DialogFactory.DialogType.ERROR,
                        R.string.sgm_err_net_failed,
                        null);
            }
        }
    }

    private void gotoNexScreen() {
        // An mAction that matches none of these cases does nothing here, so after the upload the
        // dialog is gone and the save button stays disabled.
        switch (mAction) {
            // New sign-up: the next form gets the current license's inside code, and the app type
            // decides whether an owntyp or a trial flag is added.
            case "signature-signup":
                LicenseInfo licenseInfo = AppMain.getLicenseInfo();
                Bundle formParams = ActivityFactory.getInstance().prepareNextFormParams(
                        new FormItem("enter_user_info"));
                formParams.putInt("invoker", 1);
                formParams.putString("ins_lcs_cd", licenseInfo.getInsideCode());
                formParams.putString("old_ins_usr_id", null);
                if (AppMain.isAppType("ZEED_TConnect")) {
                    formParams.putString("owntyp", "0");
                } else {
                    formParams.putString("trial", "0");
                }
                ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), formParams, false);
                break;
            // Sign-up from an old account: the old user id replaces the license code, and the
            // login type is set to 40 before navigating.
            case "signature-signup-old-id":
                formParams = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("enter_user_info"));
                formParams.putInt("invoker", 1);
                formParams.putString("old_ins_usr_id", AppMain.getOldUserInsId());
                formParams.putString("trial", "0");
                formParams.putString("ins_lcs_cd", null);
                AppMain.setLoginType(40);
                ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), formParams, false);
                break;
            case "signature-old-id":
                AppMain.setLoginType(10);

                FormItem formItem = new FormItem("login_switch");
                gotoNextForm(formItem);
                break;
            // Update flow: no form is opened here; serviceEntry calls the server, and
            // handleResponse decides the next screen.
            case "signature-for-update":
                serviceEntry();
                break;
            // Opens the license information form with action type 2.
            case "signature-add-license":
                formParams = ActivityFactory.getInstance().prepareNextFormParams(
                        new FormItem("license_information"));
                formParams.putInt("PARAM_ACTION_TYPE", 2);
                ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), formParams, false);
                break;
        }
    }

    /**
     * サービス進入
     */
    private void serviceEntry() {
        // Passed to each error dialog in this flow; any message it receives re-enables the save
        // button so the user can retry.
        Handler handler = new Handler(Looper.getMainLooper()) {
            // すぐエラーでボタンを押下できる
            public void handleMessage(Message msg) {
                mSignatureStorage.setEnabled(true);
            }
        };

        // 非同期実行後の処理を定義
        Handler responseHandler = new Handler() {
            public void handleMessage(Message msg) {
                // A what of 3 means the request failed. A what of 0 means it completed, but the
                // response is only handled when the result code is 1. Any other what is ignored.
                switch (msg.what) {
                    // 異常終了
                    case 3:
                        DialogFactory.show(SignatureActivity.this, DialogFactory.DialogType.ERROR,
                                R.string.sgm_err_net_failed, handler);
                        break;
                    // 正常終了
                    case 0:
                        if (mHttpInfo.getResultCode() == 1) {
                            handleResponse((String) msg.obj);
                        } else {
                            DialogFactory.show(SignatureActivity.this, DialogFactory.DialogType.ERROR,
                                    R.string.sgm_err_net_failed, handler);
                        }
                        break;
                }
            }
        };

        mHttpInfo = new HttpInfo();
        // Sends the "xx-LI-006" request with the single argument "1"; the outcome arrives at
        // responseHandler on the main thread.
        new AsyncTaskManager(SignatureActivity.this, "xx-LI-006", responseHandler, true,
                false, mHttpInfo)
                .execute(new String[]{"1"});
    }

    private void handleResponse(String responseBuffer) {
        Log4z.trace("###START");

        // The invoker must be read before any navigation, because prepareNextFormParams forwards
        // mInvoker to the next form.
        final Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Bundle formParams = bundle.getBundle("formParams");
                mInvoker = formParams.getString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_");
            }
        }

        final Handler handler2 = new Handler(Looper.getMainLooper()) {
            // すぐエラーでボタンを押下できる
            public void handleMessage(Message msg) {
                mSignatureStorage.setEnabled(true);
            }
        };

        LI_Output outParam = new LI_Output();
        FormItem formItem;

        try {
            outParam.parseResponseLI_ResultOnly(responseBuffer);
            String strLI_request_result = outParam.getResult();

            // The pattern holds only digits, so matches() behaves like an exact string comparison;
            // only this code counts as terms accepted.
            if (strLI_request_result.matches("030100080000")) {
                // 条項同意済み
                AppMain.setAgreed(true);
                saveAgreementFlagToPreference(true);
                // Timer-triggered login: after home is opened, an empty license list leads to the
                // license issue screen. Otherwise, a license returned by chkTrialLicenseExpired
                // leads to the end-of-trial screen with that license's inside code.
                if ("_LOGIN_SERVICE_NOTICE_INVOKER_TIMER_AUTH_".equals(mInvoker)) {
                    formItem = new FormItem("home");
                    gotoNextForm(formItem);
                    List<LicenseInfo> list = AppMain.getGBookUser().getLicenseList();
                    if (list == null || list.isEmpty()) {
                        Log4z.error("ライセンス情報が1つもない");
                        // ライセンス発行画面へ遷移
                        Bundle formParams = ActivityFactory.getInstance()
                                .prepareNextFormParams(new FormItem("license_issue"));
                        ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), formParams, false, true);
                        return;
                    }

                    LicenseInfo trialLicense = Utility.chkTrialLicenseExpired(list);
                    if (trialLicense != null) {
                        Bundle formParams = ActivityFactory.getInstance()
                                .prepareNextFormParams(new FormItem("end_trial"));
                        formParams.putString("PRM_INSIDECODE", trialLicense.getInsideCode());
                        ActivityFactory.getInstance()
                                .gotoNextForm(AppMain.getActivity(), formParams, false, true);
                        return;
                    }
                } else if ("_LOGIN_SERVICE_NOTICE_INVOKER_CMN_AUTH_".equals(mInvoker)) {
                    // Sets the result code and finishes the activity so the caller receives it.
                    setResult(ActivityFactory.RESULT_END_AUTH);
                    finish();
                } else {
                    // Any other invoker, including none, simply goes to the home form.
                    formItem = new FormItem("home");
                    gotoNextForm(formItem);
                }
            } else {
                // 同意をもらえなかった場合
                DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, handler2);
                // Any other result code leaves the user on this screen with an error; the code is
                // only written to the trace log.
                Log4z.trace("TermsOfServiceActivity.handleResponse Other Error:" + strLI_request_result);
            }
        } catch (Exception e) {
            // Covers parse failures and any exception thrown during the navigation above,
            // including a null license list owner.
            DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, handler2);
        }
    }

    /**
     * 次の画面への遷移
     */
    @Override
    protected Bundle prepareNextFormParams(FormItem formItem) {
        // Adds the form item and the current mInvoker so that the next form knows which screen
        // started the login flow.
        Bundle formParams = super.prepareNextFormParams(formItem);
        formParams.putSerializable("formItem", formItem);
        // サービスお知らせ画面の起動元を追加
        formParams.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_", mInvoker);
        return formParams;
    }

    private Bitmap getBitmapFromView(View view) {
        // The view must already be laid out, since createBitmap throws for a zero width or height.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            // The background is painted first and the view drawn over it. With no background a
            // white fill is used, so the PNG never ends up with a transparent backdrop.
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * 画像をアップロードする。
     *
     * @param bitmap 画像実体
     */
    private boolean uploadImage(Bitmap bitmap) {
        // Both formats read the same Calendar instant, so the month folder and the timestamp
        // always agree.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar calendar = Calendar.getInstance();
        // Path layout is yyyy/MM folder, then country code folder, then
        // timestamp_account_license.png. For the update action the license part is empty, so the
        // name ends in "_.png".
        String blobName = String.format("%s/%s/%s_%s_%s.png",
                new SimpleDateFormat("yyyy/MM").format(calendar.getTime()),
                getImagePathCountryCode(),
                sdf.format(calendar.getTime()),
                getAccountInsideCode(),
                getLicenseCode());
        Log4z.debug(blobName);

        InputStream inputStream;

        try {
            ByteArrayOutputStream blob = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality argument of 0.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, blob);
            inputStream = new ByteArrayInputStream(blob.toByteArray());
            // For a ByteArrayInputStream, available() returns the full remaining length, which
            // here is the whole PNG size.
            AzureStorageManager.uploadFile(blobName, inputStream, inputStream.available());
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * アカウント内部コードを取得する。
     *
     * @return アカウント内部コード
     */
    private String getAccountInsideCode() {
        String insideCode;
        // Old-account actions use the old user's inside id; every other action uses the current
        // user's id.
        if ("signature-old-id".equals(mAction) || "signature-signup-old-id".equals(mAction)) {
            insideCode = AppMain.getOldUserInsId();
        } else {
            insideCode = AppMain.getGBookUser().getUserId();
        }

        // Null is turned into an empty string so the blob name never contains the text "null".
        return TextUtils.isEmpty(insideCode) ? "" : insideCode;
    }

    /**
     * ライセンス内部コードを取得する。
     *
     * @return ライセンス内部コード
     */
    private String getLicenseCode() {
        String insideCode;
        // The update action has no license, so the license part of the blob name is left empty.
        if ("signature-for-update".equals(mAction)) {
            insideCode = "";
        } else {
            insideCode = AppMain.getLicenseInfo().getInsideCode();
        }

        return TextUtils.isEmpty(insideCode) ? "" : insideCode;
    }

    /**
     * 画像用国コードを取得する。
     *
     * @return 国コード
     */
    private String getImagePathCountryCode() {
        // Update uses the logged-in user's country. Old-account actions derive it from the old id,
        // and fall back to the license country when that yields null.
        if ("signature-for-update".equals(mAction)) {
            return AppMain.getGBookUser().getCountryCode();
        } else if ("signature-old-id".equals(mAction) || "signature-signup-old-id".equals(mAction)) {
            LicenseInfo.CountryCode countryCode = getOldAccountCountryCode();
            if (countryCode != null) {
                return countryCode.toString();
            }
        }

        return AppMain.getLicenseInfo().getCountryCode();
    }

    /**
     * 旧アカウント国コードを取得する。
     *
     * @return 国コード
     */
    private LicenseInfo.CountryCode getOldAccountCountryCode() {
        String insideCode;

        // For ZEED_TConnect the old id is the second entry of the old user info array; other app
        // types store it directly.
        if (AppMain.isAppType("ZEED_TConnect")) {
            String[] userInfo = AppMain.getOldZeedUserInfo();
            insideCode = userInfo[1];
        } else {
            insideCode = AppMain.getOldUserInsId();
        }

        if (TextUtils.isEmpty(insideCode)) {
            return null;
        }

        // The third character of the id selects the country, so the id needs at least three
        // characters. For example, "12a345" gives "a", which maps to ARE.
        String code = insideCode.substring(2, 3);
        if (TextUtils.isEmpty(code)) {
            return null;
        }

        switch (code) {
            case "a": // アラブ首長国連邦
                return LicenseInfo.CountryCode.ARE;
            case "b": // バーレン
                return LicenseInfo.CountryCode.BHR;
            case "j": // ヨルダン
                return LicenseInfo.CountryCode.JOR;
            case "k": // クエート
                return LicenseInfo.CountryCode.KWT;
            case "l": // レバノン
                return LicenseInfo.CountryCode.LBN;
            case "o": // オマーン
                return LicenseInfo.CountryCode.OMN;
            case "q": // カタール
                return LicenseInfo.CountryCode.QAT;
            case "s": // サウジアラビア
                return LicenseInfo.CountryCode.SAU;
        }

        // Any letter not listed above falls back to KWT.
        return LicenseInfo.CountryCode.KWT;
    }

    private void showDialog() {
        Log4z.debug("start");
        if (mDialog == null) {
            View view = View.inflate(this, R.layout.progress_dialog, null);
            ProgressBar progress = view.findViewById(R.id.progress);
            // The message text view is looked up with an id from Glide's R class.
            TextView title = view.findViewById(com.bumptech.glide.R.id.message);
            Button btnCancel = view.findViewById(R.id.progress_cancel);
            btnCancel.setVisibility(View.GONE);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            // The dialog cannot be cancelled, and its cancel button is hidden, so it only goes
            // away through stopDialog.
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.sgt_net_waitin));
            title.setText(getString(R.string.sgm_do_waiting));
            progress.setIndeterminate(true);
            mDialog = builder.create();
        }
        mDialog.show();
    }

    private void stopDialog() {
        // Dismisses only a dialog that is showing, so calling this twice, or before showDialog, is
        // harmless.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
