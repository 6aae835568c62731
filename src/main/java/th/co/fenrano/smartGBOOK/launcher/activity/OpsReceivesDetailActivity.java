/*
 * Shows the details of one received place (phone, address, web address and business hours) and
 * starts navigation to it. prepareFormData reads the "formItem" passed in formParams, builds those
 * rows and keeps a trimmed copy of the place in locationForm. The title, the buttons and the
 * navigation calls then use locationForm until onDestroy clears it. The go-here buttons and the
 * address row both go through gotoNextForm, which copies the place name and address onto the item
 * and requests either a route or a displayed point. showLayout swaps the content view between this
 * form's layout and a dialog layout, and after a focus or configuration change the list is
 * stretched to full height inside the detail ScrollView.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.navi.CallNaviInterface;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.util.KnobControlInterface;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class OpsReceivesDetailActivity extends KnobControlActivity implements
		RadioGroup.OnCheckedChangeListener, KnobControlInterface {

	/**
	 * 地図表示モード 0：SPナビ 1：車載ナビ
	 */
	private int mapDisplayMode;
	/**
	 * Built by prepareFormData only when a "formItem" arrived. resetControls, onClick and both
	 * navigation methods use it, so it must be non-null from then until onDestroy.
	 */
	private FormItem locationForm = null;
	private boolean showDALayout = false;
	private RadioGroup mRadioGroup;
	/**
	 * Layout resource id looked up in onCreate from the "formId" of formParams; showLayout(NORMAL)
	 * reloads it, and it stays 0 when no formParams arrived.
	 */
	private int defautLayout = 0;
	private enum LayoutType {
		NORMAL, DIALOG
	}

	/**
	 * Set to "0" or "1" by the go-here button just before gotoNextForm reads it for a route
	 * request.
	 */
	private String mNaviType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (savedInstanceState != null) {
			mapDisplayMode = savedInstanceState.getInt("MapDisplayMode", 0);
		}
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			ArrayList<FormItem> formData = prepareFormData();
			bundle.putSerializable("formData", formData);

			intent.putExtras(bundle);
		}

		// The layout id for the incoming formId is kept so that showLayout can later restore this
		// form's own layout.
		if (getIntent().getExtras() != null) {
			Bundle formParams = getIntent().getExtras().getBundle(
					"formParams");
			if (formParams != null) {
				String nextFormId = formParams
						.getString("formId");
				defautLayout = ActivityFactory.getInstance().getResourceID(
						nextFormId);
			}
		}
		super.onCreate(savedInstanceState);

		listLayoutTitleBar(true);
		if (Utility.getOpsInformationFromServiceKey().equals("1")) {
			ImageView imageView = (ImageView) findViewById(R.id.iv_google);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds up to four rows in a fixed order: telephone, address, web address, business hours.
	 * Only the address row is always present, and it falls back to the no-address text; the others
	 * appear only for non-empty values. A place with an address and a web address but no phone or
	 * hours gives two rows.
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> result = new ArrayList<FormItem>();
		FormItem formItem = null;

		// パラメータの受取情報
		if (getIntent().getExtras() != null) {
			Bundle formParams = getIntent().getExtras().getBundle(
					"formParams");
			if (formParams != null) {
				formItem = (FormItem) formParams
						.getSerializable("formItem");
			}
		}

		if (formItem != null) {
			// 電話番号
			String tel = MapInfo.getMapTel(formItem);
			// The phone row gets the action "dial" and the telephone header.
			if (null != tel && !tel.equals("")) {
				FormItem data = new FormItem(3, "id2", tel, "dial", true, true);
				data.map.put("header",
						getString(R.string.sgm_tel));
				result.add(data);
			}

			// 住所
			String address = formItem.getExtra();
			if (address == null || address.equals("")) {
				address = getString(R.string.sgm_no_address);
			}
			// The address row carries the map data and the place name as "spotName"; its action
			// "navi-spot" is handled in gotoNextForm.
			FormItem dataPosition = new FormItem(3, "id3", address,
					"navi-spot", true, true);
			MapInfo.copyMapInfo(formItem, dataPosition);
			dataPosition.map.put("header",
					getString(R.string.sgm_address));
			dataPosition.map.put("spotName",
					formItem.getValue());
			result.add(dataPosition);

			// OPS URL
			String url = MapInfo.getMapOpsUrl(formItem);
			Log4z.warn("> >opsurl：" + url);
			if (null != url && !url.equals("")) {
				// When AppMain.isMlConnected() is true, the web address becomes a plain row with
				// an empty action; otherwise the row opens an external browser.
				if (AppMain.isMlConnected()) {
					FormItem dataUrl = new FormItem(3, "id_no_arrow", url, "",
							true, false);
					dataUrl.map.put("header",
							getString(R.string.sgm_url));
					result.add(dataUrl);
				} else {
					FormItem dataUrl = new FormItem(3, "id4", url,
							"action-external-browser", true, true);
					dataUrl.map.put("header",
							getString(R.string.sgm_url));
					result.add(dataUrl);
				}
			}

			// 詳細（営業時間）
			String description = MapInfo.getMapText(formItem);
			if (null != description && !description.equals("")) {
				// The hours text is shown after the business-hours label, in a row with an empty
				// action.
				description = getString(R.string.sgm_business_hour)
						+ description;
				FormItem dataDescription = new FormItem(3, "id_no_arrow",
						description, "", true, false);
				dataDescription.map.put("header",
						getString(R.string.sgm_detail));
				result.add(dataDescription);
			}

			// 選択した場所を保持する
			locationForm = new FormItem("",
					Utility.trim(this, formItem.getValue()),
					Utility.trim(this, formItem.getExtra()), "", 0);
			// These trimmed name and address values, plus the copied map data, are what navigation
			// later receives.
			MapInfo.copyMapInfo(formItem, locationForm);
		}

		return result;
	}

	/**
	 * Fills the name text from locationForm, so prepareFormData must have set it first.
	 * ButtonGoHere is relabelled as the route-setting button, the scroll bar is hidden and the
	 * scroll view returns to the top.
	 */
	@Override
	protected void resetControls() {
		super.resetControls();
		TextView tvName = (TextView) findViewById(R.id.TextViewName);
		tvName.setText(locationForm.getValue());

		Button btnNavi = (Button) findViewById(R.id.ButtonGoHere);
		btnNavi.setOnClickListener(this);
		btnNavi.setText(R.string.sgb_set_navi_route);

		Button btnNaviOff = (Button) findViewById(R.id.ButtonGoHereOff);
		if (btnNaviOff != null) {
			btnNaviOff.setOnClickListener(this);
		}
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutScrollBar);
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
		ScrollView sv = (ScrollView) findViewById(R.id.ScrollViewDetail);
		if (sv != null) {
			sv.smoothScrollTo(0, 0);
		}

		// The listener is attached before check, so check fires onCheckedChanged and sets
		// mapDisplayMode to the value it already had. The group is then hidden, so the restored
		// mode is left unchanged.
		mRadioGroup = (RadioGroup) findViewById(R.id.RadioGroupMode);
		mRadioGroup.setOnCheckedChangeListener(this);

		int checkedId = (mapDisplayMode == 0) ? R.id.RadioButtonModeSPNavi
				: R.id.RadioButtonModeCarNavi;
		mRadioGroup.check(checkedId);
		mRadioGroup.setVisibility(View.GONE);
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		Bundle bundle = super.prepareNextFormParams(item);
		return bundle;
	}

	/**
	 * For "navi-spot" (the address row) and "navi-route" (the go-here buttons), the item's value
	 * and extra are replaced by the trimmed place name and address before navigation starts. Any
	 * other action goes to the base class. Navigation itself is called with locationForm, not with
	 * the item.
	 */
	@Override
	protected void gotoNextForm(FormItem item) {
		if (item.getAction().equals("navi-spot") || item.getAction().equals("navi-route")) {
			item.setValue(locationForm.getValue());
			item.setExtra(locationForm.getExtra());
			if (item.getAction().equals("navi-spot")) executeNavigationWithSpot();
			else if (item.getAction().equals("navi-route")) executeNavigationWithDestination(mNaviType);
		} else {
			super.gotoNextForm(item);
		}
	}

	@Override
	public void onResume() {
		// The result code is set before super.onResume whenever AppMain reports that termination
		// is enabled.
		if (AppMain.isTerminateEnabled()) {
			setResult(101);
		}
		super.onResume();
		if (AppMain.isAppType("ZEED_TConnect")) {
			updateFormTitle();
		}
	}

	/** Window のフォーカスが変わった時に呼ばれる */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			int totalHeight = mListView.getPaddingTop()
					+ mListView.getPaddingBottom();
			int count = mListView.getAdapter().getCount();
			for (int i = 0; i < count; i++) {
				totalHeight += getRowHeight(mListView, i);
			}
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			params.height = totalHeight
					+ (mListView.getDividerHeight() * (count - 1));
			mListView.requestLayout();
			Log4z.trace("###########################Size =" + count
					+ " Height=" + params.height);

			mListView.post(new Runnable() {
				@Override
				public void run() {
					ScrollView sv = (ScrollView) findViewById(R.id.ScrollViewDetail);
					if (sv != null) {
						sv.smoothScrollTo(0, 0);
					}
				}
			});
			Log4z.trace("#####PADDING =" + mListView.getPaddingBottom());
		}
	}

	/** onWindowFocusChanged() を再度呼び出すため */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: {
					onWindowFocusChanged(true);
				}
					break;
				default:
					break;
				}
			}
		};
		Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
				handler.sendEmptyMessage(1);
			}
		};
		new Thread(run).start();

	}

	@Override
	public void onDestroy() {
		// The place is dropped only after the base class has finished its destroy handling.
		super.onDestroy();
		locationForm = null;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Both go-here buttons turn locationForm into a route request. mNaviType has to be set
		// first, because gotoNextForm reads it.
		if (id == R.id.ButtonGoHere) {
			locationForm.setAction("navi-route");
			mNaviType = "0";
			gotoNextForm(locationForm);
		} else if (id == R.id.ButtonGoHereOff) {
			locationForm.setAction("navi-route");
			mNaviType = "1";
			gotoNextForm(locationForm);
		} else if (id == R.id.ButtonScrollDown) {
			// These buttons move the detail ScrollView by arrow steps, not the list by rows.
			ScrollView sv = (ScrollView)findViewById(R.id.ScrollViewDetail);
			if(sv != null)sv.arrowScroll(View.FOCUS_DOWN);
		} else if (id == R.id.ButtonScrollUp) {
			ScrollView sv = (ScrollView)findViewById(R.id.ScrollViewDetail);
			if(sv != null)sv.arrowScroll(View.FOCUS_UP);
		} else if (id == R.id.ButtonL) {
				showLayout(LayoutType.NORMAL);
				showDALayout = false;
				resetControls();
				if (formData != null) {
					updateData();
				}
		} else if (id == R.id.ButtonR) {
				showLayout(LayoutType.NORMAL);
				showDALayout = false;
				resetControls();
				if (formData != null) {
					updateData();
				}
		}
		super.onClick(view);
		refreshDA();
	}

	/**
	 * Shortcut for layouts that need no dialog type or message; DIALOG needs the three-argument
	 * form with a non-null type.
	 */
	private void showLayout(LayoutType layoutType) {
		showLayout(layoutType, null, 0);
	}

	private void showLayout(LayoutType layoutType, DialogFactory.DialogType dialogType,
			int messageId) {
		// NORMAL reloads defautLayout and rebinds the header, title and left button. It then calls
		// onResume, onPostResume and resetControls itself so the fresh views are set up again, and
		// returns before refreshDA. Any other type shows the dialog layout and fills it according
		// to dialogType.
		if (layoutType == LayoutType.NORMAL) {
			setContentView(defautLayout);
			showDALayout = false;

			LinearLayout header = (LinearLayout) findViewById(R.id.LinearLayoutHeader);
			header.setVisibility(View.VISIBLE);

			textTitle = (TextView) findViewById(R.id.TextViewTitle);

			updateFormTitle();

			buttonTitleLeft = (Button) findViewById(R.id.ButtonWindowTitleLeft);
			if (buttonTitleLeft != null) {
				buttonTitleLeft.setOnClickListener(this);
			}
			onResume();
			onPostResume();
			resetControls();
			return;
		} else {
			setContentView(R.layout.form_dialog_4da_layout);

			TextView textTitle = (TextView) findViewById(R.id.TextViewTitle);
			ImageView imgIcon = (ImageView) findViewById(R.id.ImageViewTitleIcon);
			TextView textMessage = (TextView) findViewById(R.id.TextViewMessage);
			ProgressBar progress = (ProgressBar)findViewById(R.id.ProgressBar4DA);
			Button btnL = (Button) findViewById(R.id.ButtonL);
			Button btnR = (Button) findViewById(R.id.ButtonR);

			// INFORMATION and ERROR look the same: the message with a single OK on ButtonL.
			// PROGRESS shows the waiting title, message and spinner with no buttons.
			switch (dialogType) {
			case INFORMATION:
					textTitle.setVisibility(View.GONE);
					imgIcon.setVisibility(View.GONE);

					textMessage.setText(getString(messageId));
					progress.setVisibility(View.GONE);

					btnL.setText(getString(R.string.sgb_ok));
					btnL.setVisibility(View.VISIBLE);
					btnL.setOnClickListener(this);
					btnR.setVisibility(View.GONE);
				break;
			case ERROR:
					textTitle.setVisibility(View.GONE);
					imgIcon.setVisibility(View.GONE);

					textMessage.setText(getString(messageId));
					progress.setVisibility(View.GONE);

					btnL.setText(getString(R.string.sgb_ok));
					btnL.setVisibility(View.VISIBLE);
					btnL.setOnClickListener(this);
					btnR.setVisibility(View.GONE);
				break;
			case PROGRESS:
				textTitle.setText(getString(R.string.sgt_net_waitin));
				imgIcon.setVisibility(View.GONE);
					textMessage.setText(R.string.sgt_net_waitin);

					progress.setVisibility(View.VISIBLE);
					btnL.setVisibility(View.GONE);
					btnR.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		refreshDA();
	}

	@Override
	public void onPostResume() {
		Log4z.trace("##### onPostResume: " + this);
		super.onPostResume();
	}

	/**
	 * 経路探索実行
	 */
	private void executeNavigationWithDestination(String type) {
		// In mode 0, locationForm is marked with map type "dist" and sequence number "1" before it
		// is passed alone to callNavi.
		if (mapDisplayMode == 0) {
			/** SP版ナビ */
			MapInfo.setMapType(locationForm, "dist");
			MapInfo.setMapSeqNo(locationForm, "1");
			callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION, locationForm, type);
		} else if (mapDisplayMode == 1) {
			/** 車載版ナビ */
			ArrayList<FormItem> list = new ArrayList<FormItem>();
			list.add(locationForm);
		}
	}

	/**
	 * 座標表示を行う
	 */
	private void executeNavigationWithSpot() {
		// In mode 0, navigation is asked to show the point held in locationForm.
		if (mapDisplayMode == 0) {
			/** SP版ナビ */
			callNavi(CallNaviInterface.CallNaviId.NAVI_DISP_POINT, locationForm);
		} else if (mapDisplayMode == 1) {
			/** 車載版ナビ */
			ArrayList<FormItem> list = new ArrayList<FormItem>();
			list.add(locationForm);
		}
	}


	/**
	 * 表示モードに変更
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.RadioButtonModeCarNavi) {
			mapDisplayMode = 1;
		} else if (checkedId == R.id.RadioButtonModeSPNavi) {
			mapDisplayMode = 0;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate, so the chosen mode survives recreation.
		outState.putInt("MapDisplayMode", mapDisplayMode);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * 操作対象Viewを決定する
	 */
	@Override
	public void setFocusbleView() {
		// Rebuilt from scratch on each call, so the list holds exactly these three ids in this
		// order.
		mFocusables.clear();
		mFocusables.add(R.id.ButtonWindowTitleLeft);
		mFocusables.add(R.id.formBody);
		mFocusables.add(R.id.ButtonNavi);
	}

	/**
	 * Jog機能をKnobUpに引き渡す
	 */
	@Override
	public void requestFocusToKnobUp() {
		super.knobUp();
	}

	/**
	 * Jog機能をKnobDownに引き渡す
	 */
	@Override
	public void requestFocusToKnobDown() {
		super.knobDown();
	}
}
