/*
 * Provides an abstract base activity that connects Google Play in-app billing, through IabHelper,
 * to a chain of server calls for login, receipt checks, licence grants and routing after login.
 * checkRecovery, getSkuDetails and getSkuList each store the caller's listener in a field, build a
 * new helper and run setup. The reply arrives in one of the IabHelper listener fields at the end,
 * which calls the stored listener and clears it. launchPurchaseFlow and consumeAsync reuse the
 * helper already built. Server calls run through AsyncTaskManager and answer on Handlers, where
 * msg.what 0 is the reply and 1 or 3 are failures. After login, control passes from loginLiCmn to
 * loginAuthCmn, endAuthCmn, chkEntryInfo, beforeMenuActivity and expiredCheckProc, and the login
 * type held in AppMain chooses the branch at each step.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import me.co.alrerix.lconnectme.R;

import org.xmlpull.v1.XmlPullParser;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.billing.IabHelper;
import th.co.fenrano.smartGBOOK.launcher.billing.IabResult;
import th.co.fenrano.smartGBOOK.launcher.billing.Inventory;
import th.co.fenrano.smartGBOOK.launcher.billing.Purchase;
import th.co.fenrano.smartGBOOK.launcher.billing.SkuDetails;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory.DialogType;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.IGbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalAsyncTask;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.AuthConnector;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK.launcher.util.XMLParser;

/**
 * GooglePlay利用時のベースActivity
 * 
 */
public abstract class GooglePlayActivity extends BaseFormActivity implements LoginServiceNoticeInterface,
                IGbmoInterface {

        /** デバッグフラグ */
        public static final boolean DEBUG_INAPP_BILLING = false;

        /**
         * Error kinds passed to handleInAppBullingError, where each one picks a message resource
         * and a dialog handler. ERROR_CONSUME has no case of its own there, so it takes the
         * default message and finishes the activity.
         */
        private static final int ERROR_SETUP = 1;

        private static final int ERROR_GET_PURCHASE = 2;

        private static final int ERROR_GET_SKU_DETAIL = 3;

        private static final int ERROR_GET_BUY_INTENT = 4;

        private static final int ERROR_START_INTENT = 5;

        private static final int ERROR_CONSUME = 6;

        /**
         * フロー開始時に指定するリクエストコード。
         */
        static final int RC_REQUEST = 10001;

        // レシート確認結果OK
        protected static final String RESULT_VERIFY_RECEIPT_OK = "2001";

        /**
         * アカウントから再登録するために購入情報を取得する処理のコールバックハンドラ。
         */
        private CheckRecoveryListener checkRecoveryListener;

        /**
         * アイテム毎の情報取得処理のコールバックハンドラ。
         */
        private GetSkuDetailsListener getSkuDetailsListener;

        /**
         * アイテム毎の情報取得処理のコールバックハンドラ。
         */
        private GetSkuListListener getSkuListListener;

        /**
         * 購入処理のコールバックハンドラ。
         */
        private LaunchPurchaseFlowListener launchPurchaseFlowListener;

        /**
         * アイテム消費処理のコールバックハンドラ。
         */
        private ConsumeAsyncListener consumeAsyncListener;

        /** ダイアログ表示用 */
        private AlertDialog mDialog;

        /**
         * Passed to the login-notice and terms forms by handleConnectError, which replaces it with
         * a fixed invoker key when it is null or empty.
         */
        protected String mInvoker = "";

        /**
         * The raw login reply kept by loginLiCmn. The recovery callbacks in recoveryReceipt run
         * after an asynchronous billing check and still need this reply to pass to loginAuthCmn.
         */
        protected String mLoginResponse;

        /**
         * 起動時の自動ログイン処理か.
         */
        private boolean isFreeAutoLogin;

        // アイテム情報
        private String mProductId_Suke;

        /**
         * The product IDs that mGotSkuListListener reads back to pick details out of the
         * inventory. getSkuList sets it before the query starts, and it refers to the same list
         * object the caller passed.
         */
        private List<String> mProductId_Suke_List;

        /**
         * Built by launchPurchaseFlow and compared by verifyDeveloperPayload. After one successful
         * match it is set to null, so the same payload cannot pass a second time.
         */
        private String mDeveloperPayload = "";

        /** Google Playサービスのhelper */
        private IabHelper mHelper;

        /**
         * Set by loginLiCmn only when it is given a non-empty ID. A call with a null or empty ID
         * keeps the previous ID and password here.
         */
        protected String mId = null;

        protected String mPassword = null;

        /**
         * Overwritten by every loginLiCmn call, null values included. loginAuthCmn tests
         * oldIdPw[0] to decide whether oldLogin may retry with these credentials, and oldLogin
         * reads both entries.
         */
        private String[] oldIdPw = null;

        /**
         * Chooses what handleResponseLI20 does after a successful licence grant. Values 1 and 3
         * store the licence and open different terms forms, 2 links it through associateLicense,
         * and the default 0 does nothing further.
         */
        protected int prevActionLi20 = 0;

        /**
         * Holds the task started by loginLiCmn, but only on the auto-login path (login type 20).
         * Manual logins leave the previous value in place.
         */
        protected AsyncTaskManager mManager = null;

        @Override
        protected void onDestroy() {
                // The helper is disposed and the field set to null, so any billing callback that
                // arrives later sees isHelperNull() as true and takes its error branch instead of
                // using a dead helper.
                super.onDestroy();

                Log4z.debug("<<>> Destroying helper.");
                if (!isHelperNull()) {
                        mHelper.dispose();
                        mHelper = null;
                }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The helper sees each result first, so a purchase flow started with RC_REQUEST
                // can finish inside IabHelper. Results the helper does not handle, and every
                // result once the helper is gone, fall through to the form routing below.
                if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {

                        Log4z.trace("###START");
                        Log4z.trace("requestCode:" + requestCode);
                        Log4z.trace("resultCode :" + resultCode);
                        // A REQUEST_NORMAL result resumes the login chain at the step its result
                        // code names: end of auth, entry check, or the step before the menu. Other
                        // result codes under REQUEST_NORMAL are ignored, and other request codes
                        // go to the base class.
                        if (requestCode == ActivityFactory.REQUEST_NORMAL) {
                                if (resultCode == ActivityFactory.RESULT_END_AUTH) {
                                        this.endAuthCmn(true);
                                } else if (resultCode == ActivityFactory.RESULT_CHECK_ENTRY) {
                                        this.chkEntryInfo();
                                } else if (resultCode == ActivityFactory.RESULT_BEFORE_MENU) {
                                        this.beforeMenuActivity();
                                }
                        } else {
                                super.onActivityResult(requestCode, resultCode, data);
                        }
                } else {
                        Log4z.debug("<<>> onActivityResult handled by IABUtil.");
                }
        }

        /**
         * State if User's item exists at no sale.
         * 
         * @param handler
         *            結果の受け取りオブジェクト
         * 
         */
        protected void checkRecovery(final CheckRecoveryListener handler) {
                // The listener is stored before setup because the answer comes back in
                // mGotInventoryListener, which reads this field. handleInAppBullingError also
                // checks it, so a setup failure calls billingUnavailable instead of showing a
                // dialog that finishes the activity.
                checkRecoveryListener = handler;

                // A new helper is built on every call, so the setup below always runs on a fresh
                // instance, and the field now points to it for every later billing step.
                createHelper();
                if (isHelperNull()) {
                        return;
                }

                Log4z.debug("<<>> Starting setup.");
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                                Log4z.debug("<<>> Setup finished.");

                                // A failed setup goes to ERROR_SETUP. With a listener waiting,
                                // that means billingUnavailable is called and login can go on
                                // without billing.
                                if (!result.isSuccess()) {
                                        // Oh noes, there was a problem.
                                        Log4z.debug("<<>> Problem setting up in-app billing: " + result);
                                        handleInAppBullingError(ERROR_SETUP, result);
                                        return;
                                }
                                // onDestroy may have cleared the helper while setup ran. In that
                                // case the request ends here and no listener is called.
                                if (isHelperNull()) {
                                        return;
                                }

                                // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                                Log4z.debug("<<>> Setup successful. Querying inventory.");
                                // The false argument asks IabHelper for owned purchases only,
                                // without product details. Recovery only needs to know whether an
                                // unconsumed purchase exists.
                                mHelper.queryInventoryAsync(false, mGotInventoryListener);
                        }
                });
        }

        /**
         * Get product info about one item. Items mean in-app-items.
         * 
         * @param productId
         * @param handler
         *            結果受け取りオブジェクト
         * @param notDialog
         *            エラー時にダイアログを表示せず結果nullで返す場合true
         */
        protected void getSkuDetails(final String productId, final GetSkuDetailsListener handler,
                        final boolean notDialog) {
                // The product ID and listener are kept in fields because mGotSkuListener and
                // mGotSkuListenerNotDialog read them when the query returns. A second call before
                // the first reply replaces both, so only the latest caller is answered.
                mProductId_Suke = productId;
                getSkuDetailsListener = handler;

                createHelper();
                if (isHelperNull()) {
                        return;
                }

                Log4z.debug("<<>> Starting setup.");
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                                Log4z.debug("<<>> Setup finished.");

                                if (!result.isSuccess()) {
                                        // Oh noes, there was a problem.
                                        Log4z.debug("<<>> Problem setting up in-app billing: " + result);
                                        // With notDialog the caller gets success(null) instead of
                                        // an error dialog. getProductList uses this so a missing
                                        // price is reported without ending the activity.
                                        if (notDialog) {
                                                getSkuDetailsListener.success(null);
                                        } else {
                                                handleInAppBullingError(ERROR_SETUP, result);
                                        }
                                        return;
                                }
                                if (isHelperNull()) {
                                        return;
                                }

                                // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                                Log4z.debug("<<>> Setup successful. Querying inventory.");
                                // Details are asked for this one product only. The listener then
                                // looks it up again in the inventory by mProductId_Suke.
                                List<String> skus = new ArrayList<String>();
                                skus.add(productId);
                                if (notDialog) {

                                        mHelper.queryInventoryAsync(true, skus, mGotSkuListenerNotDialog);
                                } else {
                                        mHelper.queryInventoryAsync(true, skus, mGotSkuListener);
                                }
                        }
                });
        }

        /**
         * Get product info about items. Items mean in-app-items.
         * 
         * @param productId
         * @param handler
         *            結果受け取りオブジェクト
         */
        protected void getSkuList(final List<String> productId, final GetSkuListListener handler) {
                mProductId_Suke_List = productId;
                getSkuListListener = handler;

                createHelper();
                if (isHelperNull()) {
                        return;
                }

                // The progress dialog shown here is dismissed in mGotSkuListListener when the
                // query returns. A failed setup goes straight to the error dialog instead.
                showProgressDialog();
                Log4z.debug("<<>> Starting setup.");
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                                Log4z.debug("<<>> Setup finished.");

                                if (!result.isSuccess()) {
                                        // Oh noes, there was a problem.
                                        Log4z.debug("<<>> Problem setting up in-app billing: " + result);
                                        handleInAppBullingError(ERROR_SETUP, result);
                                        return;
                                }
                                if (isHelperNull()) {
                                        return;
                                }

                                // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                                Log4z.debug("<<>> Setup successful. Querying inventory.");
                                // This is the same list object stored in mProductId_Suke_List. If
                                // the caller changes the list before the callback, that changes
                                // which details are collected.
                                mHelper.queryInventoryAsync(true, productId, mGotSkuListListener);
                        }
                });
        }

        /**
         * Launch payment flow.
         * 
         * @param pattern
         * @param packageItemType
         * @param productId
         * @param insideCode
         * @param handler
         *            結果受け取りオブジェクト
         */
        protected void launchPurchaseFlow(final String pattern, final String packageItemType, final String productId,
                        String insideCode, LaunchPurchaseFlowListener handler) {
                // No helper is built here, so a setup through getSkuDetails or getSkuList must
                // already have filled mHelper. The result arrives in mPurchaseFinishedListener.
                launchPurchaseFlowListener = handler;

                Log4z.debug("> >アイテム購入開始pattern：" + pattern);

                GBookUser guser = AppMain.getGBookUser();
                // The payload joins the user ID, initial user ID, item type, pattern, a random
                // UUID and the licence inside code with hyphens. For example user U1, initial I1,
                // type P, pattern 2 and code X give U1-I1-P-2-<uuid>-IN_LCS_CD:X. Putting the user
                // ID first is what lets haveUserId recognise this user's purchases during
                // recovery.
                mDeveloperPayload = guser.getUserId() + "-" + guser.getInitialUserId() + "-" + packageItemType + "-"
                                + pattern + "-" + UUID.randomUUID().toString() + "-IN_LCS_CD:" + insideCode;

                Log4z.debug("<<>> Starting launchPurchaseFlow.");
                Log4z.debug("<<>> DeveloperPayload=" + mDeveloperPayload);

                mHelper.launchPurchaseFlow(this, productId, RC_REQUEST, mPurchaseFinishedListener, mDeveloperPayload);
        }

        /**
         * Consume in-app-item. Currently, in-app-items are all consume-type in our system.
         * 
         * @param currentPurchase
         * @param handler
         *            結果受け取りオブジェクト
         */
        protected void consumeAsync(Purchase currentPurchase, ConsumeAsyncListener handler) {
                // This relies on the helper built by an earlier setup. With a null purchase the
                // listener is stored but nothing starts, so that listener is never called.
                consumeAsyncListener = handler;

                Log4z.debug("<<>> Starting consumeAsync.");

                if (currentPurchase != null) {
                        // Closed again in mConsumeFinishedListener, which runs when consumption
                        // finishes, whether it succeeded or failed.
                        showProgressDialog();
                        mHelper.consumeAsync(currentPurchase, mConsumeFinishedListener);
                }
        }

        /**
         * Create helper object.
         */
        private void createHelper() {
                Log4z.debug("<<>> Creating IAB helper.");

                mHelper = new IabHelper(this, null);
                // Debug logging follows DEBUG_INAPP_BILLING, which is false here, so the helper
                // logs nothing extra.
                mHelper.enableDebugLogging(DEBUG_INAPP_BILLING);
        }

        /**
         * IsHelperNull check.
         * 
         * @return on error - true, on success - false
         */
        private boolean isHelperNull() {
                // Returns true, and logs it, when no helper exists. The billing callbacks check
                // this first because onDestroy may clear the helper while a request is still
                // running.
                boolean ret = false;

                if (mHelper == null) {
                        Log4z.debug("<<>> Helper is null.");
                        ret = true;
                }

                return ret;
        }

        /**
         * Get userId from user info.
         */
        private String getUserID() {
                // Reads the current user's ID from AppMain. haveUserId compares it with the start
                // of a purchase's developer payload.
                return AppMain.getGBookUser().getUserId();
        }

        /**
         * Check if developerPayload has user id.
         * 
         * @param info
         * @return Result.
         */
        private boolean haveUserId(Purchase info) {
                // Only the start of the payload is compared, which matches the user ID that
                // launchPurchaseFlow puts first. For example, payload U1-I1-P-2-... passes for
                // user U1 and fails for user U2.
                boolean ret = false;

                String payload = info.getDeveloperPayload();
                String userId = this.getUserID();
                if (payload.startsWith(userId)) {
                        Log4z.debug("<<>> DeveloperPayload have UserId.");
                        ret = true;
                } else {
                        Log4z.debug("<<>> DeveloperPayload don't have UserId." + " payload=" + payload + " userId="
                                        + userId);
                }

                return ret;
        }

        /**
         * 購入情報の DeveloperPayload が購入開始時に設定したものと一致するかを検証する
         * 
         * @param purchase
         * @return 一致する場合true
         */
        private boolean verifyDeveloperPayload(Purchase purchase) {
                // Starts out true and becomes false on any mismatch. A null on either side also
                // fails, and a match clears the stored payload.
                boolean ret = true;

                String payload = purchase.getDeveloperPayload();
                if (mDeveloperPayload != null && payload != null && payload.equals(mDeveloperPayload)) {
                        Log4z.debug("<<>> DeveloperPayload verified OK.");
                        mDeveloperPayload = null;
                } else {
                        Log4z.debug("<<>> DeveloperPayload verified NG." + " mDeveloperPayload=" + mDeveloperPayload
                                        + " payload=" + payload);
                        ret = false;
                }

                return ret;
        }

        /** log error. */
        private void complain(String message) {
                // Logs the message and then shows it in a simple alert built by alert.
                Log4z.debug("<<>> TrivialDrive Error: " + message);
                alert("Error: " + message);
        }

        /** show alert dialog. */
        private void alert(String message) {
                // The neutral OK button has no listener, so tapping it only closes the dialog and
                // nothing else happens.
                AlertDialog.Builder bld = new AlertDialog.Builder(this);
                bld.setMessage(message);
                bld.setNeutralButton("OK", null);
                Log4z.debug("<<>> Showing alert dialog: " + message);
                bld.create().show();
        }

        /**
         * 一般的エラーダイアログ（アプリ終了）を表示する
         * 
         * @param errType
         *            error type
         * @param result
         *            Google Playからの返り値
         */
        private void handleInAppBullingError(final int errType, IabResult result) {

                // Response -1005 returns here with no dialog and no listener call, so whoever
                // started that request gets no callback at all.
                if (result.getResponse() == -1005) {
                        return;
                }
                Log4z.debug("***** handleInAppBullingError getActivity()=" + AppMain.getActivity());
                // Setup errors go to a waiting checkRecoveryListener when there is one. Buy-intent
                // and start-intent errors open the settings menu after the dialog. Purchase-query,
                // SKU-detail, setup-without-listener and all other kinds finish the activity
                // through mFinishHandler.
                switch (errType) {
                case ERROR_SETUP:
                        // With a recovery check waiting, its listener is used instead of a dialog,
                        // so login goes on without billing rather than closing the screen.
                        if (checkRecoveryListener != null) {
                                checkRecoveryListener.billingUnavailable();
                        } else {
                                DialogFactory.show(AppMain.getActivity(), DialogType.ERROR, R.string.gp_supported_error,
                                                mFinishHandler);
                        }
                        break;
                case ERROR_GET_PURCHASE:
                        DialogFactory.show(AppMain.getActivity(), DialogType.ERROR, R.string.sgm_error_get_purchase,
                                        mFinishHandler);
                        break;
                case ERROR_GET_SKU_DETAIL:
                        DialogFactory.show(AppMain.getActivity(), DialogType.ERROR, R.string.sgm_error_get_sku,
                                        mFinishHandler);
                        break;
                case ERROR_GET_BUY_INTENT:
                        DialogFactory.show(this, DialogType.ERROR, R.string.sgm_error_get_buy_intent,
                                        mGotoSettingHandler);
                        break;
                case ERROR_START_INTENT:
                        DialogFactory.show(this, DialogType.ERROR, R.string.sgm_error_start_buy_intent,
                                        mGotoSettingHandler);
                        break;
                default:
                        DialogFactory.show(AppMain.getActivity(), DialogType.ERROR, R.string.sgm_err_default,
                                        mFinishHandler);
                        break;
                }
        }

        /**
         * レシートの確認処理
         * 
         * @param currentPurchase
         *            Google Playからの返り値
         */
        protected void verifyReceipt(final Purchase currentPurchase) {
                // Sends the purchase to the server with the xx-LI-041 task and handles the reply
                // on the UI thread through the handler below. Only an accepted receipt leads to
                // consumption.
                Log4z.trace("###START");
                Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                                // ログアウトでない場合に処理を続行する
                                if (AppMain.isDoLogout()) {
                                        // A logout in progress cancels the flow; only the logout
                                        // progress dialog is closed.
                                        AppMain.dismissLogoutProgressDialog();
                                        return;
                                }
                                switch (msg.what) {
                                // 通信成功
                                case 0:
                                        String strResult = (String) msg.obj;

                                        // A reply of exactly "30" or "31" is treated like a
                                        // network failure and shows the generic receipt-check
                                        // error.
                                        if (strResult.equals(String.valueOf(30))) {
                                                errorVerifyReceipt(R.string.sgm_error_verify_receipt);
                                                return;
                                        } else if (strResult.equals(String.valueOf(31))) {
                                                errorVerifyReceipt(R.string.sgm_error_verify_receipt);
                                                return;
                                        }

                                        // The response code taken from the reply picks the path.
                                        // One specific code leads to consume. Codes listed in
                                        // LI41_RES_CD_RECOVERY_RECEIPT_NGS get the _41 message,
                                        // and any other code gets the _40 message. Each error
                                        // message is followed by errorVerifyReceipt's routing.
                                        String dResCd = XMLParser.parseTscResponse(strResult, 1);

                                        if (dResCd.equals("030300150000")) {
                                                consume(strResult, currentPurchase);
                                        } else if (Arrays.asList(LI_Output.LI41_RES_CD_RECOVERY_RECEIPT_NGS).contains(dResCd)) {
                                                errorVerifyReceipt(R.string.sgm_error_verify_receipt_41);
                                        } else {
                                                errorVerifyReceipt(R.string.sgm_error_verify_receipt_40);
                                        }
                                        break;
                                // 通信失敗
                                case 1:
                                        errorVerifyReceipt(R.string.sgm_error_verify_receipt);
                                        break;
                                // What values 1 and 3 both show the generic message; any other
                                // what value is ignored.
                                case 3:
                                        errorVerifyReceipt(R.string.sgm_error_verify_receipt);
                                        break;
                                default:
                                        break;
                                }
                        }
                };
                try {
                        new AsyncTaskManager(this, "xx-LI-041", handler, true, false, currentPurchase).execute();
                } catch (Exception e) {
                        // If the task cannot be started, the error dialog uses
                        // mErrorDialogHandler, which does nothing, so the user stays on the
                        // current form.
                        Log4z.fatal(e);
                        DialogFactory.show(AppMain.getActivity(), DialogType.ERROR,
                                        R.string.sgm_error_verify_receipt_40, mErrorDialogHandler);
                }
        }

        /**
         * After the dialog closes, login type 70 retries login through xx-LI-002 with null
         * credentials. loginLiCmn sets type 70 before recovery, so a receipt error met during
         * recovery goes back into the login chain, and any other type opens the settings menu.
         */
        private void errorVerifyReceipt(int errorMsg) {
                Log4z.debug("<<>> レシート確認異常 ダイアログ表示後、認証へ");
                Handler errorVerifyReceiptHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                                if (AppMain.getLoginType() == 70) {
                                        loginLiCmn(null, null, true, "xx-LI-002", GooglePlayActivity.this);
                                } else {
                                        gotoNextForm(new FormItem("settings-menu"));
                                }
                        }
                };
                DialogFactory.show(AppMain.getActivity(), DialogType.ERROR, errorMsg, errorVerifyReceiptHandler);
        }

        /**
         * アイテムを消費し、購入完了ダイアログ表示後に再ログインする
         * 
         * @param infoString
         *            レシート確認のサーバーからの返り値
         * @param currentPurchase
         *            消費するアイテム
         */
        private void consume(final String infoString, Purchase currentPurchase) {
                // Runs only after the server has accepted the receipt. mConsumeFinishedListener
                // calls sucsess whether consumption worked or not, so the success dialog below
                // appears in both cases.
                consumeAsync(currentPurchase, new ConsumeAsyncListener() {
                        @Override
                        public void sucsess(Purchase curretnPurchase) {
                                Handler msgHandler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        // Login types 70, 130 and 15 are kept as they are. Every
                                        // other type becomes 120, which makes endAuthCmn open the
                                        // licence-information form after the new login.
                                        if(AppMain.getLoginType() != 70 && AppMain.getLoginType() != 130 && AppMain.getLoginType() != 15){
                                            AppMain.setLoginType(120);
                                        }
                                        // loginLiCmn only starts an asynchronous request. The
                                        // preference writes below therefore run right away, before
                                        // that login has answered.
                                        loginLiCmn(AppMain.getLoginId(), AppMain.getLoginPassword(), true, "xx-LI-001", GooglePlayActivity.this);

                                                // The flags are read from the user object AppMain
                                                // holds at this moment. The pending login may later
                                                // store a different user object.
                                                boolean bMapFlag = AppMain.getGBookUser().getMapUpdateUseFlg().equals("1");
                                                boolean bOpsFlag = AppMain.getGBookUser().getOpsUseFlg().equals("1");
                                                boolean bTransportationflag = AppMain.getGBookUser().getTransportationInformationUseFlg().equals("1");

                                                SharedPreferences pref = GooglePlayActivity.this
                                                                .getSharedPreferences("SMGB_File1", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = pref.edit();

                                                // Writing "1" for each service in use turns its
                                                // expired notice back on. expiredCheckProc shows
                                                // that notice when the flag is "1" and the service
                                                // later reads as unused.
                                                if (bMapFlag) {
                                                    editor.putString("mapExpireddialogflag", "1");
                                                }
                                                if (bOpsFlag) {
                                                    editor.putString("opsExpireddialogflag", "1");
                                                }
                                                if (bTransportationflag) {
                                                    editor.putString("TransportationExpireddialogflag", "1");
                                                }

                                                editor.commit();
                                        }
                                };

                                // The app info is saved and billing marked complete before the
                                // dialog appears, so both happen even if the dialog is never
                                // confirmed.
                                saveAppInfoToPreference(AppMain.getGBookUser());
                                AppMain.setCompleteBilling(true);
                                DialogFactory.show(AppMain.getActivity(), DialogType.INFORMATION,
                                                R.string.sgm_product_info_purchase_success, msgHandler);
                        }
                });
        }

        /**
         * get product info of google play using API.
         * 
         * @param insideCode
         * @param puroductHundler
         *            価格を受け取るハンドラ
         */
        public void getProductList(final String insideCode, final Handler puroductHundler) {

                // Finds a price in two steps. The xx-LI-040 reply gives the product ID for the
                // licence inside code, then getSkuDetails fetches the details with notDialog set,
                // and the price goes to puroductHundler.
                Log4z.trace("###START");
                Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                                String retMsg = (String) msg.obj;

                                switch (msg.what) {
                                // 通信成功
                                case 0:

                                        // A what other than 0, a null reply, or no matching
                                        // product ID sends nothing to puroductHundler, so the
                                        // caller gets no message at all in those cases.
                                        if (retMsg != null) {
                                                String productId = getProductId(retMsg, insideCode);

                                                if (productId != null) {
                                                        GetSkuDetailsListener getSkuDetailsListener = new GetSkuDetailsListener() {
                                                                @Override
                                                                public void success(SkuDetails sku) {
                                                                        Message message = Message.obtain();
                                                                        message.what = 0;
                                                                        // A missing or empty price is sent as what 0 with
                                                                        // obj null. The receiver tells "no price" apart from
                                                                        // a price by obj, not by what.
                                                                        if (sku == null || sku.getPrice() == null
                                                                                        || sku.getPrice().isEmpty()) {
                                                                                message.obj = null;
                                                                        } else {
                                                                                message.obj = sku.getPrice();
                                                                        }
                                                                        puroductHundler.sendMessage(message);
                                                                }
                                                        };
                                                        getSkuDetails(productId, getSkuDetailsListener, true);
                                                }
                                        }
                                        break;

                                default:
                                        break;
                                }

                        }
                };
                try {
                        new AsyncTaskManager(this, "xx-LI-040", handler, true, false).execute();
                } catch (Exception e) {
                        // Failing to start the request is only logged; no dialog appears and
                        // puroductHundler gets no message.
                        Log4z.fatal(e);
                }
        }

        /**
         * getProductId
         * 
         * @param resultXmlString
         *            サーバーからの返り値
         * @param insccd
         *            ライセンス内部コード
         * @return 商品ID
         */
        private String getProductId(String resultXmlString, String insccd) {
                // Walks the XML once and returns the last PLFM_SPEC text met while both flags are
                // set. For example,
                // <RES_CD>030300140000</RES_CD><LCS_INS_CD>A1</LCS_INS_CD><PLFM_SPEC>sku.a</PLFM_SPEC>
                // with insccd A1 gives sku.a. A later LCS_INS_CD that does not match resets its
                // flag, so PLFM_SPEC elements after it are ignored.
                XmlPullParser parser;
                int eventType;
                String tag;
                String result = null;
                boolean rescdTemp = false;
                boolean insccdTemp = false;

                try {
                        parser = Xml.newPullParser();
                        parser.setInput(new StringReader(resultXmlString));
                        // getName() is read before the switch on every event. For text and end
                        // events its value is not used, because only START_TAG is handled.
                        eventType = parser.getEventType();
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                                tag = parser.getName();

                                // " eventType を使うことで開始ノードか終了ノードかを判断する"
                                switch (eventType) {
                                case XmlPullParser.START_TAG:

                                        // nextText() leaves the parser on the element's END_TAG,
                                        // so the parser.next() at the bottom of the loop moves on
                                        // past that element correctly.
                                        if (tag.equals("RES_CD")) {
                                                rescdTemp = parser.nextText().equals("030300140000");
                                        } else if (tag.equals("LCS_INS_CD")) {
                                                // A null insccd accepts any licence without reading
                                                // the element's text.
                                                if (insccd == null) {
                                                        insccdTemp = true;
                                                } else {
                                                        insccdTemp = parser.nextText().equals(insccd);
                                                }
                                        } else if (tag.equals("PLFM_SPEC") && rescdTemp && insccdTemp) {
                                                result = parser.nextText();
                                        }
                                        break;
                                default:
                                        break;
                                }
                                eventType = parser.next();
                        }

                } catch (Exception e) {
                        // On a parse error the exception is logged, and the result found before
                        // the error is returned, or null if none was found yet.
                        Log4z.fatal(e);
                }

                return result;
        }

        /**
         * 有効期限切れになっていないかを判断する
         */
        public void expiredCheckProc(boolean finishActivity) {
                // Sets AppMain's checked popup type from the user's service flags and end dates: 1
                // when a service has expired, 2 when one ends soon, 3 for both, and 0 for neither.
                // It may close this activity, and then always hands on to AuthConnector.checkNext.
                Log4z.trace("###START");
                AppMain.setCheckedPopupType(0);
                String strMapUpdateUseFlg = AppMain.getGBookUser().getMapUpdateUseFlg();
                String strOpsUseFlg = AppMain.getGBookUser().getOpsUseFlg();
                AppMain.getGBookUser().getTransportationInformationUseFlg();

                SharedPreferences prfs = this.getSharedPreferences("SMGB_File1", MODE_PRIVATE);
                prfs.getString("mapFevDialogDate", "");
                // Both preference flags default to "1", so an expired notice applies until some
                // other value is stored. consume writes "1" back after a purchase.
                boolean bMapFlag = prfs.getString("mapExpireddialogflag", "1").equals("1");
                boolean bOpsFlag = prfs.getString("opsExpireddialogflag", "1").equals("1");
                boolean bMapexpiredFlEx = false;
                if (strMapUpdateUseFlg.equals("0") && bMapFlag) {
                        bMapexpiredFlEx = true;
                }

                // OPS counts only when Utility.isOpsFromServicekey() is true. In that case an
                // unused OPS service also sets the expired flag.
                if (Utility.isOpsFromServicekey() && strOpsUseFlg.equals("0") && bOpsFlag) {
                        bMapexpiredFlEx = true;
                }

                String strMapUpdateEndDt = AppMain.getGBookUser().getMapUpdateEndDt();
                String strOpsEndDt = AppMain.getGBookUser().getOpsEndDt();
                // The warning window in days comes from a service-key attribute. An empty value
                // becomes 0, and with the strict range checks below, 0 means no near-expiry
                // warning is ever raised.
                String repeatDay = ServiceKey.getInstance().getServiceKeyAttr("01-M10", "CHD");

                if ("".equals(repeatDay)) {
                        repeatDay = "0";
                }

                int repeatDayCnt = Integer.parseInt(repeatDay);
                long lExpiredDays;

                boolean bExpiredFlg = false;

                if (!strMapUpdateEndDt.equals("")) {
                        lExpiredDays = checkExpired(strMapUpdateEndDt);
                        // For example, with a window of 30 and an end date 10.5 days ahead,
                        // checkExpired gives 10 and 0 < 10 < 30 raises the warning. An end date
                        // less than a day ahead gives 0, which raises nothing.
                        if (lExpiredDays > 0 && lExpiredDays < repeatDayCnt) {
                                bExpiredFlg = true;
                        }
                }

                if (Utility.isOpsFromServicekey()) {
                        if (!strOpsEndDt.equals("")) {
                                lExpiredDays = checkExpired(strOpsEndDt);
                                if (lExpiredDays > 0 && lExpiredDays < repeatDayCnt) {
                                        bExpiredFlg = true;
                                }
                        }
                }

                // isShowExpireWarning decides whether the near-expiry warning is still due. When
                // it returns false, the warning flag is dropped and only an expired notice can
                // remain.
                if (bExpiredFlg) {
                        if (isShowExpireWarning()) {
                                Log4z.debug("> >" + "きれそう本日未表示");
                        } else {
                                Log4z.debug("> >" + "きれそう本日既に表示ずみ：きれそう表示フラグをfalseにする");
                                bExpiredFlg = false;
                        }
                }

                // Each popup case may finish this activity when finishActivity is true. The
                // checkNext call below runs in every case, including when there is no popup.
                if (bMapexpiredFlEx && bExpiredFlg) {
                        Log4z.warn("> >" + "切れた表示　かつ　きれそう表示");
                        AppMain.setCheckedPopupType(3);
                        if (finishActivity) {
                                finish();
                        }

                } else if (bMapexpiredFlEx) {
                        Log4z.debug("> >" + "期限切れダイヤログ表示");
                        AppMain.setCheckedPopupType(1);
                        if (finishActivity) {
                                finish();
                        }

                } else if (bExpiredFlg) {
                        Log4z.debug("> >" + "期限N日未満のオプションあり");
                        AppMain.setCheckedPopupType(2);
                        if (finishActivity) {
                                finish();
                        }

                } else {
                        Log4z.debug("> >" + "期限N日未満のオプションはなかった");
                }

                // Auto login (type 20) passes an extra false to checkNext; every other type uses
                // the two-argument form.
                if (AppMain.getLoginType() == 20) {
                        AuthConnector.getInstance().checkNext("map", this, false);
                } else {
                        AuthConnector.getInstance().checkNext("map", this);
                }

        }

        /**
         * 期限日時(UTC)と現在時刻を比較し、期限までの残り日数を返す
         * 
         * @param strLimit
         *            期限日時
         * @return 残り日数（期限切れの場合は0以下）
         */
        private long checkExpired(String strLimit) {
                // Dividing by the milliseconds in a day truncates toward zero. So 36 hours left
                // gives 1, 12 hours left gives 0, and 12 hours past also gives 0, meaning 0 covers
                // both "just expired" and "less than a day left".
                Log4z.trace("###START");
                long currentTime = (new Date()).getTime();
                long l = Utility.parseTimeMillis(strLimit, Constants.UTILITY_TIME_ZONE_UTC);
                long ii = l - currentTime;
                long lmnt = (1000 * 60 * 60 * 24); // mill,sec、min、hour
                ii = ii / lmnt;
                return ii;
        }

        /**
         * handleConnectError
         * 
         * @param msg_id
         *            メッセージID
         * @param type
         *            タイプ
         */
        private void handleConnectError(int msg_id, String type) {
                // Opens the terms form for type g-book-tos. Any other type opens the login-notice
                // form with the message ID, and the type as its next action. Both forms receive
                // mInvoker.
                Log4z.trace("###START");
                if ((mInvoker == null) || mInvoker.isEmpty()) {
                        mInvoker = "_LOGIN_SERVICE_NOTICE_INVOKER_CMN_AUTH_";
                }
                Bundle bundle = null;
                if ("g-book-tos".equals(type)) {
                        FormItem formItem = new FormItem("g-book-tos");
                        bundle = prepareNextFormParams(formItem); // 利用規約同意へ
                        bundle.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_", mInvoker);
                } else {
                        FormItem formItem = new FormItem("login-notice");
                        bundle = prepareNextFormParams(formItem);
                        bundle.putInt("_LOGIN_SERVICE_NOTICE_BUNDLE_MESSAGE_ID_", msg_id);
                        bundle.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_NEXT_ACTION_", type);
                        bundle.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_", mInvoker);

                }
                ActivityFactory.getInstance().gotoNextForm(this, bundle, true);
        }

        /**
         * progressダイアログを表示する.
         */
        private void showProgressDialog() {
                // The dialog is built once and reused afterwards. It cannot be cancelled and its
                // cancel button is hidden, so only dismissProgressDialog closes it.
                if (null == mDialog) {
                        View dialog_view = getLayoutInflater().inflate(me.co.alrerix.lconnectme.R.layout.progress_dialog, null);

                        TextView dialog_message = (TextView) dialog_view.findViewById(R.id.message);
                        Button okButton = (Button) dialog_view.findViewById(me.co.alrerix.lconnectme.R.id.progress_cancel);
                        okButton.setVisibility(View.GONE);
                        AlertDialog.Builder bd;
                        bd = new AlertDialog.Builder(this);

                        bd.setView(dialog_view);
                        bd.setCancelable(false);
                        bd.setTitle(getResources().getString(me.co.alrerix.lconnectme.R.string.sgt_net_waitin));
                        dialog_message.setText(getResources().getString(me.co.alrerix.lconnectme.R.string.sgm_do_waiting));
                        mDialog = bd.create();
                }

                mDialog.show();
        }

        /**
         * 開いたダイアログを閉じる.
         */
        private void dismissProgressDialog() {
                // The instance is kept after dismissing, so the next showProgressDialog shows the
                // same dialog again.
                if (null != mDialog) {
                        mDialog.dismiss();
                }
        }

        /**
         * ネットワークエラーの時
         */
        private void connectionErrorDialog() {
                // From the subscription action, the error dialog leads on to the settings menu.
                // From any other action it shows with no follow-up handler.
                if (mAction.equals("subscription")) {
                    @SuppressLint("HandlerLeak")
                    Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                        FormItem formItem = new FormItem("settings-menu");
                                        Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(formItem);

                                        ActivityFactory.getInstance().gotoNextForm(GooglePlayActivity.this, bundle);
                                }

                        };
                        DialogFactory.show(AppMain.getActivity(), DialogType.ERROR, R.string.sgm_err_net_failed,
                                        handler);
                } else {
                        DialogFactory.show(AppMain.getActivity(), DialogType.ERROR, R.string.sgm_err_net_failed);
                }
        }

        /**
         * Sends a login request under the given API code and routes the reply. Login type 100
         * refreshes the current user. Recovery response codes may first check for an unconsumed
         * purchase. Every other case goes to loginAuthCmn, and failures end auth quietly on auto
         * login or show a network error on manual login.
         */
        public void loginLiCmn(String idStr, String pass, final boolean isStandardAuth, String api_cd,
                        final Activity activity) {

                final HttpInfo info = new HttpInfo();
                // Stored even when null, so that the wrong-ID branch in loginAuthCmn can tell
                // whether oldLogin has credentials to retry with.
                oldIdPw = new String[] { idStr, pass };
                if (idStr != null && !idStr.isEmpty()) {
                        mId = idStr;
                        mPassword = pass;
                        Log4z.trace("###START");
                }
                // Read once when the call starts. The handler keeps using this value even if the
                // login type changes before the reply arrives.
                final boolean isAuto = AppMain.getLoginType() == 20;
                Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            @SuppressLint("HandlerLeak")
                            Handler errMsgHandler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {

                                                if (AppMain.getLoginType() == 100) {
                                                        endAuthCmn(false);
                                                } else if ("login".equals(mAction)) {
                                                        setButtonEnable(true);
                                                } else {
                                                        AppMain.setNowUnderAutoLogin(false);
                                                        gotoNextForm(new FormItem("login"));
                                                }
                                        }
                                };
                                if (AppMain.isDoLogout()) {
                                        AppMain.dismissLogoutProgressDialog();
                                        return;
                                }

                                String dResCd;
                                switch (msg.what) {
                                // 通信成功
                                case 0:
                                        // Besides what 0, the HttpInfo result code must be 1. Any
                                        // other code is handled the same way as a failed
                                        // connection.
                                        if (info.getResultCode() == 1) {
                                                mLoginResponse = (String) msg.obj;
                                                // The reply is first parsed into a new user object.
                                                // This reads the response code and end dates without
                                                // changing the user AppMain holds.
                                                GBookUser guser = new GBookUser();
                                                dResCd = LI_Output.parseResponseLogin(mLoginResponse, guser);
                                                if (AppMain.getLoginType() == 100) {
                                                        // For type 100, a success code is parsed a second
                                                        // time into AppMain's current user object, which is
                                                        // then stored back before endAuthCmn.
                                                        if (Arrays.asList(LI_Output.LOGIN_OK_RESPONSES).contains(dResCd)) {
                                                                guser = AppMain.getGBookUser();
                                                                LI_Output.parseResponseLogin(mLoginResponse, guser);
                                                                AppMain.setGBookUser(guser);

                                                                endAuthCmn(false);
                                                        } else {
                                                                DialogFactory.show(activity, DialogType.ERROR,
                                                                                R.string.sgm_err_default, errMsgHandler);
                                                        }
                                                } else if (Arrays.asList(LI_Output.LOGIN_RECOVERY_RESPONSES).contains(dResCd)) {
                                                        String strMapUpdate = guser.getMapUpdateEndDt();
                                                        String strOps = guser.getOpsEndDt();
                                                        String strInfo = guser.getTransportationInformationEndDt();
                                                        // Each end date is tested against today with
                                                        // Utility.isDifferenceLessThan30Days. Any one true
                                                        // result is enough for the recovery check below.
                                                        boolean bResultMap = Utility
                                                                        .isDifferenceLessThan30Days(strMapUpdate,
                                                                                        Utility.getDateString());
                                                        boolean bResultOps = Utility
                                                                        .isDifferenceLessThan30Days(strOps,
                                                                                        Utility.getDateString());
                                                        boolean bResultInfo = Utility
                                                                        .isDifferenceLessThan30Days(strInfo,
                                                                                        Utility.getDateString());

                                                        // Recovery runs only while the login type is below
                                                        // 70. Setting 70 here also blocks a second recovery
                                                        // when errorVerifyReceipt logs in again. The new
                                                        // user is stored before recoveryReceipt so the
                                                        // payload check uses its ID.
                                                        if (AppMain.getLoginType() < 70
                                                                        && (bResultMap || bResultOps || bResultInfo)) {
                                                                AppMain.setLoginType(70);
                                                                AppMain.setGBookUser(guser);
                                                                // 未消費アイテムのリカバリー
                                                                recoveryReceipt();
                                                        } else {
                                                                loginAuthCmn(mLoginResponse);

                                                                if (isAuto) {
                                                                        MenuActivity.setDaSwitch(true);
                                                                } else {
                                                                        setButtonEnable(true);
                                                                }
                                                        }
                                                } else {
                                                        loginAuthCmn(mLoginResponse);

                                                        if (isAuto) {
                                                                MenuActivity.setDaSwitch(true);
                                                        } else {
                                                                setButtonEnable(true);
                                                        }
                                                }
                                        } else {
                                                // A failed HTTP result on auto login skips the
                                                // error, turns the switch on and continues to
                                                // endAuthCmn. A manual login shows a network error
                                                // instead.
                                                if (isAuto) {
                                                        MenuActivity.setDaSwitch(true);
                                                        endAuthCmn(false);
                                                } else {
                                                        DialogFactory.show(activity, DialogType.ERROR,
                                                                        R.string.sgm_err_net_failed, errMsgHandler);
                                                }
                                        }
                                        break;
                                // 通信失敗
                                case 1:
                                        if (isAuto) {
                                                MenuActivity.setDaSwitch(true);
                                                endAuthCmn(false);
                                        } else {
                                                DialogFactory.show(activity, DialogType.ERROR,
                                                                R.string.sgm_err_net_failed, errMsgHandler);
                                        }
                                        break;
                                case 3:
                                        if (isAuto) {
                                                MenuActivity.setDaSwitch(true);
                                                endAuthCmn(false);
                                        } else {
                                                DialogFactory.show(activity, DialogType.ERROR,
                                                                R.string.sgm_err_net_failed, errMsgHandler);
                                        }

                                        break;
                                default:
                                        break;
                                }
                                // Manual logins turn the switch on after any reply. Auto logins
                                // turn it on only in the branches above.
                                if (!isAuto) {
                                        MenuActivity.setDaSwitch(true);
                                }
                        }
                };
                AsyncTaskManager manager;
                // Auto login passes AppMain's share flags as the fourth argument and keeps the
                // task in mManager. Manual login always passes true.
                if (isAuto) {
                        manager = new AsyncTaskManager(this, api_cd, handler, AppMain.isShareLicense()
                                        || AppMain.isLocationShare(), false, info);
                        mManager = manager;
                } else {
                        manager = new AsyncTaskManager(this, api_cd, handler, true, false, info);
                }

                // The task receives the ID, the password, and the standard-auth flag as a string,
                // in that order.
                manager.execute(idStr, pass, String.valueOf(isStandardAuth));
        }

        /**
         * Parses the login reply into AppMain's user and branches on the response code. Success
         * saves the user and goes on through endAuthCmn. Auth-code, terms and update codes save
         * the user and open their forms. A wrong-ID code may fall back to oldLogin, and any other
         * code is skipped on auto login or shown as an error.
         */
        private void loginAuthCmn(String retMsg) {
                final boolean isAuto = AppMain.getLoginType() == 20;

                @SuppressLint("HandlerLeak")
                Handler errorHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                                if ("login".equals(mAction)) {
                                        setButtonEnable(true);
                                } else {
                                        AppMain.setNowUnderAutoLogin(false);
                                        gotoNextForm(new FormItem("login"));
                                }
                        }
                };
                // Returns before parsing while a logout is running, so AppMain's user is left
                // unchanged.
                if (AppMain.isDoLogout()) {
                        AppMain.dismissLogoutProgressDialog();
                        return;
                }

                GBookUser guser = AppMain.getGBookUser();
                String dResCd = LI_Output.parseResponseLogin(retMsg, guser);

                // Every known code except the wrong-ID one calls saveAuthInfo first, so the parsed
                // user is stored before the next form opens.
                if (dResCd.equals("030100030000")) {
                        // 成功
                        saveAuthInfo(guser);
                        endAuthCmn(true);
                } else if (dResCd.equals("230100030003")) {
                        // 認証コードが必要
                        saveAuthInfo(guser);
                        FormItem formItem = new FormItem("enter_autheritication_code");
                        Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                        // The auth-code form receives the login ID and password stored in AppMain,
                        // not the values passed to loginLiCmn.
                        bundle.putInt("invoker", 1);
                        bundle.putString("usr_id", AppMain.getLoginId());
                        bundle.putString("usr_pw", AppMain.getLoginPassword());

                        ActivityFactory.getInstance().gotoNextForm(this, bundle, false, true);
                } else if (dResCd.equals("230100030008")) {
                        // 利用規約同意
                        AppMain.setAgreed(false);
                        // Agreement is cleared both in memory and in preferences before the terms
                        // form opens through handleConnectError.
                        saveAgreementFlagToPreference(false);
                        saveAuthInfo(guser);
                        handleConnectError(0, "g-book-tos");
                } else if (dResCd.equals("230100030010")) {
                        // 任意アップデートあり
                        saveAuthInfo(guser);
                        handleConnectError(R.string.sgm_auth_dlg_optional_update_available, "auth-optional-update");
                } else if (dResCd.equals("230100030011")) {
                        // 強制アップデートの場合はエラーとする
                        saveAuthInfo(guser);
                        // For a forced update, the login form is opened first unless the user is
                        // already on it. The notice is then posted through a Handler, so it runs
                        // only after this method returns.
                        if (!"login".equals(mAction)) {
                                gotoNextForm(new FormItem("login"));
                        }
                        Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                        handleConnectError(R.string.sgm_auth_dlg_forced_update_available,
                                                        "auth-forced-update");
                                }
                        };
                        handler.sendEmptyMessage(0);
                } else if (dResCd.equals("230100030001")) {
                    // g-book ID/pass不正
                        // 従来ログインをサーバーに投げる
                    if (oldIdPw != null && oldIdPw[0] != null) {
                        // Falls back to the older login service only when loginLiCmn was given a
                        // non-null ID. With a null ID, the wrong-ID dialog is shown instead.
                        oldLogin(false);
                    } else {
                        DialogFactory.show(this, DialogType.ERROR, R.string.sgm_err_wrong_id, errorHandler);
                    }
                } else if (isAuto) {
                        // その他、自動ログインの時は、無視して次へ
                        endAuthCmn(false);
                } else {
                        // Any other code on manual login shows the default error. Its handler then
                        // re-enables the button, or returns to the login form when the screen is
                        // not the login screen.
                        DialogFactory.show(this, DialogType.ERROR, R.string.sgm_err_default, errorHandler);
                }

        }

        /**
         * Checks the inventory for an unconsumed purchase. The first purchase whose payload starts
         * with this user's ID goes to verifyReceipt. Every other outcome, including no purchase
         * and billing unavailable, resumes the normal login with the saved response.
         */
        public void recoveryReceipt() {
                checkRecovery(new CheckRecoveryListener() {

                        @Override
                        public void mismatchUserId(Purchase purchase) {
                                loginAuthCmn(mLoginResponse);

                                if (AppMain.getLoginType() == 20) {
                                        MenuActivity.setDaSwitch(true);
                                } else {
                                        setButtonEnable(true);
                                }
                        }

                        @Override
                        public void matchUserId(Purchase purchase) {
                                // verifyReceipt only starts the server call, so the switch and
                                // button updates below run before the receipt result arrives.
                                verifyReceipt(purchase);

                                if (AppMain.getLoginType() == 20) {
                                        MenuActivity.setDaSwitch(true);
                                } else {
                                        setButtonEnable(true);
                                }
                        }

                        @Override
                        public void endRecovery() {
                                loginAuthCmn(mLoginResponse);

                                if (AppMain.getLoginType() == 20) {
                                        MenuActivity.setDaSwitch(true);
                                } else {
                                        setButtonEnable(true);
                                }
                        }

                        @Override
                        public void billingUnavailable() {
                                loginAuthCmn(mLoginResponse);

                                if (AppMain.getLoginType() == 20) {
                                        MenuActivity.setDaSwitch(true);
                                } else {
                                        setButtonEnable(true);
                                }
                        }

                });
        }

        /**
         * Tries the older login service. From the menu it uses 01-LT-020 with no credentials;
         * otherwise it uses serviceLoginRegular with the ID and password kept in oldIdPw.
         */
        public void oldLogin(final boolean fromMenu) {
                Handler errMsgHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                                setButtonEnable(true);
                        }
                };
                final HttpInfo info = new HttpInfo();
                Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                                String s;
                                switch (msg.what) {
                                case 0:
                                    if (info.getResultCode() == 1) {
                                        s = (String) msg.obj;
                                        // A reply starting with 2 and ending 0016 or 0017 opens
                                        // the national-id-confirm form for the ZEED_TConnect app
                                        // type, and the notice_existing_user form for other app
                                        // types.
                                        if (s.matches("2.+0016$") || s.matches("2.+0017$")) {
                                            if(AppMain.isAppType("ZEED_TConnect")){
                                                FormItem formItem = new FormItem("national-id-confirm");
                                                Bundle bundle = prepareNextFormParams(formItem);
                                                bundle.putSerializable("formItem", formItem);
                                                bundle.putInt("EXTRA_VIEW_FLG", 1);
                                                ActivityFactory.getInstance().gotoNextForm(GooglePlayActivity.this, bundle);
                                            }else{
                                                gotoNextForm(new FormItem("notice_existing_user"));
                                            }
                                        } else if (fromMenu) {
                                                DialogFactory.show(GooglePlayActivity.this, DialogType.ERROR,
                                                                R.string.sgm_err_default, errMsgHandler);
                                        } else {
                                                // Outside the menu, a reply starting with 2 and
                                                // ending 0001 shows the wrong-ID message; other
                                                // replies show the default error.
                                                if (s.matches("^2.+0001$")) {
                                                        DialogFactory.show(GooglePlayActivity.this, DialogType.ERROR,
                                                                        R.string.sgm_err_wrong_id, errMsgHandler);
                                                } else {
                                                        DialogFactory.show(GooglePlayActivity.this, DialogType.ERROR,
                                                                        R.string.sgm_err_default, errMsgHandler);
                                                }
                                        }
                                    } else {
                                        DialogFactory.show(GooglePlayActivity.this, DialogType.ERROR,
                                                R.string.sgm_err_net_failed, errMsgHandler);
                                    }
                                    break;
                                // 通信失敗
                                case 3:
                                        // Only what 3 is treated as a failed connection here; what
                                        // 1 is not matched by any case.
                                        DialogFactory.show(GooglePlayActivity.this, DialogType.ERROR,
                                                        R.string.sgm_err_net_failed, errMsgHandler);
                                        break;
                                default:
                                        break;
                                }
                        }
                };
                // ログイン
                if (fromMenu) {
                        AsyncTaskManager manager = new AsyncTaskManager(this, "01-LT-020", handler, true, false, info);
                        manager.execute(String.valueOf(false));
                } else {
                        AsyncTaskManager manager = new AsyncTaskManager(this, "serviceLoginRegular",
                                        handler, true, false, info);
                        // loginAuthCmn calls this only after checking that oldIdPw[0] is non-null,
                        // so the stored ID is present on that path.
                        manager.execute(oldIdPw[0], oldIdPw[1], String.valueOf(false));

                }
        }

        /**
         * Stores the user in AppMain and in preferences. The initial free flag is cleared for
         * every login type except auto login (20).
         */
        private void saveAuthInfo(GBookUser guser) {
                AppMain.setGBookUser(guser);
                if (AppMain.getLoginType() != 20) {
                        saveInitialFreeFlagToPreference(false);
                }
                saveAppInfoToPreference(guser);
        }

        /**
         * Routes the user after a successful login based on the licence list and the login type.
         * When showingDialog is true, the auto-login setting and terms agreement are saved first.
         * A logout in progress stops everything.
         */
        @SuppressLint("HandlerLeak")
        public void endAuthCmn(boolean showingDialog) {
                if (AppMain.isDoLogout()) {
                        AppMain.dismissLogoutProgressDialog();
                        return;
                }
                if (showingDialog) {
                        saveAutoLoginFlagToPreference(AppMain.isAutoLoginFlag());

                        AppMain.setAgreed(true);
                        saveAgreementFlagToPreference(true);
                }

                List<LicenseInfo> vc = AppMain.getGBookUser().getLicenseList();
                LicenseInfo licInfo = null;

                // When AppMain.isDoLogin() is false, an empty or null licence list opens
                // license_issue and an expired trial licence opens end_trial. Both cases stop
                // here.
                if (!AppMain.isDoLogin()) {

                        if (vc == null || vc.isEmpty()) {
                                Log4z.error("ライセンス情報が1つもない");
                                FormItem formItem = new FormItem("license_issue");
                                Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(formItem);

                                ActivityFactory.getInstance().gotoNextForm(this, bundle, false, true);
                                return;
                        }

                        // Type 100 skips the expired-trial check.
                        if (AppMain.getLoginType() != 100) {
                                licInfo = Utility.chkTrialLicenseExpired(vc);
                                if (licInfo != null) {
                                        FormItem formItem = new FormItem("end_trial");
                                        Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                                        bundle.putString("PRM_INSIDECODE", licInfo.getInsideCode());

                                        ActivityFactory.getInstance().gotoNextForm(this, bundle, false, true);
                                        return;
                                }
                        }
                }

                // Any type below 80 except -1 shows the first licence accepted by
                // chkNotTrialAndFirst in the licence-information form with action 1. When there is
                // no such licence, it moves on to chkEntryInfo.
                if (AppMain.getLoginType() != -1 && AppMain.getLoginType() < 80) {
                        if (vc == null || vc.isEmpty()) {
                                licInfo = null;
                        } else { // ライセンス情報がある場合、トライアル以外で未確認のものを探す
                                licInfo = chkNotTrialAndFirst(vc);
                        }

                        if (licInfo != null) {
                                AppMain.setLicenseInfo(licInfo);
                                FormItem formItem = new FormItem("license_information");
                                Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                                bundle.putInt("PARAM_ACTION_TYPE", 1);
                                ActivityFactory.getInstance().gotoNextForm(this, bundle, true);
                                return;
                        }

                        chkEntryInfo();
                } else if (AppMain.getLoginType() == 90) {
                        // Type 90 closes this form and opens customer_information in mode 2.
                        // ZEED_TConnect gets an owner flag and other app types get a trial flag.
                        finish();
                        Bundle bundle = prepareNextFormParams(new FormItem("customer_information"));
                        bundle.putString("mode", "2");
                        if (AppMain.isAppType("ZEED_TConnect")) {
                                bundle.putString("owntyp", Utility.haveOwnerLicense() ? "1" : "0");
                        } else {
                                bundle.putString("trial", chkTrial() ? "1" : "0");
                        }
                        bundle.putBoolean("exist_passport", true);
                        ActivityFactory.getInstance().gotoNextForm(this, bundle);
                } else if (AppMain.getLoginType() == 100 || AppMain.getLoginType() == 110) {
                        // Types 100 and 110 keep a HomeActivity open, then open home followed by
                        // license_list.
                        if (!(this instanceof HomeActivity)) {
                                finish();
                        }
                        Bundle bundle = prepareNextFormParams(new FormItem("home"));
                        ActivityFactory.getInstance().gotoNextForm(this, bundle);
                        Bundle listBundle = prepareNextFormParams(new FormItem("license_list"));
                        ActivityFactory.getInstance().gotoNextForm(this, listBundle);
                } else if (AppMain.getLoginType() == 120 || AppMain.getLoginType() == 130) {
                        AppMain.setWebTabArea(true);
                        // For types 120 and 130, the licence found is marked as trial if the
                        // current licence was a trial or the type is 130. The type is then set to
                        // 120 and the licence form opens with action 3. Without a licence, the
                        // screen goes home.
                        LicenseInfo firstInfo = chkNotTrialAndFirst(vc);
                        LicenseInfo currentInfo = AppMain.getLicenseInfo();
                        boolean isTrial = currentInfo != null ? currentInfo.isTrial() : false;
                        if (firstInfo != null) {
                                firstInfo.setTrial(isTrial || AppMain.getLoginType() == 130);
                                AppMain.setLicenseInfo(firstInfo);
                                AppMain.setLoginType(120);
                                FormItem formItem = new FormItem("license_information");
                                Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                                bundle.putInt("PARAM_ACTION_TYPE", 3);
                                ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(), bundle, true);
                                return;
                        }
                        finish();
                        gotoNextForm(new FormItem("home"));
                } else if (AppMain.getLoginType() == 140) {
                        // Type 140 goes home without finishing this form; any type not covered
                        // above does nothing here.
                        gotoNextForm(new FormItem("home"));
                }

        }

        /**
         * Asks the server through 01-LU-001 whether personal info is registered. Not registered
         * opens enter_device_info. Registered, or one specific error code, continues to
         * beforeMenuActivity. Errors either continue on auto login or show a dialog.
         */
        public void chkEntryInfo() {
                Handler handlerGetPersonInfo = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                                @SuppressLint("HandlerLeak")
                                Handler errMsgHandler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                                // On auto login the error path still continues to
                                                // the menu. On manual login it turns auto login off
                                                // in memory and preferences and re-enables the
                                                // button.
                                                if (AppMain.getLoginType() == 20) {
                                                        beforeMenuActivity();
                                                } else {
                                                        AppMain.setNowUnderAutoLogin(false);
                                                        saveAutoLoginFlagToPreference(false);
                                                        setButtonEnable(true);
                                                }
                                        }
                                };
                                if (AppMain.isDoLogout()) {
                                        AppMain.dismissLogoutProgressDialog();
                                        return;
                                }
                                String retMsg;
                                String dResCd;
                                switch (msg.what) {
                                // 通信成功
                                case 0:
                                        retMsg = (String) msg.obj;

                                        // Replies of exactly "30" or "31" are treated as network
                                        // errors before any parsing is done.
                                        if (retMsg.equals(String.valueOf(30))) {
                                                if (AppMain.getLoginType() == 20) {
                                                        errMsgHandler.sendEmptyMessage(0);
                                                } else {
                                                        DialogFactory.show(GooglePlayActivity.this, DialogType.ERROR,
                                                                        R.string.sgm_err_net_failed, errMsgHandler);
                                                }
                                                return;
                                        } else if (retMsg.equals(String.valueOf(31))) {
                                                if (AppMain.getLoginType() == 20) {
                                                        errMsgHandler.sendEmptyMessage(0);
                                                } else {
                                                        DialogFactory.show(GooglePlayActivity.this, DialogType.ERROR,
                                                                        R.string.sgm_err_net_failed, errMsgHandler);
                                                }
                                                return;
                                        }

                                        StringBuilder tmp = new StringBuilder();
                                        dResCd = AuthConnector.getInstance().receiveCheckPersonInfo(retMsg, tmp);

                                        // Codes starting with 0 and ending 0000 count as success.
                                        // Within them, "0" written into tmp by
                                        // receiveCheckPersonInfo sends the user to the device-info
                                        // form with auto login turned off.
                                        if (dResCd.matches("^0.+0000$")) {
                                                if (tmp.toString().equals("0")) {
                                                        // 未登録の場合は端末情報入力画面へ
                                                        saveAutoLoginFlagToPreference(false);
                                                        FormItem formItem = new FormItem("enter_device_info");
                                                        Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(
                                                                        formItem);
                                                        bundle.putInt("invoker", 1);
                                                        bundle.putString("trial", chkTrial() ? "1" : "0");
                                                        bundle.putBoolean("exist_passport", true);
                                                        bundle.putBoolean("auth_cmn_flg", true);
                                                        ActivityFactory.getInstance().gotoNextForm(AppMain.getActivity(),
                                                                        bundle, true);
                                                } else {
                                                        // 登録されている場合
                                                        // エントリーフラグをTrueに
                                                        AppMain.setEntry(true);
                                                        beforeMenuActivity();
                                                }
                                        } else if (dResCd.matches("120003049999")) {
                                                // 登録済として処理する
                                                Log4z.debug("> >" + "個人情報登録確認でエラー：登録済として処理する");
                                                // matches() with a plain literal is an exact
                                                // comparison, so only that single code is treated as
                                                // already registered.
                                                beforeMenuActivity();
                                        } else {
                                                if (AppMain.getLoginType() == 20) {
                                                        errMsgHandler.sendEmptyMessage(0);
                                                } else {
                                                        DialogFactory.show(GooglePlayActivity.this, DialogType.ERROR,
                                                                        R.string.sgm_err_default, errMsgHandler);
                                                }
                                        }
                                        break;

                                // 通信失敗
                                case 1:
                                        if (AppMain.getLoginType() == 20) {
                                                errMsgHandler.sendEmptyMessage(0);
                                        } else {
                                                DialogFactory.show(GooglePlayActivity.this, DialogType.ERROR,
                                                                R.string.sgm_err_net_failed, errMsgHandler);
                                        }
                                        break;

                                case 3:
                                        if (AppMain.getLoginType() == 20) {
                                                errMsgHandler.sendEmptyMessage(0);
                                        } else {
                                                DialogFactory.show(GooglePlayActivity.this, DialogType.ERROR,
                                                                R.string.sgm_err_net_failed, errMsgHandler);
                                        }
                                        break;
                                default:
                                        break;
                                }
                        }
                };
                // Auto login passes AppMain's share flags; every other type passes true.
                boolean isAuto;
                if (AppMain.getLoginType() == 20) {
                        isAuto = AppMain.isShareLicense() || AppMain.isLocationShare();
                } else {
                        isAuto = true;
                }
                new AsyncTaskManager(this, "01-LU-001", handlerGetPersonInfo, isAuto, false).execute();
        }

        /**
         * Marks the session as authorised and saves the auto-login setting. Trial users go
         * straight to the menu check, and everyone else passes through expiredCheckProc first.
         */
        public void beforeMenuActivity() {
                AppMain.setWebTabArea(true);
                // set auto login setting-flag valid
                saveAutoLoginFlagToPreference(AppMain.isAutoLoginFlag());
                AppMain.setThisAuthorized(true);

                Log4z.info("> >" + mAction + "：ローカルサービス情報取得");
                // The local task runs asynchronously and the checks below do not wait for it.
                new LocalAsyncTask(AppMain.getActivity(), LocalAsyncTask.Kind.GET_LOCAL_FUNCTION, null, false).execute();

                if (chkTrial()) {
                        // トライアルの場合
                        AuthConnector.getInstance().checkNext("menu", this);
                } else {
                        expiredCheckProc(false);
                }

        }

        /** ライセンス付与 */
        public void getLicense(String licCode) {
                // Requests a licence for the code through xx-LI-020. A good reply goes to
                // handleResponseLI20, whose follow-up depends on prevActionLi20.
                final HttpInfo info = new HttpInfo();
                Handler handler = new Handler() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void handleMessage(Message msg) {
                                String retMsg;
                                // The button is re-enabled on every reply, before the result is
                                // handled.
                                setButtonEnable(true);

                                switch (msg.what) {
                                case 0:
                                    if (info.getResultCode() == 1) {
                                        retMsg = (String) msg.obj;
                                        handleResponseLI20(retMsg);
                                    } else {
                                        DialogFactory.show(GooglePlayActivity.this, DialogType.ERROR,
                                            R.string.sgm_err_net_failed, null);
                                    }
                                    break;

                                case 3:
                                    DialogFactory.show(GooglePlayActivity.this, DialogType.ERROR,
                                        R.string.sgm_err_net_failed, null);
                                    break;

                                default:
                                    break;
                                }
                        }
                };

                AsyncTaskManager manager = new AsyncTaskManager(this, "xx-LI-020", handler, true, false, info);
                manager.execute(licCode);

                // The shared licence code is cleared as soon as the request starts, not when it
                // completes.
                AppMain.setShareLicenseCode(null);
        }

        private void handleResponseLI20(String xmlString) {
                LicenseInfo licInfo;
                LI_Output liOutput = new LI_Output();

                try {
                        licInfo = liOutput.parseResponseLI20ToLicenseInfo(xmlString);
                        // The licence in AppMain is cleared before the result is checked. Only
                        // actions 1 and 3 set it again, so every other outcome leaves it null.
                        AppMain.setLicenseInfo(null);

                        // Two result codes count as success. Action 2 passes type "1" and the new
                        // inside code to associateLicense.
                        if ("030000090000".equals(liOutput.getResult()) || "030000090013".equals(liOutput.getResult())) {
                                switch (prevActionLi20) {
                                case 1:
                                        AppMain.setLicenseInfo(licInfo);
                                        gotoNextForm(new FormItem("term-and-condition-signup"));
                                        break;
                                case 2:
                                        associateLicense("1", licInfo.getInsideCode());
                                        break;
                                case 3:
                                        AppMain.setLicenseInfo(licInfo);
                                        gotoNextForm(new FormItem("term-and-condition-add-license"));
                                        break;
                                default:
                                        break;
                                }
                        } else if ("230200090103".equals(liOutput.getResult())) {
                                DialogFactory.show(this, DialogType.ERROR, R.string.sgm_license_error_2, null);
                        } else if ("230200090102".equals(liOutput.getResult())
                                        || "230200090104".equals(liOutput.getResult())
                                        || "230200090105".equals(liOutput.getResult())) {
                                // These three codes share licence error 1, one other code shows
                                // licence error 2, and everything else shows the default error.
                                DialogFactory.show(this, DialogType.ERROR, R.string.sgm_license_error_1, null);
                        } else {
                                DialogFactory.show(this, DialogType.ERROR, R.string.sgm_err_default, null);
                        }
                } catch (Exception e) {
                        Log4z.error(e.getMessage());
                        DialogFactory.show(this, DialogType.ERROR, R.string.sgm_err_default, null);
                }
        }

        @SuppressWarnings("deprecation")
        private void associateLicense(String type, String insideCode) {
                final HttpInfo info = new HttpInfo();
                Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                                String retMsg;

                                switch (msg.what) {
                                // 通信成功
                                case 0:
                                    if (info.getResultCode() == 1) {
                                        retMsg = (String) msg.obj;
                                        handleResponseLI21(retMsg);
                                    } else {
                                        DialogFactory.show(GooglePlayActivity.this, DialogType.ERROR,
                                            R.string.sgm_err_net_failed, null);
                                    }
                                    break;

                                // 通信失敗
                                case 3:
                                    DialogFactory.show(GooglePlayActivity.this, DialogType.ERROR,
                                        R.string.sgm_err_net_failed, null);
                                    break;

                                default:
                                    break;
                                }
                        }
                };

                AsyncTaskManager manager = new AsyncTaskManager(this, "xx-LI-021", handler, true, false, info);
                manager.execute(type, insideCode);
        }

        /**
         * One success code runs loginLiCmn again with AppMain's stored ID and password, so the
         * login chain starts over. Two codes show licence error 2, and parse failures show the
         * default error.
         */
        private void handleResponseLI21(String xmlString) {
                LI_Output liOutput = new LI_Output();
                try {
                        liOutput.parseResponseLI_ResultOnly(xmlString);

                        if ("030200100000".equals(liOutput.getResult())) {
                                loginLiCmn(AppMain.getLoginId(), AppMain.getLoginPassword(), true, "xx-LI-001", this);
                        } else if ("130200101001".equals(liOutput.getResult())
                                        || "230200101001".equals(liOutput.getResult())) {
                                DialogFactory.show(this, DialogType.ERROR, R.string.sgm_license_error_2, null);
                        } else {
                                DialogFactory.show(this, DialogType.ERROR, R.string.sgm_err_default, null);
                        }
                } catch (Exception e) {
                        Log4z.error(e.getMessage());
                        DialogFactory.show(this, DialogType.ERROR, R.string.sgm_err_default, null);
                }
        }

        /**
         * List全てトライアルや製品が削除されていたりの場合はnullが帰る
         * 
         * @param vc
         * @return 条件に合う最初のライセンス情報
         */
        private LicenseInfo chkNotTrialAndFirst(List<LicenseInfo> vc) {
                // Returns the first licence whose own chkNotTrialAndFirst is true. bRet guards the
                // return because licInfo still holds the last element when none match. An empty
                // list returns null.
                boolean bRet = false;
                LicenseInfo licInfo = null;
                Iterator<LicenseInfo> enm = vc.iterator();
                while (enm.hasNext()) {
                        licInfo = enm.next();
                        bRet = licInfo.chkNotTrialAndFirst();
                        if (bRet) {
                                break;
                        }
                }
                return (bRet) ? licInfo : null;
        }

        public boolean chkTrial() {
                // A user counts as trial when the not-trial flag equals "0". A null flag counts as
                // not trial, because the constant is compared first.
                return "0".equals(AppMain.getGBookUser().getNotTrial()) ? true : false;
        }

        /**
         * Implemented by subclasses; the login and licence handlers call it to unlock the form
         * after a reply or an error.
         */
        protected abstract void setButtonEnable(boolean isEnable);

        /** 復旧処理結果を受け取るインターフェースを持つ */
        public interface CheckRecoveryListener {
                /**
                 * Called from mGotInventoryListener when the first owned purchase's payload starts
                 * with the current user ID.
                 */
                void matchUserId(Purchase purchase);

                /**
                 * Called when the first owned purchase's payload does not start with the current
                 * user ID.
                 */
                void mismatchUserId(Purchase purchase);

                /**
                 * Called when the inventory holds no purchase, or its first entry is null.
                 */
                void endRecovery();

                /**
                 * Called through handleInAppBullingError when billing setup fails, except for
                 * response -1005, which produces no call.
                 */
                void billingUnavailable();
        }

        /** アイテム情報の取得処理結果を受け取るインターフェースを持つ */
        public interface GetSkuDetailsListener {
                /**
                 * Receives the product details. On the notDialog path it may receive null when
                 * setup or the lookup failed.
                 */
                void success(SkuDetails sku);
        }

        public interface GetSkuListListener {
                /**
                 * Receives only the details that were found. Products without details are left
                 * out, and a fully empty result becomes an error instead.
                 */
                void success(List<SkuDetails> skuList);
        }

        /** アイテム購入処理結果を受け取るインターフェースを持つ */
        public interface LaunchPurchaseFlowListener {
                /**
                 * Called once from mPurchaseFinishedListener after a successful purchase.
                 */
                void sucsess(Purchase purchase);
        }

        /** アイテム消費処理結果を受け取るインターフェースを持つ */
        public interface ConsumeAsyncListener {
                /**
                 * Called after consumption whether it succeeded or failed.
                 */
                void sucsess(Purchase purchase);
        }

        /** 未消費の購入アイテムが存在するかを調べるクエリのコールバック. */
        private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
                // Only the first purchase in the inventory is looked at. The listener is cleared
                // after each answer, so a repeated result finds it null and shows an error instead
                // of calling the caller twice.
                public void onQueryInventoryFinished(IabResult result,
                                Inventory inventory) {
                        Log4z.debug("<<>> Query inventory finished.");
                        if (isHelperNull()) {
                                checkRecoveryListener = null;
                                handleInAppBullingError(ERROR_GET_PURCHASE, result);
                                return;
                        }

                        if (result.isFailure()) {
                                Log4z.debug("Failed to query inventory: " + result);
                                handleInAppBullingError(ERROR_GET_PURCHASE, result);
                                checkRecoveryListener = null;
                                return;
                        }

                        Log4z.debug("<<>> Query inventory was successful.");

                        // A null listener here gives the purchase error, which finishes the
                        // activity unless the response was -1005.
                        if (checkRecoveryListener == null) {
                                Log4z.debug("<<>> checkRecoveryListener is null.");
                                handleInAppBullingError(ERROR_GET_PURCHASE, result);
                                return;
                        }

                        List<Purchase> purchases = inventory.getAllPurchases();

                        Log4z.debug("<<>> purchases size=" + purchases.size());

                        if (purchases != null && purchases.size() > 0) {
                                Purchase purchase = purchases.get(0);

                                Log4z.debug("<<>> purchase=" + purchase.toString());

                                if (purchase != null) {
                                        Log4z.debug("<<>> 未消費購入アイテムあり。");
                                        // callback to caller.
                                        if (haveUserId(purchase)) {
                                                Log4z.debug("<<>> ユーザーID一致。リカバリー処理へ移行。");
                                                checkRecoveryListener.matchUserId(purchase);
                                                checkRecoveryListener = null;
                                        } else {
                                                Log4z.debug("<<>> ユーザーID不一致。ミスマッチ処理へ移行");
                                                checkRecoveryListener.mismatchUserId(purchase);
                                                checkRecoveryListener = null;
                                        }

                                        return;
                                }
                        }

                        // With no purchase, or a null first entry, recovery ends normally through
                        // endRecovery.
                        checkRecoveryListener.endRecovery();
                        checkRecoveryListener = null;

                        Log4z.debug("<<>> Initial inventory query finished; enabling main UI.");
                }
        };

        /** アイテム毎の情報取得処理のコールバック. */
        private IabHelper.QueryInventoryFinishedListener mGotSkuListener = new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result,
                                Inventory inventory) {
                        Log4z.debug("<<>> Query inventory finished.");

                        // Every failure in this listener, including a missing SKU, shows the
                        // SKU-detail error, which finishes the activity.
                        if (isHelperNull()) {
                                getSkuDetailsListener = null;
                                handleInAppBullingError(ERROR_GET_SKU_DETAIL, result);
                                return;
                        }

                        if (result.isFailure()) {
                                Log4z.debug("Failed to query inventory: " + result);
                                handleInAppBullingError(ERROR_GET_SKU_DETAIL, result);
                                getSkuDetailsListener = null;
                                return;
                        }

                        Log4z.debug("<<>> Query inventory was successful.");

                        // The ID is read from the field, so it reflects the most recent
                        // getSkuDetails call.
                        SkuDetails sku = inventory.getSkuDetails(mProductId_Suke);

                        if (sku == null) {
                                Log4z.debug("<<>> Sku is Null.");
                                handleInAppBullingError(ERROR_GET_SKU_DETAIL, result);
                                getSkuDetailsListener = null;
                                return;
                        }

                        Log4z.debug("<<>> sku=" + sku.toString());

                        if (getSkuDetailsListener == null) {
                                Log4z.debug("<<>> getSkuDetailsListener is Null.");
                                handleInAppBullingError(ERROR_GET_SKU_DETAIL, result);
                                return;
                        }

                        getSkuDetailsListener.success(sku); // callback to caller
                        getSkuDetailsListener = null;

                        Log4z.debug("<<>> Initial inventory query finished; enabling main UI.");
                }
        };

        /** アイテム毎の情報取得処理のコールバック（エラーダイアログなし）. */
        private IabHelper.QueryInventoryFinishedListener mGotSkuListenerNotDialog = new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result,
                                Inventory inventory) {
                        Log4z.debug("<<>> Query inventory finished.");
                        // flag records whether a SKU was found. The listener is called in either
                        // case, with null on any failure, and no dialog is ever shown.
                        boolean flag = true;

                        if (isHelperNull()) {
                                flag = false;
                        } else {
                                if (result.isFailure()) {
                                        Log4z.debug("Failed to query inventory: " + result);
                                        flag = false;
                                }
                        }

                        SkuDetails sku = null;
                        if (flag) {
                                Log4z.debug("<<>> Query inventory was successful.");

                                sku = inventory.getSkuDetails(mProductId_Suke);

                                if (sku == null) {
                                        Log4z.debug("<<>> Sku is Null.");
                                        flag = false;
                                }
                        }
                        if (getSkuDetailsListener == null) {
                                Log4z.debug("<<>> getSkuDetailsListener is Null.");
                                return;
                        }

                        getSkuDetailsListener.success(sku);
                        getSkuDetailsListener = null;

                        if (flag) {
                                Log4z.debug("<<>> sku=" + sku.toString());

                                Log4z.debug("<<>> Initial inventory query finished; enabling main UI.");
                        }
                }
        };

        /** 複数アイテムの情報取得処理のコールバック. */
        private IabHelper.QueryInventoryFinishedListener mGotSkuListListener = new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result,
                                Inventory inventory) {
                        Log4z.debug("<<>> Query inventory finished.");
                        // The progress dialog from getSkuList is closed first, so it does not stay
                        // open on the error paths below.
                        dismissProgressDialog();
                        if (isHelperNull()) {
                                getSkuListListener = null;
                                handleInAppBullingError(ERROR_GET_SKU_DETAIL, result);
                                return;
                        }

                        if (result.isFailure()) {
                                Log4z.debug("Failed to query inventory: " + result);
                                handleInAppBullingError(ERROR_GET_SKU_DETAIL, result);
                                getSkuListListener = null;
                                return;
                        }

                        Log4z.debug("<<>> Query inventory was successful.");

                        List<SkuDetails> sku = new ArrayList<SkuDetails>();

                        // Products without details are skipped. For example, for [a, b, c] where b
                        // is unknown, the listener gets the details for a and c.
                        for (String product_id : mProductId_Suke_List) {
                                SkuDetails details = inventory.getSkuDetails(product_id);
                                if (details == null) {
                                        continue;
                                }
                                sku.add(inventory.getSkuDetails(product_id));
                        }
                        // Only when no product has details is it treated as an error.
                        if (sku.isEmpty()) {
                                Log4z.debug("<<>> Sku is Null.");
                                handleInAppBullingError(ERROR_GET_SKU_DETAIL, result);
                                getSkuListListener = null;
                                return;
                        }

                        Log4z.debug("<<>> sku=" + sku.toString());

                        if (getSkuListListener == null) {
                                Log4z.debug("<<>> getSkuDetailsListener is Null.");
                                handleInAppBullingError(ERROR_GET_SKU_DETAIL, result);
                                return;
                        }

                        getSkuListListener.success(sku); // callback to caller
                        getSkuListListener = null;

                        Log4z.debug("<<>> Initial inventory query finished; enabling main UI.");
                }
        };

        /** アイテム購入処理のコールバック. */
        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        Log4z.debug("<<>> Purchase finished: " + result + ", purchase: " + purchase);

                        // A missing helper and every failure other than -1004 map to the
                        // buy-intent error; -1004 maps to the start-intent error. Both open the
                        // settings menu after the dialog, except for -1005, which shows nothing.
                        if (mHelper == null) {
                                launchPurchaseFlowListener = null;
                                handleInAppBullingError(ERROR_GET_BUY_INTENT, result);
                                return;
                        }

                        if (result.isFailure()) {
                                Log4z.debug("Error purchasing: " + result);
                                if (result.getResponse() == -1004) {
                                        handleInAppBullingError(ERROR_START_INTENT, result);
                                } else {
                                        handleInAppBullingError(ERROR_GET_BUY_INTENT, result);
                                }

                                launchPurchaseFlowListener = null;
                                return;
                        }
                        if (launchPurchaseFlowListener == null) {
                                Log4z.debug("launchPurchaseFlowListener is null.");
                                handleInAppBullingError(ERROR_GET_BUY_INTENT, result);
                                return;
                        }

                        // The listener is cleared after this one call, so a repeated result finds
                        // it null and reports an error instead.
                        launchPurchaseFlowListener.sucsess(purchase);
                        launchPurchaseFlowListener = null;
                        Log4z.debug("<<>> Purchase successful.");
                }
        };

        /** アイテム消費処理のコールバック. */
        IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
                        new IabHelper.OnConsumeFinishedListener() {
                                public void onConsumeFinished(Purchase purchase, IabResult result) {
                                        Log4z.debug("<<>> Consumption finished. Purchase: "
                                                        + purchase + ", result: " + result);
                                        // The progress dialog from consumeAsync is closed before
                                        // any check, so it never stays open.
                                        dismissProgressDialog();
                                        if (mHelper == null) {
                                                handleInAppBullingError(ERROR_CONSUME, result);
                                                consumeAsyncListener = null;
                                                return;
                                        }

                                        if (consumeAsyncListener == null) {
                                                Log4z.debug("<<>> consumeAsyncListener is null.");
                                                handleInAppBullingError(ERROR_CONSUME, result);
                                                return;
                                        }

                                        // Both branches call sucsess, so the caller cannot tell
                                        // success from failure through this callback.
                                        if (result.isSuccess()) {
                                                Log4z.debug("<<>> Consumption successful. Provisioning.");

                                                consumeAsyncListener.sucsess(purchase);
                                                consumeAsyncListener = null;
                                        } else {
                                                // 消費に失敗した場合も呼び出し元に通知する
                                                Log4z.debug("rror while consuming: " + result);

                                                consumeAsyncListener.sucsess(purchase);
                                                consumeAsyncListener = null;
                                                return;
                                        }

                                        Log4z.debug("<<>> End consumption flow.");
                                }
                        };

        // error dialog interrrupt current form.
        protected final Handler mFinishHandler = new Handler() {
                // The dialog handler for billing errors that end the screen; handling any message
                // finishes the activity.
                @Override
                public void handleMessage(Message msg) {
                        finish();
                }
        };

        /** goto setting menu dialog by handler. */
        private final Handler mGotoSettingHandler = new Handler() {
            // Opens the settings menu once the dialog for a buy-intent or start-intent error is
            // closed.
            @Override
            public void handleMessage(Message msg) {
                FormItem formItem = new FormItem("settings-menu");
                Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                ActivityFactory.getInstance().gotoNextForm(
                    GooglePlayActivity.this,
                    bundle);
            }
        };

        /**
         * Handles nothing, so a dialog that uses it simply closes and the user stays where they
         * are.
         */
        private final Handler mErrorDialogHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };

}
