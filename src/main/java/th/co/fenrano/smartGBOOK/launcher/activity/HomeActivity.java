/*
 * Runs the home screen with a navigation drawer and is the place where post-login checks happen.
 * onCreate runs initScreen (optional license auth, local function XML load, badge and Bluetooth
 * services, then either menu registration or checkLicenseImage), wires the drawer with
 * setupNavigation, registers NotificationReceiver for three local broadcast actions, and registers
 * or refreshes the messaging token. checkLicenseImage may reroute to a license or trial form,
 * start a share-license lookup, check map data and start car-image downloads. popupFlag,
 * downloadCnt, downloadMaxCnt and progressDlog are shared between checkLicenseImage,
 * AsyncDownloadImage and showProgressDialog, so the purchase popup comes only after the last
 * download or when nothing is downloaded. The static sRunning flag is true from onCreate until
 * onDestroy.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.co.alrerix.lconnectme.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.bluetooth.BTBackGroundService;
import th.co.fenrano.smartGBOOK.launcher.data.GL02Param;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.localfunction.BadgeService;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;
import th.co.fenrano.smartGBOOK.launcher.navi.CallNaviInterface;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.AuthConnector;
import th.co.fenrano.smartGBOOK.launcher.net.DealerInfoConnector;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.MessagingService;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.ui.home.HomeFragment;
import th.co.fenrano.smartGBOOK.launcher.ui.home.ShortCutDialog;
import th.co.fenrano.smartGBOOK.launcher.util.BundleSerializer;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.GPictureBase;
import th.co.fenrano.smartGBOOK.launcher.util.GXmlBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * Home activity.
 * ナビゲーションドロワーを持つホームアクティビティ
 *
 */
public class HomeActivity extends AppBarGooglePlayActivity {

    /**
     * Used as a SharedPreferences file name, not as a key; onClickLocalFunction opens this file in
     * private mode before starting a local function.
     */
    public static final String PREFERENCES_TAB_BUTTONS = "PREFERENCES_TAB_BUTTONS";	// ローカル機能ランチャーに遷移した表示するメッセージを識別するキー
    /**
     * Boolean key inside the PREFERENCES_TAB_BUTTONS file; onClickLocalFunction writes false under
     * it right before the transition.
     */
    public static final String IS_FINISH_LANCHAR = "IS_FINISH_LANCHAR";     // 遷移時にキーを設定

    /**
     * mToolbar, mDrawerLayout and mDrawerToggle are assigned in customizeTitleBar; onPostCreate,
     * onConfigurationChanged, onKeyDown and onStop use mDrawerToggle or mDrawerLayout without a
     * null check.
     */
    private Toolbar mToolbar;
    /**
     * Unread marker in the drawer's notification row; it is only assigned when function "27-M04"
     * reports "1", so refreshNotification must null-check it.
     */
    private View mNavUnreadView;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Read from the nested "formParams" bundle of the launching intent; when true, initScreen
     * starts license authentication before anything else.
     */
    public static final String PRM_AUTO_LOGIN_FLAG = "PRM_AUTO_LOGIN_FLAG";
    /**
     * NotificationReceiver handles this action and the next two; they are sent through
     * LocalBroadcastManager, so only broadcasts from inside this process reach it.
     */
    public static final String NOTIFICATION_UPDATE_ACTION = "NOTIFICATION_UPDATE_ACTION";
    public static final String LICENSE_UPDATE_ACTION = "LICENSE_UPDATE_ACTION";
    public static final String REQUEST_NOTIFICATION_ACTION = "REQUEST_NOTIFICATION_ACTION";
    /**
     * Public and static so other classes can read it; onResume sets it to true in both of its
     * branches.
     */
    public static boolean mMenuDaInteractiveFlag = true;

    /**
     * Download-wait dialog; it is set back to null whenever it is dismissed so showProgressDialog
     * can show a fresh one on a later call.
     */
    private AlertDialog progressDlog = null;
    /**
     * Cleared when a share-license lookup or the expired-navigation dialog takes over the screen,
     * so the purchase popup is not shown on top of them; checkLicenseImage resets it to true at
     * its start.
     */
    private boolean popupFlag = true;	// ライセンス情報ポップアップフラグ

    /**
     * downloadCnt counts finished downloads plus licenses with no download URI; when it equals
     * downloadMaxCnt the wait dialog closes and the purchase popup may show.
     */
    private int downloadCnt = 0;
    private int downloadMaxCnt = 0;

    // イメージ情報保持Map
    private Map<String, String> imageInfoMap;

    /** ホーム画面がフォアグランドかどうかのフラグ */
    private boolean mForeGround;
    /**
     * Static, so isRunning reports whether any instance has been created and not yet destroyed.
     */
    private static boolean sRunning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so isRunning is already true while the base class setup runs.
        sRunning = true;

        super.onCreate(savedInstanceState);

        // 画面初期化処理
        initScreen();

        // ナビゲーション呼び出し処理
        View v = findViewById(R.id.nav_host_fragment);

        // post queues the runnable on the UI thread, so the navi dispatch runs only after
        // onCreate, including setupNavigation and receiver registration, has returned.
        v.post(new Runnable() {
            @Override
            public void run() {
                // ローカル機能から遷移して来たかどうかをチェック
                if(getIntent().getExtras() != null) {
                    // Local functions pass their values in a nested "formParams" bundle; the
                    // dispatch only happens when that bundle says the call came from a local
                    // function.
                    Bundle formParams = getIntent().getExtras().getBundle("formParams");
                    if(formParams != null) {
                        if(isCallnaviFromLocal(formParams)) {
                            ArrayList<FormItem> receives = getPoiData(formParams);
                            CallNaviInterface.CallNaviId id = getCallNaviId(formParams);
                            // getCallNaviId turns the stored int into the enum by ordinal; ids
                            // other than the three handled here fall through without action, and
                            // NAVI_START is the only case that does not use the POI list.
                            switch(id) {
                                case NAVI_START:
                                    startNavi();
                                    break;
                                case NAVI_SET_DESTINATION:
                                    callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION, receives);
                                    break;
                                case NAVI_DISP_POINT:
                                    callNavi(CallNaviInterface.CallNaviId.NAVI_DISP_POINT, receives);
                                    break;
                            }
                        }
                    }
                }
            }
        });

        // Runs after initScreen, which may already have started a form transition; the drawer is
        // still wired so it works when the user comes back.
        setupNavigation();

        // Registered here and unregistered in onDestroy with the same mNoticeReceiver instance, so
        // the receiver lives exactly as long as this activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NOTIFICATION_UPDATE_ACTION);
        intentFilter.addAction(LICENSE_UPDATE_ACTION);
        intentFilter.addAction(REQUEST_NOTIFICATION_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mNoticeReceiver, intentFilter);

        // First launch registers a token; on later launches RefreshTokenTask is only run when
        // MessagingService says a refresh is due.
        if(!MessagingService.hasRegisteredToken(this)) {
            // Token情報の初回登録
            MessagingService.registerToken(this);
        }
        else if(MessagingService.isNeedRefresh(this)) {
            // Token情報の再登録
            new RefreshTokenTask().execute();
        }
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    private void initScreen() {
        // The auto-login flag is only looked for in the nested "formParams" bundle; a missing key
        // counts as false.
        if(getIntent().getExtras() != null) {
            Bundle formParams = getIntent().getExtras().getBundle("formParams");
            if(formParams != null) {
                if(formParams.getBoolean(PRM_AUTO_LOGIN_FLAG, false)) {
                    // ★ライセンス認証
                    loginLiCmn(null, null, true, "xx-LI-002", this);
                }
            }
        }

        // Cleared on every creation of the home screen, before the local function file and
        // services are set up.
        AppMain.setSkipAuth(false);

        // Must run before checkLicenseImage and setupNavigation, which consult AppMain state such
        // as app functions.
        loadLocalFunctionFile();

        // お知らせの未読確認/バッジService起動処理
        Utility.startService(getApplicationContext(), BadgeService.class);

        // For login type 20 right after a login, the activity is handed to AppMain.setMenuAct
        // instead of checking license images now; every other case runs checkLicenseImage
        // immediately.
        if(AppMain.getLoginType() == 20 && AppMain.isDoLogin()) {
            AppMain.setMenuAct(this);
        } else {
            // ★ライセンス画像待受
            checkLicenseImage();
        }

        // BTBackGroundServiceをスタートする
        Log4z.trace("##########bluetoothIntent");
        // Starts the Bluetooth background service on each creation of the home screen, through the
        // same Utility helper used for the badge service.
        Utility.startService(getApplicationContext(), BTBackGroundService.class);
        Log4z.trace("##########bluetoothIntent_End");
    }

    private void setupNavigation() {
        // Every child of nav_menu gets the same listener, which branches on the clicked view's id;
        // children whose ids are not listed do nothing.
        NavigationView navigationView = findViewById(R.id.nav_view);
        ViewGroup navMenu = navigationView.findViewById(R.id.nav_menu);
        for(int i = 0; i < navMenu.getChildCount(); i++) {
            navMenu.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch(view.getId()) {
                        case R.id.nav_notification:
                            gotoNextForm(new FormItem("inbox-list"));
                            break;
                        case R.id.nav_language:
                            gotoNextForm(new FormItem("settings_language"));
                            break;
                        case R.id.nav_subscription:
                            // Subscription is the only drawer entry that adds "KEY_SETTING_MENU"
                            // and calls the three-argument gotoNextForm with true.
                            Bundle subscriptionParams = prepareNextFormParams(new FormItem(
                                    "subscription"));
                            subscriptionParams.putBoolean("KEY_SETTING_MENU", true);
                            ActivityFactory.getInstance().gotoNextForm(HomeActivity.this,
                                    subscriptionParams, true);
                            break;
                        case R.id.nav_privacy:
                            Bundle params = prepareNextFormParams(new FormItem("settings-privacypolicy"));
                            ActivityFactory.getInstance().gotoNextForm(HomeActivity.this, params);
                            break;
                        case R.id.nav_terms:
                            gotoNextForm(new FormItem("term-and-condition"));
                            break;
                        case R.id.nav_logout:
                            handleLogout();
                            break;
                        case R.id.nav_support_inquiry:
                            gotoNextForm(new FormItem("settings-contact-support-inquiry"));
                            break;
                        case R.id.nav_faq:
                            gotoNextForm(new FormItem("faq"));
                            break;
                        case R.id.nav_open_source:
                            gotoNextForm(new FormItem("open_source"));
                            break;
                        case R.id.nav_license:
                            // ★ライセンス認証
                            AppMain.setLoginType(100);
                            // Reuses the same license authentication call that initScreen makes
                            // for auto-login, after setting login type 100.
                            loginLiCmn(null, null, true, "xx-LI-002", HomeActivity.this);
                            break;
                        default:
                            // Do nothing
                    }
                }
            });
            // The withdrawal button sits in the NavigationView rather than in nav_menu and opens
            // the "withdrawal" form.
            Button btnWithdrawal = (Button)navigationView.findViewById(R.id.btn_withdrawal);
            btnWithdrawal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNextForm(new FormItem("withdrawal"));
                }
            });
        }

        // The version format string gets the app version and an empty second argument, and the
        // result is rendered as HTML.
        TextView version = navMenu.findViewById(R.id.nav_version);
        String appVersion = AppMain.getVersion();
        version.setText(Html.fromHtml(getString(R.string.sgm_set_version_format, appVersion, "")));

        // The notification row and its unread marker are only set up when function "27-M04"
        // reports "1"; otherwise mNavUnreadView stays null.
        if("1".equals(Utility.isUseAppFunction("27-M04"))) {
            View item = navMenu.findViewById(R.id.nav_notification);
            item.setVisibility(View.VISIBLE);
            mNavUnreadView = navMenu.findViewById(R.id.nav_notification_icon);
            mNavUnreadView.setVisibility(hasNotification() ? View.VISIBLE : View.INVISIBLE);
        }

        // The header is optional; when present, tapping edit_user sets login type 90 and opens
        // customer_information in mode "2" with invoker 2.
        View headerView = navigationView.getHeaderView(0);
        if(headerView != null) {
            headerView.findViewById(R.id.edit_user).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppMain.setLoginType(90);
                    Bundle params = prepareNextFormParams(new FormItem("customer_information"));
                    params.putString("mode", "2");
                    params.putInt("invoker", 2);

                    // Owner's License
                    if(AppMain.isAppType("ZEED_TConnect")) {
                        // ★owner's license
                        boolean ownType = Utility.haveOwnerLicense();
                        params.putString("owntyp", ownType ? "1" : "0");
                    } else {
                        // ★trial type
                        boolean trial = chkTrial();
                        params.putString("trial", trial ? "1" : "0");
                    }
                    params.putBoolean("exist_passport", true);

                    ActivityFactory.getInstance().gotoNextForm(HomeActivity.this, params);
                }
            });
            ((TextView)headerView.findViewById(R.id.user_name)).setText(AppMain.getLoginId());
        }
    }

    /**
     * Syncs the toggle after the activity's state has been restored, so the drawer indicator
     * matches whether the drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Drawer status synchronized switch
        mDrawerToggle.syncState();
    }

    /**
     * Passes the new configuration to the toggle so the drawer indicator redraws correctly after
     * rotation and similar changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 绘制状态重绘时候的toggle同步开关
        mDrawerToggle.onConfigurationChanged(newConfig);

    }

    @Override
    protected TextView customizeTitleBar() {

        // Builds the toolbar and drawer toggle and returns the title view for the base class; the
        // 0 and 0 arguments are the open/close description resources.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, mToolbar, 0, 0);

        // With the drawer indicator disabled, the toolbar shows its own navigation icon, and the
        // click listener below opens the drawer instead of the toggle.
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        // Shows the badge version of the menu icon when hasNotification finds unread items;
        // refreshNotification updates it later.
        mToolbar.setNavigationIcon(hasNotification() ? R.drawable.ic_menu_home_badge : R.drawable.ic_menu_home);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        // The toggle is added as a drawer listener so its state follows drawer open and close
        // events.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        return (TextView) mToolbar.findViewById(R.id.toolbar_title);
    }

    /**
     * Returns false outright when "27-M04" is "0"; otherwise it adds the stored unread counts for
     * keys "1" and "2", e.g. 0 and 3 give 3, which is above 0, so the result is true.
     */
    private boolean hasNotification() {
        if("0".equals(Utility.isUseAppFunction("27-M04"))) {
            return false;
        }

        DealerInfoConnector.DealerInfoUnreadCount infoUnreadCount =
                DealerInfoConnector.getInstance().readDealerInfoUnreadCountPreference(this);
        return (infoUnreadCount.getCount("1") + infoUnreadCount.getCount("2")) > 0;
    }

    /**
     * Used by the shortcut dialog; each of the four shortcut views must carry an Integer tag,
     * which is passed on as the local function icon.
     */
    private View.OnClickListener mDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.musaada:
                case R.id.road_assistance:
                case R.id.service_appointment:
                case R.id.driving_data:
                    onClickLocalFunction((Integer)v.getTag());
                    break;
                default:
                    // Do nothing
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shortcut item opens ShortCutDialog with mDialogClickListener; the links item opens
        // the "links" form; other items go to the base class.
        switch(item.getItemId()) {
            case R.id.action_shortcut:
                ShortCutDialog dialog = new ShortCutDialog();
                dialog.setDialogItemClickListener(mDialogClickListener);
                dialog.show(getSupportFragmentManager(), null);
                return true;
            case R.id.action_show_links:
                gotoNextForm(new FormItem("links"));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * apply writes the flag asynchronously, then the local function is started with the icon value
     * taken from the view's tag.
     */
    private void onClickLocalFunction(int icon) {
        // 遷移先分岐
        getSharedPreferences(PREFERENCES_TAB_BUTTONS, MODE_PRIVATE)
                .edit()
                .putBoolean(IS_FINISH_LANCHAR, false)
                .apply();
        // 遷移
        LocalFunction.startLocalFromLauncher(HomeActivity.this, icon);
    }

    /**
     * On returning to this activity the badge icons, the options menu and the HomeFragment license
     * content are all refreshed.
     */
    @Override
    protected void onRestart() {
        Log4z.debug("start");
        super.onRestart();

        refreshNotification();

        // Makes the framework call onCreateOptionsMenu again, so link and shortcut visibility are
        // computed from the current license and service keys.
        invalidateOptionsMenu();
        updateLicenseContent();
    }

    /**
     * ライセンス情報を更新する
     */
    private void updateLicenseContent() {
        Log4z.debug("start");

        // Only refreshes when the nav host currently shows a HomeFragment; any other fragment is
        // left unchanged.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if(fragment instanceof HomeFragment) {
            ((HomeFragment)fragment).refresh();
        }
    }

    private void refreshNotification() {
        Log4z.debug("start");

        // Both views may be missing: mToolbar before customizeTitleBar runs and mNavUnreadView
        // when function "27-M04" is not "1".
        if(mToolbar != null) {
            mToolbar.setNavigationIcon(hasNotification() ?
                    R.drawable.ic_menu_home_badge : R.drawable.ic_menu_home);
        }

        if(mNavUnreadView != null) {
            mNavUnreadView.setVisibility(hasNotification() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);

        MenuItem linksMenuItem = menu.findItem(R.id.action_show_links);
        MenuItem shortcutMenuItem = menu.findItem(R.id.action_shortcut);
        MenuItem dummyShortcutMenuItem = menu.findItem(R.id.action_shortcut_dummy);

        // LINKSボタン 表示有無チェック
        ServiceKey serviceKey = ServiceKey.getInstance();
        // The links item is shown only when ServiceKey has attributes for the links service key
        // with index 1.
        linksMenuItem.setVisible(serviceKey.getServiceKeyAttrs(LinksActivity.getLinksServiceKey(1)) != null);

        // The shortcut item and its dummy are always opposite: the real one shows only for vehicle
        // kind 11 with a non-empty VIN.
        shortcutMenuItem.setVisible(isVehicleInfoAvailable());
        dummyShortcutMenuItem.setVisible(!isVehicleInfoAvailable());

        return true;
    }

    @Override
    protected void onDestroy() {
        Log4z.debug("");

        // Unregisters the receiver registered in onCreate and stops the badge service started in
        // initScreen before sRunning is cleared.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNoticeReceiver);

        Utility.stopService(getApplicationContext(), BadgeService.class);

        sRunning = false;

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // super.onKeyDown is skipped for the back and menu keys; back closes an open drawer or
        // otherwise calls returnHome, and both keys return false.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
            else {
                returnHome();
            }
            ret = false;
        }
        else if(keyCode == KeyEvent.KEYCODE_MENU){
            // メニューキーは無効にする
            ret = false;
        }
        else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected boolean hasAuthorizedInfo() {
        // Always reports that authorized information is present.
        return true;
    }

    public static boolean isRunning() {
        return HomeActivity.sRunning;
    }

    @Override
    public void onResume(){
        super.onResume();

        // The first resume after AppMain's menu flag is 0 switches it to 1; the interaction flag
        // ends up true either way.
        if (AppMain.getMenuFlag() == 0){
            mMenuDaInteractiveFlag = true;
            AppMain.setMenuFlag(1);
        } else {
            mMenuDaInteractiveFlag = true;
        }
        // mForeGround is set in onResume and cleared in onStop, so it means the activity is
        // visible; NotificationReceiver uses it to decide whether to show the license warning.
        mForeGround = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the drawer on stop means the home screen reappears with the drawer closed.
        if(mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }

        mForeGround = false;
    }

    /**
     * 車のイメージがロードされたことを通知します。
     */
    private void notifyCarOfImageDownloaded() {

        // Only a HomeFragment in the nav host is told about new car images; any other fragment
        // misses the notice.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if(fragment instanceof HomeFragment) {
            ((HomeFragment)fragment).onCarImageDownloaded();
        }

    }

    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private NotificationReceiver mNoticeReceiver = new NotificationReceiver();
    private class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log4z.debug("start");
            if(NOTIFICATION_UPDATE_ACTION.equals(intent.getAction())) {
                refreshNotification();
            }
            else if(LICENSE_UPDATE_ACTION.equals(intent.getAction())) {
                // A license update needs the "VCL_IDN_NO" extra and a visible activity; when
                // either is missing the broadcast is dropped, not queued.
                String licenseId = intent.getStringExtra("VCL_IDN_NO");
                if(licenseId != null) {
                    if(mForeGround) {
                        Fragment fragment = getSupportFragmentManager()
                                .findFragmentById(R.id.nav_host_fragment);
                        if(fragment instanceof HomeFragment) {
                            ((HomeFragment)fragment).showWarnning(licenseId);
                        }
                    }
                }
            }
            else if(REQUEST_NOTIFICATION_ACTION.equals(intent.getAction())) {
                // A request broadcast restarts dealer-info polling with this activity as context.
                ActivityFactory.getInstance().startDealerInfoPolling(HomeActivity.this);
            }
        }
    }

    /**
     * ローカルPOIデータを捜索
     */
    private ArrayList<FormItem> getPoiData(Bundle params){
        // Returns null when no FormItem is stored under "formItem"; otherwise it returns whatever
        // is in the item's map under "receives", cast to a list of FormItem.
        FormItem item = BundleSerializer.getSerializableFormItemFromBundle(params, "formItem");
        if (item == null) return null;
        ArrayList<FormItem> receives = (ArrayList<FormItem>) item.map.get("receives");
        return receives;
    }

    /**
     * ローカルかどうかが判断します。
     */
    private boolean isCallnaviFromLocal(Bundle params) {
        if (params != null) {
            // getBoolean gives false when "isCallNaviFromLocal" is absent.
            return Boolean.valueOf(params.getBoolean("isCallNaviFromLocal"));
        } else {
            return false;
        }
    }

    /**
     * ローカルからの走行
     */
    private CallNaviInterface.CallNaviId getCallNaviId(Bundle params) {
        CallNaviInterface.CallNaviId id = null;
        if (params != null) {
            // getInt gives 0 when "CallNaviId" is absent, so a missing key maps to the enum's
            // first constant; a value outside the enum's range throws
            // ArrayIndexOutOfBoundsException.
            int ret = Integer.valueOf(params.getInt("CallNaviId"));
            id = CallNaviInterface.CallNaviId.values()[ret];
        }
        return id;
    }

    /**
     * 画面遷移
     * @param item FormItem
     */
    @Override
    protected void gotoNextForm(FormItem item){
        // Three actions are routed here with their own ActivityFactory calls ("product-guide" with
        // false and true, "settings-menu" with true, privacy policy with the plain call); any
        // other action goes to the base class.
        if ("product-guide".equals(item.getAction())){
            Bundle params = prepareNextFormParams(new FormItem("product-guide"));
            ActivityFactory.getInstance().gotoNextForm(this, params,false,
                    true);
        }
        else if ("settings-menu".equals(item.getAction())){
            Bundle params = prepareNextFormParams(new FormItem("settings-menu"));
            ActivityFactory.getInstance().gotoNextForm(this, params, true);
        }
        else if (item.getAction().equals("settings-privacypolicy")){
            Bundle params = prepareNextFormParams(new FormItem("settings-privacypolicy"));
            ActivityFactory.getInstance().gotoNextForm(HomeActivity.this, params);
        }
        else {
            super.gotoNextForm(item);
        }
    }

    /**
     * アクティビティーリザルトコールバック
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        Log4z.trace( "###START");
        Log4z.trace( "requestCode:" + requestCode);
        Log4z.trace( "resultCode :" + resultCode);

        // Only request code 4 is handled: result 104 recreates the activity and any other result
        // goes to the base class; other request codes end here without reaching super.
        switch(requestCode) {

            case 4:
                switch(resultCode) {

                    case 104:
                        recreate();
                        break;
                    default:

                        super.onActivityResult( requestCode, resultCode, data);
                        break;

                }
                break;
        }
    }

    /**
     * ローカル機能ファイルリード処理
     */
    private void loadLocalFunctionFile(){
        Log4z.debug("### START");

        // The file is parsed only when AppMain holds no local function data and the file exists;
        // after a parse failure the data stays null, so the next call tries again.
        if(AppMain.getLocalFuncInformation() == null && GFileBase.isExistFile(this, "SMGB_File41.xml")) {
            try {
                Log4z.debug("Load local function file.");
                // ローカル機能ファイルリード
                byte[] byteArray = GFileBase.loadFile(HomeActivity.this, "SMGB_File41.xml");
                // The bytes are decoded as UTF-8 and mapped to GL02Param by the Simple XML
                // Persister, then stored in AppMain for the rest of the app.
                String xmlData = new String(byteArray, "UTF-8");

                // XMLデータ→オブジェクトマッピング
                Serializer serializer = new Persister();
                GL02Param GL02Param = serializer.read(GL02Param.class, xmlData);

                AppMain.setLocalFuncInformation(GL02Param);
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        Log4z.debug("### END");
    }

    /**
     * ライセンス情報ポップアップ設定
     */
    public void checkLicenseImage() {

        // ダウンロードファイルリスト
        List<LicenseInfo> downloadFileList	= new ArrayList<LicenseInfo>();
        // Requires AppMain to hold a logged-in user; the license list may be null or empty, which
        // is handled in the post-login branch.
        List<LicenseInfo> licenseList 		= AppMain.getGBookUser().getLicenseList();

        StringBuilder insideCode = new StringBuilder();
        // ポップアップチェック
        popupFlag = true;

        // ログイン直後
        if(AppMain.isDoLogin()) {

            // When a logout was started right after login, the logout progress dialog is closed
            // and no license checks run.
            if(AppMain.isDoLogout()) {
                AppMain.dismissLogoutProgressDialog();
                return;
            }

            // Cleared at once, so later calls skip this whole post-login branch; on those calls
            // downloadFileList stays empty and only the navigation check and popup remain.
            AppMain.setDoLogin(false);
            // With no licenses the user is sent to "license_issue" and the method stops, so no
            // navigation check or purchase popup follows.
            if(licenseList == null || licenseList.isEmpty()) {
                AppMain.setCheckedPopupType(0);
                Log4z.error("ライセンス情報が1つもない");
                // 遷移
                Bundle params = ActivityFactory.getInstance().prepareNextFormParams(
                        new FormItem("license_issue"));
                ActivityFactory.getInstance().gotoNextForm(HomeActivity.this, params, false, true);
                return;
            }

            LicenseInfo trialLicenseInfo = Utility.chkTrialLicenseExpired(licenseList);

            // トライアルが切れていたらダウンロードしない
            if(trialLicenseInfo != null) {
                AppMain.setCheckedPopupType(0);
                // 遷移
                Bundle params = ActivityFactory.getInstance().prepareNextFormParams(
                        new FormItem("end_trial"));
                params.putString("PRM_INSIDECODE", trialLicenseInfo.getInsideCode());
                ActivityFactory.getInstance().gotoNextForm(HomeActivity.this, params, false, true);
                return;
            }else if(AppMain.isShareLicense()) {
                popupFlag = false;
                AppMain.setCheckedPopupType(0);
                // ライセンス照会
                prevActionLi20 = 3;
                // For a shared license the license lookup replaces the purchase popup, but the
                // loop below still queues missing car images.
                getLicense(AppMain.getShareLicenseCode());

            }

            for (LicenseInfo licenseInfo : licenseList) {
                // 車種画像DLチェック
                String licnImgPath = licenseInfo.getCarImagePath();
                // A license is queued only when it has a non-empty car image path and no file
                // exists yet at that path.
                if(licnImgPath != null && !licnImgPath.isEmpty() && !GPictureBase.isExistFile(HomeActivity.this, licnImgPath)) {
                    // 車種画像がない場合はダウンロードリストへ
                    LicenseInfo downloadlicenseInfo = new LicenseInfo();
                    downloadlicenseInfo.setInsideCode(licenseInfo.getInsideCode());
                    downloadlicenseInfo.setCarImagePath(licenseInfo.getCarImagePath());
                    downloadFileList.add(downloadlicenseInfo);

                    // Inside codes are joined with commas for the LI-23 request, e.g. codes A1 and
                    // B2 give "A1,B2".
                    if (insideCode.length() > 0) {
                        insideCode.append(",");
                    }
                    insideCode.append(licenseInfo.getInsideCode());
                }
            }
        }


        // ナビが使用可能かをチェックする
        String strGroupIdLi = AppMain.getGroupId();
        // The map data check runs only when AppMain holds a non-empty group id, and the group id
        // is cleared after the check so it runs once.
        if (strGroupIdLi != null && strGroupIdLi.length() > 0) {
            String strMsgMapVersion = AuthConnector.checkNaviVersion(HomeActivity.this);
            if (strMsgMapVersion != null) {
                // MapVerがある場合は地図データ有り
                String strMapValue = GXmlBase.getXmlElement(strMsgMapVersion, "MAP_VER");
                // A non-empty MAP_VER element means map data exists; the method then returns here,
                // so no car images are downloaded and no purchase popup is shown on this call.
                if (!strMapValue.equals("")) {
                    // ナビ使用可能
                    Log4z.debug(LOG_TAG + "地図データあり：ナビ使用可能");
                    AppMain.setGroupId(null);

                    return;
                } else {
                    // MapVerタグ値なし　地図データなし
                    Log4z.debug(LOG_TAG + "地図データなし：ナビ使用不可");
                    // ナビ使用不可
                    if (!expiredCheckNavi()) {
                        // The expired dialog is shown only when expiredCheckNavi returns false;
                        // popupFlag is cleared so the purchase popup does not also appear, and
                        // pressing OK (what 1) opens "subscription".
                        popupFlag = false;
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch(msg.what) {
                                    // OK button
                                    case 1:
                                        // Subscription
                                        gotoNextForm(new FormItem("subscription"));
                                        break;
                                    default:
                                        // Do nothing
                                }
                            }
                        };

                        DialogFactory.show(HomeActivity.this,
                                DialogFactory.DialogType.EXPIRED, R.string.sgb_ops_not_available, handler);
                    }
                }
            } else {
                // ナビ使用不可
                Log4z.debug(LOG_TAG + "地図データなし：ナビ使用不可");
                // Same handling as the empty MAP_VER case, for when checkNaviVersion returns no
                // response at all.
                if (!expiredCheckNavi()) {
                    popupFlag = false;
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch(msg.what) {
                                // OK button
                                case 1:
                                    // Subscription
                                    gotoNextForm(new FormItem("subscription"));
                                    break;
                                default:
                                    // Do nothing
                            }
                        }
                    };
                    DialogFactory.show(HomeActivity.this,
                            DialogFactory.DialogType.EXPIRED, R.string.sgb_ops_not_available, handler);

                }
            }
            // Cleared so later calls skip the map data check.
            AppMain.setGroupId(null);
        }

        if(!downloadFileList.isEmpty()) {

            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The response string is parsed into imageInfoMap, which maps each inside code
                    // to the URI its car image is downloaded from.
                    String rs = (String)msg.obj;
                    if(msg.what == 0 && rs != null) {

                        LI_Output li23outx = new LI_Output();
                        try {
                            imageInfoMap = li23outx.parseResponseLI23(rs);

                            // Downloads start only for one exact result code with a non-empty map;
                            // any other result, an exception or a task error (what not 0 or no
                            // string) falls back to the purchase popup when popupFlag allows it.
                            if("030200120000".equals(li23outx.getResult())
                                    && !imageInfoMap.isEmpty()) {

                                downloadCnt = 0;
                                // Example: three queued licenses where the map has URIs for two
                                // give downloadMaxCnt 3 and downloadCnt 1 at once; after both
                                // tasks finish the count is 3, so the dialog closes and the popup
                                // may show.
                                downloadMaxCnt = downloadFileList.size();
                                showProgressDialog();           //ダウンロード待ちダイアログ表示

                                // 画像ファイルダウンロード処理
                                for(LicenseInfo dlnInfo : downloadFileList) {
                                    String img_dlnfile = imageInfoMap.get(dlnInfo.getInsideCode());
                                    if(img_dlnfile != null) {
                                        AsyncDownloadImage downloadImage = new AsyncDownloadImage();
                                        downloadImage.execute(img_dlnfile,dlnInfo.getCarImagePath());
                                    }else{
                                        downloadCnt++;
                                    }
                                }

                            }else {
                                Log4z.error("LI-23取得失敗");

                                if(popupFlag) {
                                    AppMain.purchasePopup(HomeActivity.this);
                                }
                            }

                        }catch(Exception e) {
                            Log4z.fatal(e);

                            if(popupFlag) {
                                AppMain.purchasePopup(HomeActivity.this);
                            }
                        }
                    }else {
                        Log4z.error("LI-23タスクエラー");
                        if(popupFlag) {
                            AppMain.purchasePopup(HomeActivity.this);
                        }
                    }

                }
            };

            try {
                // The fourth argument is true unless a shared license is in use; the comma-joined
                // inside codes are the task's only input.
                AsyncTaskManager connector = new AsyncTaskManager(this, "xx-LI-023", handler, !AppMain.isShareLicense() ? true : false, false);
                connector.execute(insideCode.toString());
            }catch(Exception e1) {
                Log4z.fatal(e1);

                if(popupFlag) {
                    AppMain.purchasePopup(HomeActivity.this);
                }
            }

        }else {
            if(popupFlag) {
                AppMain.purchasePopup(HomeActivity.this);
            }
        }
    }

    /**
     * Each instance downloads one image off the UI thread and saves it on the UI thread;
     * img_dlnPath is set in doInBackground and read in onPostExecute, which AsyncTask orders
     * correctly.
     */
    private class AsyncDownloadImage extends AsyncTask<String, Integer, byte[]> {
        String img_dlnPath;
        private OkHttpClient hClient = new OkHttpClient();
        private Request hRequest;
        @Override
        protected byte[] doInBackground(String... param) {
            String img_dlnReq 	= param[0];	//ダウンロードURI
            img_dlnPath			= param[1];	//ダウンロード後保存ファイルパス

            return downloadImage(img_dlnReq);
        }

        @Override
        protected void onPostExecute(byte[] rs) {
            // The count goes up even when the download returned null, so a failed download still
            // lets downloadCnt reach downloadMaxCnt.
            downloadCnt++;

            // 画像ファイル生成
            saveImage(rs, img_dlnPath);

            // The HomeFragment is only told about the image when the current license has a car
            // image path.
            LicenseInfo licenseInfo = AppMain.getLicenseInfo();

            if(licenseInfo != null && licenseInfo.getCarImagePath() != null) {
                notifyCarOfImageDownloaded();
            }

            // The task that brings the count up to the maximum closes the wait dialog and shows
            // the purchase popup when popupFlag is still set.
            if(downloadCnt == downloadMaxCnt) {
                if(progressDlog != null && progressDlog.isShowing()) {
                    progressDlog.dismiss();
                    progressDlog = null;
                }
                if(popupFlag) {
                    AppMain.purchasePopup(HomeActivity.this);
                }
            }
        }

        /**
         * 画像ファイルダウンロード
         * @param uri ダウンロードURI
         * @return 画像データ
         */
        private byte[] downloadImage(String uri) {

            Log.d("downloadImage", "uri="+uri);
            try {
                // Any failure, including a non-success status, ends in the catch below, which logs
                // it and returns null.
                hRequest = new Request.Builder().url(uri).build();

                try (Response response = hClient.newCall(hRequest).execute()) {
                    if (!response.isSuccessful()) throw new IOException("");
                    // Only a network response below 400 has its body read; the body is copied into
                    // memory in 1024-byte chunks until read returns -1.
                    if(response.networkResponse().code() < 400) {
                        Log.d("downloadImage", "try");
                        InputStream inputStream = response.body().byteStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();        // バイトストリーム
                        byte[] buff = new byte[1024];        // バイトバッファ
                        int size = 0; //読込サイズ
                        while((size = inputStream.read(buff)) >= 0) {
                            baos.write(buff, 0, size);
                        }
                        return baos.toByteArray();
                    }
                    return null;

                }
            }
            catch(Exception e) {
                Log4z.fatal(e);
                return null;
            }
        }
    }

    /**
     * 画像ファイル(JPEG)ストレージ保存
     * @param img 画像データ
     * @param filepath 保存ファイルパス
     * @return 保存結果
     */
    private boolean saveImage(byte[] img, String filepath) {
        // Writes the bytes to the given path through GPictureBase and returns its result;
        // onPostExecute ignores that result.
        return GPictureBase.saveFile(HomeActivity.this, filepath, img);
    }


    /**
     * ダウンロード待ちダイアログ表示
     */
    private void showProgressDialog() {

        // ダイアログ表示が2重に動作するのを防ぐ
        if (progressDlog != null && progressDlog.isShowing()) {
            return;
        }

        // 共有時は表示しない
        if(AppMain.isShareLicense()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.progress_dialog, null);

        final ProgressBar progress = (ProgressBar)v.findViewById(R.id.progress);
        TextView msg = (TextView)v.findViewById(R.id.message);

        // Hides the cancel button; together with setCancelable(false) the dialog can only be
        // closed by code.
        v.findViewById(R.id.progress_cancel).setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this)
                .setView(v)
                .setTitle(getString(R.string.sgt_net_waitin))
                .setCancelable(false);	// ダイアログ以外タップ時にダイアログ消さない

        msg.setText(getString(R.string.sgm_do_waiting));
        progress.setIndeterminate(true);

        progressDlog = builder.create();
        try {
            progressDlog.show();

            // ダイアログが残り続けるのを防ぐために120秒後に消す
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    if(progressDlog != null && progressDlog.isShowing()) {
                        progressDlog.dismiss();
                        progressDlog = null;
                    }
                }
            };
            // 1000 times 120 milliseconds is 120000 ms, so the timer closes a dialog still showing
            // after two minutes.
            timer.schedule(task, 1000l*120l);

        }catch (Exception e) {
            // If show throws, the field is reset so the next call can try again.
            progressDlog = null;
        }
    }

    /**
     * ログアウト処理
     */
    private void handleLogout() {
        // Runs only when the confirm dialog's OK button sends what 1; any other button leaves the
        // session unchanged.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    // OK button
                    case 1:

                        // ログイン直後にログアウトする場合
                        if(AppMain.isDoLogin()) {
                            AppMain.setDoLogout(true);
                        }

                        // お知らせポーリング停止
                        ActivityFactory.getInstance().stopDealerInfoPolling(HomeActivity.this);

                        // 終了
                        finish();

                        // ユーザ別ファイル削除
                        deleteUserTempDataFile();

                        // 自動ログインフラグをOFFにする
                        AppMain.setAutoLoginFlag(false);
                        // The auto-login flag is cleared both in AppMain and in preferences so the
                        // next start does not log in automatically.
                        saveAutoLoginFlagToPreference(false);

                        // グローバル定義オブジェクト廃棄
                        AppMain.setLoginId(null);
                        // User, login id and local function data are cleared so the next login
                        // rebuilds them, including a fresh read of the local function file.
                        AppMain.setGBookUser(null);
                        AppMain.setLocalFuncInformation(null);

                        // Login画面へ遷移
                        gotoNextForm(new FormItem("login"));
                        break;
                    default:
                        // Do nothing
                        break;
                }
            }
        };

        // Show dialog
        DialogFactory.show(HomeActivity.this,
                DialogFactory.DialogType.CONFIRMATION_YN, R.string.sgm_account_dlg_log_out,
                handler);
    }

    /**
     * Check if the vehicle's information is available.
     *
     * @return <b>true</b> if the vehicle's information is available.
     *         <b>false</b> if the vehicle's information is not available.
     */
    private boolean isVehicleInfoAvailable() {
        // Requires AppMain to hold license info; true only for vehicle kind 11 with a non-empty
        // VIN.
        return AppMain.getLicenseInfo().getVehicleKind() == 11 &&
                !TextUtils.isEmpty(AppMain.getLicenseInfo().getVin());
    }
    
    
    /**
     * Deletes a directory recursively.
     *
     * @param dir Directory
     */
    private void deleteDirectory(File dir) {

        // Get sub-files and its sub-directories
        if(dir.isDirectory()) {
            // Children are deleted first, depth first, because File.delete cannot remove a
            // directory that still has entries.
            File[] children = dir.listFiles();
            for(File child : children) {
                deleteDirectory(child);
            }
        }
        dir.delete();
    }

    
    /**
     * 更新FCMToken
     */
    class RefreshTokenTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // deleteToken returns a Task whose listeners run later, so doInBackground returns
                // right after starting the deletion; on success the stored preferences are reset
                // and a new token is requested.
                FirebaseMessaging.getInstance().deleteToken()
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                Log4z.debug("Requesting connection....");
                                MessagingService.resetPreferences(HomeActivity.this);
                                FirebaseMessaging.getInstance().getToken();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Failures of the token deletion are only logged; the stored
                                // registration state is left as it was.
                                Log4z.warn("FCM deleted token failed::" + e.getStackTrace());
                            }
                        });
            }
            catch(Exception ex) {
                Log4z.warn("FCM deleted token failed");
            }
            return null;
        }
    }

}
