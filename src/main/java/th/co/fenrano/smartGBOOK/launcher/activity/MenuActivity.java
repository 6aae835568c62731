/*
 * Runs the launcher's main menu screen: a sliding grid of menu icons, a license (car) selector
 * with its car picture, and a side drawer of support links. The menu is built in two stages:
 * createMenuList fills the shared static MENU_ICON_LIST from app function statuses.
 * refreshMenuButton then merges local-service icons into it, filters it into mMenuIconList and
 * lays those icons out four per page in mSildeMenuList. After login, checkLicenseImage finds
 * licenses whose car picture is not stored locally, asks the server for their URLs and downloads
 * them with AsyncDownloadImage. A shared counter decides when the wait dialog closes and the
 * purchase popup may be shown.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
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
import th.co.fenrano.smartGBOOK.launcher.data.GL02LocalSv;
import th.co.fenrano.smartGBOOK.launcher.data.GL02Param;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.localfunction.BadgeService;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalAsyncTask;
import th.co.fenrano.smartGBOOK.launcher.localfunction.LocalFunction;
import th.co.fenrano.smartGBOOK.launcher.navi.CallNaviInterface;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.AuthConnector;
import th.co.fenrano.smartGBOOK.launcher.net.DealerInfoConnector;
import th.co.fenrano.smartGBOOK.launcher.net.LI_Output;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.BundleSerializer;
import th.co.fenrano.smartGBOOK.launcher.util.GFileBase;
import th.co.fenrano.smartGBOOK.launcher.util.GPictureBase;
import th.co.fenrano.smartGBOOK.launcher.util.GXmlBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.SpinnerExt;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * Menu activity; icons are rebuilt on each resume and on each license change, and car pictures are
 * refreshed whenever the selected license changes or a download completes.
 */
public class MenuActivity extends GooglePlayActivity {

	public static final String PRM_AUTO_LOGIN_FLAG 				= "PRM_AUTO_LOGIN_FLAG";				// 自動ログイン（true：自動ログイン）
	/**
	 * Flags for refreshMenuButton: INIT_FLAG_NOT_LOCAL skips merging local-service icons, and any
	 * other value merges them first.
	 */
	public static final int INIT_FLAG_ALL = 0;
	public static final int INIT_FLAG_LOCAL = 1;
	public static final int INIT_FLAG_NOT_LOCAL = 2;
	private static final String PREFERENCES_TAB_BUTTONS = "PREFERENCES_TAB_BUTTONS";
	// 詳細メニュー起動可能状態
	public static boolean mMenuDaInteractiveFlag = true;
	public static final Handler handler = new Handler();
	/**
	 * Parallel to TAB_IN_MENU_BUTTON_NAMES: the tab button id at index i is written to preferences
	 * under the name at the same index.
	 */
	private static final Integer[] TAB_IN_MENU_BUTTONS = {R.id.ButtonSetting, R.id.ButtonNavi};
	private static final	String[]	TAB_IN_MENU_BUTTON_NAMES	= {
					"01_SETTING",
					"02_NAVI"};

	// メニューデータ
	public static List<MenuIcon> MENU_ICON_LIST = new ArrayList<MenuIcon>();
	static {
		// Fills the shared list once at class load; onStart and onResume call it again only when
		// the list is null or empty, because createMenuList appends.
		createMenuList();
	}
	/**
	 * One menu entry. An entry with resourceId 0 never gets a button, but one with
	 * resourceIdTabButton set is still kept in mMenuIconList so its tab name can be saved.
	 */
	public static class MenuIcon {
	// サービス利用可能なことを示すリソース名末尾に付けられるパターン
		public static final String SERVICE_AVAILABLE	= "1";
	// new!マークが付いていることを示すリソース名末尾に付けられるパターン
		public static final String NEW_ARRIVALS_NAME	= "n";
		// リソースID（0の場合は無効メニューを示す）
		public int resourceId = 0;
		// 有効メニュー
		public boolean isValid = true;
		// お試し、利用可能ライセンスチェック可
		public boolean isAvailableForFree = false;
		// 表示順序
		public int order = 0;
		// 詳細メニュー内、タブボタンリソースID
		public int resourceIdTabButton = 0;
		// インタラクティブ状態
		public boolean isValidDAConnected = false;
		// リソース名
		public String resourceName = "";
		// 一覧メニューのバッジ数
		public int badgeNumber = 0;
		// ローカルサービスコード
		public int localServiceCode = 0;
		// ローカル機能ID
		public int localFunctionID = 0;
	}

	private DrawerLayout mDrawerLayout = null;
	private SpinnerExt   mSpinnerLicenseSelect = null;
	private ProgressBar mProgressBarImage = null;
	private ImageView mImageViewCarImage = null;
	private Button mButtonMenuSildeLeft = null;
	private Button mButtonMenuSildeRight = null;
	private LinearLayout mLinearLayoutSubButton = null;
	private AlertDialog progressDlog = null;

	/**
	 * Icons actually shown for the current user, filtered from MENU_ICON_LIST by
	 * setMenuIconList().
	 */
	private List<MenuIcon> mMenuIconList = null;
	/**
	 * One inflated view per page of up to four sub buttons; selectSildePage shows exactly one of
	 * them.
	 */
	private List<View> mSildeMenuList = null;
	private int mSildeMenuSelectIndex = 0;
	/**
	 * Inside code to image URL, filled from the LI-23 response.
	 */
	private Map<String, String> imageInfoMap;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	private boolean popupFlag = true;   // true：ポップアップを出す false：ポップアップを出さない
	/**
	 * Counts finished image downloads, plus licenses that had no URL; compared with downloadMaxCnt
	 * to know when every download is done.
	 */
	private int downloadCnt = 0; // ダウンロードカウント
	private int downloadMaxCnt = 0; // ダウンロード数
	/**
	 * Spinner position of the current license; -1 until resetControls picks the initial selection,
	 * and used to skip a menu rebuild when the same license is picked again.
	 */
	private int nowLcsSelectedIndex = -1;

	@Override
	public void onStart() {
		super.onStart();

		// Recreate the menu data if the static list was emptied, for example after the process was
		// restored.
		if(MENU_ICON_LIST == null || MENU_ICON_LIST.size() == 0) {
			createMenuList();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, because window features have to be requested before any
		// content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		//Intent.getExtras()がnullでない場合のみ
		if (getIntent().getExtras() != null) {
			//自動ログイン処理
			Bundle formParams = getIntent().getExtras().getBundle("formParams");
			if( formParams != null ) {
				boolean isAutoLogin = formParams.getBoolean(PRM_AUTO_LOGIN_FLAG, false);
				if (isAutoLogin) {
					// Auto login runs only when the launching intent's formParams carry
					// PRM_AUTO_LOGIN_FLAG set to true.
					loginLiCmn(null, null, true, "xx-LI-002", this);
				}
			}
		}

		AppMain.setSkipAuth(false);		//スキップログイン・ライセンス取得フラグOFF

		LinearLayout llayoutButton = (LinearLayout) findViewById(R.id.LinearLayoutMenuButtonPost);
		// Posted to the button container so the navigation request is handled only after the
		// layout has been attached and measured.
		llayoutButton.post(new Runnable() {
			@Override
			public void run() {
				//Intent.getExtras()がnullでない場合のみ
				if (getIntent().getExtras() != null) {
					//外部アプリからの要求を受けてて起動された場合の処理
					Bundle formParams = getIntent().getExtras().getBundle("formParams");
					if( formParams != null ) {
						// Only requests that set isCallNaviFromLocal are handled; the CallNaviId
						// picks which navigation call is made, and unknown ids do nothing.
						if( isCallnaviFromLocal(formParams) ) {
							ArrayList<FormItem> list = getPoiData(formParams);
							CallNaviInterface.CallNaviId cnId = getCallNaviId(formParams);
							switch (cnId) {
							case NAVI_START:
								startNavi();
								break;
							case NAVI_SET_DESTINATION:
								callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION, list);
								break;
							case NAVI_DISP_POINT:
								callNavi(CallNaviInterface.CallNaviId.NAVI_DISP_POINT, list);
								break;
							default:
								break;
							}
						}
					}
				}
			}
		});

		// Load the cached local function list before any menu refresh needs it in
		// initLocalFunctionIcon.
		loadLocalFunctionFile();

		Utility.startService(getApplicationContext(), BadgeService.class);

		// When the login type is 20 and a login is still flagged, only this activity is stored in
		// AppMain so a retry popup can be shown later; otherwise license picture handling starts
		// now.
		if( AppMain.getLoginType() == 20 && AppMain.isDoLogin() ) {
			AppMain.setMenuAct(this);	// ログイン再試行のポップアップ表示用に保存
		} else {
			// ライセンス画像取得
			checkLicenseImage();
		}
	}

	@Override
	public void onClick(View v) {

		// Slide buttons page the icon grid; every other button is routed through onImageViewClick
		// using its tag.
		switch (v.getId()) {
		case R.id.ButtonInformation:
			mDrawerLayout.openDrawer(Gravity.LEFT);
			return;

		case R.id.ButtonMenuSildeLeft:
			selectSildePage(-1);
			return;

		case R.id.ButtonMenuSildeRight:
			selectSildePage(1);
			return;

		case R.id.ButtonPersonalSetting:
			// The personal setting button has no icon tag, so its own view id is used as the tag
			// for onImageViewClick to match.
			v.setTag(R.id.ButtonPersonalSetting);
			onImageViewClick(v);
			break;

		default:
			onImageViewClick(v);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stopped here to match the start in onCreate, so the badge service runs only while this
		// activity exists.
		Utility.stopService(getApplicationContext(), BadgeService.class);
	}

	@Override
	public void onResume() {
		super.onResume();

		// 詳細メニューの状態を復帰
		if (AppMain.getMenuFlag() == 0) {
			mMenuDaInteractiveFlag = true;
			AppMain.setMenuFlag(1);
		} else {
			// メニューから他画面から再度メニュー画面に戻ってきたタイミング
			mMenuDaInteractiveFlag = true;
		}

		if(MENU_ICON_LIST == null || MENU_ICON_LIST.size() == 0) {
			createMenuList();
		}

		// Rebuilt on every resume so badge counts and local-service icons follow changes made on
		// other screens.
		refreshMenuButton(INIT_FLAG_ALL);

		updateData();
	}

	@Override
	protected void updateData() {
		Log4z.trace("###START");
		int width = Utility.getDisplayWidth(true);
		LinearLayout mLyMenu = (LinearLayout)findViewById(R.id.LinearLayoutSlide);
		ViewGroup.LayoutParams lp = mLyMenu.getLayoutParams();
		// The drawer takes three quarters of the screen width, for example 1080 px gives 810 px.
		lp.width = width * 3/4;
		mLyMenu.requestLayout();

		ArrayList<FormItem> listDynamic = new ArrayList<FormItem>();

		List<String> title = new ArrayList<String>();
		title.add(getString(R.string.sgm_settings_support_center));
		title.add(getString(R.string.sgm_faq));
		title.add(getString(R.string.sgm_term_and_condition));
		title.add(getString(R.string.sgm_setting_PrivacyPolicy));
		title.add(getString(R.string.sgm_version));

		List<String> value = new ArrayList<String>();
		value.add("settings-contact-support-inquiry");
		value.add("faq");
		value.add("term-and-condition");
		value.add("settings-privacypolicy");
		value.add("");

		// Rows with an empty action become type 22 rows that show the app version; the other rows
		// are type 21 rows carrying their action, which gotoNextForm uses to close the drawer.
		for (int i = 0; i < title.size(); i++) {
			if(value.get(i).isEmpty()){
				String version = AppMain.getVersion();
				listDynamic.add(new FormItem(22,String.valueOf(i),title.get(i),version,value.get(i),false,false));
			} else {
				listDynamic.add(new FormItem(21,String.valueOf(i),title.get(i),"",value.get(i),true,false));
			}
		}

		formData = listDynamic;

		// The parent renders formData, so the list must be assigned before this call.
		super.updateData();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void resetControls() {
		super.resetControls();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// The license spinner is disabled while the drawer is open, so it cannot be opened
				// behind the drawer.
				mSpinnerLicenseSelect.setEnabled(false);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				mSpinnerLicenseSelect.setEnabled(true);
			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});

		Button buttonInformation = (Button) findViewById(R.id.ButtonInformation);
		buttonInformation.setOnClickListener(this);

		Button buttonPersonalSetting = (Button) findViewById(R.id.ButtonPersonalSetting);
		buttonPersonalSetting.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		// Universal Image Loader must be initialised before displayImage is used by checkCarImage
		// and the spinner adapter.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(0)
				.showImageForEmptyUri(0)
				.showImageOnFail(0)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		mSpinnerLicenseSelect = (SpinnerExt) findViewById(R.id.SpinnerLicenseSelect);

		List<LicenseInfo> list = AppMain.getGBookUser().getLicenseList();
		if (list != null && list.size() > 0) {
			int idx = 0;

			// Initial selection: the stored license inside code if it is found; the last license
			// if a stored code exists but is no longer listed; otherwise index 0.
			String keyLicesenseSelected = Utility.getLicenseCodeSelected(this);

			boolean isExistLicenseSelected = false;
			if (keyLicesenseSelected != null && keyLicesenseSelected.length() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if (keyLicesenseSelected.equals(list.get(i).getInsideCode())) {
						isExistLicenseSelected = true;
						idx = i;
						break;
					}
				}

				if (!isExistLicenseSelected) {
					idx = list.size() - 1;
				}
			}

			// Set before the listener is attached, so the first onItemSelected for this position
			// does not rebuild the menu.
			nowLcsSelectedIndex = idx;
			LicenseSelectAdapter adapter = new LicenseSelectAdapter(this,list);

			mSpinnerLicenseSelect.setAdapter(adapter);
			mSpinnerLicenseSelect.setOnItemSelectedListener(spLicenseSelectedListener);
			mSpinnerLicenseSelect.setSpinnerEventsListener(spOnSpinnerEventsListener);
			// Selects without animation. The listener may still fire and store the license and
			// refresh its picture.
			mSpinnerLicenseSelect.setSelection(idx, false);
			mSpinnerLicenseSelect.setDropDownVerticalOffset(0);
		}

		mProgressBarImage = (ProgressBar) findViewById(R.id.ProgressBarImage);
		mImageViewCarImage = (ImageView) findViewById(R.id.ImageViewCarImage);

		mButtonMenuSildeLeft = (Button)findViewById(R.id.ButtonMenuSildeLeft);
		mButtonMenuSildeLeft.setOnClickListener(this);
		mButtonMenuSildeRight = (Button)findViewById(R.id.ButtonMenuSildeRight);
		mButtonMenuSildeRight.setOnClickListener(this);
		mLinearLayoutSubButton = (LinearLayout)findViewById(R.id.LinearLayoutSubButton);
	}

	//android物理ボタン"BACK"押下時、ホームに戻る
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK closes an open drawer first and only returns home when the drawer is already
		// closed; BACK and MENU both report the key as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				returnHome();
			}
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_MENU){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean hasAuthorizedInfo() {
		return true;
	}

	@Override
	protected void setButtonEnable(final boolean isEnable) {
	}

	/**
	 * The tag holds a drawable or view id; views without a tag do nothing.
	 */
	private void onImageViewClick(View v) {
		FormItem item = null;
		Object obj = v.getTag();
		if (obj != null) {
			int resid= ((Integer)obj).intValue();
			if(resid == R.id.ButtonPersonalSetting){
				item = new FormItem("settings-menu");

			}else if(resid == R.drawable.btn_launcher_inbox_selector){
				item = new FormItem("inbox-list");

			}else{
				// Activityを起動します。
				GL02Param g = AppMain.getLocalFuncInformation();
				if(g != null) {
					List<GL02LocalSv> list = g.getResult().getLocalSvList();

					// This flag is cleared before the local function is launched.
					SharedPreferences pref = getSharedPreferences(PREFERENCES_TAB_BUTTONS, MODE_PRIVATE);
					pref.edit().putBoolean("IS_FINISH_LANCHAR", false).apply();

					for (GL02LocalSv loc : list) {

						String iconName = loc.getIconFileName();
						// Local icons are matched by resolving each icon file name to a drawable
						// id and comparing it with the clicked tag; every matching entry is
						// started.
						int id = getResources().getIdentifier(iconName, "drawable", getPackageName());
						if(id == resid) {
							Log4z.info("> >iconName："+iconName);

							int func = loc.getLocalFunctionID();
							Log4z.info("> >func："+func);

							LocalFunction.startLocalFromLauncher(this, func);
						}
					}
				}
				Log4z.info("> >"+"ローカル機能チェックおわり");
			}

			if (item != null) {
				gotoNextForm(item);
			}
		}
	}

	private Spinner.OnItemSelectedListener spLicenseSelectedListener = new Spinner.OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,int position, long id) {

			// The license list is read again here and the position is bounds-checked against it
			// before use.
			List<LicenseInfo> list = AppMain.getGBookUser().getLicenseList();
			if (list != null && list.size() > 0 && position < list.size()) {

				LicenseInfo info = list.get(position);
				// The choice is stored and the car picture refreshed even when the same position
				// is reselected; only the menu rebuild below is skipped.
				saveLicenseCodeSelected(info.getInsideCode());
				AppMain.setLicenseInfo(info);

				checkCarImage();

				if(nowLcsSelectedIndex == position){
					return;
				}
				nowLcsSelectedIndex = position;

				// Created for the already-fetched case only; it merges the cached local-service
				// icons on the next message loop pass.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {

						refreshMenuButton(INIT_FLAG_LOCAL);

					}
				};

				// Replaced with a new list rather than cleared, since createMenuList appends to
				// the current list.
				MENU_ICON_LIST = new ArrayList<MenuIcon>();
				createMenuList();
				// ローカルサービス情報を反映せずにメニュー描画
				refreshMenuButton(INIT_FLAG_NOT_LOCAL);

				// 前回取得したローカルサービス情報があるかチェックする
				if((info.getCountryCode() + "-" + info.getBrandCode()).equals(AppMain.getBeforeLocalTaskInfo())){
					Log4z.info("> >" + "：ローカルサービス情報取得は前回取得済み");
					// ローカルビジネス情報取得済みの場合
					handler.sendEmptyMessage(0);
				}else{
					Log4z.info("> >" +mAction + "：ローカルサービス情報取得");
					// ローカルビジネス情報未取得の場合
					new LocalAsyncTask(AppMain.getActivity(),LocalAsyncTask.Kind.GET_LOCAL_FUNCTION,null,false).execute();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	private SpinnerExt.OnSpinnerEventsListener spOnSpinnerEventsListener = new SpinnerExt.OnSpinnerEventsListener() {
		@Override
		public void onSpinnerOpened(Spinner spinner) {
			spinner.setBackgroundResource(R.drawable.spinner_menu_license_open);
		}

		@Override
		public void onSpinnerClosed(Spinner spinner) {
			spinner.setBackgroundResource(R.drawable.spinner_menu_license);
		}
	};

	@Override
	protected void gotoNextForm(FormItem item) {
		// Type 21 rows come from the drawer, so the drawer is closed before leaving.
		if(item.getType() == 21){
			if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		}
		if ("product-guide".equals(item.getAction())) {
			// ガイド画面遷移
			Bundle formParams = prepareNextFormParams(new FormItem("product-guide"));
			// The guide and settings menu transitions pass extra flags to ActivityFactory; any
			// action not matched here is handled by the parent.
			ActivityFactory.getInstance().gotoNextForm(this, formParams, false, true);
		} else if ("settings-menu".equals(item.getAction())) {
			// 設定メニューへ遷移
			Bundle formParams = prepareNextFormParams(new FormItem("settings-menu"));
			ActivityFactory.getInstance().gotoNextForm(this, formParams, true);
		}else if(item.getAction().equals("settings-privacypolicy")){
			Bundle formParams = prepareNextFormParams(new FormItem("settings-privacypolicy"));
			ActivityFactory.getInstance().gotoNextForm(this, formParams);
		}
		else {
			// それ以外は親から遷移
			super.gotoNextForm(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log4z.trace("###START");
		Log4z.trace("requestCode:" + requestCode);
		Log4z.trace("resultCode :" + resultCode);

		// Only request code 4 is handled here: result 104 rebuilds the controls, and any other
		// result goes to the parent.
		if (requestCode == 4) {
			if (resultCode == 104) {
				resetControls();
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * ローカル機能リスト描画処理
	 * @param flag 初期化フラグ(INIT_FLAG_NOT_LOCAL以外はローカルサービス情報を反映)
	 */
	private void refreshMenuButton(int flag) {
		// Local icons are merged first so the filtering and page layout below see them.
		if(flag != INIT_FLAG_NOT_LOCAL){
			// ローカルサービス情報反映
			initLocalFunctionIcon();
		}
		// メニューボタン反映
		setMenuIconList();
		// The pages are rebuilt from mMenuIconList, so this must run after setMenuIconList().
		invalidateSubButton();
	}

	/**
	 * 機能一覧ファイル読み込み
	 */
	private void loadLocalFunctionFile() {
		Log4z.debug("### START");

		// The file is parsed only when AppMain holds no local function info. A missing file or a
		// parse failure leaves it null, and the local icon steps then do nothing.
		if (AppMain.getLocalFuncInformation() == null) {
			// 機能一覧更新
			if (GFileBase.isExistFile(this, "SMGB_File41.xml")) {
				try {
					Log4z.debug("Load local function file.");
					byte[] bXML = GFileBase.loadFile(this,
							"SMGB_File41.xml");
					String xml = new String(bXML, "UTF-8");
					Serializer serializer = new Persister();
					// Simple XML's Persister maps the UTF-8 file text onto GL02Param.
					GL02Param param = serializer.read(GL02Param.class, xml);

					AppMain.setLocalFuncInformation(param);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		Log4z.debug("### END");
	}

	/**
	 * ローカルサービス情報反映
	 */
	private void initLocalFunctionIcon(){
		// Earlier local icons are removed first, because this runs on every refresh and would
		// otherwise add the same local icons again.
		Iterator<MenuIcon> iter = MENU_ICON_LIST.iterator();
		while (iter.hasNext()) {
			MenuIcon menu = iter.next();
			if (menu.localFunctionID != 0) {
				iter.remove();
			}
		}

		// ローカルサービス情報取得
		GL02Param g = AppMain.getLocalFuncInformation();
		if(g != null) {
			List<GL02LocalSv> list = g.getResult().getLocalSvList();

			for (GL02LocalSv loc : list) {
				String iconName = loc.getIconFileName();
				int iconId = getResources().getIdentifier(iconName, "drawable", getPackageName());
				// For these four icons, the current tab button names are saved to preferences as a
				// comma-joined string with a leading comma.
				if (iconId == R.drawable.sgb_m_musaada_t
						|| iconId == R.drawable.sgb_m_musaada_l
						|| iconId == R.drawable.sgb_m_bookaservice_are
						|| iconId == R.drawable.sgb_m_bookaservice_bhr
						) {
					StringBuilder builder = new StringBuilder();
					//メニューアイコン一覧未作成の場合
					if (mMenuIconList == null) {
						// Before the first menu build, all tab names are written, giving
						// ",01_SETTING,02_NAVI".
						for(String buttonName : TAB_IN_MENU_BUTTON_NAMES) {
							builder.append("," + buttonName);
						}
					} else {
						for(MenuIcon menuIcon : mMenuIconList){
							// Only icons whose tab button id is in TAB_IN_MENU_BUTTONS add a name;
							// for example the settings account entry maps to index 0 and adds
							// ",01_SETTING".
							int index = Arrays.asList(TAB_IN_MENU_BUTTONS).indexOf(menuIcon.resourceIdTabButton);
							if(index > -1){
								builder.append("," + TAB_IN_MENU_BUTTON_NAMES[index]);
							}
						}
					}
					if (builder.toString().length() > 0) {
						SharedPreferences pref = getSharedPreferences(PREFERENCES_TAB_BUTTONS, MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						editor.putString(PREFERENCES_TAB_BUTTONS, builder.toString());
						editor.commit();
					}
				}
				MenuIcon menuIcon = new MenuIcon();
				menuIcon.resourceId = iconId;
				// The trailing underscore lets getBadgeResourceId append the new-arrival suffix to
				// form the badge drawable name.
				menuIcon.resourceName = iconName + "_";
				menuIcon.localFunctionID = loc.getLocalFunctionID();
				menuIcon.badgeNumber = loc.getBadge();
				// Every local icon gets order 14, so after the sort it follows entries with lower
				// orders; Collections.sort is stable, so local icons keep their service list
				// order.
				menuIcon.order = 14;
				menuIcon.isAvailableForFree = true;
				MENU_ICON_LIST.add(menuIcon);
			}
		}

		// Sorting by order decides the position of each button on the pages.
		Collections.sort(MENU_ICON_LIST, new Comparator<MenuIcon>() {
			@Override
				public int compare(MenuIcon lhs, MenuIcon rhs) {
					return Integer.valueOf(lhs.order).compareTo(Integer.valueOf(rhs.order));
				}
		});
	}

	/**
	 * 詳細メニュー起動可能状態を設定
	 * @param isValid 起動可能状態
	 */
	public static void setDaSwitch(boolean isValid) {
		// Static, so other screens can change the flag without a reference to this activity.
		mMenuDaInteractiveFlag = isValid;
	}

	/**
	 * メニュー一覧作成
	 */
	private static void createMenuList() {

		// 一覧メニュー画面
		MenuIcon remoteSwitch = new MenuIcon();
		remoteSwitch.isValid = false;  // 無効メニュー

		MenuIcon weatherDA = new MenuIcon();
		weatherDA.isValid = false;  // 無効メニュー

		MenuIcon popInformation = new MenuIcon();
		popInformation.isValid = false;  //無効メニュー

		MenuIcon settingMenu = new MenuIcon();
		settingMenu.isValid = false;  //無効メニュー

		MenuIcon noticeMenu = new MenuIcon();
		noticeMenu.isValid = false;  // 無効メニュー

		MenuIcon informationButton = new MenuIcon();
		informationButton.resourceId = R.drawable.btn_launcher_inbox_selector;
		informationButton.resourceName = "btn_launcher_inbox_selector_";
		informationButton.isAvailableForFree = true;  // お試しでも表示
		informationButton.localServiceCode = 5;  //ローカルサービスID
		informationButton.order = 3;

		MenuIcon otherMenu = new MenuIcon();
		otherMenu.isValid = false;  // 無効メニュー

		MenuIcon settingAccount = new MenuIcon();
		settingAccount.isAvailableForFree = true;  // お試しでも表示
		settingAccount.resourceIdTabButton = R.id.ButtonSetting;

		MenuIcon localButton = new MenuIcon();
		localButton.isValid = false;  // 無効メニュー

		// 利用不可の機能が一つ以上ある場合はメニューを作り直す
		int statusCount = 0;

		// Each call appends its icon when the function status is "1", leaves it out for "0", and
		// counts any other status.
		if (!setMenuIconList("27-M04", informationButton)) { statusCount++; }
		if (!setMenuIconList("27-M07", otherMenu)) { statusCount++; }
		if (!setMenuIconList("27-M08", settingAccount)) { statusCount++; }

		// If any status was outside "0" and "1", the list is rebuilt with the fixed set of
		// entries, including the disabled ones, which setMenuIconList() later filters out.
		if (statusCount > 0) {

			MENU_ICON_LIST = new ArrayList<MenuIcon>();
			// ZEED T-Connectの場合はすべてを表示
			if( AppMain.isAppType("ZEED_TConnect") ) {
				MENU_ICON_LIST.add(remoteSwitch);
				MENU_ICON_LIST.add(weatherDA);
				MENU_ICON_LIST.add(popInformation);
				MENU_ICON_LIST.add(settingMenu);
				MENU_ICON_LIST.add(noticeMenu);
				MENU_ICON_LIST.add(informationButton);
				MENU_ICON_LIST.add(otherMenu);
				MENU_ICON_LIST.add(settingAccount);
				MENU_ICON_LIST.add(localButton);
			} else {
				MENU_ICON_LIST.add(weatherDA);
				MENU_ICON_LIST.add(settingMenu);
				MENU_ICON_LIST.add(noticeMenu);
				MENU_ICON_LIST.add(informationButton);
				MENU_ICON_LIST.add(otherMenu);
				MENU_ICON_LIST.add(settingAccount);
				MENU_ICON_LIST.add(localButton);
			}

		}

		// informationButton has order 3 and the other entries have 0, so the inbox comes after
		// them.
		Collections.sort(MENU_ICON_LIST, new Comparator<MenuIcon>() {
			@Override
			public int compare(MenuIcon lhs, MenuIcon rhs) {
				return Integer.valueOf(lhs.order).compareTo(Integer.valueOf(rhs.order));
			}
		});

	}

	/**
	 * メニューアイコン一覧作成（ステータスの取得・チェック含む）
	 * @param zatTypeCode 機能コード
	 * @param menuIcon 追加するメニュー
	 * @return 機能ステータスが"0"、"1"以外の場合false
	 */
	private static boolean setMenuIconList(String zatTypeCode, MenuIcon menuIcon) {
		// Returns false only for statuses other than "0" and "1"; both of those count as success,
		// and only "1" adds the icon.
		boolean isSuccess = true;
		String zatStatusCode = Utility.isUseAppFunction(zatTypeCode);
		switch (zatStatusCode) {
		case "0":
			break;
		case "1":
			MENU_ICON_LIST.add(menuIcon);
			break;
		default:
			isSuccess = false;
			break;
		}
		return isSuccess;
	}
	/**
	 * メニューアイコン一覧作成（チェックなし版）
	 */
	private void setMenuIconList() {
		// Rebuilt from scratch each time; the unread counts are read once and used for the inbox
		// badge.
		mMenuIconList = new ArrayList<MenuIcon>();
		DealerInfoConnector.DealerInfoUnreadCount infoCount = DealerInfoConnector.getInstance().readDealerInfoUnreadCountPreference(this);
		for (MenuIcon menuIcon : MENU_ICON_LIST) {
			// 有効メニューの判定
			if (menuIcon.isValid && menuIcon.resourceId != 0) {
				// お試しメニューの判定
				if ("0".equals(AppMain.getGBookUser().getNotTrial()) && !menuIcon.isAvailableForFree) {
					continue;
				}

				if(menuIcon.resourceId == R.drawable.btn_launcher_inbox_selector) {
					// The inbox badge is the sum of unread counts for "1" and "2", for example 2
					// and 3 give 5.
					menuIcon.badgeNumber = infoCount.getCount("2")
							+ infoCount.getCount("1");
				}
				mMenuIconList.add(menuIcon);
			}else if(menuIcon.resourceIdTabButton != 0){
				mMenuIconList.add(menuIcon);
			}
		}
	}

	/**
	 * Lays out icons with a drawable four per page. Each full page is stored and a fresh layout
	 * inflated; a partial last page is padded with blank buttons.
	 */
	private void invalidateSubButton() {
		mSildeMenuList = new ArrayList<View>();
		View subButton = View.inflate(this, R.layout.formitem_menu_sub_button, null);

		int count = 0;
		for (MenuIcon menuIcon : mMenuIconList) {
			// リソースIDなしはスキップ
			if (menuIcon.resourceId == 0) {
				continue;
			}
			Button subButtonItem = null;
			// count is the slot index on the current page; the default case is slot 4, since count
			// is reset at 4.
			switch (count) {
			case 0:
				subButtonItem = (Button)subButton.findViewById(R.id.item1);
				break;
			case 1:
				subButtonItem = (Button)subButton.findViewById(R.id.item2);
				break;
			case 2:
				subButtonItem = (Button)subButton.findViewById(R.id.item3);
				break;
			default:
				subButtonItem = (Button)subButton.findViewById(R.id.item4);
				break;
			}

			// Both branches set the same background, tag and listener; the tag carries the
			// drawable id that onImageViewClick matches.
			if (menuIcon.resourceId == R.drawable.btn_launcher_inbox_selector) {
				subButtonItem.setBackgroundResource(getBadgeResourceId(menuIcon));
				subButtonItem.setVisibility(View.VISIBLE);
				subButtonItem.setTag(menuIcon.resourceId);
				subButtonItem.setOnClickListener(this);
			} else {
				subButtonItem.setBackgroundResource(getBadgeResourceId(menuIcon));
				subButtonItem.setVisibility(View.VISIBLE);
				subButtonItem.setTag(menuIcon.resourceId);
				subButtonItem.setOnClickListener(this);
			}

			count++;
			if (count == 4) {
				mSildeMenuList.add(subButton);
				subButton = View.inflate(this, R.layout.formitem_menu_sub_button, null);
				count = 0;
			}
		}

		if (count != 0) {
			// The cases fall through on purpose so every empty slot is blanked, for example count
			// 2 blanks item3 and then item4.
			switch (count) {
			case 1:
				Button subButtonItem2 = (Button)subButton.findViewById(R.id.item2);
				subButtonItem2.setBackgroundResource(R.drawable.btn_launcher_blank);
			case 2:
				Button subButtonItem3 = (Button)subButton.findViewById(R.id.item3);
				subButtonItem3.setBackgroundResource(R.drawable.btn_launcher_blank);
			case 3:
				Button subButtonItem4 = (Button)subButton.findViewById(R.id.item4);
				subButtonItem4.setBackgroundResource(R.drawable.btn_launcher_blank);
			default:
				break;
			}

			mSildeMenuList.add(subButton);
		}

		// A delta of 0 re-clamps the kept page index to the new page count and refreshes the arrow
		// buttons.
		selectSildePage(0);
	}

	private void selectSildePage(int no) {
		mLinearLayoutSubButton.removeAllViewsInLayout();

		// no is relative, -1 or 1 from the arrows. The result is clamped, for example with 2
		// pages, index 1 plus 1 stays at 1 and the right arrow is disabled.
		mSildeMenuSelectIndex = mSildeMenuSelectIndex + no;
		if (mSildeMenuSelectIndex < 0) {
			mSildeMenuSelectIndex = 0;
		}
		if (mSildeMenuSelectIndex > (mSildeMenuList.size() - 1)) {
			mSildeMenuSelectIndex = mSildeMenuList.size() - 1;
		}

		View child = mSildeMenuList.get(mSildeMenuSelectIndex);
		// The page view is kept in mSildeMenuList and attached again whenever that page is
		// selected.
		mLinearLayoutSubButton.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		if (mSildeMenuSelectIndex == 0) {
			mButtonMenuSildeLeft.setEnabled(false);
		} else {
			mButtonMenuSildeLeft.setEnabled(true);
		}

		if (mSildeMenuSelectIndex == (mSildeMenuList.size() - 1)) {
			mButtonMenuSildeRight.setEnabled(false);
		} else {
			mButtonMenuSildeRight.setEnabled(true);
		}
	}

	private int getBadgeResourceId(MenuIcon menuIcon) {
		// With no badge, the plain icon is used. Otherwise the drawable named resourceName plus
		// "n" is looked up, for example "btn_launcher_inbox_selector_n", and the plain icon is
		// used when that name resolves to 0.
		if (menuIcon.badgeNumber == 0) {
			return menuIcon.resourceId;
		}

		String badge = menuIcon.resourceName + MenuIcon.NEW_ARRIVALS_NAME;
		int imageId = getResources().getIdentifier(badge, "drawable", getPackageName());
		if (imageId == 0) {
			return menuIcon.resourceId;
		}
		return imageId;
	}

	/**
	 * Lets background tasks trigger a menu rebuild, since views may be changed only on the UI
	 * thread.
	 */
	public void refreshMenuIcon(final int initFlag) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshMenuButton(initFlag);
			}
		});
	}

	/**
	 * ライセンス画像取得
	 */
	public void checkLicenseImage() {

		// popupFlag starts true and is cleared by share-license issuing or the navi expired
		// dialog, so that only one popup is shown.
		popupFlag = true; // ポップアップを出す

		// ローカル変数定義
		List<LicenseInfo> list = AppMain.getGBookUser().getLicenseList();
		List<LicenseInfo> downloadInfo = new ArrayList<>();
		StringBuilder ins = new StringBuilder();

		// License checks and download collection run only once after a login; the login flag is
		// cleared so a later call skips them.
		if(AppMain.isDoLogin()) { // 画像処理に入るまでの条件
			// ログアウトチェック
			if (AppMain.isDoLogout()) {
				// ライセンス画像取得処理を実行せず、ログアウトのダイアログを消す
				AppMain.dismissLogoutProgressDialog();
				return;
			} else {
				// ログインフラグ削除
				AppMain.setDoLogin(false);
				// ライセンス情報が1つもない場合
				if(list == null || list.isEmpty()) {
					// With no licenses, the popup type is reset and the license issue screen
					// opens; nothing else in this method runs.
					AppMain.setCheckedPopupType(0);

					Log4z.error("ライセンス情報が1つもない");
					FormItem item = new FormItem("license_issue");
					Bundle formParams = ActivityFactory.getInstance().prepareNextFormParams(item);
					ActivityFactory.getInstance().gotoNextForm(this, formParams, false, true);
					return;
				}

				// お試し終了したライセンスがある場合
				LicenseInfo trialInfo = Utility.chkTrialLicenseExpired(list);
				if(trialInfo != null) {
					AppMain.setCheckedPopupType(0);

					// お試し終了画面へ（お試し終了のライセンス情報を渡す）
					FormItem item = new FormItem("end_trial");
					Bundle formParams = ActivityFactory.getInstance().prepareNextFormParams(item);
					formParams.putString("PRM_INSIDECODE", trialInfo.getInsideCode());
					ActivityFactory.getInstance().gotoNextForm(this, formParams, false, true);
					return;
				}

				// 共有ライセンス発行処理実行
				if (AppMain.isShareLicense()) {
					popupFlag = false;
					AppMain.setCheckedPopupType(0);
					// The share-license request is started here; its popup is suppressed by
					// popupFlag.
					prevActionLi20 = 3;
					getLicense(AppMain.getShareLicenseCode());

				}

				for (LicenseInfo info : list) {
					String path = info.getCarImagePath();
					// Only licenses with a picture path that is not yet stored locally are queued;
					// copies hold just the inside code and path, and the codes are joined with
					// commas, for example "A1,B2".
					if (path != null && !path.isEmpty()) {
						if (!GPictureBase.isExistFile(this, path)) {
							LicenseInfo license = new LicenseInfo();
							license.setInsideCode(info.getInsideCode());
							license.setCarImagePath(info.getCarImagePath());
							downloadInfo.add(license);

							if (ins.length() > 0) {
								ins.append(",");
							}
							ins.append(info.getInsideCode());
						}
					}
				}
			}
		}

		// 地図データ有無チェック
		String groupId = AppMain.getGroupId();
		// The map data check runs only when a group id is set. A null response and an empty
		// MAP_VER are handled the same way.
		if (groupId != null && groupId.length() > 0) {
			String stListResponse = AuthConnector.checkNaviVersion(this);
			if (stListResponse == null) {
				Log4z.debug(new String[]{LOG_TAG + "地図データなし：ナビ使用不可"});

				// お試しと同様の判定
				if (!expiredCheckNavi()) {
					popupFlag = false;
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 1) {
								FormItem item = new FormItem("subscription");
								gotoNextForm(item);
							}
						}
					};
					DialogFactory.show(this, DialogFactory.DialogType.EXPIRED, R.string.sgb_ops_not_available, handler);
				}

			} else {
				String mapVer = GXmlBase.getXmlElement(stListResponse, "MAP_VER");
				if (!mapVer.equals("")) {
					Log4z.debug(new String[]{LOG_TAG + "地図データあり：ナビ使用可能"});
					// Map data exists: the group id is cleared and the method returns, so neither
					// the download below nor the purchase popup runs.
					AppMain.setGroupId(null);
					return;
				} else {
					Log4z.debug(new String[]{LOG_TAG + "地図データなし：ナビ使用不可"});

					// お試しと同様の判定
					if (!expiredCheckNavi()) {
						popupFlag = false;
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what == 1) {
									FormItem item = new FormItem("subscription");
									gotoNextForm(item);
								}
							}
						};
						DialogFactory.show(this, DialogFactory.DialogType.EXPIRED, R.string.sgb_ops_not_available, handler);
					}

				}
			}
			// グループIDの初期化
			AppMain.setGroupId(null);
		}


		if (!downloadInfo.isEmpty()) {

			final List<LicenseInfo> downloadList = downloadInfo;

			// Receives the LI-23 result on the UI thread: message what 0 with non-null XML means
			// the task returned a response.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String xml = (String)msg.obj;
					if (msg.what == 0 && xml != null) {
						LI_Output li23Out = new LI_Output();
						try {
							imageInfoMap = li23Out.parseResponseLI23(xml);

							String result = li23Out.getResult();
							// Any result other than this fixed code, or an empty URL map, is
							// treated as a failure and leads to the purchase popup.
							if (!"030200120000".equals(result) || imageInfoMap.isEmpty()) {

								Log4z.error("LI-23取得失敗");
								if(popupFlag){
									AppMain.purchasePopup(MenuActivity.this);
								}

							} else {
								// 画像をダウンロードし、ローカルに保存する
								downloadCnt = 0;
								// The total counts every queued license; those without a URL are
								// counted as done at once, so downloadCnt can reach
								// downloadMaxCnt.
								downloadMaxCnt = downloadList.size();

								showProgressDialog();

								for (LicenseInfo info : downloadList) {
									String uri = imageInfoMap.get(info.getInsideCode());
									if (uri != null) {
										new AsyncDownloadImage().execute(uri, info.getCarImagePath());
									} else {
										downloadCnt++;
									}
								}
							}
						} catch (Exception e) {
							Log4z.fatal(e);
							if(popupFlag){
								AppMain.purchasePopup(MenuActivity.this);
							}
						}
					} else {
						Log4z.error("LI-23タスクエラー");
						if(popupFlag){
							AppMain.purchasePopup(MenuActivity.this);
						}
					}
				}
			};

			try {
				// The fourth argument is the negation of isShareLicense.
				AsyncTaskManager task = new AsyncTaskManager(this, "xx-LI-023", handler, !AppMain.isShareLicense(), false);
				task.execute(new String[]{ins.toString()});
			} catch(Exception e) {
				Log4z.fatal(e);
				if(popupFlag){
					AppMain.purchasePopup(this);
				}
			}
		} else {
			// Nothing to download, so the purchase popup, if still allowed, is shown at once.
			if(popupFlag){
				AppMain.purchasePopup(this);
			}
		}
	}

	private boolean saveImage(byte[] data, String uri) {
		return GPictureBase.saveFile(this, uri, data);
	}

	/**
	 * ダウンロード中ダイアログ表示
	 */
	private void showProgressDialog() {
		// Skipped when a dialog is already showing or during share-license issuing, so repeated
		// calls never stack dialogs.
		if ((progressDlog != null && progressDlog.isShowing()) || AppMain.isShareLicense()) {
			return;
		}
		Resources res = getResources();
		View view = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
		TextView message = (TextView) view.findViewById(com.bumptech.glide.R.id.message);
		view.findViewById(R.id.progress_cancel).setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		builder.setTitle(res.getString(R.string.sgt_net_waitin));
		builder.setCancelable(false);
		message.setText(res.getString(R.string.sgm_do_waiting));
		progressBar.setIndeterminate(true);
		progressDlog = builder.create();
		try {
			progressDlog.show();
			// 一定時間経過後にダイアログを閉じる
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					if (progressDlog != null && progressDlog.isShowing()) {
						progressDlog.dismiss();
						progressDlog = null;
					}
				}
			}, 120000L);
		} catch (Exception e) {
			// If show() throws, the reference is cleared so a later call can build a new dialog.
			progressDlog = null;
		}
	}

	// HTTP access from a background task
	private class AsyncDownloadImage extends AsyncTask<String, Integer, byte[]> {

		/**
		 * Written in doInBackground and read in onPostExecute; each instance handles one image.
		 */
		private String imagePath;

		private OkHttpClient hClient = new OkHttpClient();

		public AsyncDownloadImage() {}

		@Override
		protected byte[] doInBackground(String... uris) {
			String uri = uris[0];
			imagePath = uris[1];
			return downloadImage(uri);
		}

		@Override
		protected void onPostExecute(byte[] data) {
			// save image
			downloadCnt++;
			saveImage(data, imagePath);

			// set image
			LicenseInfo info = AppMain.getLicenseInfo();
			if (info != null && info.getCarImagePath() != null) {
				// Refreshes the shown picture in case this download was for the selected license.
				checkCarImage();
			}

			// The last finished download closes the wait dialog and, unless suppressed, shows the
			// purchase popup.
			if (downloadCnt == downloadMaxCnt) {
				if (progressDlog != null && progressDlog.isShowing()){
					progressDlog.dismiss();
					progressDlog = null;
				}
				if(popupFlag){
					AppMain.purchasePopup(MenuActivity.this);
				}
			}
		}

		/**
		 * Returns the response body bytes, or null on any non-success status or exception;
		 * try-with-resources closes the response.
		 */
		private byte[] downloadImage(String uri) {

			Log.d("downloadImage", "uri=" + uri);

			try {
				Request request = new Request.Builder().url(uri).build();
				try (Response response = hClient.newCall(request).execute()) {
					if (!response.isSuccessful()) {
						throw new IOException("");
					}
					// ステータスコードが400未満の場合のみ読み込む
					if (response.networkResponse().code() < 400) {
						Log.d("downloadImage", "try");

						InputStream in = response.body().byteStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] b = new byte[1024];
						int readSize;
						// read returns -1 at end of stream, so a zero-length read keeps looping;
						// bytes are copied 1024 at a time.
						while((readSize = in.read(b)) >= 0) {
							out.write(b, 0, readSize);
						}
						return out.toByteArray();
					}
					return null;
				}
			} catch(Exception e) {
				Log4z.fatal(e);
				return null;
			}
		}
	}

	/**
	 * ライセンス画像設定
	 * @param data 画像データ
	 */
	private void setCarImage(byte[] data) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// The old bitmap is cleared before the new one is set, and the spinner is hidden once the
		// picture is shown.
		mImageViewCarImage.setImageBitmap(null);
		mImageViewCarImage.setImageBitmap(bitmap);
		mProgressBarImage.setVisibility(View.GONE);
	}

	/**
	 * ライセンス画像設定
	 */
	private void checkCarImage() {
		LicenseInfo info = AppMain.getLicenseInfo();

		// Does nothing until a license is chosen; otherwise the progress bar is shown until a
		// picture is set.
		if (info == null) {
			return;
		}
		mProgressBarImage.setVisibility(View.VISIBLE);

		// A locally stored download is preferred. Otherwise the fallback URL key is chosen by
		// license type and brand: type "02" with brand "1" uses 29-M01, other type "02" licenses
		// use 29-M02, and all others use 29-M03.
		byte[] bPic = GPictureBase.loadFile(this, info.getCarImagePath());
		if (bPic != null && bPic.length > 0) {
			setCarImage(bPic);

		} else {

			// ダウンロードなしの場合サーバのURLから取得
			String url = null;
			if (info.getType().equals("02")) {
				if (info.getBrandCode().equals("1")) {
					url = ServiceKey.getInstance().getServiceKeyAttr("29-M01", "URL");
				} else {
					url = ServiceKey.getInstance().getServiceKeyAttr("29-M02", "URL");
				}

			} else {
				url = ServiceKey.getInstance().getServiceKeyAttr("29-M03", "URL");
			}

			if (url != null && url.length() > 0) {
				// The image is cached in memory and on disk by the options; only a completed load
				// hides the progress bar.
				imageLoader.displayImage(url, mImageViewCarImage, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						mImageViewCarImage.setImageBitmap(null);
						mImageViewCarImage.setImageBitmap(loadedImage);
						mProgressBarImage.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
		}
	}

	/**
	 * The POI list is stored under "receives" in the serialized form item's map; returns null when
	 * no form item is in the bundle.
	 */
	private ArrayList<FormItem> getPoiData(Bundle formParams) {
		FormItem formItem = BundleSerializer.getSerializableFormItemFromBundle(formParams, "formItem");
		if(formItem == null) return null;
		return (ArrayList<FormItem>) formItem.map.get("receives");
	}

	private boolean isCallnaviFromLocal(Bundle formParam) {
		// Returns false for a null bundle or a missing key.
		return formParam != null?formParam.getBoolean("isCallNaviFromLocal"):false;
	}

	private CallNaviInterface.CallNaviId getCallNaviId(Bundle formParam) {
		if(formParam != null){
			// getInt returns 0 for a missing key, so an absent id maps to the first CallNaviId
			// constant.
			Integer i = formParam.getInt("CallNaviId");
			return CallNaviInterface.CallNaviId.values()[i.intValue()];
		}
		return null;
	}

	/*
	 * ライセンス選択表示リスト用のadapter
	 */
	public class LicenseSelectAdapter implements SpinnerAdapter{

		private LayoutInflater mInflater;
		private Context mContext;
		private int mIvWidth;
		private int mIvHeight;
		private List<LicenseInfo> mListLicenseInfo = null;

		LicenseSelectAdapter(Context context,List<LicenseInfo> listLicenseInfo){
			mContext = context;
			mInflater = LayoutInflater.from(context);
			mListLicenseInfo = listLicenseInfo;
			// Drop-down pictures are a third of the screen width minus 10 px, with a 560:320
			// ratio, for example 1080 gives 350 x 200.
			mIvWidth = Utility.getDisplayWidth(true)/3-10;
			mIvHeight = mIvWidth * 320/560;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderTitle holder;
			// Row views are recycled, and the holder saves repeating findViewById on each bind.
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.formitem_menu_license_title, null);
				holder = new ViewHolderTitle();
				holder.tvCarName = (TextView) convertView.findViewById(R.id.itemCarName);
				convertView.setTag(holder);
			}else{
				holder =(ViewHolderTitle) convertView.getTag();
			}
			holder.tvCarName.setText(mListLicenseInfo.get(position).getCarName());

			return convertView;

		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public int getCount() {
			return mListLicenseInfo.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the license; the selection listener reads
			// the license from AppMain by position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			// Always false; an empty license list never reaches this adapter, because
			// resetControls attaches it only when licenses exist.
			return false;
		}

		@Override
		public int getItemViewType(int arg0) {
			return 0;
		}


		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			ViewHolderDetail holder;
			if (convertView == null){
				convertView = mInflater.inflate(R.layout.formitem_menu_license_detail, null);
				holder = new ViewHolderDetail();
				holder.ivCarImage = (ImageView)convertView.findViewById(R.id.itemCarImage);
				holder.tvCarName = (TextView)convertView.findViewById(R.id.itemCarName);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolderDetail)convertView.getTag();
			}
			// Same source order as checkCarImage: the local file first, then the server URL chosen
			// by type and brand.
			byte[] data = GPictureBase.loadFile(mContext, mListLicenseInfo.get(position).getCarImagePath());
			if (data != null && data.length > 0 ){

				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				holder.ivCarImage.setImageBitmap(bitmap);
			}else{
				String url = null;
				if (mListLicenseInfo.get(position).getType().equals("02")) {
					if(mListLicenseInfo.get(position).getBrandCode().equals("1")) {
						url = ServiceKey.getInstance().getServiceKeyAttr("29-M01","URL");
					} else {
						url = ServiceKey.getInstance().getServiceKeyAttr("29-M02","URL");
					}
				} else {
					url = ServiceKey.getInstance().getServiceKeyAttr("29-M03","URL");
				}
				// サーバ画像がダウンロードされていない場合
				if (url != null && url.length() > 0) {
					imageLoader.displayImage(url, holder.ivCarImage, options);
				}
			}

			// The size is applied on every bind, since recycled rows may come from another layout
			// pass.
			ViewGroup.LayoutParams lp = holder.ivCarImage.getLayoutParams();
			lp.width = mIvWidth;
			lp.height = mIvHeight;
			holder.ivCarImage.requestLayout();
			holder.tvCarName.setText(mListLicenseInfo.get(position).getCarName());
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@SuppressWarnings("unused")
		class ViewHolderDetail {
			ImageView ivCarImage;
			TextView tvCarName;
		}

		class ViewHolderTitle {
			TextView tvCarName;
		}
	}

}
