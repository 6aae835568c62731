/*
 * Routes the launcher's screens by turning the action string carried by a FormItem into a
 * qualified activity class name, a title string resource and a layout resource. It then builds the
 * parameter Bundle and starts that activity with a transition animation picked from the caller and
 * target classes. A single lazily created instance holds the lookup maps, which the private
 * constructor fills once. The call order is getInstance, then prepareNextFormParams, then
 * gotoNextForm or backToForm, which read the class name back out of that Bundle. An action missing
 * from the maps falls back to the common web activity and layout and gets an empty title. The
 * class also holds shared extra keys, request and result codes and notification ids, and starts or
 * stops the G-sensor, operator polling and authentication services and the periodic dealer-info
 * job.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageButton;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.job.DealerInfoPollingWorker;
import th.co.fenrano.smartGBOOK.launcher.net.GAuthenticationService;
import th.co.fenrano.smartGBOOK.launcher.net.OpsPollingService;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.sensor.GSensorService;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * The constants fall into groups: activity simple names (ACTIVITY_*), action ids used as map keys
 * (ACTION_*), layout and title resource ids (LAYOUT_*, TITLE_*), and keys, codes and ids shared
 * with the screens. Most can be read without an instance. ACTION_G_SENSOR_RECEIVED and
 * ACTION_OPS_RECEIVED are not final and get a value only when the constructor runs, so code
 * reading them must call getInstance first.
 */
public class ActivityFactory {

    // Activity関連定義部

    /** ログインスプラッシュ画面 */
    private static final String ACTIVITY_LOGIN_SPLASH = "LoginSplashActivity";
    /** ログイン画面 */
    private static final String ACTIVITY_LOGIN = "LoginActivity";
    /** 規約同意 */
    private static final String ACTIVITY_TERM_AND_CONDITION = "TermAndConditionActivity";
    /** 署名 */
    private static final String ACTIVITY_SIGNATURE = "SignatureActivity";
    /** 電話番号編集 */
    private static final String ACTIVITY_PHONE_NO_EDIT = "PhoneNoEditActivity";
    /** 説明用Web表示 */
    private static final String ACTIVITY_COMMON_WEB = "CommonWebActivity";
    /**
     * Simple name that most web-backed actions resolve to, among them spot, traffic, password
     * reminder, the device-removal and user-update variants, user-info entry and dealer editing;
     * mapLayout pairs each of those actions with LAYOUT_SPECIAL_WEB.
     */
    private static final String ACTIVITY_SPECIAL_WEB = "SpecialWebActivity";

    /**
     * Target of ACTION_LOGIN_SWITCH, which mapLayout draws with LAYOUT_LOGIN_FIRST_TIME, the same
     * resource the login screens use.
     */
    public static final String ACTIVITY_LOGIN_SWITCH = "LoginSwitchActivity";

    /**
     * Simple name of the end-trial screen; its fully qualified form is also listed in
     * BEFORE_ACCOUNT_ACTIVITYS, so starting it first brings up the settings menu.
     */
    public static final String ACTIVITY_END_TRIAL = "EndTrialActivity";

    /** ライセンス入力 */
    public static final String ACTIVITY_ENTER_LICENSE_CODE = "EnterLicenseCodeActivity";

    /** 既存ユーザにコード発行 */
    public static final String ACTIVITY_NOTICE_EXISTING_USER = "NoticeExistingUserActivity";

    /** ライセンス発行 */
    public static final String ACTIVITY_LICENSE_ISSUE = "LicenseIssueActivity";

    /**
     * Target of ACTION_LICENSE_LIST, shown with LAYOUT_LICENSE_LIST and locked to portrait through
     * the action id in portraitActionList.
     */
    public static final String ACTIVITY_LICENSE_LIST = "LicenseListActivity";

    /**
     * Target of ACTION_LICENSE_INFORMATION; that action shares its title resource with the license
     * list, license code entry and option product list actions.
     */
    public static final String ACTIVITY_LICENSE_INFORMATION = "LicenseInformationActivity";

    /** 設定 - 言語 */
    public static final String ACTIVITY_SETTINGS_LANGUAGE = "SettingsLanguageActivity";

    /** メインメニュー画面 */
    private static final String ACTIVITY_HOME = "HomeActivity";
    /**
     * Fully qualified class names that gotoNextForm and backToForm compare, as exact strings, with
     * the PARAM_FORMCLASS value. On a match the settings menu is started first and the requested
     * screen right after it. getNextActivity builds names from AppMain.getRootPackageName() plus
     * ".activity." plus the simple name, so these entries match only while that root package
     * equals the prefix written here.
     */
    public static final String BEFORE_ACCOUNT_ACTIVITYS[] = {
        "th.co.fenrano.smartGBOOK.launcher.activity.EndTrialActivity",
        "th.co.fenrano.smartGBOOK.launcher.activity.LicenseIssueActivity",
    };

    /** ダイアログ */
    private static final String ACTIVITY_DIALOG_ACTIVITY = "DialogActivity";

    /** 機能メニュー：顧客情報 */
    private static final String ACTIVITY_CUSTOMER = "CustomerMenuActivity";

    /** 機能メニュー：インフォメーション */
    private static final String ACTIVITY_INFORMATION = "InformationMenuActivity";

    /** 機能メニュー：アカウント */
    private static final String ACTIVITY_SETTINGS = "SettingsActivity";
    /** アカウントメニュー */
    private static final String ACTIVITY_SETTINGS_MENU = "SettingsMenuActivity";
    /** 機能メニュー：サービス */
    private static final String ACTIVITY_ETC = "GuideActivity";
    /** G-BOOK 案内 */
    private static final String ACTIVITY_SMARTGBOOK = "GuideActivity";

    /** 機能メニュー：ツール */
    private static final String ACTIVITY_MENU = "MenuActivity";
    /**
     * Target of ACTION_TOOL, shown with the shared LAYOUT_LIST and the tool title.
     */
    private static final String ACTIVITY_TOOL = "ToolMenuActivity";

    /** インフォメーション詳細 */
    private static final String ACTIVITY_INFORMATION_DETAIL = "InformationDetailActivity";

    /** FAQ */
    private static final String ACTIVITY_FAQ = "FAQRenewalActivity";
    /** FAQ folding */
    private static final String ACTIVITY_FAQ_DETAIL = "FAQDetailActivity";

    /** リンク一覧 */
    public static final String ACTIVITY_LINKS = "LinksActivity";

    /** 利用規約画面 */
    private static final String ACTIVITY_TOS = "TermsOfServiceActivity";

    /** 有効期限 */
    private static final String ACTIVITY_CUSTOMER_EXPIRE = "CustomerExpireActivity";

    /** 初回ログインフロー */
    private static final String ACTIVITY_FIRST_TIME = "FirstTimeActivity";

    /** アプリ更新 */
    private static final String ACTIVITY_APP_UPDATE = "GuideActivity";

    /** アプリ説明 */
    private static final String ACTIVITY_EXPLANATION_APP = "ExplanationAppActivity";

    /** 解約 */
    private static final String ACTVITY_SMART_G_BOOK_CANCELLATION = "CancellationActivity";

    /** OPS Call（コンタクトセンター） */
    private static final String ACTIVITY_OPS = "OpsCallActivity";
    /**
     * Target of ACTION_OPS_CALL_FROM_NAVI_4DA, drawn with LAYOUT_DIALOG_ACTIVITY; the non-4DA call
     * from navigation goes to ACTIVITY_OPS instead.
     */
    private static final String ACTIVITY_OPS_4DA = "OpsCall4DaActivity";

    /** 受信リスト */
    private static final String ACTIVITY_OPS_RECEIVES = "OpsReceivesActivity";
    /** 行先設定 */
    private static final String ACTIVITY_OPS_RECEIVES_DEST = "OpsReceivesDestActivity";
    private static final String ACTIVITY_OPS_RECEIVES_DEST_EDIT = "OpsReceivesDestEditActivity";
    /** 受信リスト詳細 */
    private static final String ACTIVITY_OPS_RECEIVES_DETAIL = "OpsReceivesDetailActivity";
    /** 配信設定リスト */
    public static final String ACTIVITY_SUBSCRIPTION = "SubscriptionActivity";
    /** 受信通知 */
    private static final String ACTIVITY_OPS_RECEIVES_NOTICE = "OpsReceivesNoticeActivity";
    /**
     * Target of ACTION_OPS_RECEIVES_NOTICE_FROM_NAVI_4DA, which mapLayout pairs with the dialog
     * layout rather than the notice layout used by ACTIVITY_OPS_RECEIVES_NOTICE.
     */
    private static final String ACTIVITY_OPS_RECEIVES_NOTICE_4DA = "OpsReceivesNotice4DaActivity";
    /** 受信スポット */
    private static final String ACTIVITY_OPS_RECEIVES_SPOT = "OpsReceivesSpotActivity";

    /** ZEED:ZEED会員チェック */
    private static final String ACTIVITY_ZEED_MEMBER_CHECK = "CheckZeedMemberActivity";
    /** ZEED:ZEED IDログイン */
    private static final String ACTIVITY_ZEED_ID_LOGIN = "ZeedIdLoginActivity";
    /** ZEED:認証 */
    private static final String ACTIVITY_NATIONAL_ID_CONFIRM = "NationalIdConfirmActivity";
    /** ZEED:VINリスト */
    private static final String ACTIVITY_VIN_SELECTION = "VINSelectionActivity";
    /** ZEED:ID登録 */
    private static final String ACTIVITY_ZEED_ID_REGISTRATION = "ZeedIdRegistrationActivity";
    /**
     * Target of ACTION_ZEED_ID_REGISTRATION_CONFIRM; like the other ZEED screens, its layout id is
     * looked up by resource name when the class is initialized.
     */
    private static final String ACTIVITY_ZEED_ID_REGISTRATION_CONFIRM = "ZeedIdRegistrationConfirmActivity";
    /** ZEED:VIN入手方法 */
    private static final String ACTIVITY_WHAT_IS_A_VIN = "WhatIsVinActivity";
    /** ZEED:種別選択 */
    private static final String ACTIVITY_ZEED_SELECT_ADD_KIND = "ZeedSelectAddKindActivity";

    /** 保有車両情報更新 */
    public static final String ACTIVITY_UPDATE_VEHICLE_INFO = "UpdateVehicleInfoActivity";
    /** 退会注意 */
    public static final String ACTIVITY_WITHDRAWAL = "WithdrawalCautionActivity";

    /**
     * Shared list layout for the OPS receives list, tool menu, information menu, settings menu and
     * customer menu actions.
     */
    public static final int LAYOUT_LIST = R.layout.form_list_layout;

    // Form関連定義部

    // Form ID
    /** ログインスプラッシュ画面 */
    public static final String ACTION_LOGIN_SPLASH = "login-splash";
    /** ライセンス入力画面 */
    public static final String ACTION_ENTER_LICENSE_CODE = "enter_license_code";
    /**
     * Routed to ACTIVITY_LOGIN_SWITCH but drawn with LAYOUT_LOGIN_FIRST_TIME, and listed in
     * portraitActionList.
     */
    public static final String ACTION_LOGIN_SWITCH = "login_switch";
    /** 案件終了 */
    public static final String ACTION_END_TRIAL = "end_trial";
    /** サインアップ */
    public static final String ACTION_SIGN_UP = "sign_up";
    /** 既存ユーザにコード発行 */
    public static final String ACTION_NOTICE_EXISTING_USER = "notice_existing_user";
    /** お客様情報 */
    public static final String ACTION_CUSTOMER_INFORMATION = "customer_information";
    /** ライセンス発行 */
    public static final String ACTION_LICENSE_ISSUE = "license_issue";
    /** ライセンスリスト */
    public static final String ACTION_LICENSE_LIST = "license_list";
    /** ライセンス情報 */
    public static final String ACTION_LICENSE_INFORMATION = "license_information";
    /** ユーザ情報入力画面 */
    public static final String ACTION_ENTER_USER_INFO = "enter_user_info";
    /** VINからユーザ情報入力画面 */
    public static final String ACTION_ENTER_USER_INFO_BY_VIN = "enter_user_info_by_vin";
    /** 端末情報入力画面 */
    public static final String ACTION_ENTER_DEVICE_INFO = "enter_device_info";
    /** 認証コード入力画面 */
    public static final String ACTION_ENTER_AUTHERITICATION_CODE = "enter_autheritication_code";
    /** 規約同意 */
    public static final String ACTION_TERM_AND_CONDITION_SIGNUP = "term-and-condition-signup";
    /** 規約同意 */
    public static final String ACTION_TERM_AND_CONDITION_SIGNUP_BY_OLD_ID = "term-and-condition-signup-old-d";
    /** 規約同意 */
    public static final String ACTION_TERM_AND_CONDITION_SIGNUP_BY_VIN = "term-and-condition-signup-by-vin";
    /** 規約同意 */
    public static final String ACTION_TERM_AND_CONDITION_ADD_LICENSE = "term-and-condition-add-license";
    /**
     * Sixth term-and-condition action. All six resolve to the same activity, title and layout, so
     * the only thing that differs between them is the form id passed under PARAM_FORMID.
     */
    public static final String ACTION_TERM_AND_CONDITION_OLD_ID = "term-and-condition-old-id";
    // 新規ID取得時署名
    public static final String ACTION_SIGNATURE_TO_SIGN_UP = "signature-signup";
    /**
     * The five signature actions all open ACTIVITY_SIGNATURE with LAYOUT_SIGNATURE and have no
     * title entry, so getNextFormTitle returns an empty string and getTitleID returns 0 for each
     * of them.
     */
    public static final String ACTION_SIGNATURE_TO_SIGN_UP_OLD_ID = "signature-signup-old-id";
    public static final String ACTION_SIGNATURE_TO_ADD_LICENSE = "signature-add-license";
    public static final String ACTION_SIGNATURE_FOR_OLD_ID = "signature-old-id";
    public static final String ACTION_SIGNATURE_FOR_UPDATE = "signature-for-update";
    /** 国選択 */
    public static final String ACTION_SELECT_COUNTRY = "select-country";
    /** 説明用Web表示 */
    public static final String ACTION_BILLING_USER_UPDATE = "billing-user-update";
    /**
     * Its title depends on the app-type check in the constructor: under that type it shows the
     * user-update title, under any other type the activation title.
     */
    public static final String ACTION_AUTH_USER_UPDATE = "auth-user-update";
    /**
     * Gets a title only outside the app-type branch. Under that branch it has none, so
     * getNextFormTitle gives "" and getTitleID gives 0; the same holds for
     * ACTION_BILLING_USER_UPDATE.
     */
    public static final String ACTION_TIMER_AUTH_USER_UPDATE = "timer-auth-user-update";
    /** PayPal購入 */
    public static final String ACTION_BILLING_PURCHASE_WITH_PAYPAL = "billing-purchase-with-paypal";

    /** 認証結果 */
    public static final String ACTION_AUTH_APP_EXPIRED = "auth-app-expired";
    /**
     * None of the auth-* result actions has an entry in any map, so routing one falls back to
     * CommonWebActivity with LAYOUT_COMMON_WEB and an empty title.
     */
    public static final String ACTION_AUTH_APP_EXPIRED_AND_SOON = "auth-app-expired-and-soon";
    public static final String ACTION_AUTH_FORCED_UPDATE = "auth-forced-update";
    public static final String ACTION_AUTH_NAVI_EXPIRED = "auth-navi-expired";
    public static final String ACTION_AUTH_OPTIONAL_UPDATE = "auth-optional-update";

    /** 電話発信 */
    public static final String ACTION_DIAL = "dial";
    /**
     * Mapped to an empty activity name and layout 0, like ACTION_DIAL. getNextActivity returns ""
     * for it, Class.forName("") in gotoNextForm then throws ClassNotFoundException, and the catch
     * logs it, so no screen starts.
     */
    public static final String ACTION_DIAL_NEED_RESULT = "dial-need-result";
    /**
     * ACTION_DL and ACTION_DA_VIN_ENTRY_GUIDE have no map entries, so both open CommonWebActivity
     * with LAYOUT_COMMON_WEB and no title.
     */
    public static final String ACTION_DL = "dl-data";
    public static final String ACTION_DA_VIN_ENTRY_GUIDE = "da-vin-entry-guide";

    /** アプリ説明 */
    public static final String ACTION_EXPLANATION_APP = "explanation-app";

    /**
     * Opens ACTIVITY_SPECIAL_WEB with LAYOUT_SPECIAL_WEB, under the same string resource as
     * TITLE_ID_PASS.
     */
    public static final String ACTION_ID_PASS = "id-pass";

    /** 説明用Web表示 */
    public static final String ACTION_SETTINGS_USER_UPDATE = "settings-user-update";

    /** ZEED:ZEED会員チェック */
    public static final String ACTION_ZEED_MEMBER_CHECK = "zeed-member-check";

    /** ZEED:VINリスト */
    public static final String ACTION_VIN_SELECTION = "vin-selection";

    /** ZEED:VIN入手方法 */
    public static final String ACTION_WHAT_IS_A_VIN = "what-is-a-vin";

    /** ZEED:ZEED IDログイン */
    public static final String ACTION_ZEED_ID_LOGIN = "zeed-id-login";

    /** ZEED:種別選択 */
    public static final String ACTION_ZEED_SELECT_ADD_KIND = "zeed_slect_add_kind";

    /** ZEED:認証 */
    public static final String ACTION_NATIONAL_ID_CONFIRM = "national-id-confirm";

    /** ZEED:ID登録 */
    public static final String ACTION_ZEED_ID_REGISTRATION = "zeed-id-registration";
    /**
     * Routed to its own activity and a name-resolved layout; it has no title entry, so its title
     * text is empty.
     */
    public static final String ACTION_ZEED_ID_REGISTRATION_CONFIRM = "zeed-id-registration-confirm";

    /** 権限認証 */
    public static final String ACTION_AUTO_AUTH_REMOVE_DEVICE = "auto-auth-remove-device";

    /** 権限認証エラー */
    public static final String ACTION_IDPW_AUTH_REMOVE_DEVICE = "idpw-auth-remove-device";

    /** 権限認証エラー */
    public static final String ACTION_TIMER_AUTH_REMOVE_DEVICE = "timer-auth-remove-device";

    /** 権限認証エラー */
    public static final String ACTION_BILLING_REMOVE_DEVICE = "billing-remove-device";

    /** 設定画面次のアクティビティ */
    public static final String ACTION_SETTINGS_REMOVE_DEVICE = "settings-remove-device";

    /** ログイン画面 */
    public static final String ACTION_LOGIN = "login";
    /** 1回目ログイン画面 */
    public static final String ACTION_LOGIN_FIRST_TIME = "login-first-time";
    /** ログインチェック */
    public static final String ACTION_LOGIN_CHECK = "login-check";
    /** ログイン通知 */
    public static final String ACTION_LOGIN_NOTICE = "login-notice";
    /** 初回ログインフロー */
    public static final String ACTION_FIRST_TIME = "first-time";
    /** So-net G-Book 利用規約 */
    public static final String ACTION_G_BOOK_TOS = "g-book-tos";
    /** アプリ更新（to 認証不要エラー） */
    public static final String ACTION_APP_UPDATE = "app-update";
    /** アプリ更新（to 初回ログインフロー） */
    public static final String ACTION_APP_UPDATE_FIRST = "app-update_first";
    /** アプリ更新（to 地図自動アップデート） */
    public static final String ACTION_MAP_UPDATE_GUIDE = "map-update-guide";
    /** アプリ更新（ユーザ編集画面から） */
    public static final String ACTION_APP_UPDATE_GUIDE = "app-update-guide";
    /** 利用規約同意（dialog） */
    public static final String ACTION_LOGIN_NG = "login-ng";
    /** 電話番号編集画面 */
    public static final String ACTION_PHONE_NO_EDIT = "phone-number-edit";
    /** so-net G-BOOK アプリ説明(パンフレット) */
    public static final String ACTION_SMARTGBOOK = "about-smartgbook";
    /** Gazoo アプリ説明(パンフレット) */
    public static final String ACTION_ETC = "about-etoyotaclub";
    /** T-Connect アプリ説明(パンフレット) */
    public static final String ACTION_TCONNECT = "about-tconnect";
    /** 会員エントリー */
    public static final String ACTION_ETC_ENTRY = "etoyotaclub-entry";
    /**
     * Has a title entry (the activation string) but no activity or layout entry, so it opens
     * CommonWebActivity with LAYOUT_COMMON_WEB.
     */
    public static final String ACTION_ETC_ACTIVATION = "etoyotaclub-activation";
    /**
     * Same fallback as the activation action: a title entry only, so the screen is
     * CommonWebActivity with the common web layout.
     */
    public static final String ACTION_SMART_G_BOOK_ENTRY = "smart-g-book-entry";
    /** 広告 */
    public static final String ACTION_INFORMATION = "information";
    /** メインメニュー画面 */
    public static final String ACTION_HOME = "home";
    /** メインメニュー画面 */
    public static final String ACTION_MENU = "home";
    /** コンタクトセンター画面 */
    public static final String ACTION_OPS = "operator-service";
    /**
     * Neither smartphone OPS call action appears in any map, so both resolve to CommonWebActivity
     * and LAYOUT_COMMON_WEB with an empty title.
     */
    public static final String ACTION_OPS_CALL_SMARTPHONE = "ops-call-smartphone";
    public static final String ACTION_OPS_CALL_SMARTPHONE_AUTO = "ops-call-smartphone-auto";
    /** 受信リスト */
    public static final String ACTION_OPS_RECEIVES = "ops-receives";
    /** 受信リスト詳細 */
    public static final String ACTION_OPS_RECEIVES_DETAIL = "ops-receives-detail";
    /** 受信スポット */
    public static final String ACTION_OPS_RECEIVES_SPOT = "ops-receives-spot";
    /** 行先設定 */
    public static final String ACTION_OPS_RECEIVES_DEST = "ops-receives-dest";
    /** 通知設定 */
    public static final String ACTION_OPS_RECEIVES_NOTICE = "ops-receives-notice";

    /**
     * Opens ACTIVITY_OPS_RECEIVES_NOTICE_4DA with the dialog layout; it has no title entry.
     */
    public static final String ACTION_OPS_RECEIVES_NOTICE_FROM_NAVI_4DA = "ops-receives-notice-from-navi-4da";
    /** 配信設定 */
    public static final String ACTION_SUBSCRIPTION = "subscription";
    /** Gメモリ */
    public static final String ACTION_REGISTER_G_MEMORY = "reg-memory";
    /**
     * The G-memory actions have titles and the G_MEMORY tab type but no activity entry, so they
     * open CommonWebActivity. Only ACTION_G_MEMORY_DETAIL has its own layout (LAYOUT_DETAIL); the
     * two list actions get LAYOUT_COMMON_WEB, and ACTION_REGISTER_G_MEMORY gets 0.
     */
    public static final String ACTION_G_MEMORY_LIST = "g-memory";
    public static final String ACTION_G_MEMORY_LIST_EDIT = "g-memory-edit";
    public static final String ACTION_G_MEMORY_DETAIL = "g-item";
    /** マイルート */
    public static final String ACTION_MY_ROUTE_LIST = "myroute";
    /**
     * Has a title and LAYOUT_DETAIL but no activity entry, so it opens CommonWebActivity with the
     * detail layout. ACTION_MY_ROUTE_LIST has only a title and gets the common web layout.
     */
    public static final String ACTION_MY_ROUTE_DETAIL = "myroute-item";
    /** ナビ */
    public static final String ACTION_NAVI_ROUTE = "navi-route";
    /**
     * Neither navigation action has an entry in any map, so both fall back to CommonWebActivity,
     * LAYOUT_COMMON_WEB and an empty title.
     */
    public static final String ACTION_NAVI_SPOT = "navi-spot";
    /** ツールメニュー */
    public static final String ACTION_TOOL = "tool";
    /** fullbrowser */
    public static final String ACTION_LINK = "link";
    /**
     * Shares the link title with ACTION_LINK but has no activity or layout entry, so it opens
     * CommonWebActivity instead of the information detail screen that ACTION_LINK opens.
     */
    public static final String ACTION_LINK_DETAIL = "link-detail";
    /** fulllist */
    public static final String ACTION_LINKS = "links";
    /**
     * Mapped to an empty activity name and layout 0, so routing it through gotoNextForm starts
     * nothing; ACTION_LINKS is the action that opens LinksActivity.
     */
    public static final String ACTION_START_LINKS = "start_links";
    /** FAQ */
    public static final String ACTION_FAQ = "faq";
    /** FAQ folding */
    public static final String ACTION_FAQ_FOLDING = "faq-folding";
    /** FAQ Detail */
    public static final String ACTION_FAQ_DETAIL = "faq-detail";
    /** ヘルプネット */
    public static final String ACTION_HELPNET = "helpnet";
    /** インフォメーションメニュー */
    public static final String ACTION_WHATS_NEW = "whats-new";
    /** ニュース */
    public static final String ACTION_NEWS = "news";
    /** 利用規約画面 */
    public static final String ACTION_TERM_AND_CONDITION = "term-and-condition";
    /** サービスメニュー */
    public static final String ACTION_CUSTOMER = "customer";
    /**
     * Opens CustomerExpireActivity with LAYOUT_CUSTOMER_EXPIRE and the expiry title.
     */
    public static final String ACTION_CUSTOMER_EXPIRE = "customer-expire";
    /** 旧顧客情報 */
    public static final String ACTION_CUSTOMER_PRIVACY1 = "customer-privacy1";
    /** 旧顧客情報 */
    public static final String ACTION_CUSTOMER_PRIVACY2 = "customer-privacy2";
    /** 設定 */
    public static final String ACTION_SETTINGS = "settings";
    /** スポット */
    public static final String ACTION_SPOT = "spot";
    /** 渋滞情報 */
    public static final String ACTION_TRAFFIC = "traffic";
    /** 解約 */
    public static final String ACTION_SMART_G_BOOK_CANCELLATION = "smart-g-book-cancellation";
    /**
     * Has the same activity, title and layout as ACTION_SMART_G_BOOK_CANCELLATION;
     * ACTION_SETTINGS_USER_CANCEL also reaches this activity and layout with the same title.
     */
    public static final String ACTION_SMART_G_BOOK_CANCELLATION_2 = "smart-g-book-cancellation-2";
    /** ロードサイドアシスト */
    public static final String ACTION_ROAD_SIDE_ASSIST = "road-side-assist";
    /** マップ更新 */
    public static final String ACTION_MAP_UPDATE_FROM_NAVI = "map-update-from-navi";
    /** 案内中コンタクトセンター */
    public static final String ACTION_OPS_CALL_FROM_NAVI = "operator-service-call-from-navi";
    /** 案内中ヘルプネット */
    public static final String ACTION_HELPNET_CALL_FROM_NAVI = "helpnet-call-from-navi";
    /** 案内中LS */
    public static final String ACTION_ROAD_SIDE_ASSIST_CALL_FROM_NAVI = "road-side-assist-call-from-navi";
    /**
     * Opens OpsCall4DaActivity with the dialog layout and the OPS title.
     */
    public static final String ACTION_OPS_CALL_FROM_NAVI_4DA = "operator-service-call-from-navi-4da";
    /**
     * Has no map entry, so it routes to CommonWebActivity with LAYOUT_COMMON_WEB and no title;
     * LAYOUT_DIALOG_4DA is not used for it here.
     */
    public static final String ACTION_SHOW_DIALOG_4DA = "show-dialog-4da";
    /**
     * Has the helpnet title and the dialog layout but no activity entry, so it opens
     * CommonWebActivity drawn with LAYOUT_DIALOG_ACTIVITY.
     */
    public static final String ACTION_HELPNET_CALL_FROM_NAVI_4DA = "helpnet-call-from-navi-4da";
    /**
     * Same as the helpnet 4DA action: the road-side-assist title and the dialog layout on
     * CommonWebActivity, since no activity entry exists.
     */
    public static final String ACTION_ROAD_SIDE_ASSIST_CALL_FROM_NAVI_4DA = "road-side-assist-call-from-navi-4da";
    /**
     * Opens MusaadaCallActivity with the dialog layout; it has no title entry.
     */
    public static final String ACTION_ROAD_SIDE_ASSIST_CALL_FROM_KWT = "road-side-assist-call-from-kwt";
    /**
     * Mapped through a literal name equal to ACTIVITY_UPDATE_VEHICLE_INFO, with
     * LAYOUT_UPDATE_VEHICLE_INFO and its own title.
     */
    public static final String ACTION_UPDATE_VEHICLE_INFO = "update-vehicle-info";
    /**
     * Opens WithdrawalCautionActivity. portraitActionList holds that activity name, not this
     * action id, so isPortraitAction("withdrawal") returns false.
     */
    public static final String ACTION_WITHDRAWAL = "withdrawal";

    /** パスワードリマインダー */
    public static final String ACTION_PASSWORD_REMINDER = "password-reminder";
    /** 機種情報 */
    public static final String KEY_PLFM_SPEC = "plfm_spec";
    /** g-sensor */
    public static String ACTION_G_SENSOR_RECEIVED;

    /** OPS */
    public static String ACTION_OPS_RECEIVED;
    /** g-sensorexec-call */
    public static final String ACTION_G_SENSOR = "g-sensor";

    /** エコナビ エコトリップグラフ */
    public static final String ACTION_ECO_TRIP_INFO = "eco-trip-information";
    /** エコナビ 運転履歴 */
    public static final String ACTION_ECO_HISTORY = "eco-history";
    /** エコナビ 運転履歴2 */
    public static final String ACTION_ECO_HISTORY2 = "eco-history2";
    /** エコナビ ランキング */
    public static final String ACTION_ECO_RANKING = "eco-ranking";
    /** エコナビ モック */
    public static final String ACTION_ECO_MOCK = "eco-mock";
    /** エコナビ 車選択 */
    public static final String ACTION_ECO_CARSELECT = "eco-carselect";

    /** T-Connect会員ステータス切り替え */
    public static final String ACTION_SETTINGS_USER_LINK = "settings-user-link";
    /** T-Connect会員ステータス切り替え */
    public static final String ACTION_SETTINGS_USER_UNLINK = "settings-user-unlink";
    /** 解約 */
    public static final String ACTION_SETTINGS_USER_CANCEL = "settings-user-cancel";
    /** My Dealer情報編集 */
    public static final String ACTION_EDIT_MY_DEALER_INFO = "edit_my_dealer_info";
    /** ユーザ退会 */
    public static final String ACTION_SETTINGS_USER_LEAVE = "settings-user-leave";
    /** オプション製品一覧 */
    public static final String ACTION_SETTINGS_OPTION_PRODUCT = "settings-option-product";
    /** オプション製品一覧 */
    public static final String ACTION_SETTINGS_OPTION_PRODUCT_LIST = "settings-option-product-list";
    /** 製品ガイド */
    public static final String ACTION_PRODUCT_GUIDE = "product-guide";
    /** オプション製品詳細 */
    public static final String ACTION_SETTINGS_OPTION_PRODUCT_DETAIL = "settings-option-product-detail";
    /** 設定 - 通知 */
    public static final String ACTION_SETTINGS_NOTIFICATION = "settings-notification";
    /** 設定 - 通知 リスト */
    public static final String ACTION_NOTIFICATIONS_LIST = "notifications-list";
    /** 設定 - 通知 詳細*/
    public static final String ACTION_NOTIFICATIONS_DETAIL = "notifications-detail";
    /** 受信箱 リスト */
    public static final String ACTION_INBOX_LIST = "inbox-list";
    /** 受信箱 詳細*/
    public static final String ACTION_INBOX_DETAIL = "inbox-detail";
    /** Dealer contact HTML */
    public static final String ACTION_INBOX_HTML_DETAIL = "inbox-html-detail";

    /** サポートセンター*/
    public static final String ACTION_SETTINGS_CONTACT_SUPPORT_INQUIRY =
        "settings-contact-support-inquiry";

    /**
     * Opens ACTIVITY_SPECIAL_WEB with the special web layout and the same string resource as
     * TITLE_SETTINGS_MY_DEALER.
     */
    public static final String ACTION_SETTINGS_MY_DEALER = "settings-my-dealer";
    /**
     * Both personal-info actions open ACTIVITY_SPECIAL_WEB. The edit action has a fixed title,
     * while the entry action uses TITLE_PERSONALINFO_ENTRY, whose string is picked by app type
     * when the class is initialized.
     */
    public static final String ACTION_PERSONALINFO_EDIT = "personalinfo-edit";
    public static final String ACTION_PERSONALINFO_ENTRY = "personalinfo-entry";
    /** アカウントメニュー */
    public static final String ACTION_SETTINGS_MENU = "settings-menu";
    /** プライバシーポリシー */
    public static final String ACTION_SETTINGS_PRIVACY_POLICY = "settings-privacypolicy";
    /** 言語設定 */
    public static final String ACTION_SETTINGS_LANGUAGE = "settings_language";
    /** メンバーアップグレード */
    public static final String ACTION_SETTINGS_MEMBER_UPGRADE = "settings-member-upgrade";
    /** ログアウト */
    public static final String ACTION_SETTINGS_LOGOUT = "settings_logout";
    /** 外部ブラウザを開く */
    public static final String ACTION_EXTERNAL_BROWSER = "action-external-browser";
    /** オープンソースライセンス */
    public static final String ACTION_OPEN_SOURCE = "open_source";
    /** 権限確認画面 */
    public static final String ACTION_PERMISSION_CONFIRMATION = "permission-confirmation";

    // Activity ID
    /** オープンソースライセンス */
    public static final String ACTIVITY_0PEN_SOURCE = "OpenSourceLicenseActivity";
    /** ユーザ退会 */
    private static final String ACTIVITY_LEAVE_MEMBER = "LeaveMemberActivity";

    // Layout ID
    /** ログインスプラッシュ画面 */
    public static final int LAYOUT_LOGIN_SPLASH = R.layout.org_form_login_splash_layout;
    /** ログイン画面 */
    private static final int LAYOUT_LOGIN = R.layout.form_login_first_time_layout;
    /** 1回目ログイン画面 */
    private static final int LAYOUT_LOGIN_FIRST_TIME = R.layout.form_login_first_time_layout;
    /** ログイン通知 */
    public static final int LAYOUT_LOGIN_NOTICE = R.layout.form_ops_receives_notice_layout;
    /** 説明用Web表示 */
    private static final int LAYOUT_COMMON_WEB = R.layout.form_web_layout;
    /**
     * mapLayout pairs this layout with each action routed to ACTIVITY_SPECIAL_WEB, so changing it
     * changes all of those screens at once.
     */
    private static final int LAYOUT_SPECIAL_WEB = R.layout.form_special_web_layout;
    /** 初回ログインフロー */
    private static final int LAYOUT_FIRST_TIME = R.layout.form_first_time_layout;
    /** 利用規約 */
    private static final int LAYOUT_TERM_AND_CONDITION = R.layout.form_term_and_condition_layout;
    /** 署名 */
    private static final int LAYOUT_SIGNATURE = R.layout.form_signature;

    /** サービスメニュー */
    public static final int LAYOUT_BASE_LIST = R.layout.form_base_list_layout;
    /** 機能詳細 */
    private static final int LAYOUT_DETAIL = R.layout.form_detail_layout;
    /** 項目詳細 */
    private static final int LAYOUT_ITEM_DETAIL = R.layout.form_item_detail_layout;
    /** Gオプション */
    private static final int LAYOUT_PRODUCT = R.layout.form_base_list_layout;
    /** 機能詳細 */
    private static final int LAYOUT_PRODUCT_DETAIL = R.layout.form_product_detail_layout;
    /** 製品リスト */
    private static final int LAYOUT_PRODUCT_LIST = R.layout.form_base_list_layout;
    /** 製品ガイド */
    private static final int LAYOUT_PRODUCT_GUIDE = R.layout.form_product_guide_layout;
    /** FAQ */
    private static final int LAYOUT_FAQ = R.layout.form_base_list_layout;
    /** FAQ folding */
    private static final int LAYOUT_FAQ_DETAIL = R.layout.form_faq_detail_layout;
    /** 電話番号編集画面 */
    private static final int LAYOUT_PHONE_NO_EDIT = R.layout.form_phone_no_edit_layout;
    /** G-BOOK アプリ説明 */
    private static final int LAYOUT_SMARTGBOOK = R.layout.form_smart_gbook_guide_layout;
    /** Gazoo アプリ説明 */
    private static final int LAYOUT_ETC = R.layout.form_etc_guide_layout;
    /** T-Connect アプリ説明 */
    private static final int LAYOUT_TCONNECT = R.layout.form_tconnect_guide_layout;
    /** アプリ更新 */
    public static final int LAYOUT_APP_UPDATE = R.layout.form_app_update_layout;
    /** ライセンス入力 */
    public static final int LAYOUT_ENTER_LICENSE_CODE = R.layout.form_enter_license_code_layout;
    /** 既存ユーザにコード発行 */
    public static final int LAYOUT_NOTICE_EXISTING_USER = R.layout.form_notice_existing_user_layout;
    /** 国選択 */
    private static final int LAYOUT_SELECT_COUNTRY = R.layout.form_select_country_layout;
    /** メインメニュー画面 */
    private static final int LAYOUT_HOME = R.layout.form_home_layout;
    /** メインメニュー画面 */
    private static final int LAYOUT_MENU = R.layout.form_menu_layout;
    /** 設定画面 */
    private static final int LAYOUT_SETTINGS = R.layout.form_settings_layout;
    /** 設定 - 通知 */
    private static final int LAYOUT_SETTINGS_NOTIFICATION = R.layout.form_settings_notification_layout;
    /** 通知 */
    private static final int LAYOUT_NOTIFICATIONS_DETAIL = R.layout.form_notifications_detail_layout;
    /** 受信箱 リスト */
    private static final int LAYOUT_INBOX_LIST = R.layout.form_inbox_list_layout;
    /** 受信箱 詳細 */
    private static final int LAYOUT_INBOX_DETAIL = R.layout.form_inbox_detail_layout;
    /** 利用規約画面 */
    private static final int LAYOUT_TOS = R.layout.form_term_and_condition_layout;
    private static final int LAYOUT_CUSTOMER_EXPIRE = R.layout.form_customer_expire_layout;
    /**
     * Used only by ACTION_LOGIN_CHECK, which has a layout entry but no activity entry, so it is
     * shown inside CommonWebActivity.
     */
    private static final int LAYOUT_LOGIN_CHECK = R.layout.form_login_check_layout;
    /** fullbrowser */
    private static final int LAYOUT_LIST_NO_BORDER = R.layout.form_list_no_border_layout;
    /** 複数リンク表示 */
    private static final int LAYOUT_LINKS = R.layout.form_links_list_layout;
    /** OPS Call */
    private static final int LAYOUT_OPS = R.layout.form_ops_layout;
    /** 行先編集 */
    private static final int LAYOUT_OPS_RECEIVES_DEST_EDIT = R.layout.form_detail_layout;
    /** 受信スポットリスト */
    public static final int LAYOUT_OPS_RECEIVES_SPOT_LIST = R.layout.form_ops_receives_spot_list_layout;
    /** 受信通知 */
    public static final int LAYOUT_OPS_RECEIVES_NOTICE = R.layout.form_ops_receives_notice_layout;
    /** 配信設定 */
    public static final int LAYOUT_SUBSCRIPTION = R.layout.form_ops_receives_notice_layout;
    /** アプリ説明 */
    private static final int LAYOUT_EXPLANATION_APP = R.layout.form_explanation_app_layout;
    /** ダイアログ */
    public static final int LAYOUT_DIALOG_ACTIVITY = R.layout.form_dialog_activity_layout;
    /** 解約 */
    private static final int LAYOUT_CANCELLATION = R.layout.form_cancellation_layout;
    /** ヘルプネット */
    private static final int LAYOUT_HELPNET = R.layout.form_helpnet_layout;
    /** ロードサイドアシスト */
    private static final int LAYOUT_ROAD_SIDE_ASSIST = R.layout.form_rsassist_layout;
    /** ユーザ退会 */
    private static final int LAYOUT_LEAVE_MEMBER = R.layout.form_leave_member;
    /** 設定 - 言語 */
    public static final int LAYOUT_SETTINGS_LANGUAGE = R.layout.form_settings_language_layout;
    /** メンバーアップグレード */
    private static final int LAYOUT_MEMBER_UPGRADE = R.layout.form_member_upgrade_layout;
    /** オープンソースライセンス */
    private static final int LAYOUT_OPEN_SOURCE = R.layout.form_open_source;
    /** G-SENSOR */
    public static final int LAYOUT_G_SENSOR = R.layout.form_g_sensor_layout;
    /** 権限確認画面 */
    private static final int LAYOUT_PERMISSION_CONFIRMATION = R.layout.form_permission_confirmation;
    /** 案件終了 */
    public static final int LAYOUT_END_TRIAL = R.layout.form_end_trial_layout;
    /**
     * The three license layouts belong to ACTION_LICENSE_ISSUE, ACTION_LICENSE_LIST and
     * ACTION_LICENSE_INFORMATION, all three of which are also in portraitActionList.
     */
    public static final int LAYOUT_LICENSE_ISSUE = R.layout.form_license_issue_layout;
    public static final int LAYOUT_LICENSE_LIST = R.layout.form_license_list_layout;
    public static final int LAYOUT_LICENSE_INFORMATION = R.layout.form_license_information_layout;

    public static final int LAYOUT_DIALOG_4DA = R.layout.form_dialog_4da_layout;

    /**
     * Layout of ACTION_SETTINGS_CONTACT_SUPPORT_INQUIRY, whose activity is the literal
     * ContactSupportInquiryActivity.
     */
    private static final int LAYOUT_CONTACT_SUPPORT_INQUIRY = R.layout.form_contact_support_inquiry;

    //保有車両情報更新
    private static final int LAYOUT_UPDATE_VEHICLE_INFO = R.layout.form_update_vehicle_info;
    //退会注意
    private static final int LAYOUT_WITHDRAWAL = R.layout.form_withdrawal_caution;

    /**
     * Resolved by resource name through Utility.getResourceId while the class is being
     * initialized, not through a generated R field. The ZEED layouts and the VIN selection and
     * add-kind titles below are looked up the same way.
     */
    private static final int LAYOUT_WHAT_IS_A_VIN = Utility.getResourceId("form_what_is_vin_layout", "layout");
    // Title ID
    /** 案件終了 */
    public static final int TITLE_END_TRIAL = R.string.sgt_end_trial;
    /**
     * Most mapTitle entries use R.string fields directly rather than these TITLE_* constants, so
     * changing a constant alone does not change what getNextFormTitle shows. The constructor reads
     * only TITLE_PERSONALINFO_ENTRY, TITLE_VIN_SELECTION and TITLE_ZEED_SELECT_ADD_KIND.
     */
    public static final int TITLE_NOTICE_EXISTING_USER = R.string.sgt_notice_existing_user;
    public static final int TITLE_LOGIN_SWITCH = R.string.sgt_login_switch;
    /** お客様情報 */
    public static final int TITLE_CUSTOMER_INFORMATION = R.string.sgt_account_customer_information;
    /** ライセンス発行 */
    public static final int TITLE_LICENSE_ISSUE = R.string.sgt_account_license_issue;
    /** ライセンス情報 */
    public static final int TITLE_LICENSE_INFORMATION = R.string.sgt_account_license_information;
    /** 端末情報入力 */
    public static final int TITLE_ENTER_DVICE_INFO = R.string.sgt_enter_device_info;
    /** 設定 - 言語 */
    public static final int TITLE_SETTINGS_LANGUAGE = R.string.sgt_account_language;

    /** ZEED:VINリスト */
    private static final int TITLE_VIN_SELECTION = Utility.getResourceId("sgt_list_of_unregistered_vins",
            "string");
    /** TCONNECT 契約選択 */
    private static final int TITLE_ZEED_SELECT_ADD_KIND = Utility.getResourceId("sgt_lisence_selection",
            "string");

    /** ZEED:ZEED会員チェック */
    private static final int LAYOUT_ZEED_MEMBER_CHECK = Utility.getResourceId("form_zeed_member_check_layout", "layout");
    /** ZEED:ZEED IDログイン */
    private static final int LAYOUT_ZEED_ID_LOGIN = Utility.getResourceId("form_zeed_id_login_layout", "layout");
    /** ZEED:認証 */
    private static final int LAYOUT_NATIONAL_ID_CONFIRM = Utility.getResourceId("form_national_id_confirm_layout", "layout");
    /** ZEED:VIN LIST */
    private static final int LAYOUT_VIN_SELECTION = Utility.getResourceId("form_vin_selection_layout", "layout");
    /** ZEED:ID登録 */
    private static final int LAYOUT_ZEED_ID_REGISTRATION = Utility.getResourceId("form_zeed_id_registration_layout", "layout");
    /** ZEED:ID登録 */
    private static final int LAYOUT_ZEED_ID_REGISTRATION_CONFIRM = Utility.getResourceId("form_zeed_id_registration_confirm_layout", "layout");
    /** ZEED:form_zeed_select_add_kind_layout*/
    private static final int LAYOUT_ZEED_SELECT_ADD_KIND = Utility.getResourceId("form_zeed_select_add_kind_layout", "layout");

    /** 承認メッセージ */
    public static final int TITLE_APPROVAL_MESSAGE = R.string.sgt_approval_message;
    /** アプリ更新 */
    private static final int TITLE_APP_UPDATE = R.string.sgt_app_update;
    /** アプリ更新 */
    private static final int TITLE_APP_UPDATE_GUIDE = R.string.sgt_app_update_guide;
    /** ツール */
    private static final int TITLE_TOOL = R.string.sgt_tool;
    /** アカウントメニュー */
    public static final int TITLE_ACCOUNT_MENU = R.string.sgt_account_menu;
    /** サービスメニュー */
    public static final int TITLE_CUSTOMER = R.string.sgt_customer;
    /** インフォメーションメニュー */
    private static final int TITLE_INFORMATION = R.string.sgt_information;
    /** アカウント */
    public static final int TITLE_SETTINGS = R.string.sgt_settings;
    /** サービス */
    public static final int TITLE_ETC = R.string.sgt_etc;
    /** so-net G-BOOK アプリ説明ページ */
    public static final int TITLE_SMARTGBOOK = R.string.sgt_smartgbook;
    /** T-Connect アプリ説明ページ */
    public static final int TITLE_TCONNECT = R.string.sgt_smartgbook;
    /** G-BOOK エントリーページ */
    public static final int TITLE_GBOOK_ENTRY = R.string.sgt_gbook_entry;
    /** ガズー会員リンク ページ */
    public static final int TITLE_ETC_ENTRY = R.string.sgt_etc_entry;
    /** アクティベーション */
    public static final int TITLE_ETC_ACTIVATION = R.string.sgt_Activation;
    /** 端末引き上げメッセージ */
    public static final int TITLE_DEVICE_OUT = R.string.sgt_device_out;
    /** USER情報入力画面 */
    private static final int TITLE_PERSONALINFO_EDIT = R.string.sgt_personalinfo_edit;
    /** USER情報入力画面 */
    private static final int TITLE_PERSONALINFO_ENTRY = AppMain.isAppType("ZEED_TConnect") ?
        R.string.sgt_settings_user_update : R.string.sgt_personalinfo_entry;

    /** アプリ説明 */
    private static final int TITLE_EXPLANATION_APP = R.string.sgt_explanation_app;
    /** パスワードリマインダー */
    public static final int TITLE_PASSWORD_REMAINDER = R.string.sgt_password_remainder;
    /** 国選択 */
    public static final int TITLE_SELECT_COUNTRY = R.string.sgt_select_country;
    /** 初回ログインフロー */
    public static final int TITLE_SIGN_UP = R.string.sgt_sign_up;
    /** アクティベーション */
    private static final int TITLE_AUTH_USER_UPDATE = R.string.sgt_Activation;
    /**
     * Same resource the constructor puts into mapTitle for ACTION_ID_PASS.
     */
    private static final int TITLE_ID_PASS = R.string.sgt_id_pass;
    /** FAQ */
    public static final int TITLE_FAQ = R.string.sgt_faq;
    /** 顧客プライバシー */
    public static final int TITLE_CUSTOMER_PRIVACY = R.string.sgt_customer_privacy;
    /** ユーザ情報登録 */
    public static final int TITLE_USER_UPDATE = R.string.sgt_settings_user_update;
    /** ユーザ連携 */
    public static final int TITLE_USER_LINK = R.string.sgt_settings_user_link;
    /** ユーザ情報登録解除 */
    public static final int TITLE_USER_UNLINK = R.string.sgt_settings_user_unlink;
    /** Gオプション */
    public static final int TITLE_OPTION_PRODUCT = R.string.sgt_settings_optional_product;
    /** Gオプション */
    public static final int TITLE_OPTION_PRODUCT_DETAIL = R.string.sgt_settings_optional_product_detail;
    /** 製品ガイド */
    public static final int TITLE_PRODUCT_GUIDE = R.string.sgt_product_guide;
    /** サポートセンター */
    private static final int TITLE_CONTACT_SUPPORT_INQUIRY =
        R.string.sgm_settings_support_center;
    /** ロードサイドアシスト */
    public static final int TITLE_ROAD_SIDE_ASSIST = R.string.sgt_roadsideassist;
    /** 設定- 通知 */
    public static final int TITLE_SETTINGS_NOTIFICATION = R.string.sgt_settings_notification;
    /** ニュース */
    public static final int TITLE_NEWS = R.string.sgt_notification;
    /** インフォメーション */
    public static final int TITLE_WHATS_NEW = R.string.sgt_whats_new;
    /** プライバシーポリシー */
    public static final int TITLE_SETTINGS_PRIVACY_POLICY = R.string.sgm_setting_PrivacyPolicy;
    /** リンク */
    public static final int TITLE_LINK = R.string.sgt_link;
    /** 利用規約 */
    private static final int TITLE_TOS = R.string.sgt_tos;
    /** 利用規約 */
    public static final int TITLE_TERM_AND_CONDITION = R.string.sgt_term_and_condition;
    /** ヘルプネット */
    private static final int TITLE_HELPNET = R.string.sgt_helpnet;
    /** マップ更新完了　*/
    private static final int TITLE_MAP_UPDATE_GUIDE = R.string.sgt_map_update_ok;
    /** 有効期限 */
    public static final int TITLE_CUSTOMER_EXPIRE = R.string.sgt_about_expire;
    /** マイルート一覧 */
    public static final int TITLE_MY_ROUTE_LIST = R.string.sgt_myroute_list;
    /** マイルート詳細 */
    private static final int TITLE_MY_ROUTE_LISTDETAIL = R.string.sgt_myroute_detail;
    /** 通知詳細 */
    private static final int TITLE_NOTIFICATIONS_DETAIL = R.string.sgt_information_notification_details;
    /** G-MEMORYリスト */
    private static final int TITLE_G_MEMORY_LIST = R.string.sgt_gmemory_list;
    /** G-MEMORYリスト */
    private static final int TITLE_G_MEMORY_LIST_EDIT = R.string.sgt_gmemory_list;
    /** G-MEMORY 詳細 */
    private static final int TITLE_G_MEMORY_DETAIL = R.string.sgt_gmemory_detail;
    /** 行先設定 */
    public static final int TITLE_OPS_RECEIVES_DEST = R.string.sgt_ops_receives_dest;
    /** 受信スポット */
    public static final int TITLE_OPS_RECEIVES_SPOT = R.string.sgt_ops_receives_spot;
    /** ops 受信リスト */
    public static final int TITLE_OPS_RECEIVES = R.string.sgt_ops_receives;
    /** ops 受信詳細 */
    private static final int TITLE_OPS_RECEIVES_DETAIL = R.string.sgt_ops_rcv_detail;
    /** OPS Call */
    public static final int TITLE_OPS = R.string.sgt_ops;
    /** 解約 */
    public static final int TITLE_SMART_G_BOOK_CANCELLATION = R.string.sgt_cancellation_2;
    /** 遷移先ユーザ退会 */
    public static final int TITLE_LEAVE_MEMBER = R.string.sgt_leave_member;
    /** My Dealer */
    private static final int TITLE_SETTINGS_MY_DEALER = R.string.sgt_settings_my_dealer;

    /** My Dealer情報編集 */
    public static final int TITLE_EDIT_MY_DEALER_INFO = R.string.sgt_edit_my_dealer_info;

    // オープンソースライセンス
    public static final int TITLE_OPEN_SOURCE = R.string.sgt_open_source;

    //退会注意
    public static final int TITLE_WITHDRAWAL = R.string.sgt_withdrawal_title;

    //保有車両情報更新
    public static final int TITLE_UPDATE_VEHICLE_INFO = R.string.sgt_update_version_info;

    /** 複数リンク表示 */
    public static final int TITLE_LINKS = R.string.sgm_links_title;

    /**
     * The single shared instance; it stays null until the first getInstance call creates it.
     */
    private static ActivityFactory activityFactory;
    /**
     * Maps an action id to an activity simple name. An empty value marks actions that start no
     * activity, and getNextActivity leaves a value that already contains a dot unqualified.
     */
    private HashMap<String, String> mapActivity;
    /**
     * Maps an action id to a title string resource. An action without an entry yields title id 0
     * and an empty title text.
     */
    private HashMap<String, Integer> mapTitle;
    /**
     * Maps an action id to a layout resource. An explicit 0 is returned as 0, while an action
     * without an entry falls back to LAYOUT_COMMON_WEB.
     */
    private HashMap<String, Integer> mapLayout;

    /**
     * Maps an action id to the tab type whose button setTabMenuSelected marks as selected.
     */
    private HashMap<String, TabType> mapTab;
    private HashMap<String, String> mapStartUpMode;
    /**
     * Strings for which isPortraitAction returns true. It holds mostly action ids plus a few
     * activity simple names, and matching is exact string equality.
     */
    private List<String> portraitActionList;

    /**
     * Extra key under which gotoNextForm and backToForm nest the whole Bundle built by
     * prepareNextFormParams.
     */
    public static final String FORM_PARAMS = "formParams";

    /** 入力フォームデータ */
    public static final String FORM_DATA = "formData";

    /** 遷移アニメーションパターン */
    public static final String FORM_TRANSITION_ANIMATION = "formTransitionAnimation";

    public static final String PARAM_AUTH_CMN_FLAG = "auth_cmn_flg";

    /**
     * Key for the next form's id. prepareNextFormParams fills it from getNextFormId, so its value
     * is the action string itself.
     */
    public static final String PARAM_FORMID = "formId";

    /**
     * Key for the fully qualified activity class name. gotoNextForm and backToForm read it back to
     * build the Intent, so a Bundle without it starts nothing.
     */
    private static final String PARAM_FORMCLASS = "formClass";

    /**
     * Key for the resolved title text, which is an empty string when the action has no title
     * entry.
     */
    public static final String PARAM_FORMTITLE = "formTitle";

    /**
     * Key for the title resource id, which is 0 when the action has no title entry.
     */
    public static final String PARAM_FORMTITLEID = "formTitleId";

    public static final String PARAM_FORMITEM = "formItem";

    public static final String PARAM_FORMITEM_LIST = "formItemList";

    /**
     * Same string as the literal "resId" that prepareNextFormParams writes the layout id under, so
     * both name one value.
     */
    public static final String PARAM_RESID = "resId";

    // 起動モード関連
    public static final String PARAM_MODE = "mode";

    /**
     * Holds the same string as PARAM_MODE, so the two constants read and write one and the same
     * extra.
     */
    public static final String PARAM_STARTUP_MODE = "mode";

    public static final String PARAM_INVOKER = "invoker";

    public static final String PARAM_G_BOOK_USER = "gBookUser";

    // G-SENSOR
    public static final String PARAM_G_SENSOR_ALARM = "gSensorAlarm";
    /**
     * Extra keys for the GSensorService Intent. controlGSensorService sets PARAM_G_SENSOR_DETECT,
     * PARAM_G_SENSOR_ALARM and PARAM_G_SENSOR_TEL_NO; the helpnet id and need-alarm keys are not
     * set in this class.
     */
    public static final String PARAM_G_SENSOR_DETECT = "gSensorDetect";
    public static final String PARAM_G_SENSOR_HELPNET_ID = "gSensorHelpNetId";
    public static final String PARAM_G_SENSOR_NEED_ALARM = "gSensorNeedAlarm";
    public static final String PARAM_G_SENSOR_TEL_NO = "gSensorTelNo";

    // call navi
    public static final String PARAM_OPTION_PRODUCT_ID = "optionProductId";

    public static final String PARAM_IS_CALL_NAVI_FROM_LOCAL = "isCallNaviFromLocal";
    public static final String PARAM_CALL_NAVI_ID = "CallNaviId";

    // プロダクトリストKEY
    public static final String KEY_ICONID = "iconid";
    public static final String KEY_HEADER = "header";
    public static final String KEY_TEXT = "text";
    // プロダクトリストADDRESS
    public static final String KEY_ADDRESS = "Address";
    public static final String KEY_TELNO = "tel";

    public static final String KEY_MESSAGE = "_KEY_MESSAGE_";

    /** データ */
    public static final String KEY_DATUM = "datum";

    public static final String KEY_TYPE = "type";
    public static final String KEY_TYPE_PASS = "pass";
    public static final String KEY_TYPE_DIST = "dist";
    public static final String KEY_UNIT = "unit";

    // start activity for result
    public static final int REQUEST_ENABLE_BLUETOOTH = 1;
    /**
     * Request codes for startActivityForResult. gotoNextForm passes REQUEST_NORMAL for every
     * screen it starts for a result.
     */
    public static final int REQUEST_CALL = 2;
    public static final int REQUEST_DIAL = 3;
    public static final int REQUEST_NORMAL = 4;
    public static final int REQUEST_VOICE_RECOGNITION = 5;

    // OPS
    public static final String KEY_OPSURL = "opsurl";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LON = "lon";
    public static final String KEY_SEQNO = "seqno";

    public static final String KEY_RECEIVES = "receives";

    /** G-SENSOR ALARM NOTIFICATION ID */
    public static final int NOTIFICATION_G_SENSOR = 1000;
    /** OPS  NOTIFICATION ID */
    public static final int NOTIFICATION_OPS = 1001;
    /** Dealer Info Download NOTIFICATION ID */
    public static final int NOTIFICATION_DEALER_INFO = 1003;
    /** Car Alert NOTIFICATIONID*/
    public static final int NOTIFICATION_CAR_ALERT = 1004;
    /**
     * Notification ids are distinct values so that each kind keeps its own notification. Posting
     * again with an id already in use replaces the shown notification of that id.
     */
    public static final int NOTIFICATION_FCM_MESSAGE = 1005;

    /** 図像名(背景透過) */
    public static final String KEY_IMAGE_URL = "_KEY_IMAGE_URI_";
    public static final String KEY_HEADER_ICON_SPOT = "header_icon_spot";
    /** 補足事項 */
    public static final String KEY_SHARE_FLG = "shareFlag";

    public static final String KEY_PRODUCT_REFERENCE_ID = "productReferenceId";
    public static final String KEY_PRODUCT_LICENSE_CARNAME = "productLicenseCarname";
    public static final String KEY_PRODUCT_SUMMARY = "productSummary";
    public static final String KEY_PRODUCT_IMAGE_URI = "productImageUri";
    public static final String KEY_PRODUCT_PRICE = "productPrice";
    public static final String KEY_PRODUCT_NUM_OF_DAYS = "productNumOfDays";
    public static final String KEY_PRODUCT_SUB_MSG="productSubMsg";
    public static final String KEY_PRODUCT_EXPIRATION_DATE="productExpirationDate";
    public static final String KEY_PRODUCT_IS_AVAILABLE = "productIsAvailable";
    public static final String KEY_PRODUCT_DETAIL_EXPIRATION_DATE="productDetailExpirationDate";
    public static final String KEY_PRODUCT_INSIDE_LICENSE_CODE = "productInsideLicenseCode";
    public static final String KEY_LICENSE_IMAGE_URI = "licenseImageUri";
    public static final String KEY_PRODUCT_PURCH_PATTERN = "PurchasePattern";

    public static final String KEY_ACTIVATION_FLAG = "activationFlag";

    public static final String KEY_PRODUCT_ALL_EXPIRATION_DATE = "productAllExpirationDate";
    public static final String KEY_PRODUCT_AVAILABLE_OF_DAY = "productAvailableOfDay";

    public static final String KEY_PRODUCT_MANDATORY_PURCHASE_OPTION = "MandatoryPurchaseOptions";

    public static final String KEY_LOCAL_APP_PACKAGE_NAME = "localAppPackageName";
    public static final String KEY_LOCAL_APP_CLASS_NAME = "localAppClassName";
    public static final String KEY_LOCAL_APP_STORE_ID = "localAppStoreId";
    public static final String KEY_LINK_WEB_URL = "linkWebUrl";

    public static final String KEY_SPOT_NAME = "spotName";
    public static final String KEY_LINK_URL = "LinkUrl";

    public static final String KEY_TRANSITION_SOURCE_SCREEN = "KEY_TRANSITION_SOURCE_SCREEN";


    /** Animation Pattern. fade in, fade out */
    public static final int TRANTISION_ANIMATION_FADEIN_FADEOUT = 1;

    /** Animation Pattern. slide in right, slide out left */
    public static final int TRANTISION_ANIMATION_SLIDEINRIGHT_SLIDEOUTRIGHT = 2;

    /** Animation Pattern. slide into down(overlay), slide out down */
    public static final int TRANTISION_ANIMATION_SLIDEINDOWNOVERLAY_SLIDEOUTDOWN = 3;

    /** Animation Pattern. slide into left, slide out down->disappear */
    public static final int TRANTISION_ANIMATION_SLIDEINLEFT_SLIDEOUTDOWNREMOVE = 4;

    /**
     * Custom result codes start at 100, above Activity.RESULT_CANCELED (0), RESULT_OK (-1) and
     * RESULT_FIRST_USER (1), so they stay apart from the framework codes.
     */
    public static final int RESULT_BACK_TO_RECEIVES = 100;
    public static final int RESULT_TERMINATE_ENABLED = 101;
    /** リスト更新 */
    public static final int RESULT_RELOAD_LIST = 102;
    /** 権限認証画面からの帰還 */
    public static final int RESULT_AGREE = 103;
    public static final int RESULT_CONFIRM = 104;
    public static final int RESULT_NEXT = 105;
    public static final int RESULT_END_AUTH = 106;
    public static final int RESULT_CHECK_ENTRY = 107;
    /** 設定画面前に戻ります */
    public static final int RESULT_BEFORE_MENU = 108;

    /**
     * Fills every lookup map once, on the first getInstance call. It needs AppMain.getApp() to be
     * available, because it reads the package name, and it needs the app type to be known, because
     * the title map branches on it. A later put with the same key overwrites an earlier one.
     */
    private ActivityFactory() {
        mapActivity = new HashMap<String, String>();

        // The dial actions map to an empty name, so getNextActivity returns "" for them and no
        // activity class can be resolved.
        mapActivity.put(ACTION_DIAL, "");
        mapActivity.put(ACTION_DIAL_NEED_RESULT, "");
        mapActivity.put(ACTION_LOGIN_SPLASH, ACTIVITY_LOGIN_SPLASH);
        mapActivity.put(ACTION_FIRST_TIME, ACTIVITY_FIRST_TIME);
        // ACTIVITY_SMARTGBOOK, ACTIVITY_ETC and ACTIVITY_APP_UPDATE hold the same simple name.
        // Every action mapped to any of them opens one activity class and differs only by title,
        // layout and form id.
        mapActivity.put(ACTION_SMARTGBOOK, ACTIVITY_SMARTGBOOK);
        mapActivity.put(ACTION_ETC, ACTIVITY_ETC);
        mapActivity.put(ACTION_LOGIN, ACTIVITY_LOGIN);
        // First-time login reuses LoginActivity, and LAYOUT_LOGIN and LAYOUT_LOGIN_FIRST_TIME are
        // the same resource, so the two login actions differ only in form id and title entry.
        mapActivity.put(ACTION_LOGIN_FIRST_TIME, ACTIVITY_LOGIN);
        mapActivity.put(ACTION_G_BOOK_TOS, ACTIVITY_TOS);
        mapActivity.put(ACTION_PHONE_NO_EDIT, ACTIVITY_PHONE_NO_EDIT);
        mapActivity.put(ACTION_APP_UPDATE, ACTIVITY_APP_UPDATE);
        mapActivity.put(ACTION_APP_UPDATE_FIRST, ACTIVITY_APP_UPDATE);
        mapActivity.put(ACTION_APP_UPDATE_GUIDE, ACTIVITY_APP_UPDATE);
        // The login-NG action opens the guide activity with LAYOUT_ITEM_DETAIL and its own title.
        mapActivity.put(ACTION_LOGIN_NG, ACTIVITY_APP_UPDATE);
        mapActivity.put(ACTION_HOME, ACTIVITY_HOME);
        // ACTION_MENU holds the same string as ACTION_HOME, so this put replaces the previous
        // entry with an equal value; the two names are one key in every map and in the portrait
        // list.
        mapActivity.put(ACTION_MENU, ACTIVITY_HOME);
        mapActivity.put(ACTION_OPS, ACTIVITY_OPS);
        mapActivity.put(ACTION_OPS_RECEIVES, ACTIVITY_OPS_RECEIVES);
        mapActivity.put(ACTION_OPS_RECEIVES_DEST, ACTIVITY_OPS_RECEIVES_DEST);
        mapActivity.put(ACTION_OPS_RECEIVES_DETAIL, ACTIVITY_OPS_RECEIVES_DETAIL);
        mapActivity.put(ACTION_OPS_RECEIVES_SPOT, ACTIVITY_OPS_RECEIVES_SPOT);
        mapActivity.put(ACTION_OPS_RECEIVES_NOTICE, ACTIVITY_OPS_RECEIVES_NOTICE);
        mapActivity.put(ACTION_TOOL, ACTIVITY_TOOL);
        // Link, what's-new and news all open the information detail activity with the borderless
        // list layout and differ only in title.
        mapActivity.put(ACTION_LINK, ACTIVITY_INFORMATION_DETAIL);
        mapActivity.put(ACTION_FAQ, ACTIVITY_FAQ);
        mapActivity.put(ACTION_FAQ_FOLDING, ACTIVITY_FAQ_DETAIL);
        mapActivity.put(ACTION_INFORMATION, ACTIVITY_INFORMATION);
        mapActivity.put(ACTION_WHATS_NEW, ACTIVITY_INFORMATION_DETAIL);
        mapActivity.put(ACTION_NEWS, ACTIVITY_INFORMATION_DETAIL);
        mapActivity.put(ACTION_TERM_AND_CONDITION, ACTIVITY_TERM_AND_CONDITION);
        mapActivity.put(ACTION_TERM_AND_CONDITION_SIGNUP, ACTIVITY_TERM_AND_CONDITION);
        mapActivity.put(ACTION_TERM_AND_CONDITION_SIGNUP_BY_OLD_ID, ACTIVITY_TERM_AND_CONDITION);
        mapActivity.put(ACTION_TERM_AND_CONDITION_SIGNUP_BY_VIN, ACTIVITY_TERM_AND_CONDITION);
        mapActivity.put(ACTION_TERM_AND_CONDITION_ADD_LICENSE, ACTIVITY_TERM_AND_CONDITION);
        mapActivity.put(ACTION_TERM_AND_CONDITION_OLD_ID, ACTIVITY_TERM_AND_CONDITION);
        mapActivity.put(ACTION_SIGNATURE_TO_SIGN_UP, ACTIVITY_SIGNATURE);
        mapActivity.put(ACTION_SIGNATURE_TO_SIGN_UP_OLD_ID, ACTIVITY_SIGNATURE);
        mapActivity.put(ACTION_SIGNATURE_TO_ADD_LICENSE, ACTIVITY_SIGNATURE);
        mapActivity.put(ACTION_SIGNATURE_FOR_OLD_ID, ACTIVITY_SIGNATURE);
        mapActivity.put(ACTION_SIGNATURE_FOR_UPDATE, ACTIVITY_SIGNATURE);
        mapActivity.put(ACTION_SETTINGS_MENU, ACTIVITY_SETTINGS_MENU);
        mapActivity.put(ACTION_SETTINGS, ACTIVITY_SETTINGS);
        mapActivity.put(ACTION_CUSTOMER, ACTIVITY_CUSTOMER);
        mapActivity.put(ACTION_CUSTOMER_EXPIRE, ACTIVITY_CUSTOMER_EXPIRE);
        mapActivity.put(ACTION_SMART_G_BOOK_CANCELLATION, ACTVITY_SMART_G_BOOK_CANCELLATION);
        mapActivity.put(ACTION_SMART_G_BOOK_CANCELLATION_2, ACTVITY_SMART_G_BOOK_CANCELLATION);
        // From navigation, the OPS call opens ACTIVITY_OPS but with the dialog layout instead of
        // LAYOUT_OPS.
        mapActivity.put(ACTION_OPS_CALL_FROM_NAVI, ACTIVITY_OPS);
        // The map update from navigation opens DialogActivity with LAYOUT_DIALOG_ACTIVITY; it has
        // no title entry.
        mapActivity.put(ACTION_MAP_UPDATE_FROM_NAVI, ACTIVITY_DIALOG_ACTIVITY);
        mapActivity.put(ACTION_MAP_UPDATE_GUIDE, ACTIVITY_APP_UPDATE);
        // A literal activity name with no ACTIVITY_* constant; mapLayout gives this action the OPS
        // receives notice layout.
        mapActivity.put(ACTION_LOGIN_NOTICE, "LoginServiceNoticeActivity");
        mapActivity.put(ACTION_SPOT, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_TRAFFIC, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_OPS_CALL_FROM_NAVI_4DA, ACTIVITY_OPS_4DA);
        mapActivity.put(ACTION_OPS_RECEIVES_NOTICE_FROM_NAVI_4DA, ACTIVITY_OPS_RECEIVES_NOTICE_4DA);
        // The eco actions have activity entries only, with no layout or title, so getResourceID
        // returns LAYOUT_COMMON_WEB and the title is empty for each.
        mapActivity.put(ACTION_ECO_TRIP_INFO, "EcoTripInformationActivity");
        mapActivity.put(ACTION_ECO_HISTORY, "EspoHistoryActivity");
        mapActivity.put(ACTION_ECO_RANKING, "EspoRankingActivity");
        mapActivity.put(ACTION_ECO_MOCK, "EcoMockActivity");
        mapActivity.put(ACTION_ECO_HISTORY2, "EspoHistory2Activity");
        mapActivity.put(ACTION_ECO_CARSELECT, "EspoCarSelectActivity");
        mapActivity.put(ACTION_PASSWORD_REMINDER, ACTIVITY_SPECIAL_WEB);
        // ACTION_TCONNECT shares the guide activity with ACTION_ETC but has its own layout, and
        // mapTitle gives it the terms-of-service title.
        mapActivity.put(ACTION_TCONNECT, ACTIVITY_ETC);
        // The five device-removal actions all open ACTIVITY_SPECIAL_WEB with LAYOUT_SPECIAL_WEB
        // and share one title id, so only the form id tells them apart.
        mapActivity.put(ACTION_IDPW_AUTH_REMOVE_DEVICE, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_AUTO_AUTH_REMOVE_DEVICE, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_TIMER_AUTH_REMOVE_DEVICE, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_BILLING_REMOVE_DEVICE, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_SETTINGS_REMOVE_DEVICE, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_AUTH_USER_UPDATE, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_TIMER_AUTH_USER_UPDATE, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_BILLING_USER_UPDATE, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_SETTINGS_USER_UPDATE, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_SETTINGS_USER_LINK, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_SETTINGS_USER_UNLINK, ACTIVITY_SPECIAL_WEB);
        // User cancellation from the settings reuses the cancellation activity,
        // LAYOUT_CANCELLATION and the cancellation title.
        mapActivity.put(ACTION_SETTINGS_USER_CANCEL, ACTVITY_SMART_G_BOOK_CANCELLATION);
        mapActivity.put(ACTION_SETTINGS_USER_LEAVE, ACTIVITY_LEAVE_MEMBER);
        // The option product screens use literal activity names. Their layouts are the base list
        // layout for the product and list actions and a detail layout for the detail action.
        mapActivity.put(ACTION_SETTINGS_OPTION_PRODUCT, "OptionProductActivity");
        mapActivity.put(ACTION_SETTINGS_OPTION_PRODUCT_LIST, "OptionProductListActivity");
        mapActivity.put(ACTION_SETTINGS_OPTION_PRODUCT_DETAIL, "OptionProductDetailActivity");
        mapActivity.put(ACTION_BILLING_PURCHASE_WITH_PAYPAL, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_PRODUCT_GUIDE, ACTIVITY_ETC);
        mapActivity.put(ACTION_SETTINGS_NOTIFICATION, "SettingsNotificationActivity");
        mapActivity.put(ACTION_NOTIFICATIONS_LIST, "NotificationsListActivity");
        mapActivity.put(ACTION_NOTIFICATIONS_DETAIL, "NotificationsDetailActivity");
        mapActivity.put(ACTION_INBOX_LIST, "InboxListActivity");
        mapActivity.put(ACTION_INBOX_DETAIL, "InboxDetailActivity");
        mapActivity.put(
            ACTION_SETTINGS_CONTACT_SUPPORT_INQUIRY, "ContactSupportInquiryActivity");
        mapActivity.put(ACTION_SETTINGS_MY_DEALER, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_PERSONALINFO_EDIT, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_PERSONALINFO_ENTRY, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_EXPLANATION_APP, ACTIVITY_EXPLANATION_APP);
        mapActivity.put(ACTION_ID_PASS, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_ZEED_MEMBER_CHECK, ACTIVITY_ZEED_MEMBER_CHECK);
        mapActivity.put(ACTION_ZEED_ID_LOGIN, ACTIVITY_ZEED_ID_LOGIN);
        mapActivity.put(ACTION_NATIONAL_ID_CONFIRM, ACTIVITY_NATIONAL_ID_CONFIRM);
        mapActivity.put(ACTION_VIN_SELECTION, ACTIVITY_VIN_SELECTION);
        mapActivity.put(ACTION_ZEED_ID_REGISTRATION, ACTIVITY_ZEED_ID_REGISTRATION);
        mapActivity.put(ACTION_ZEED_ID_REGISTRATION_CONFIRM, ACTIVITY_ZEED_ID_REGISTRATION_CONFIRM);
        mapActivity.put(ACTION_WHAT_IS_A_VIN, ACTIVITY_WHAT_IS_A_VIN);
        mapActivity.put(ACTION_ROAD_SIDE_ASSIST_CALL_FROM_KWT, "MusaadaCallActivity");
        mapActivity.put(ACTION_ZEED_SELECT_ADD_KIND, ACTIVITY_ZEED_SELECT_ADD_KIND);
        mapActivity.put(ACTION_ENTER_LICENSE_CODE, ACTIVITY_ENTER_LICENSE_CODE);
        // Sign-up opens the license-code entry activity with the same layout; only the title
        // differs, sign-up here versus license information for ACTION_ENTER_LICENSE_CODE.
        mapActivity.put(ACTION_SIGN_UP, ACTIVITY_ENTER_LICENSE_CODE);
        mapActivity.put(ACTION_ENTER_USER_INFO, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_ENTER_USER_INFO_BY_VIN, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_ENTER_DEVICE_INFO, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_ENTER_AUTHERITICATION_CODE, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_NOTICE_EXISTING_USER, ACTIVITY_NOTICE_EXISTING_USER);
        mapActivity.put(ACTION_LOGIN_SWITCH, ACTIVITY_LOGIN_SWITCH);
        mapActivity.put(ACTION_END_TRIAL, ACTIVITY_END_TRIAL);
        mapActivity.put(ACTION_CUSTOMER_INFORMATION, ACTIVITY_SPECIAL_WEB);
        mapActivity.put(ACTION_LICENSE_ISSUE, ACTIVITY_LICENSE_ISSUE);
        mapActivity.put(ACTION_LICENSE_LIST, ACTIVITY_LICENSE_LIST);
        mapActivity.put(ACTION_LICENSE_INFORMATION, ACTIVITY_LICENSE_INFORMATION);
        // The literal equals ACTIVITY_SETTINGS_LANGUAGE; the action is also in portraitActionList.
        mapActivity.put(ACTION_SETTINGS_LANGUAGE, "SettingsLanguageActivity");
        mapActivity.put(ACTION_EDIT_MY_DEALER_INFO, ACTIVITY_SPECIAL_WEB);

        mapActivity.put(ACTION_SUBSCRIPTION, "SubscriptionActivity");

        mapActivity.put(ACTION_OPEN_SOURCE, ACTIVITY_0PEN_SOURCE);

        mapActivity.put(ACTION_UPDATE_VEHICLE_INFO, "UpdateVehicleInfoActivity");

        mapActivity.put(ACTION_WITHDRAWAL, "WithdrawalCautionActivity");

        // transitionAnimationPattern compares this simple name with the caller and target classes
        // to switch the animation off on either side of the permission screen.
        mapActivity.put(ACTION_PERMISSION_CONFIRMATION, "PermissionConfirmationActivity");

        mapActivity.put(ACTION_LINKS, ACTIVITY_LINKS);
        // An empty name, together with layout 0 below, means routing this action starts no
        // activity.
        mapActivity.put(ACTION_START_LINKS, "");


        // The titles are built after mapActivity. An action may have a title without an activity
        // entry and the reverse, so the maps don't share one key set.
        mapTitle = new HashMap<String, Integer>();
        mapTitle.put(ACTION_PASSWORD_REMINDER, R.string.sgt_password_remainder);
        // One boxed id shared by all five device-removal actions, which therefore always show the
        // same title.
        Integer id = R.string.sgt_device_out;
        mapTitle.put(ACTION_IDPW_AUTH_REMOVE_DEVICE, id);
        mapTitle.put(ACTION_AUTO_AUTH_REMOVE_DEVICE, id);
        mapTitle.put(ACTION_TIMER_AUTH_REMOVE_DEVICE, id);
        mapTitle.put(ACTION_BILLING_REMOVE_DEVICE, id);
        mapTitle.put(ACTION_SETTINGS_REMOVE_DEVICE, id);
        mapTitle.put(ACTION_SMARTGBOOK, R.string.sgt_smartgbook);
        mapTitle.put(ACTION_ETC, R.string.sgt_etc);
        mapTitle.put(ACTION_G_BOOK_TOS, R.string.sgt_tos);
        mapTitle.put(ACTION_PHONE_NO_EDIT, R.string.sgt_phone_no);
        mapTitle.put(ACTION_APP_UPDATE, R.string.sgt_app_update);
        mapTitle.put(ACTION_APP_UPDATE_FIRST, R.string.sgt_app_update);
        mapTitle.put(ACTION_APP_UPDATE_GUIDE, R.string.sgt_app_update_guide);
        mapTitle.put(ACTION_LOGIN_NG, R.string.sgt_login_ng);
        mapTitle.put(ACTION_OPS, R.string.sgt_ops);
        mapTitle.put(ACTION_OPS_RECEIVES, R.string.sgt_ops_receives);
        mapTitle.put(ACTION_OPS_RECEIVES_DEST, R.string.sgt_ops_receives_dest);
        mapTitle.put(ACTION_OPS_RECEIVES_DETAIL, R.string.sgt_ops_rcv_detail);
        mapTitle.put(ACTION_OPS_RECEIVES_SPOT, R.string.sgt_ops_receives_spot);
        mapTitle.put(ACTION_G_MEMORY_LIST, R.string.sgt_gmemory_list);
        mapTitle.put(ACTION_G_MEMORY_LIST_EDIT, R.string.sgt_gmemory_list);
        mapTitle.put(ACTION_G_MEMORY_DETAIL, R.string.sgt_gmemory_detail);
        mapTitle.put(ACTION_MY_ROUTE_LIST, R.string.sgt_myroute_list);
        mapTitle.put(ACTION_MY_ROUTE_DETAIL, R.string.sgt_myroute_detail);
        mapTitle.put(ACTION_TOOL, R.string.sgt_tool);
        mapTitle.put(ACTION_LINK, R.string.sgt_link);
        mapTitle.put(ACTION_LINK_DETAIL, R.string.sgt_link);
        mapTitle.put(ACTION_FAQ, R.string.sgt_faq);
        mapTitle.put(ACTION_FAQ_FOLDING, R.string.sgt_faq);
        mapTitle.put(ACTION_FAQ_DETAIL, R.string.sgt_faq);
        mapTitle.put(ACTION_HELPNET, R.string.sgt_helpnet);
        mapTitle.put(ACTION_INFORMATION, R.string.sgt_information);
        mapTitle.put(ACTION_WHATS_NEW, R.string.sgt_whats_new);
        mapTitle.put(ACTION_NEWS, R.string.sgt_notification);
        // One boxed id shared by the six term-and-condition actions, so they all show the same
        // title.
        Integer tId = R.string.sgt_term_and_condition;
        mapTitle.put(ACTION_TERM_AND_CONDITION, tId);
        mapTitle.put(ACTION_TERM_AND_CONDITION_SIGNUP, tId);
        mapTitle.put(ACTION_TERM_AND_CONDITION_SIGNUP_BY_OLD_ID, tId);
        mapTitle.put(ACTION_TERM_AND_CONDITION_SIGNUP_BY_VIN, tId);
        mapTitle.put(ACTION_TERM_AND_CONDITION_ADD_LICENSE, tId);
        mapTitle.put(ACTION_TERM_AND_CONDITION_OLD_ID, tId);
        mapTitle.put(ACTION_SETTINGS_MENU, R.string.sgt_account_menu);
        mapTitle.put(ACTION_SETTINGS, R.string.sgt_settings);
        mapTitle.put(ACTION_CUSTOMER, R.string.sgt_customer);
        mapTitle.put(ACTION_CUSTOMER_PRIVACY1, R.string.sgt_customer_privacy);
        mapTitle.put(ACTION_CUSTOMER_PRIVACY2, R.string.sgt_customer_privacy);
        mapTitle.put(ACTION_CUSTOMER_EXPIRE, R.string.sgt_about_expire);

        mapTitle.put(ACTION_SMART_G_BOOK_CANCELLATION, R.string.sgt_cancellation_2);
        mapTitle.put(ACTION_SMART_G_BOOK_CANCELLATION_2, R.string.sgt_cancellation_2);
        mapTitle.put(ACTION_ROAD_SIDE_ASSIST, R.string.sgt_roadsideassist);
        mapTitle.put(ACTION_MAP_UPDATE_GUIDE, R.string.sgt_map_update_ok);
        mapTitle.put(ACTION_ETC_ENTRY, R.string.sgt_etc_entry);
        mapTitle.put(ACTION_SMART_G_BOOK_ENTRY, R.string.sgt_gbook_entry);
        mapTitle.put(ACTION_ETC_ACTIVATION, R.string.sgt_Activation);
        // The G-sensor action borrows the helpnet title; it has a layout entry but no activity
        // entry.
        mapTitle.put(ACTION_G_SENSOR, R.string.sgt_helpnet);
        mapTitle.put(ACTION_OPS_CALL_FROM_NAVI_4DA, R.string.sgt_ops);
        mapTitle.put(ACTION_HELPNET_CALL_FROM_NAVI_4DA, R.string.sgt_helpnet);
        mapTitle.put(ACTION_ROAD_SIDE_ASSIST_CALL_FROM_NAVI_4DA, R.string.sgt_roadsideassist);
        mapTitle.put(ACTION_TCONNECT, R.string.sgt_tos);
        mapTitle.put(ACTION_SELECT_COUNTRY, R.string.sgt_select_country);
        mapTitle.put(ACTION_SETTINGS_USER_UPDATE, R.string.sgt_settings_user_update);
        mapTitle.put(ACTION_SETTINGS_USER_LINK, R.string.sgt_settings_user_link);
        mapTitle.put(ACTION_SETTINGS_USER_UNLINK, R.string.sgt_settings_user_unlink);
        mapTitle.put(ACTION_SETTINGS_USER_CANCEL, R.string.sgt_cancellation_2);
        mapTitle.put(ACTION_SETTINGS_USER_LEAVE, R.string.sgt_leave_member);
        mapTitle.put(ACTION_SETTINGS_OPTION_PRODUCT, R.string.sgt_settings_optional_product);
        mapTitle.put(ACTION_PRODUCT_GUIDE, R.string.sgt_product_guide);
        mapTitle.put(ACTION_SETTINGS_NOTIFICATION, R.string.sgt_settings_notification);
        // Notification and inbox lists share the notification title, the same string ACTION_NEWS
        // uses.
        mapTitle.put(ACTION_NOTIFICATIONS_LIST, R.string.sgt_notification);
        mapTitle.put(ACTION_NOTIFICATIONS_DETAIL, R.string.sgt_information_notification_details);
        mapTitle.put(ACTION_INBOX_LIST,  R.string.sgt_notification);
        mapTitle.put(ACTION_INBOX_DETAIL,  R.string.sgt_dealer_contact_details);
        mapTitle.put(
            ACTION_SETTINGS_CONTACT_SUPPORT_INQUIRY,
            R.string.sgm_settings_support_center);
        mapTitle.put(ACTION_SETTINGS_MY_DEALER, R.string.sgt_settings_my_dealer);
        mapTitle.put(ACTION_PERSONALINFO_EDIT, R.string.sgt_personalinfo_edit);
        // Uses the constant because its resource was already picked by app type when the class was
        // initialized.
        mapTitle.put(ACTION_PERSONALINFO_ENTRY, TITLE_PERSONALINFO_ENTRY);
        mapTitle.put(ACTION_EXPLANATION_APP, R.string.sgt_explanation_app);
        mapTitle.put(ACTION_ID_PASS, R.string.sgt_id_pass);
        mapTitle.put(ACTION_SETTINGS_OPTION_PRODUCT_DETAIL, R.string.sgt_settings_optional_product_detail);
        // アプリ種別ごとのタイトル
        if (AppMain.isAppType("ZEED_TConnect")) {
            // Only under this app type do the VIN selection and add-kind actions get titles, both
            // from ids resolved by name; under other types their title id is 0 and their title
            // text empty.
            mapTitle.put(ACTION_VIN_SELECTION, TITLE_VIN_SELECTION);
            // Under this app type the auth user update shows the user-update title, and the timer
            // and billing variants get no title entry at all.
            mapTitle.put(ACTION_AUTH_USER_UPDATE, R.string.sgt_settings_user_update);
            mapTitle.put(ACTION_ZEED_SELECT_ADD_KIND, TITLE_ZEED_SELECT_ADD_KIND);
        } else {
            // Every other app type shows the activation title for all three user-update variants.
            mapTitle.put(ACTION_AUTH_USER_UPDATE, R.string.sgt_Activation);
            mapTitle.put(ACTION_TIMER_AUTH_USER_UPDATE, R.string.sgt_Activation);
            mapTitle.put(ACTION_BILLING_USER_UPDATE, R.string.sgt_Activation);
        }

        // Sign-up, both user-info entry actions and authentication-code entry share the sign-up
        // title, while device-info entry has its own.
        mapTitle.put(ACTION_SIGN_UP, R.string.sgt_sign_up);
        mapTitle.put(ACTION_ENTER_USER_INFO, R.string.sgt_sign_up);
        mapTitle.put(ACTION_ENTER_USER_INFO_BY_VIN, R.string.sgt_sign_up);
        mapTitle.put(ACTION_ENTER_DEVICE_INFO, R.string.sgt_enter_device_info);
        mapTitle.put(ACTION_ENTER_AUTHERITICATION_CODE, R.string.sgt_sign_up);
        mapTitle.put(ACTION_NOTICE_EXISTING_USER, R.string.sgt_notice_existing_user);
        mapTitle.put(ACTION_LOGIN_SWITCH, R.string.sgt_login_switch);
        mapTitle.put(ACTION_END_TRIAL, R.string.sgt_end_trial);
        mapTitle.put(ACTION_CUSTOMER_INFORMATION, R.string.sgt_account_customer_information);
        mapTitle.put(ACTION_LICENSE_ISSUE, R.string.sgt_account_license_issue);
        // License list, license code entry, option product list and license information all share
        // the license information title.
        mapTitle.put(ACTION_LICENSE_LIST, R.string.sgt_account_license_information);
        mapTitle.put(ACTION_ENTER_LICENSE_CODE, R.string.sgt_account_license_information);
        mapTitle.put(ACTION_SETTINGS_OPTION_PRODUCT_LIST, R.string.sgt_account_license_information);
        mapTitle.put(ACTION_LICENSE_INFORMATION, R.string.sgt_account_license_information);
        mapTitle.put(ACTION_SETTINGS_LANGUAGE, R.string.sgt_account_language);
        mapTitle.put(ACTION_EDIT_MY_DEALER_INFO, R.string.sgt_edit_my_dealer_info);
        mapTitle.put(ACTION_SETTINGS_PRIVACY_POLICY, R.string.sgm_setting_PrivacyPolicy);
        // The inbox HTML detail has a title but no activity or layout entry, so it opens
        // CommonWebActivity with LAYOUT_COMMON_WEB.
        mapTitle.put(ACTION_INBOX_HTML_DETAIL,  R.string.sgt_dealer_contact_details);
        mapTitle.put(ACTION_LINKS, R.string.sgm_links_title);
        mapTitle.put(ACTION_OPEN_SOURCE, R.string.sgt_open_source);
        mapTitle.put(ACTION_UPDATE_VEHICLE_INFO, R.string.sgt_update_version_info);
        mapTitle.put(ACTION_WITHDRAWAL, R.string.sgt_withdrawal_title);

        // The layout entries are kept apart from mapActivity, so adding an activity entry without
        // a layout entry gives that screen LAYOUT_COMMON_WEB.
        mapLayout = new HashMap<String, Integer>();

        // Explicit zeros let getResourceID return 0 for these actions instead of falling back to
        // LAYOUT_COMMON_WEB.
        mapLayout.put(ACTION_DIAL, 0);
        mapLayout.put(ACTION_DIAL_NEED_RESULT, 0);
        mapLayout.put(ACTION_LOGIN_SPLASH, LAYOUT_LOGIN_SPLASH);
        mapLayout.put(ACTION_FIRST_TIME, LAYOUT_FIRST_TIME);
        mapLayout.put(ACTION_SMARTGBOOK, LAYOUT_SMARTGBOOK);
        mapLayout.put(ACTION_ETC, LAYOUT_ETC);
        mapLayout.put(ACTION_LOGIN_FIRST_TIME, LAYOUT_LOGIN_FIRST_TIME);
        mapLayout.put(ACTION_LOGIN, LAYOUT_LOGIN);
        mapLayout.put(ACTION_G_BOOK_TOS, LAYOUT_TERM_AND_CONDITION);
        // Login NG, the app update guide and the map update guide share LAYOUT_ITEM_DETAIL on the
        // guide activity.
        mapLayout.put(ACTION_LOGIN_NG, LAYOUT_ITEM_DETAIL);
        mapLayout.put(ACTION_PHONE_NO_EDIT, LAYOUT_PHONE_NO_EDIT);
        mapLayout.put(ACTION_APP_UPDATE, LAYOUT_APP_UPDATE);
        mapLayout.put(ACTION_APP_UPDATE_FIRST, LAYOUT_APP_UPDATE);
        mapLayout.put(ACTION_APP_UPDATE_GUIDE, LAYOUT_ITEM_DETAIL);
        mapLayout.put(ACTION_HOME, LAYOUT_HOME);
        mapLayout.put(ACTION_MENU, LAYOUT_HOME);
        mapLayout.put(ACTION_OPS, LAYOUT_OPS);
        mapLayout.put(ACTION_OPS_RECEIVES, LAYOUT_LIST);
        mapLayout.put(ACTION_OPS_RECEIVES_DEST, LAYOUT_DETAIL);
        mapLayout.put(ACTION_OPS_RECEIVES_DETAIL, LAYOUT_DETAIL);
        mapLayout.put(ACTION_OPS_RECEIVES_SPOT, LAYOUT_OPS_RECEIVES_SPOT_LIST);
        mapLayout.put(ACTION_OPS_RECEIVES_NOTICE, LAYOUT_OPS_RECEIVES_NOTICE);
        mapLayout.put(ACTION_G_MEMORY_DETAIL, LAYOUT_DETAIL);
        // Layout 0 with no activity entry, so the activity falls back to CommonWebActivity while
        // resId is 0.
        mapLayout.put(ACTION_REGISTER_G_MEMORY, 0);
        mapLayout.put(ACTION_MY_ROUTE_DETAIL, LAYOUT_DETAIL);
        mapLayout.put(ACTION_TOOL, LAYOUT_LIST);
        mapLayout.put(ACTION_LINK, LAYOUT_LIST_NO_BORDER);
        mapLayout.put(ACTION_FAQ, LAYOUT_FAQ);
        mapLayout.put(ACTION_FAQ_FOLDING, LAYOUT_FAQ_DETAIL);
        mapLayout.put(ACTION_HELPNET, LAYOUT_HELPNET);
        mapLayout.put(ACTION_INFORMATION, LAYOUT_LIST);
        mapLayout.put(ACTION_WHATS_NEW, LAYOUT_LIST_NO_BORDER);
        mapLayout.put(ACTION_NEWS, LAYOUT_LIST_NO_BORDER);
        mapLayout.put(ACTION_TERM_AND_CONDITION, LAYOUT_TERM_AND_CONDITION);
        mapLayout.put(ACTION_TERM_AND_CONDITION_SIGNUP, LAYOUT_TERM_AND_CONDITION);
        mapLayout.put(ACTION_TERM_AND_CONDITION_SIGNUP_BY_OLD_ID, LAYOUT_TERM_AND_CONDITION);
        mapLayout.put(ACTION_TERM_AND_CONDITION_SIGNUP_BY_VIN, LAYOUT_TERM_AND_CONDITION);
        mapLayout.put(ACTION_TERM_AND_CONDITION_ADD_LICENSE, LAYOUT_TERM_AND_CONDITION);
        mapLayout.put(ACTION_TERM_AND_CONDITION_OLD_ID, LAYOUT_TERM_AND_CONDITION);
        mapLayout.put(ACTION_SIGNATURE_TO_SIGN_UP, LAYOUT_SIGNATURE);
        mapLayout.put(ACTION_SIGNATURE_TO_SIGN_UP_OLD_ID, LAYOUT_SIGNATURE);
        mapLayout.put(ACTION_SIGNATURE_TO_ADD_LICENSE, LAYOUT_SIGNATURE);
        mapLayout.put(ACTION_SIGNATURE_FOR_OLD_ID, LAYOUT_SIGNATURE);
        mapLayout.put(ACTION_SIGNATURE_FOR_UPDATE, LAYOUT_SIGNATURE);
        mapLayout.put(ACTION_SETTINGS_MENU, LAYOUT_LIST);
        mapLayout.put(ACTION_LOGIN_CHECK, LAYOUT_LOGIN_CHECK);
        mapLayout.put(ACTION_SETTINGS, LAYOUT_SETTINGS);
        mapLayout.put(ACTION_CUSTOMER, LAYOUT_LIST);
        mapLayout.put(ACTION_CUSTOMER_EXPIRE, LAYOUT_CUSTOMER_EXPIRE);
        mapLayout.put(ACTION_SMART_G_BOOK_CANCELLATION, LAYOUT_CANCELLATION);
        mapLayout.put(ACTION_SMART_G_BOOK_CANCELLATION_2, LAYOUT_CANCELLATION);
        mapLayout.put(ACTION_ROAD_SIDE_ASSIST, LAYOUT_ROAD_SIDE_ASSIST);
        // The three call-from-navigation actions share the dialog layout. Only the OPS one has an
        // activity entry, so the helpnet and road-side-assist ones open CommonWebActivity with
        // this layout.
        mapLayout.put(ACTION_OPS_CALL_FROM_NAVI, LAYOUT_DIALOG_ACTIVITY);
        mapLayout.put(ACTION_HELPNET_CALL_FROM_NAVI, LAYOUT_DIALOG_ACTIVITY);
        mapLayout.put(ACTION_ROAD_SIDE_ASSIST_CALL_FROM_NAVI, LAYOUT_DIALOG_ACTIVITY);
        mapLayout.put(ACTION_MAP_UPDATE_FROM_NAVI, LAYOUT_DIALOG_ACTIVITY);
        mapLayout.put(ACTION_MAP_UPDATE_GUIDE, LAYOUT_ITEM_DETAIL);
        mapLayout.put(ACTION_LOGIN_NOTICE, LAYOUT_OPS_RECEIVES_NOTICE);
        mapLayout.put(ACTION_SPOT, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_TRAFFIC, LAYOUT_SPECIAL_WEB);
        // The G-sensor layout is reached through CommonWebActivity, because ACTION_G_SENSOR has no
        // activity entry.
        mapLayout.put(ACTION_G_SENSOR, LAYOUT_G_SENSOR);
        mapLayout.put(ACTION_OPS_CALL_FROM_NAVI_4DA, LAYOUT_DIALOG_ACTIVITY);
        mapLayout.put(ACTION_OPS_RECEIVES_NOTICE_FROM_NAVI_4DA, LAYOUT_DIALOG_ACTIVITY);
        mapLayout.put(ACTION_HELPNET_CALL_FROM_NAVI_4DA, LAYOUT_DIALOG_ACTIVITY);
        mapLayout.put(ACTION_ROAD_SIDE_ASSIST_CALL_FROM_NAVI_4DA, LAYOUT_DIALOG_ACTIVITY);
        mapLayout.put(ACTION_PASSWORD_REMINDER, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_TCONNECT, LAYOUT_TCONNECT);
        mapLayout.put(ACTION_SELECT_COUNTRY, LAYOUT_SELECT_COUNTRY);
        mapLayout.put(ACTION_IDPW_AUTH_REMOVE_DEVICE, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_AUTO_AUTH_REMOVE_DEVICE, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_TIMER_AUTH_REMOVE_DEVICE, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_BILLING_REMOVE_DEVICE, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_SETTINGS_REMOVE_DEVICE, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_AUTH_USER_UPDATE, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_TIMER_AUTH_USER_UPDATE, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_BILLING_USER_UPDATE, LAYOUT_SPECIAL_WEB);
        // The member upgrade action has only a layout entry, so its activity is CommonWebActivity
        // and its title is empty.
        mapLayout.put(ACTION_SETTINGS_MEMBER_UPGRADE, LAYOUT_MEMBER_UPGRADE);

        mapLayout.put(ACTION_SETTINGS_USER_UPDATE, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_SETTINGS_USER_LINK, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_SETTINGS_USER_UNLINK, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_SETTINGS_USER_CANCEL, LAYOUT_CANCELLATION);
        mapLayout.put(ACTION_SETTINGS_USER_LEAVE, LAYOUT_LEAVE_MEMBER);
        mapLayout.put(ACTION_SETTINGS_OPTION_PRODUCT, LAYOUT_PRODUCT);
        mapLayout.put(ACTION_SETTINGS_OPTION_PRODUCT_LIST, LAYOUT_PRODUCT_LIST);
        mapLayout.put(ACTION_SETTINGS_OPTION_PRODUCT_DETAIL, LAYOUT_PRODUCT_DETAIL);
        mapLayout.put(ACTION_PRODUCT_GUIDE, LAYOUT_PRODUCT_GUIDE);
        mapLayout.put(ACTION_BILLING_PURCHASE_WITH_PAYPAL, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_SETTINGS_NOTIFICATION, LAYOUT_SETTINGS_NOTIFICATION);
        // The notifications list reuses LAYOUT_PRODUCT, which is the base list layout.
        mapLayout.put(ACTION_NOTIFICATIONS_LIST, LAYOUT_PRODUCT);
        mapLayout.put(ACTION_NOTIFICATIONS_DETAIL, LAYOUT_NOTIFICATIONS_DETAIL);
        mapLayout.put(ACTION_INBOX_LIST, LAYOUT_INBOX_LIST);
        mapLayout.put(ACTION_INBOX_DETAIL, LAYOUT_INBOX_DETAIL);
        mapLayout.put(
            ACTION_SETTINGS_CONTACT_SUPPORT_INQUIRY,
            LAYOUT_CONTACT_SUPPORT_INQUIRY);
        mapLayout.put(ACTION_SETTINGS_MY_DEALER, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_PERSONALINFO_EDIT, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_PERSONALINFO_ENTRY, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_EXPLANATION_APP, LAYOUT_EXPLANATION_APP);
        mapLayout.put(ACTION_ID_PASS, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_ZEED_MEMBER_CHECK, LAYOUT_ZEED_MEMBER_CHECK);
        mapLayout.put(ACTION_ZEED_ID_LOGIN, LAYOUT_ZEED_ID_LOGIN);
        mapLayout.put(ACTION_NATIONAL_ID_CONFIRM, LAYOUT_NATIONAL_ID_CONFIRM);
        mapLayout.put(ACTION_VIN_SELECTION, LAYOUT_VIN_SELECTION);
        mapLayout.put(ACTION_ZEED_ID_REGISTRATION, LAYOUT_ZEED_ID_REGISTRATION);
        mapLayout.put(ACTION_ZEED_ID_REGISTRATION_CONFIRM, LAYOUT_ZEED_ID_REGISTRATION_CONFIRM);
        mapLayout.put(ACTION_WHAT_IS_A_VIN, LAYOUT_WHAT_IS_A_VIN);
        mapLayout.put(ACTION_ROAD_SIDE_ASSIST_CALL_FROM_KWT, LAYOUT_DIALOG_ACTIVITY);
        mapLayout.put(ACTION_ZEED_SELECT_ADD_KIND, LAYOUT_ZEED_SELECT_ADD_KIND);
        mapLayout.put(ACTION_ENTER_LICENSE_CODE, LAYOUT_ENTER_LICENSE_CODE);
        mapLayout.put(ACTION_ENTER_USER_INFO, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_ENTER_USER_INFO_BY_VIN, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_ENTER_DEVICE_INFO, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_ENTER_AUTHERITICATION_CODE, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_SIGN_UP, LAYOUT_ENTER_LICENSE_CODE);
        mapLayout.put(ACTION_NOTICE_EXISTING_USER, LAYOUT_NOTICE_EXISTING_USER);
        // The login switch uses the first-time login layout, the same resource as ACTION_LOGIN and
        // ACTION_LOGIN_FIRST_TIME.
        mapLayout.put(ACTION_LOGIN_SWITCH, LAYOUT_LOGIN_FIRST_TIME);
        mapLayout.put(ACTION_END_TRIAL, LAYOUT_END_TRIAL);
        mapLayout.put(ACTION_CUSTOMER_INFORMATION, LAYOUT_SPECIAL_WEB);
        mapLayout.put(ACTION_LICENSE_ISSUE, LAYOUT_LICENSE_ISSUE);
        mapLayout.put(ACTION_LICENSE_LIST, LAYOUT_LICENSE_LIST);
        mapLayout.put(ACTION_LICENSE_INFORMATION, LAYOUT_LICENSE_INFORMATION);
        mapLayout.put(ACTION_SETTINGS_LANGUAGE, LAYOUT_SETTINGS_LANGUAGE);
        mapLayout.put(ACTION_EDIT_MY_DEALER_INFO, LAYOUT_SPECIAL_WEB);
        // The subscription screen reuses the OPS receives notice layout, which LAYOUT_SUBSCRIPTION
        // also holds.
        mapLayout.put(ACTION_SUBSCRIPTION, LAYOUT_OPS_RECEIVES_NOTICE);
        mapLayout.put(ACTION_OPEN_SOURCE, LAYOUT_OPEN_SOURCE);
        mapLayout.put(ACTION_UPDATE_VEHICLE_INFO, LAYOUT_UPDATE_VEHICLE_INFO);
        mapLayout.put(ACTION_WITHDRAWAL, LAYOUT_WITHDRAWAL);
        mapLayout.put(ACTION_PERMISSION_CONFIRMATION, LAYOUT_PERMISSION_CONFIRMATION);
        mapLayout.put(ACTION_LINKS, LAYOUT_LINKS);
        mapLayout.put(ACTION_START_LINKS, 0);

        mapTab = new HashMap<String, TabType>();
        // Only the SETTINGS and NAVI cases in setTabMenuSelected change a button, and NAVI has no
        // entry here, so of these entries only ACTION_SETTINGS_MENU leads to a selected button.
        mapTab.put(ACTION_OPS, TabType.OPS);
        mapTab.put(ACTION_HELPNET, TabType.HELPNET);
        mapTab.put(ACTION_SETTINGS_MENU, TabType.SETTINGS);
        mapTab.put(ACTION_G_MEMORY_LIST, TabType.G_MEMORY);
        mapTab.put(ACTION_G_MEMORY_LIST_EDIT, TabType.G_MEMORY);
        mapTab.put(ACTION_G_MEMORY_DETAIL, TabType.G_MEMORY);
        mapTab.put(ACTION_SPOT, TabType.SPOT);

        mapStartUpMode = new HashMap<String, String>();

        // Both broadcast action names are prefixed with the running package name. They stay null
        // until this constructor runs, so they are set as a side effect of the first getInstance
        // call.
        ACTION_G_SENSOR_RECEIVED = AppMain.getApp().getPackageName() +
                ".ACTION_G_SENSOR_RECEIVED";
        ACTION_OPS_RECEIVED = AppMain.getApp().getPackageName() +
                ".ACTION_OPS_RECEIVED";


        // Order doesn't matter, since isPortraitAction only tests membership; a duplicate entry
        // would have no effect.
        portraitActionList = new ArrayList<String>();
        portraitActionList.add(ACTION_LOGIN_SPLASH);
        portraitActionList.add(ACTION_LOGIN);
        portraitActionList.add(ACTION_HOME);
        portraitActionList.add(ACTION_MENU);
        portraitActionList.add(ACTION_SETTINGS_MENU);
        portraitActionList.add(ACTION_SETTINGS_OPTION_PRODUCT_LIST);
        portraitActionList.add(ACTION_ENTER_LICENSE_CODE);
        portraitActionList.add(ACTION_SIGN_UP);
        portraitActionList.add(ACTION_NOTICE_EXISTING_USER);
        portraitActionList.add(ACTION_LOGIN_SWITCH);
        portraitActionList.add(ACTION_END_TRIAL);
        portraitActionList.add(ACTION_LICENSE_ISSUE);
        portraitActionList.add(ACTION_LICENSE_LIST);
        portraitActionList.add(ACTION_LICENSE_INFORMATION);
        portraitActionList.add(ACTION_SETTINGS_LANGUAGE);
        portraitActionList.add(ACTION_ZEED_SELECT_ADD_KIND);
        // Literal strings equal to ACTION_NATIONAL_ID_CONFIRM and ACTION_VIN_SELECTION.
        portraitActionList.add("national-id-confirm");
        portraitActionList.add("vin-selection");
        portraitActionList.add(ACTION_WHAT_IS_A_VIN);
        // These three entries are activity simple names rather than action ids, so
        // isPortraitAction matches them only when a caller passes that exact name.
        portraitActionList.add("ZeedSelectAddKindActivity");
        portraitActionList.add("PermissionConfirmationActivity");
        portraitActionList.add(ACTIVITY_WITHDRAWAL);
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls. The
     * first call builds all maps and sets the two broadcast action strings.
     */
    public static ActivityFactory getInstance() {
        if (activityFactory == null) {
            activityFactory = new ActivityFactory();
        }

        return activityFactory;
    }

    /**
     * 次Formアクティビティクラス名の取得
     *
     * @param formItem
     * @return アクティビティクラス名
     */
    public String getNextActivity(FormItem formItem) {
        // Resolves in this order: a null action gives "", a mapped action gives its stored name,
        // and an unmapped one gives CommonWebActivity. For example, "faq" maps to
        // "FAQRenewalActivity" and becomes the root package plus ".activity.FAQRenewalActivity";
        // "dial" maps to "" and is returned as "".
        String activityName;
        String action = formItem.getAction();
        if (action != null) {
            activityName = mapActivity.get(action);
            if (activityName == null) {
                activityName = ACTIVITY_COMMON_WEB;
            }
        } else {
            activityName = "";
        }
        // The empty check keeps "" unqualified so that no-activity actions stay empty, and a name
        // that already contains a dot is taken as fully qualified and left alone.
        if (!activityName.equals("") && activityName.indexOf(".") < 0) {
            activityName = AppMain.getRootPackageName() + ".activity." + activityName;
        }

        return activityName;
    }

    /**
     * アクションからFormアクティビティを縦固定と決めつけるか
     *
     * @param action
     * @return true:  縦軸固定
     */
    public boolean isPortraitAction(String action) {
        // A null action returns false before the list is touched. Otherwise the match is exact and
        // case-sensitive: "home" gives true, "Home" gives false.
        if (action != null) {
            return portraitActionList.contains(action);
        }
        return false;
    }

    /**
     * 次Form IDの取得
     *
     * @param formItem
     * @return Form ID
     */
    public String getNextFormId(FormItem formItem) {
        // The form id is the action string itself, so PARAM_FORMID always equals the key used for
        // the map lookups.
        return formItem.getAction();
    }

    /**
     * 次にFormタイトルの取得
     *
     * @return the displayed string of next Form
     */
    public String getNextFormTitle(FormItem formItem) {
        // The first get tests for a missing key and the second unboxes the value; a null or
        // unmapped action leaves id at 0, and 0 yields "" without calling getString. For example,
        // ACTION_LOGIN has no title entry and gives "", while ACTION_FAQ gives the text of
        // R.string.sgt_faq.
        int id = 0;
        String action = formItem.getAction();
        if (action != null && this.mapTitle.get(action) != null) {
            id = this.mapTitle.get(action);
        }
        return id != 0 ? AppMain.getApp().getString(id) : "";
    }

    /**
     * Formタイトルの取得
     *
     * @return resource id of form
     */
    public int getTitleID(String action) {
        // Same lookup as getNextFormTitle, but it returns the raw resource id, so callers must
        // treat 0 as "no title".
        int id = 0;
        if (action != null && this.mapTitle.get(action) != null) {
            id = this.mapTitle.get(action);
        }
        return id;
    }

    /**
     * FormレイアウトIDの取得
     *
     * @return layout resource id of form
     */
    public int getResourceID(String action) {
        // A null action gives 0. A mapped action gives its stored value, including the explicit 0
        // for the dial, G-memory register and start-links actions, and any other action gets
        // LAYOUT_COMMON_WEB. For example, "faq" gives LAYOUT_FAQ and an unmapped "abc" gives
        // LAYOUT_COMMON_WEB.
        int id = 0;
        if (action != null) {
            id =
                mapLayout.get(action) != null ? mapLayout.get(action)
                    : LAYOUT_COMMON_WEB;
        }
        return id;
    }

    /**
     * 次にFormレイアウトIDの取得
     *
     * @param formItem
     * @return layout resource id of next Form
     */
    public int getNextFormResourceID(FormItem formItem) {
        // Works the same as getResourceID(formItem.getAction()); both must keep the same fallback
        // so the resId a form receives matches what getResourceID later reports.
        int id = 0;
        String action = formItem.getAction();
        if (action != null) {
            id =
                mapLayout.get(action) != null ? mapLayout.get(action)
                    : LAYOUT_COMMON_WEB;
        }
        return id;
    }

    /**
     * 次Formパラメータの作成
     *
     * @param formItem
     * @return parameters of next Form
     */
    public Bundle prepareNextFormParams(FormItem formItem) {
        // Packs five routing results for one FormItem into a new Bundle: form id, qualified class
        // name, title text, title id and layout id. gotoNextForm later reads the class name back
        // and nests this Bundle under FORM_PARAMS.
        Bundle formParams = new Bundle();
        formParams.putString(PARAM_FORMID, getNextFormId(formItem));
        formParams.putString(PARAM_FORMCLASS, getNextActivity(formItem));
        formParams.putString(PARAM_FORMTITLE, getNextFormTitle(formItem));
        formParams.putInt(PARAM_FORMTITLEID, getTitleID(formItem.getAction()));
        // Written with the literal key, which is the same string as PARAM_RESID.
        formParams.putInt("resId", getNextFormResourceID(formItem));
        return formParams;
    }

    /**
     * 名前の通り
     *
     * @param cont   parent
     * @param params
     */
    public void gotoNextForm(Activity cont, Bundle params) {
        // Starts the next screen without requesting a result, and with FLAG_ACTIVITY_CLEAR_TOP set
        // because focus stays false.
        gotoNextForm(cont, params, false);
    }

    /**
     * 名前の通り
     *
     * @param cont
     * @param params
     * @param forResult true:start for result
     */
    public void gotoNextForm(Activity cont, Bundle params, boolean forResult) {
        // Passes focus false, so the clear-top flag is still set on the Intent.
        gotoNextForm(cont, params, forResult, false);
    }

    /**
     * Reads the class name from params and starts it with params nested under FORM_PARAMS and the
     * chosen animation pattern, then applies that animation to cont. A missing class name does
     * nothing. A name that cannot be loaded, including "" from no-activity actions, or an activity
     * the system cannot find, is logged and nothing starts. forResult uses REQUEST_NORMAL.
     */
    public void gotoNextForm(Activity cont, Bundle params, boolean forResult, boolean focus) {
        try {
            String nextForm = params.getString(PARAM_FORMCLASS);
            if (nextForm != null) {
                // For the names in BEFORE_ACCOUNT_ACTIVITYS, the settings menu is started first
                // through the two-argument overload and then the requested screen, so the
                // requested one ends up in front. The settings menu's class is not in that list,
                // so the nested call does not repeat this step.
                if (Arrays.asList(BEFORE_ACCOUNT_ACTIVITYS).contains(nextForm)) {
                    Bundle formParams =
                            getInstance().prepareNextFormParams(
                                    new FormItem(ActivityFactory.ACTION_SETTINGS_MENU));
                    getInstance().gotoNextForm(cont, formParams);
                }
                Bundle bundle = new Bundle();
                int animationPattern;
                // The Intent is built with the application context, but it is started through
                // cont, so it runs in the caller's task by default.
                Intent intent = new Intent(
                        AppMain.getApp().getApplicationContext(), Class.forName(nextForm));
                bundle.putBundle(FORM_PARAMS, params);
                // The pattern is chosen from the simple names of the caller and target classes,
                // for example LoginActivity to HomeActivity gives the fade pattern. It is also put
                // in the extras under FORM_TRANSITION_ANIMATION.
                animationPattern = transitionAnimationPattern(cont.getClass().getSimpleName(),
                        Class.forName(nextForm).getSimpleName());
                bundle.putInt(ActivityFactory.FORM_TRANSITION_ANIMATION, animationPattern);
                intent.putExtras(bundle);
                // setFlags replaces any flags on the Intent. With CLEAR_TOP, if the target is
                // already in the task, the activities above it are finished.
                if (!focus) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                if (forResult) {
                    cont.startActivityForResult(intent, REQUEST_NORMAL);
                } else {
                    cont.startActivity(intent);
                }

                // overridePendingTransition affects only the transition that was just requested,
                // so it has to come right after the start call.
                trantisionAnimation(animationPattern, cont, true);
            }
        } catch (ClassNotFoundException e) {
            Log4z.fatal(e, "ActivityFactory.gotoNextForm");
        } catch (ActivityNotFoundException e) {
            Log4z.fatal(e, "ActivityFactory.gotoNextForm");
        }
    }

    /**
     * Runs the same start sequence as gotoNextForm, except that the caller picks the animation,
     * clear-top is always set, no result is requested and no FORM_TRANSITION_ANIMATION extra is
     * added.
     */
    public void backToForm(Activity cont, Bundle params, int animationPattern) {
        try {
            String nextForm = params.getString(PARAM_FORMCLASS);
            if (nextForm != null) {
                // Applies the same settings-menu-first step to names in BEFORE_ACCOUNT_ACTIVITYS.
                if (Arrays.asList(BEFORE_ACCOUNT_ACTIVITYS).contains(nextForm)) {
                    Bundle formParams =
                            getInstance().prepareNextFormParams(
                                    new FormItem(ActivityFactory.ACTION_SETTINGS_MENU));
                    getInstance().gotoNextForm(cont, formParams);
                }
                Bundle bundle = new Bundle();
                Intent intent =
                        new Intent(
                                AppMain.getApp().getApplicationContext(), Class.forName(nextForm));
                bundle.putBundle(FORM_PARAMS, params);
                intent.putExtras(bundle);

                // Always set here, so going back to a screen already in the task finishes the
                // activities above it instead of stacking another copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                cont.startActivity(intent);

                trantisionAnimation(animationPattern, cont, true);
            }
        } catch (ClassNotFoundException e) {
            Log4z.fatal(e, "ActivityFactory.backToForm");
        } catch (ActivityNotFoundException e) {
            Log4z.fatal(e, "ActivityFactory.backToForm");
        }
    }

    /**
     * The rules are checked in order and the first match wins: license issue as target slides
     * right; permission confirmation on either side gives 0; login splash on either side fades;
     * from login, home fades and anything else slides; from home, login fades and anything else
     * slides down; all other pairs slide. For example, HomeActivity to FAQRenewalActivity gives 3,
     * and LoginSplashActivity to PermissionConfirmationActivity gives 0 because the permission
     * rule comes first.
     */
    private int transitionAnimationPattern(String cont, String next) {
        if (next.equals(mapActivity.get(ACTION_LICENSE_ISSUE))) {
            return TRANTISION_ANIMATION_SLIDEINRIGHT_SLIDEOUTRIGHT;

        } else if (cont.equals(mapActivity.get(ActivityFactory.ACTION_PERMISSION_CONFIRMATION))
                || next.equals(mapActivity.get(ActivityFactory.ACTION_PERMISSION_CONFIRMATION))) {
            // 権限確認画面の前後はアニメーションなし
            return 0;

        } else if (cont.equals(mapActivity.get(ActivityFactory.ACTION_LOGIN_SPLASH))
                || next.equals(mapActivity.get(ActivityFactory.ACTION_LOGIN_SPLASH))) {
            return TRANTISION_ANIMATION_FADEIN_FADEOUT;

        } else if (cont.equals(mapActivity.get(ActivityFactory.ACTION_LOGIN))) {
            if (next.equals(mapActivity.get(ActivityFactory.ACTION_HOME))) {
                return TRANTISION_ANIMATION_FADEIN_FADEOUT;
            } else {
                return TRANTISION_ANIMATION_SLIDEINRIGHT_SLIDEOUTRIGHT;
            }

        } else if (cont.equals(mapActivity.get(ActivityFactory.ACTION_HOME))) {
            if (next.equals(mapActivity.get(ActivityFactory.ACTION_LOGIN))) {
                return TRANTISION_ANIMATION_FADEIN_FADEOUT;
            } else {
                return TRANTISION_ANIMATION_SLIDEINDOWNOVERLAY_SLIDEOUTDOWN;
            }

        } else {
            return TRANTISION_ANIMATION_SLIDEINRIGHT_SLIDEOUTRIGHT;
        }
    }


    /**
     * 遷移アニメーション設定
     *
     * @param pattern TRANTISION_ANIMATION_XX
     * @param cont
     * @param isEnter 入る True / 出る False
     */
    public void trantisionAnimation(int pattern, Activity cont, boolean isEnter) {
        // isEnter picks the forward or backward pair of each pattern. Pattern 1 fades both ways.
        // For pattern 2, entering uses slide_in_right with slide_out_left and leaving uses
        // slide_in_left with slide_out_right. Pattern 0 and any unknown value skip
        // overridePendingTransition.
        switch (pattern) {
        case TRANTISION_ANIMATION_FADEIN_FADEOUT: {
            cont.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            break;
        }
        case TRANTISION_ANIMATION_SLIDEINRIGHT_SLIDEOUTRIGHT: {
            cont.overridePendingTransition(isEnter ? R.anim.slide_in_right : R.anim.slide_in_left,
                    isEnter ? R.anim.slide_out_left : R.anim.slide_out_right);
            break;
        }
        case TRANTISION_ANIMATION_SLIDEINDOWNOVERLAY_SLIDEOUTDOWN: {
            // Entering slides the new screen down over the old one, which uses the "stay"
            // animation. Leaving gives the incoming screen no animation (0) and slides the
            // outgoing one down.
            cont.overridePendingTransition(isEnter ? R.anim.slide_in_down : 0,
                    isEnter ? R.anim.stay : R.anim.slide_out_down);
            break;
        }
        case TRANTISION_ANIMATION_SLIDEINLEFT_SLIDEOUTDOWNREMOVE: {
            // transitionAnimationPattern never returns 4, so this case is reached only when a
            // caller passes it directly, for example to backToForm.
            cont.overridePendingTransition(!isEnter ? 0 : R.anim.slide_in_left,
                    !isEnter ? R.anim.slide_out_down : R.anim.slide_out_right);
            break;
        }
        default:
            // NO ANIMATION
            break;

        }
    }


    /**
     * Tab types stored in mapTab; setTabMenuSelected acts on SETTINGS and NAVI only, and RSA and
     * NAVI have no mapTab entry.
     */
    private enum TabType {
        SPOT,
        G_MEMORY,
        OPS,
        RSA,
        HELPNET,
        SETTINGS,
        NAVI
    }

    /**
     * Tabメニュー選択状態
     */
    public void setTabMenuSelected(Activity cont, String action) {
        // A null or unmapped action finds no entry and does nothing. When it acts, it only sets a
        // button's selected state to true and never clears another button.
        if (mapTab.get(action) != null) {
            TabType tabType = mapTab.get(action);
            switch (tabType) {
            case SETTINGS:
                ImageButton settingButton = (ImageButton) cont.findViewById(R.id.ButtonSetting);
                // findViewById returns null when the current layout has no such button, so screens
                // without it are skipped.
                if (settingButton != null) {
                    settingButton.setSelected(true);
                }
                break;
            case NAVI:
                ImageButton naviButton = (ImageButton) cont.findViewById(R.id.ButtonNavi);
                if (naviButton != null) {
                    naviButton.setSelected(true);
                }
                break;
            default:
                break;
            }
        }

    }

    /**
     * G-SENSORサービスの開始/停止
     */
    public void controlGSensorService(String gSensorTelNo, Activity cont) {
        // Reads the G-sensor settings from the private "SMGB_File2" preferences and starts or
        // stops GSensorService to match. The stored setting counts as on only when it equals the
        // resource id R.id.DrivingDataChartMarkerUnit.
        SharedPreferences pref = cont.getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE);

        // When a key is absent the setting reads 0, which no generated resource id equals, so the
        // service is stopped; detect and alarm default to 20 and 30 when unset.
        int gSensorSetting = pref.getInt("settingsGSensor", 0);
        int gSensorDetect = pref.getInt("settingsGSensorDetect", 20);
        int gSensorAlarm = pref.getInt("settingsGSensorAlarm", 30);
        if (gSensorSetting == R.id.DrivingDataChartMarkerUnit) {
            Log4z.trace("### Start G Sensor service");
            Intent intent = new Intent(cont, GSensorService.class);
            intent.putExtra(PARAM_G_SENSOR_DETECT, gSensorDetect);
            intent.putExtra(PARAM_G_SENSOR_ALARM, gSensorAlarm);
            intent.putExtra(PARAM_G_SENSOR_TEL_NO, gSensorTelNo);
            // Uses startService on every API level, unlike startOpsPollingService, which switches
            // to startForegroundService from Android 8.0 on.
            cont.startService(intent);
        } else {
            Log4z.trace("### Stop G Sensor service");
            // stopService on a service that is not running simply returns false, so this branch
            // can run on every call.
            cont.stopService(new Intent(cont, GSensorService.class));
        }
    }

    /**
     * ops polling service
     */
    public void startOpsPollingService(Activity cont) {
        // When AppMain.isFunctionLC() is true, the "SVC" attribute of service key "000006" can
        // block polling: a three-character value whose third character is "0" returns early. For
        // example, "110" skips polling, while "111", "11" and null start it.
        if (AppMain.isFunctionLC()) {
            String svcAttr = ServiceKey.getInstance()
                    .getServiceKeyAttr("000006", "SVC");
            if (svcAttr != null && svcAttr.length() == 3 && svcAttr.substring(2, 3).equals("0")) {
                return;
            }
        }
        Log4z.trace("### Start Ops polling service");
        Intent intent = new Intent(cont, OpsPollingService.class);
        // From Android 8.0 (O) the service is started as a foreground service, and such a service
        // must call startForeground soon after starting or the system stops it; older versions use
        // plain startService.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log4z.warn("> >" +
                    "：### ★★★Android８");
            cont.startForegroundService(intent);
        }
        else {
            Log4z.warn("> >" +
                    "：### ★★★以外以外以外");
            cont.startService(intent);
        }
    }
    /**
     * Delegates with a null delay, so no "delay" extra is added to the Intent.
     */
    public void startAuthentication(Activity contents) {
        startAuthentication(contents , null);
    }
    /**
     * Stops GAuthenticationService; stopping a service that is not running has no effect.
     */
    public void stopAuthentication(Activity contents) {
        Log4z.trace("### Start");
        contents.stopService(new Intent(contents, GAuthenticationService.class));
    }

    /**
     * Starts GAuthenticationService and adds the delay as a long extra named "delay" only when one
     * is given; for example, a delay of 5000L puts 5000 under "delay".
     */
    public void startAuthentication(Activity contents , Long delay) {
        Log4z.trace("### Start");
        Intent intent = new Intent(contents,GAuthenticationService.class);
        if(delay != null){
            intent.putExtra("delay", delay.longValue());
        }
        contents.startService(intent);
    }

    /**
     * Schedules DealerInfoPollingWorker as unique periodic work, with the interval read in seconds
     * from the worker. REPLACE cancels any work already enqueued under the same name, so repeated
     * calls keep one job but restart its schedule. WorkManager raises intervals below its
     * 15-minute minimum to that minimum.
     */
    public void startDealerInfoPolling(Context contents) {
        Log4z.trace("###START");
        PeriodicWorkRequest periodicCartAlertPolling =
            new PeriodicWorkRequest.Builder(
                DealerInfoPollingWorker.class, DealerInfoPollingWorker.getPollingInterval(),
                TimeUnit.SECONDS).build();
        // The unique work name must stay equal to the one in stopDealerInfoPolling, or the cancel
        // call will not find this work.
        WorkManager.getInstance(contents.getApplicationContext()).enqueueUniquePeriodicWork(
            "DealerInfoPollingWorker", ExistingPeriodicWorkPolicy.REPLACE, periodicCartAlertPolling);
    }

    public void stopDealerInfoPolling(Context contents) {
        Log4z.trace("###START");
        // A null context is ignored. Otherwise the unique work is cancelled, which does nothing
        // when no work is enqueued under that name.
        if(contents!=null) {
            Log4z.trace("cancelUniqueWork DealerInfoPollingWorker");
            WorkManager.getInstance(contents.getApplicationContext()).cancelUniqueWork(
                "DealerInfoPollingWorker");
        }
    }


}
