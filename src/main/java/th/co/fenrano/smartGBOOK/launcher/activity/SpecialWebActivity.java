/*
 * Shows a server page in a WebView, picked by the form id (mAction) from the launching intent's
 * "formParams" bundle, and turns "app-api:" links from those pages into app actions. onCreate
 * reads the action, the invoker, the option product id and the return action. updateData maps the
 * action to a service key and either calls getWebView at once or, for "traffic", first gets a
 * location through getLocation. getWebView builds query text and headers from the same extras and
 * passes them to GbmoInterface.ReqWeb. CommonWebViewClient routes tel:, market: and app-api:
 * links, and receiveCallback dispatches on the "ifid" query value to finish, log in or open
 * another form, while handleError shows a dialog whose handler picks where to go next.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.navi.CallNaviInterface;
import th.co.fenrano.smartGBOOK.launcher.net.GetMyLocation;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * 汎用Web表示Activity
 */
public class SpecialWebActivity extends AppBarGooglePlayActivity  implements LoginServiceNoticeInterface {

	/**
	 * Each IF_* value is compared by receiveCallback against the "ifid" query parameter of an
	 * app-api: callback URL. A value that matches none of the compared constants ends in the
	 * default error dialog.
	 */
	private static final String IF_SPOT = "lt61_2";
	
	private static final String IF_REGIST_SHARE = "lt64";
	
	private static final String IF_REMOVE_SHARE = "lt65";
	
	private static final String IF_PASSWORD_REMINDER = "lt66";
	
	private static final String IF_OPTION_PRODUCT = "lt69";

	private static final String IF_MY_DEALER = "lt72";
	
	private static final String IF_ID_PASS = "lt71";

	private static final String IF_USER_INFO = "lu41";

	private static final String IF_MEMBERINFO_PERSONALINFO_ENTRY = "lu42";

	private static final String IF_ENTRY = "lt62";

	private static final String IF_REMOVE_DEVICE = "lt63";

	private static final String IF_LT_73 = "lt73";
	
	private static final String IF_LT_74 = "lt74";

	/**
	 * These are the query parameter names that receiveCallback reads through getParamValue from
	 * the callback URL's query string.
	 */
	private static final String PARAM_IF_ID = "ifid";
	private static final String PARAM_IF_BTN = "btn";
	private static final String PARAM_IF_BTNID = "btnid";
	private static final String PARAM_IF_INLCSCD = "inlcscd";
	private static final String PARAM_IF_INUSERID = "inuserid";
	private static final String PARAM_IF_PASSWORD = "password";
	private static final String PARAM_IF_USERID = "userid";
	private static final String PARAM_IF_ZEED_REGISTERED_FLG = "zeedregisteredflg";
	private static final String PARAM_NAVI = "navi";
	private static final String PARAM_NAME = "name";
	private static final String PARAM_ADDRESS = "address";
	private static final String PARAM_TEL = "tel";
	private static final String PARAM_LAT = "lat";
	private static final String PARAM_LON = "lon";
	private static final String PARAM_PURCHASE_FLAG = "pursflg";
	private static final String PARAM_REG_FLG = "regflg";
	private static final String PARAM_PASSPORT = "x-set-passport";
	private static final String PARAM_OPTION_CODE = "usr_opt_cd";
	private static final String PARAM_REG_FLG_NG = "1";

	/**
	 * These are keys looked up in the launching intent's "formParams" bundle. PARAM_USER_ID and
	 * PARAM_USER_PASSWORD are also read as query parameters of some callbacks.
	 */
	public static final String PARAM_TRIAL = "trial";
	public static final String PARAM_EXIST_PASSPORT = "exist_passport";
	public static final String PARAM_OLD_INS_USER_ID = "old_ins_usr_id";
	public static final String PARAM_INS_LICENSE_CODE = "ins_lcs_cd";
	public static final String PARAM_IN_USER_ID = "usr_ins_id";
	public static final String PARAM_LICENSE_CODE = "license_code";
	public static final String PARAM_USER_ID = "usr_id";
	public static final String PARAM_USER_PASSWORD = "usr_pw";

	/**
	 * These are compared with the int "invoker" extra and, as the strings "1" and "2", with the
	 * "mode" extra. A missing "mode" defaults to "1" and a missing "invoker" reads as 0.
	 */
	public static final int INVOKER_0 = 0;
	public static final int INVOKER_1 = 1;
	public static final int INVOKER_2 = 2;
	
	public static final String PARAM_OWN_TYP = "owntyp";
	
	public static final String PARAM_PERSONAL_ID = "personalid";
	
	public static final String PARAM_ZEED_ID = "zeed_id";
	public static final String PARAM_ZEED_PW = "zeed_pw";

	/**
	 * These names are written into request query strings in getWebView and into bundles for the
	 * next form. REQ_PARAM_USER_ID and PARAM_USER_ID share the value "usr_id".
	 */
	private static final String REQ_PARAM_MODE = "mode";
	private static final String REQ_PARAM_USER_ID = "usr_id";
	private static final String REQ_PARAM_TRIAL = "trial";
	private static final String REQ_PARAM_OLDID = "oldid";
	private static final String REQ_PARAM_INVOKER = "invoker";
	private static final String REQ_PARAM_PRODUCT_ID = "prod_ref_id";
	private static final String REQ_PARAM_LICENSE_IN_CODE = "lcs_ins_id";
	private static final String REQ_PARAM_OLD_USER_ID = "lcs_old_usr_ins_id";	

	/**
	 * Set by getWebView and reset to null in onDestroy, or when ReqWeb returns anything but 1.
	 */
	private WebView webView = null;
	private ProgressBar progressBar = null;
	private GetMyLocation getMyLoc = null;
	/**
	 * Filled by the location handler in getLocation before getWebView runs, and readable through
	 * getLat and getLon.
	 */
	private String lat = null;
	private String lon = null;
	/**
	 * Chosen in updateData and read again by the location handler, so the page loaded after a
	 * location fix uses the key picked for the action.
	 */
	private String serviceKey = "";
	
	/**
	 * Taken from "optionProductId" in formParams and sent as prod_ref_id only for the
	 * billing-purchase-with-paypal action.
	 */
	private String mParamOptionProductId = "";
	
	/**
	 * Read from formParams only for the ZEED_TConnect app type. When it is set and non-empty,
	 * back, title-left and error paths go to this form instead of "login".
	 */
	private String mReturnAction ;

	/**
	 * Put as false in the next form's bundle when the return action is "zeed-id-login".
	 */
	public static final String EXTAR_AUTO_LOGIN = "extra_auto_login";	
	public static final String EXTRA_RETURN_ACTION = "th.co.fenrano.smartGBOOK.launcher.activity.RETURN_ACTION";

	/**
	 * Compared with the zeedregisteredflg callback parameter to decide whether a user-info
	 * callback logs in directly.
	 */
	private String ZEED_REGISTERED = "1";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// エントリ表示
		Log4z.trace("##### onCreate Start: " + this );
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// This Class以外のActivityからコールされる場合、下記を定義必須
		if (extras != null) {
			// Precondition: when the intent has extras, they must carry a "formParams" bundle,
			// because each getBundle result is dereferenced without a check.
			this.mAction = extras.getBundle("formParams").getString("formId");
			this.mInvoker = extras.getBundle("formParams").getString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_");

			Log4z.trace( "#Action : " + mAction);
			Log4z.trace( "#Invoker: " + mInvoker);
			
			
			this.mParamOptionProductId = extras.getBundle("formParams").getString("optionProductId");
			Log4z.trace( "#ParamOptionProductId: " + mParamOptionProductId);

			if (AppMain.isAppType("ZEED_TConnect")) {
				mReturnAction =  extras.getBundle("formParams").getString(EXTRA_RETURN_ACTION);
				Log4z.trace("#ReturnAction=" + mReturnAction);
			}
			
		}
		// finish only marks the activity to close, so super.onCreate below still runs when no
		// action was given.
		if (mAction == null) {
			finish();
		}
		super.onCreate(savedInstanceState);

		Log4z.trace("##### onCreate End: " + this );
	}

	/* (非 Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.AppBarGooglePlayActivity#customizeTitleBar()
	 */
	@Override
	protected TextView customizeTitleBar() {
		TextView textView = null;
		// For spot and traffic the app bar is hidden and null is returned. For every other action
		// the toolbar becomes the action bar, and its title view is returned.
		if (mAction.equals("spot") || mAction.equals("traffic")) {
			// 現在地周辺、トラフィック情報の場合タイトル無し
			findViewById(R.id.appbar).setVisibility(View.GONE);
		}else{
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			if (!"customer_information".equals(mAction) && !"billing-remove-device".equals(mAction) 
					&& !"billing-user-update".equals(mAction) && !"id-pass".equals(mAction)) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);			
			}

			// enter_autheritication_codeの場合サブタイトルを表示する
			if ("enter_autheritication_code".equals(mAction)) {
				TextView contentTitle = (TextView) findViewById(R.id.content_title);
				contentTitle.setVisibility(View.VISIBLE);
				contentTitle.setText(R.string.sgt_enter_autheritication_code);
			}
			textView = (TextView) (toolbar.findViewById(R.id.toolbar_title));
		}
		return textView;
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// The close menu appears only for customer_information while the WebView has no back
		// history. refreshActionBar invalidates the menu at each page start, so the menu follows
		// the history.
		if ("customer_information".equals(mAction)) {
			if (webView!= null && !webView.canGoBack()) {
				getMenuInflater().inflate(R.menu.close_menu, menu);
				return true;
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Closing plays the slide-down exit animation instead of the default transition.
		if (R.id.action_close == item.getItemId()) {
			finish();
			// ダイアログアニメーションを反対にする
			overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public boolean onSupportNavigateUp() {
		
		// Up navigation first steps back through web history. Only when there is none does it take
		// the action-specific route, and an action the switch does not handle, or a case that
		// leaves backFlag false, just finishes.
		if (this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		}else{
			boolean backFlag = false;
			switch (mAction) {
			case "enter_user_info":
			case "personalinfo-entry":
				// Login types 20 and 40 use the normal back behaviour. With any other type,
				// enter_user_info returns to the license code screen, while personalinfo-entry
				// leaves backFlag false and finishes.
				if (AppMain.getLoginType() == 20 
					|| AppMain.getLoginType() == 40) {
					onBackPressed();
					backFlag = true;
				} else {
					if ("enter_user_info".equals(mAction)) {
						// EnterLicenseCodeActivityに戻る
						EnterLicenseCodeActivity.enterScreen(1);
						backFlag = true;
					}
				}
				break;
			case "timer-auth-user-update":
			case "auth-user-update":
				// For auth-user-update and timer-auth-user-update, up goes to the stored return
				// form when there is one, and otherwise to the login form.
				if (AppMain.isAppType("ZEED_TConnect")) {
					// [Zeed-T-Connect]
					// 戻り先の画面に遷移
					if (mReturnAction != null && mReturnAction.length() != 0) {
						FormItem formItem = new FormItem(mReturnAction);
						Bundle formParams = prepareNextFormParams(formItem);
						formParams.putString(EXTRA_RETURN_ACTION, mReturnAction);
						if (mReturnAction.equals("zeed-id-login")) {
							formParams.putBoolean(EXTAR_AUTO_LOGIN, false);
						}
											
						// 次画面表示
						ActivityFactory.getInstance().gotoNextForm(this, formParams, false);
						backFlag = true;
					} else {
						FormItem formItem = new FormItem("login");
						gotoNextForm(formItem);
						backFlag = true;
					}
				}else{
					FormItem formItem = new FormItem("login");
					gotoNextForm(formItem);
					backFlag = true;
				}
				break;
			// enter_device_info uses onBackPressed regardless of login type.
			case "enter_device_info":
				onBackPressed();
				backFlag = true;
				break;
			case "enter_user_info_by_vin":
				backToForm(new FormItem("national-id-confirm"));
				backFlag = true;
				break;
			}
			if (backFlag == false) {
				//finish Activity 
				finish();
			}
			
		}
		return true;
	}
	
	/**
	 * Runs at each page start. It keeps the up arrow and close menu in step with the WebView's
	 * current history.
	 */
	private void refreshActionBar(){
		
		invalidateOptionsMenu();
		// customer_information shows the back arrow only once there is history to return to.
		// Otherwise the home button is turned off, so the close menu is the way out.
		if ("customer_information".equals(mAction)) {
			if (this.webView!= null && this.webView.canGoBack()) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
			}else{
				getSupportActionBar().setHomeButtonEnabled(false);
				getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			}
		} else if (!"billing-remove-device".equals(mAction)
				&& !"billing-user-update".equals(mAction)
				&& !"id-pass".equals(mAction)) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
		}
	}

	@Override
	protected void resetControls() {
		Log4z.trace("##### resetControls Start: " + this );
		super.resetControls();
		// Both web clients use progressBar without a null check, so it must be set here before a
		// page starts loading.
		progressBar = (ProgressBar) findViewById(R.id.ProgressBarWeb);
		Log4z.trace("##### resetControls End: " + this );
	}

	/* (非 Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.GBookActivity#prepareNextFormParams(th.co.fenrano.smartGBOOK.launcher.form.FormItem)
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		// Adds the form item and the current invoker so the next screen keeps the same invoker
		// context.
		Bundle params = super.prepareNextFormParams(item);
		params.putSerializable("formItem", item);
		params.putString("_LOGIN_SERVICE_NOTICE_BUNDLE_INVOKER_", mInvoker);
		return params;
	}

	@Override
	public void onClick(View view) {
		Log4z.trace("##### onClick: " + this);
		int id = view.getId();
		// The toolbar back and forward buttons only move through web history and do nothing at
		// either end.
		if (id == R.id.ImageButtonBack) {				// 戻る
			if (webView.canGoBack()) {
				webView.goBack(); // 戻る
			}
		} else if (id == R.id.ImageButtonForward) {		// 進む
			if (webView.canGoForward()) {
				webView.goForward();	// 進む
			}
		}else if (mAction.equals("auth-user-update") || mAction.equals("timer-auth-user-update")) {
			if (id == R.id.ButtonWindowTitleLeft) {
				if (AppMain.isAppType("ZEED_TConnect")) {
					// [Zeed-T-Connect]
					// 戻り先の画面に遷移
					if (mReturnAction != null && mReturnAction.length() != 0) {
						FormItem formItem = new FormItem(mReturnAction);
						Bundle formParams = prepareNextFormParams(formItem);
						formParams.putString(EXTRA_RETURN_ACTION, mReturnAction);
						if (mReturnAction.equals("zeed-id-login")) {
							formParams.putBoolean(EXTAR_AUTO_LOGIN, false);
						}
											
						// 次画面表示
						ActivityFactory.getInstance().gotoNextForm(this, formParams, false);
					} else {
						FormItem formItem = new FormItem("login");
						gotoNextForm(formItem);
					}
				}else {
					FormItem formItem = new FormItem("login");
					gotoNextForm(formItem);
				}
				
			} else {
				super.onClick(view);
			}
		} else if (mAction.equals("personalinfo-entry") || mAction.equals("enter_device_info") 
		        || mAction.equals("enter_user_info") 
				|| mAction.equals("enter_user_info_by_vin")) {
			if (id == R.id.ButtonWindowTitleLeft) {
				// Login type 20, or the enter_device_info action, sends title-left to the login
				// form. Other cases use the base handling.
				if (AppMain.getLoginType() == 20 || mAction.equals("enter_device_info")) {
					/* --- ログイン画面に遷移 --- */
					FormItem formItem = new FormItem("login");
					gotoNextForm(formItem);
				} else {
					super.onClick(view);
				}
			} else {
				super.onClick(view);
			}
		} else if (mAction.equals("billing-purchase-with-paypal")){
			if (id == R.id.ButtonWindowTitleLeft) {
				FormItem formItem = new FormItem("settings-menu");
				gotoNextForm(formItem);
			} else {
				super.onClick(view);
			}
		} else {
			super.onClick(view);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log4z.trace("##### onKeyUp: " + this);
		// These actions return false for every key release, not only the back key, so the base
		// class never handles it. Only spot and traffic pass key handling straight to the base
		// class.
		if( mAction.equals("idpw-auth-remove-device") || 
				mAction.equals("auto-auth-remove-device") || 
				mAction.equals("timer-auth-remove-device") || 
				mAction.equals("billing-remove-device") ||
				mAction.equals("settings-remove-device")
				){
			return false;	// 戻るキーを動作させない
		}else if(mAction.equals("billing-user-update")){
			return false;	// 戻るキーを動作させない
		}else if(mAction.equals("spot")||mAction.equals("traffic")){
			return super.onKeyUp(keyCode, event);	
		}else if(mAction.equals("personalinfo-entry") ){
			return false;	// 戻るキーを動作させない
		}else if(mAction.equals("auth-user-update") ||
				mAction.equals("timer-auth-user-update")){
			return false;	// 戻るキーを動作させない
		}else if(mAction.equals("id-pass")){
			return false;	// 戻るキーを動作させない
		}
		else{
			// For other actions, only the menu key is swallowed.
			if (keyCode == KeyEvent.KEYCODE_MENU) {	// メニューキー押下
				return false;	// 何もしない
			}
			return super.onKeyUp(keyCode, event);
		}
	}

	/* (非 Javadoc)
	 * @see th.co.fenrano.smartGBOOK.launcher.activity.GBookActivity#updateData()
	 */
	@Override
	public void updateData() {
		Log4z.trace("##### updateData Start: " + this);

		getWindow().makeActive();
		
		// Each recognised action sets serviceKey and loads the page. traffic waits for a location
		// first, and an unrecognised action finishes the activity.
		if (mAction.equals("spot")) {
			serviceKey = "11-M01";
			getWebView(serviceKey);
		}
		else
		if (mAction.equals("traffic")) {
			serviceKey = "12-M01";
			// The service key's "POS" attribute is what getLocation passes to
			// GetMyLocation.setLoc.
			String posCheck =  ServiceKey.getInstance().getServiceKeyAttr(serviceKey, "POS");
			getLocation(posCheck);
		}else
		if (mAction.equals("idpw-auth-remove-device") ||
				mAction.equals("auto-auth-remove-device") ||
				mAction.equals("timer-auth-remove-device") ||
				mAction.equals("billing-remove-device")||
				mAction.equals("settings-remove-device")
				){
			serviceKey = "01-M16";
			getWebView(serviceKey);
		}else
		if (mAction.equals("auth-user-update")) {
			if (AppMain.isAppType("ZEED_TConnect")) {
				// For the ZEED_TConnect type the key gets the user's country code appended, so
				// each country maps to its own service key.
				serviceKey = "01-M20-" + AppMain.getGBookUser().getCountryCode() ;
			}else{
				serviceKey = "01-M11" ;
			}			
			getWebView(serviceKey);		
		}else
		if (mAction.equals("timer-auth-user-update")) {
			serviceKey = "01-M11" ;
			getWebView(serviceKey);		
		}else 
			if (mAction.equals("billing-user-update")) {
			serviceKey = "01-M11" ;
			getWebView(serviceKey);		
		}else
			if (mAction.equals("settings-user-update")) {
				if (AppMain.isAppType("ZEED_TConnect")) {
					serviceKey = "10-M10-" + AppMain.getGBookUser().getCountryCode() ;
				}else{
					serviceKey = "10-M04";
				}
				getWebView(serviceKey);
		}else
			if (mAction.equals("settings-user-link")) {
			serviceKey = "10-M05";
			getWebView(serviceKey);		
		}else
		if (mAction.equals("settings-user-unlink")) {
			serviceKey = "10-M06";
			getWebView(serviceKey);		
		}else 
			if (mAction.equals("password-reminder")) {
			serviceKey = "01-M23";
			getWebView(serviceKey);		
		}else 
			if (mAction.equals("billing-purchase-with-paypal")) {
			serviceKey = "14-M03";
			getWebView(serviceKey);			
		}else
		if (mAction.equals("id-pass")) {
			serviceKey = "01-M18";
			getWebView(serviceKey);		
		}else 
			if (mAction.equals("enter_user_info") || mAction.equals("enter_user_info_by_vin") ||
				mAction.equals("enter_device_info")) {
			// This is not a final key. getWebView replaces it with "01-M19" or "10-M07" depending
			// on the "mode" extra.
			serviceKey = "SERVICEKEY_ENTER_USER_INFO_URL";
			getWebView(serviceKey);		
		}else
		if (mAction.equals("enter_autheritication_code")) {
			serviceKey = "01-M22";
			getWebView(serviceKey);		
		}else
		if (mAction.equals("edit_my_dealer_info")) {
			serviceKey = "10-M08";
			getWebView(serviceKey);
		} 
			else if (mAction.equals("customer_information")) {
				serviceKey = "SERVICEKEY_ENTER_USER_INFO_URL";
				getWebView(serviceKey);
		} 
		else {
			finish();
		}
		

		Log4z.trace("##### updateData End: " + this);
	}


	@Override
	public void onDestroy() {
		//	Activity消去時
		super.onDestroy();

		if (this.webView != null) {
			Log4z.trace("### onDestroy webView Clear Start");
			this.webView.stopLoading(); 
			this.webView.clearCache(true);
			this.webView.clearHistory();
			this.webView.setWebChromeClient(null);
			this.webView.setWebViewClient(null);
			unregisterForContextMenu(this.webView);
			this.webView.destroy();
			this.webView = null;
		}
		progressBar = null;

		if (getMyLoc != null) {
			getMyLoc.stopLoc();
		}
	}

	/**
	 * Configures the WebView, builds extra request data for a few keys, and asks
	 * GbmoInterface.ReqWeb to load the page. The returned code is then turned into error dialogs
	 * or success state.
	 */
	private void getWebView(String key) {
		Log4z.trace("##### getWebView Start: " + this);
		
		getWindow().makeActive();

		// 初回処理
		this.webView = (WebView) findViewById(R.id.formWebView);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setDomStorageEnabled(true);
		this.webView.setWebViewClient(new CommonWebViewClient());
		this.webView.setWebChromeClient(new CommonWebChromeClient());
		this.webView.requestFocus(View.FOCUS_DOWN);
		this.webView.getSettings().setJavaScriptEnabled(true); //JavaScriptを有効に
		this.webView.getSettings().setBuiltInZoomControls( true ); // 拡大縮小ボタンを設定
		this.webView.setHorizontalScrollBarEnabled( false ); 	// 横スクロールバーを表示しない
		this.webView.setVerticalScrollBarEnabled( false ); 		// 縦スクロールバーを表示しない
		this.webView.getSettings().setBuiltInZoomControls(false);
		// Defaults used by keys with no extra handling: no query text, no headers, no credentials,
		// and getFlg true.
		String serviceParam = null;
		Map<String, String> posParam = null;
		boolean getFlg = true;
		String usrParam = null;
		String pwdParam = null;
		if (mAction.equals("billing-purchase-with-paypal")) {
			// For example, a product id "P1" gives "?prod_ref_id=P1".
			serviceParam  = "?" + REQ_PARAM_PRODUCT_ID + "=" + this.mParamOptionProductId;
		} else if ( key.equals("SERVICEKEY_ENTER_USER_INFO_URL") ) {
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			if (extras != null) {
				StringBuilder paramSb = new StringBuilder();

				// The mode defaults to "1" (INVOKER_1), which selects "01-M19" below.
				String mode = extras.getBundle("formParams").getString(REQ_PARAM_MODE, SpecialWebActivity.INVOKER_1+"");
				String trialParam = extras.getBundle("formParams").getString(PARAM_TRIAL, "0");
				boolean gmPassportFlg = extras.getBundle("formParams").getBoolean(PARAM_EXIST_PASSPORT,false);
				String oldUserData = extras.getBundle("formParams").getString(PARAM_OLD_INS_USER_ID);
				String inputLicenseCode = extras.getBundle("formParams").getString(PARAM_INS_LICENSE_CODE);
				String ownTyo = null;
				String personalId = null;
				// key is reassigned here, so ReqWeb receives the resolved key and not the
				// placeholder.
				if (mode.equals(INVOKER_1 + "")) {
					// 利用枠登録
					key = "01-M19";
				} else {
					key = "10-M07";
				}
				if (AppMain.isAppType("ZEED_TConnect")) {
					ownTyo = extras.getBundle("formParams").getString(PARAM_OWN_TYP);
					personalId = extras.getBundle("formParams").getString(PARAM_PERSONAL_ID);
					if (ownTyo != null && !ownTyo.isEmpty()) {
						// Every part starts with "&", so this query text has no leading "?". For
						// example, a non-ZEED call with trial "0" and license code "A1" gives
						// "&trial=0&ins_lcs_cd=A1".
						paramSb.append("&").append(PARAM_OWN_TYP).append("=").append(urlEncode(ownTyo));
					}	
					if (personalId != null && !personalId.isEmpty()) {
						paramSb.append("&").append(PARAM_PERSONAL_ID).append("=").append(urlEncode(personalId));
					}
				
					// For the ZEED_TConnect type, these values become ReqWeb's user and password
					// arguments.
					usrParam = extras.getBundle("formParams").getString(PARAM_ZEED_ID, null);
					pwdParam = extras.getBundle("formParams").getString(PARAM_ZEED_PW,null);
				}else {
					paramSb.append("&").append(PARAM_TRIAL).append("=").append(urlEncode(trialParam));
				}


				if (oldUserData != null && !oldUserData.isEmpty()) {
					paramSb.append("&").append(REQ_PARAM_OLDID).append("=").append(urlEncode(oldUserData));
				}
				if (inputLicenseCode != null && !inputLicenseCode.isEmpty()) {
					paramSb.append("&").append(PARAM_INS_LICENSE_CODE).append("=").append(urlEncode(inputLicenseCode));
				}
				serviceParam = paramSb.toString();
				
				// getFlg follows the exist_passport extra, which defaults to false.
				getFlg = gmPassportFlg;
			}
		} else if ( key.equals("10-M08") ) {
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String inputLicenseCode = extras.getBundle("formParams").getString(PARAM_INS_LICENSE_CODE);
				// For example, license code "A 1" gives "?lcs_ins_id=A+1", because URLEncoder
				// turns a space into "+".
				serviceParam = "?" + REQ_PARAM_LICENSE_IN_CODE + "=" + urlEncode(inputLicenseCode);
			}
		} else if ( key.equals("01-M22") ) {
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			if (extras != null) {
				
				StringBuilder paramSb = new StringBuilder();
				// getInt returns 0 when "invoker" is absent, which equals INVOKER_0.
				int invoker = extras.getBundle("formParams").getInt(REQ_PARAM_INVOKER);
				String userData = extras.getBundle("formParams").getString(REQ_PARAM_USER_ID);
				String licenseInCode = extras.getBundle("formParams").getString(PARAM_LICENSE_CODE);
				String userInId = extras.getBundle("formParams").getString(PARAM_IN_USER_ID);
				String oldUserId = extras.getBundle("formParams").getString(PARAM_OLD_INS_USER_ID);
				// For example, invoker 2 with usr_id "u1" and no license or old id gives
				// "?invoker=2&usr_id=u1".
				paramSb.append("?");
				paramSb.append(REQ_PARAM_INVOKER).append("=").append(invoker);
				paramSb.append("&").append(REQ_PARAM_USER_ID).append("=").append(urlEncode(userData));
				if (licenseInCode != null && !licenseInCode.isEmpty()) {
					paramSb.append("&").append(REQ_PARAM_LICENSE_IN_CODE).append("=").append(urlEncode(licenseInCode));
				}
				if (oldUserId != null && !oldUserId.isEmpty()) {
					paramSb.append("&").append(REQ_PARAM_OLD_USER_ID).append("=").append(urlEncode(oldUserId));
				}
				serviceParam = paramSb.toString();
				// The internal user id goes as an X-InternalUserID entry in the map passed to
				// ReqWeb, not in the query. It is an empty string when absent.
				posParam = new LinkedHashMap<String, String>();
				posParam.put("X-InternalUserID", userInId == null ? "" : userInId);
				// getFlg is true only when the invoker is INVOKER_2.
				getFlg = (invoker == INVOKER_2);
			}
		}
		int ret = GbmoInterface.ReqWeb(webView, key, this, usrParam, pwdParam, serviceParam, posParam, getFlg);
		// Return codes 30 and 31 show the network error dialog. Any other code except 1 clears
		// webView, which leads to the default error dialog below.
		if (ret == 30) {
			handleError(R.string.sgm_err_net_failed);
			return;
		}else if(ret == 31){
			Log4z.trace("CommonWebActivity.getWebView:"+ret);
			handleError(R.string.sgm_err_net_failed);
			return;
		}
		
		if (ret  != 1){
			webView = null;	
		}
		if ( webView == null ) {
			Log4z.fatal("CommonWebActivity.getWebView webView get Error");
			handleError(R.string.sgm_err_default);
		} else if (!mAction.equals("spot")&&
							 !mAction.equals("settings-user-link")&&
							 !mAction.equals("settings-user-unlink") ) {
				// After a successful load, every action except spot, settings-user-link and
				// settings-user-unlink sets AppMain's skip-auth flag.
				AppMain.setSkipAuth(true);
		}
		Log4z.trace("##### getWebView End: " + this);
	}

	/**
	 * Shows an error dialog. When the handler given to DialogFactory.show gets a message, it picks
	 * the next form by action and then always finishes this activity.
	 */
	private void handleError(int resourceId) {
		Handler handler = new Handler() { 
			@Override 
			public void handleMessage(Message msg) {
				Log4z.debug(new String[]{ "***** SpecialWebActivity.this.mAction="+SpecialWebActivity.this.mAction});
				// idpw-auth-remove-device is not in this list, so its error path only finishes.
				if( mAction.equals("auto-auth-remove-device") || 
						mAction.equals("timer-auth-remove-device")||
						mAction.equals("billing-remove-device")||
						mAction.equals("settings-remove-device")){
					if( AppMain.isAppType("ZEED_TConnect") ){
						if (mReturnAction != null && mReturnAction.length() != 0) {
							FormItem formItem = new FormItem(mReturnAction);
							Bundle formParams = prepareNextFormParams(formItem);
							formParams.putString(EXTRA_RETURN_ACTION, mReturnAction);
							
							// 次画面表示
							ActivityFactory.getInstance().gotoNextForm(SpecialWebActivity.this, formParams, false);
						} else {
							/* --- ログイン画面に遷移 --- */
							FormItem formItem = new FormItem("login");
							gotoNextForm(formItem);	
						}
					}else{
						/* --- ログイン画面に遷移 --- */
						FormItem formItem = new FormItem("login");
						gotoNextForm(formItem);	
					}				

				}else 
				if( mAction.equals("auth-user-update") || 
						mAction.equals("personalinfo-entry")) {
					if( AppMain.isAppType("ZEED_TConnect") ){
						if (mReturnAction != null && mReturnAction.length() != 0) {
							FormItem formItem = new FormItem(mReturnAction);
							Bundle formParams = prepareNextFormParams(formItem);
							formParams.putString(EXTRA_RETURN_ACTION, mReturnAction);
							
							// 次画面表示
							ActivityFactory.getInstance().gotoNextForm(SpecialWebActivity.this, formParams, false);
						} else {
							/* --- ログイン画面に遷移 --- */
							FormItem formItem = new FormItem("login");
							gotoNextForm(formItem);	
						}
					}else{
						/* --- ログイン画面に遷移 --- */
						FormItem formItem = new FormItem("login");
						gotoNextForm(formItem);	
					}					
				}
				else if (mAction.equals("billing-user-update")) {
					// If billing had completed, the error path goes to the settings menu and
					// clears the flag. Otherwise it only finishes.
					if (AppMain.isCompleteBilling()) {
						FormItem formItem = new FormItem("settings-menu");
						gotoNextForm(formItem);
						AppMain.setCompleteBilling(false);
					}else{
						SpecialWebActivity.this.finish();
					}
				}
				// Runs after every branch, so the activity closes whichever form was opened.
				finish();
			}
		};
		DialogFactory.show(SpecialWebActivity.this, DialogFactory.DialogType.ERROR, resourceId, handler);
	}

	
	/**
	 * The parameter holds the service key's POS attribute. The handler reacts to the outcome of
	 * GetMyLocation, and on success or failure it loads the page with serviceKey.
	 */
	private void getLocation(String serviceParam) {

		Handler locHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A result that arrives after onDestroy is dropped.
				if (isDestroyed()) {
					return;
				}
				switch (msg.what) {
					case GetMyLocation.SUCCESS:
						lat = getMyLoc.getMyLocationLat();
						lon = getMyLoc.getMyLocationLon();
						getMyLoc.stopLoc();
						// The page loads only when both coordinates are non-empty. Otherwise
						// nothing is loaded.
						if (lat != null && lat.length() > 0 && lon != null && lon.length() > 0) {
							getWebView(SpecialWebActivity.this.serviceKey);	
						}
						break;
					case GetMyLocation.FAIL:
						// 現在地が取得できない場合は既定の座標を使用
						getMyLoc.stopLoc();
						// These fixed coordinates become what getLat and getLon return for the
						// page request.
						lat = "25.192598";
						lon = "55.273306";
						getWebView(SpecialWebActivity.this.serviceKey);	
						break;
					// A cancelled location request closes the activity without loading a page.
					case GetMyLocation.CANCEL:
						getMyLoc.stopLoc();
						finish();
						break;
					default:
						break;
				}
			}
		};

		getWindow().makeActive();
		
      
		// The object is stored in getMyLoc so the handler and onDestroy can stop it. setLoc must
		// come before getLocAndCall, which starts the lookup.
		getMyLoc = new GetMyLocation(this, 5, getString(R.string.sgm_helpnet_gps_wait), true, locHandler);
		getMyLoc.setLoc(serviceParam);	
		getMyLoc.getLocAndCall();

	}
	
	/**
	 * 緯度取得
	 * @return lat
	 */
	public String getLat() {
		return this.lat;
	}
	/**
	 * 経度取得
	 * @return lon
	 */
	public String getLon() {
		return this.lon;
	}
	
	/**
	 * コールバック呼び出し
	 * @param url
	 */
	public void receiveCallback(String url){
		// Handles app-api: links from the page. The URL is parsed as a URI (a syntax error leads
		// to the default error dialog), its query is split into a map, and the work is dispatched
		// on the "ifid" value.
		Log4z.trace("##### receiveCallback");
		// クエリ部分(認証情報を含む)はログに出力しない
		int queryIndex = url == null ? -1 : url.indexOf('?');
		Log4z.trace("url:"+ (queryIndex < 0 ? url : url.substring(0, queryIndex)));
		try {
			URI uri = new URI(url);
			HashMap<String, String> paramMap = Utility.getQueryString(uri.toString());
			String ifId = getParamValue(paramMap, PARAM_IF_ID);	
			// IF_IDによる処理
			if (IF_SPOT.equals(ifId) ) {
				Log4z.trace("Callback:IF_SPOT");
				String navi = getParamValue(paramMap, PARAM_NAVI);
				String name = getParamValue(paramMap, PARAM_NAME);
				String tel = getParamValue(paramMap, PARAM_TEL);
				String address = getParamValue(paramMap, PARAM_ADDRESS);
				String lat = getParamValue(paramMap, PARAM_LAT);
				String lon = getParamValue(paramMap, PARAM_LON);
				// The spot result is recorded as a "navi-route" form item with name, address,
				// coordinates and phone number. A navi value other than "1" or "2" only stores the
				// map info.
				FormItem formItem = new FormItem("", name, address, "", "", "navi-route", 0);
				MapInfo.setMapInfo(formItem, null, lat, lon, tel, null, null);
				if ("1".equals(navi)) {
					// 車載ナビ目的地設定
					callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION, formItem, "0");
				} else if ("2".equals(navi)) {
					// スマフォナビ目的地設定
					callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION, formItem, "1");
				}
			} else if (IF_REGIST_SHARE.equals(ifId)) {
				Log4z.trace("Callback:IF_REGIST_SHARE");				
				finish();
			} else if (IF_REMOVE_SHARE.equals(ifId)) {
				Log4z.trace("Callback:IF_REMOVE_SHARE");				
				finish();
			} else if (IF_PASSWORD_REMINDER.equals(ifId)) {
				Log4z.trace("Callback:IF_PASSWORD_REMINDER");
				finish();
			} else if (IF_OPTION_PRODUCT.equals(ifId)) {
				Log4z.trace("Callback:IF_OPTION_PRODUCT");
				String regFlg = getParamValue(paramMap, PARAM_PURCHASE_FLAG);
				// A purchase flag of "1" stores the returned id, password, option code and
				// passport signature, saves preferences, and shows a success dialog whose handler
				// logs in with "xx-LI-002". Any other flag only finishes.
				if ("1".equals(regFlg)) {
					Handler btnHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							loginLiCmn(null, null, true, "xx-LI-002", SpecialWebActivity.this);
						}
					};
					String id = getParamValue(paramMap, PARAM_USER_ID);
					String pw = getParamValue(paramMap, PARAM_USER_PASSWORD);
					String sGetPassport = getParamValue(paramMap, PARAM_PASSPORT);
					String optionCode = getParamValue(paramMap, PARAM_OPTION_CODE);
					AppMain.setLoginId(id);
					AppMain.setLoginPassword(pw);
					AppMain.getGBookUser().setOptionCode(optionCode);
					GbmoInterface.saveSignature(this, sGetPassport);
					saveAppInfoToPreference(AppMain.getGBookUser());
					saveNowParchaseFlagToPreference(true);
					DialogFactory.show(SpecialWebActivity.this, DialogFactory.DialogType.INFORMATION, R.string.sgm_product_info_purchase_success, btnHandler);
				} else {
					finish();
				}
			} else if (IF_MY_DEALER.equals(ifId)) {
				Log4z.trace("Callback:IF_MY_DEALER");
				// RESULT_OK is set only outside the ZEED_TConnect type. The activity finishes
				// either way.
				if(!AppMain.isAppType("ZEED_TConnect"))  {
					setResult(RESULT_OK);
				}
				finish();
			} else if (IF_USER_INFO.equals(ifId)) {
				Log4z.trace("Callback:IF_USER_INFO");
				String btnID = getParamValue(paramMap, PARAM_IF_BTNID);
				String userId = getParamValue(paramMap, PARAM_IF_USERID);
				String pw = getParamValue(paramMap, PARAM_IF_PASSWORD);
				String insUserId = getParamValue(paramMap, PARAM_IF_INUSERID);
				String inLicenseCd = getParamValue(paramMap, PARAM_IF_INLCSCD);
				String zeedRegisteredFlg = getParamValue(paramMap, PARAM_IF_ZEED_REGISTERED_FLG);
				// btnid "3" shows an information dialog, "2" starts signup, and "1" continues
				// registration. Any other value does nothing.
				if (btnID.equals("3")) {
					DialogFactory.show(SpecialWebActivity.this, DialogFactory.DialogType.INFO_CLOSE,
							R.string.sgm_lu41_info_title, R.string.sgm_lu41_info_msg,
							0, null, null);
				} else if (btnID.equals("2")) {
					// 初回利用登録へ
					FormItem formItem = new FormItem("term-and-condition-signup");
					gotoNextForm(formItem);
				} else if (btnID.equals("1")) {
					Intent intent = getIntent();
					Bundle extras = intent.getExtras();		
					int invoker;
					if (extras != null) {
						invoker = extras.getBundle("formParams").getInt(REQ_PARAM_INVOKER);
						String mode = extras.getBundle("formParams").getString(REQ_PARAM_MODE, SpecialWebActivity.INVOKER_1+"");
						String oldInsUserId = extras.getBundle("formParams").getString(PARAM_OLD_INS_USER_ID);
						boolean daeuriFlg = extras.getBundle("formParams").getBoolean("auth_cmn_flg",false);
						// The result code 108 and the entry flag tell the caller that proxy
						// authentication completed.
						if (daeuriFlg) {
							// 代理人認証フラグonの場合
							AppMain.setEntry(true);
							setResult(108);
							finish();
							return;
						}
						
						// In mode "2", when the returned user id equals the current login id, the
						// returned credentials are used to log in straight away.
						if(mode.equals(INVOKER_2+"") && userId.equals(AppMain.getLoginId())){
							// 取得したユーザID、パスワードでLI-001の実行
							loginLiCmn(userId, pw, true, "xx-LI-001", SpecialWebActivity.this);
							return;
						}
						String userInsId = insUserId;
						// In mode "2", the current user's id replaces the install user id taken
						// from the callback.
						if(mode.equals(INVOKER_2+"")){
							userInsId = AppMain.getGBookUser().getUserId();
						}
						// [Zeed-T-Connect]
						if (AppMain.isAppType("ZEED_TConnect")) {
							if ( ZEED_REGISTERED.equals(zeedRegisteredFlg) ) {
								// 登録済みの場合、LI-001へ通知
								loginLiCmn(userId, pw, true, "xx-LI-001", SpecialWebActivity.this);
								return;
							}
						}
						
						// The keys set here are the same ones getWebView reads for "01-M22", the
						// key updateData picks for enter_autheritication_code. That lets the next
						// page receive invoker, user id, install id, license code and old id.
						Bundle parame = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("enter_autheritication_code"));
						parame.putInt(REQ_PARAM_INVOKER, invoker);
						parame.putString(REQ_PARAM_USER_ID, userId);
						parame.putString(PARAM_USER_PASSWORD, pw);
						parame.putString(PARAM_IN_USER_ID, userInsId);
						parame.putString(PARAM_LICENSE_CODE, inLicenseCd);
						parame.putString(PARAM_OLD_INS_USER_ID, oldInsUserId);
						// 次画面表示
						ActivityFactory.getInstance().gotoNextForm(SpecialWebActivity.this,parame,false,true);
					}
				}
			}else if( IF_ID_PASS.equals(ifId) ){
				// Returns result code 12345 with an empty intent, then closes.
				setResult(12345,new Intent());
				finish();
			} else if (IF_LT_73.equals(ifId)) {
				// For btn "2", invoker 0 goes to the login form. Invokers 1 and 2 log in with the
				// id and password from formParams. Any other invoker does nothing.
				if (getParamValue(paramMap, PARAM_IF_BTN).equals("2")) {
					Intent intent = getIntent();
					Bundle extras = intent.getExtras();		
					int invoker;
					if (extras != null) {
						invoker = extras.getBundle("formParams").getInt(REQ_PARAM_INVOKER);
						switch (invoker) {
						case INVOKER_0:
							FormItem formItem = new FormItem("login");
							gotoNextForm(formItem);
							finish();
							break;
						case INVOKER_1:
						case INVOKER_2:{
							String userId = extras.getBundle("formParams").getString(PARAM_USER_ID);

							String pw = extras.getBundle("formParams").getString(PARAM_USER_PASSWORD);
							loginLiCmn(userId, pw, true, "xx-LI-001", SpecialWebActivity.this);
						}break;
						}
					}
				}
			} else if (IF_LT_74.equals(ifId)) {
				// For btn "1", the code-entry form is opened with the user id and install id from
				// the callback. The web history is then cleared.
				if (getParamValue(paramMap, PARAM_IF_BTN).equals("1")) {

					String userId = getParamValue(paramMap, PARAM_USER_ID);
					String insUserId = getParamValue(paramMap, PARAM_IN_USER_ID);
					
					Intent intent = getIntent();
					Bundle extras = intent.getExtras();		
					int invoker = 0;
					if (extras != null) {
						invoker = extras.getBundle("formParams").getInt(REQ_PARAM_INVOKER);
						Bundle parame = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("enter_autheritication_code"));
						parame.putInt(REQ_PARAM_INVOKER, invoker);
						parame.putString(REQ_PARAM_USER_ID, userId);
						parame.putString(PARAM_IN_USER_ID, insUserId);
						// 次画面表示
						ActivityFactory.getInstance().gotoNextForm(SpecialWebActivity.this,parame,false,true);
						webView.clearHistory();
					}

				}
			} else {
				// An unknown or missing ifid is handled as an error, which finishes the activity.
				handleError(R.string.sgm_err_default);
			}
			
		}catch(URISyntaxException e) {
			// エラー
			Log4z.fatal(e);
			handleError(R.string.sgm_err_default);
		}
	}
	
	/**
	 * Returns null when the map is null or does not contain the name. Otherwise it returns the
	 * mapped value.
	 */
	private String getParamValue(Map<String, String> paramMap, String paramName) {
		String ret = null;
		if (paramMap == null) {
			return ret;
		}
		if (paramMap.containsKey(paramName) == true ) {
			ret = paramMap.get(paramName);
		} else {
			ret = null;
		}
		return ret;
	}

	/**
	 * URLエンコード
	 * @param enc	URLエンコード前の文字列
	 * @return URLエンコード後の文字列
	 */
	private String urlEncode(String enc) {
		// When encoding throws, the input is returned unchanged.
		String ret = enc;
		try {
			 ret = URLEncoder.encode(enc, "UTF-8");
		} catch (Exception e) {}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Empty, so base-class calls to enable or disable buttons have no effect on this screen.
	 */
	@Override
	protected void setButtonEnable(boolean isEnable) {
	}


	/**
	 * WEBプログレスバー用クライアント定義
	 */
	private class CommonWebChromeClient extends WebChromeClient {
		/**
		 * Mirrors the WebView's load progress (0 to 100) on the progress bar.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
		}

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Grants geolocation to the requesting origin for this request only; the false
            // argument means the grant is not retained.
            callback.invoke(origin, true, false);
        }
		
	}
	
	/**
	 * WEBバー用クライアント定義
	 */
	private class CommonWebViewClient extends WebViewClient {
		
		/**
		 * Prefixes are matched against the URL lowercased with Locale.US, so "TEL:" or "App-Api:"
		 * match as well.
		 */
		private final String URL_TEL = "tel:";
		private final String URL_MARKET = "market:";
		private final String URL_APP_CALLBACK = "app-api:";
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.toLowerCase( Locale.US ).startsWith(URL_TEL)) {
				// TEL
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse(url));
				try {
					view.getContext().startActivity(intent);
				} catch (SecurityException e) {
					Log4z.fatal(e, "SpecialWebActivity.call");
				}
			} else if (url.toLowerCase( Locale.US ).startsWith(URL_MARKET)) {
				// ブラウザで開く(GooglePlay)
				browse(url);
			} else if (url.toLowerCase( Locale.US ).startsWith(URL_APP_CALLBACK)) {
				// CallBack
				receiveCallback(url);
			} else {
				// Other URLs load in this same WebView. The method always returns true, so the
				// WebView never handles a link on its own.
				view.loadUrl(url);
			}
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each page start shows and resets the bar and refreshes the action bar, since the
			// back history may have changed.
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
			refreshActionBar();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any load error shows the network error dialog. Its handler then finishes the
			// activity.
			handleError(R.string.sgm_err_net_failed);
		}
	}
	
}
