/*
 * Shows a list of received destinations and lets the user send all of them to navigation in one
 * destination request. prepareFormData turns the "receives" list inside the incoming "formItem"
 * into rows with the action "ops-receives-detail", and onCreate stores those rows in the intent
 * extras as "formData" before the base class is created. Tapping a row passes that row as
 * "formItem" to the next form, while the go-here buttons hand a copy of every row to callNavi.
 * After a focus or configuration change the list is stretched to its full height, so the
 * surrounding ScrollView does the scrolling.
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
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.navi.CallNaviInterface;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.util.KnobControlInterface;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class OpsReceivesDestActivity extends KnobControlActivity implements
		RadioGroup.OnCheckedChangeListener, KnobControlInterface {
	/**
	 * 地図表示モード 0：SPナビ 1：車載ナビ
	 */
	private int mapDisplayMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate because Android accepts window features only before any
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Restores the mode written by onSaveInstanceState; on a first launch there is no saved
		// state and the field keeps 0.
		if (savedInstanceState != null) {
			mapDisplayMode = savedInstanceState.getInt("MapDisplayMode", 0);
		}
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The rows are built and stored under "formData" before super.onCreate, so they are
			// already in the extras when the base class starts. getExtras hands back a copy, which
			// is why the bundle is put back with putExtras.
			ArrayList<FormItem> formData = prepareFormData();
			bundle.putSerializable("formData", formData);

			intent.putExtras(bundle);
		}
		super.onCreate(savedInstanceState);
		listLayoutTitleBar(true);
		// The iv_google image is shown only when the service key reports "1"; otherwise it keeps
		// its layout visibility.
		if (Utility.getOpsInformationFromServiceKey().equals("1")) {
			ImageView imageView = (ImageView) findViewById(R.id.iv_google);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds one row per entry of the "receives" list held by the "formItem" of the "formParams"
	 * bundle. If the extras, formParams, formItem or that list is missing, the result is empty.
	 * Each row keeps the entry's id, value and extra, gets the action "ops-receives-detail" and
	 * receives a copy of the map data, so three received entries yield three rows.
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> result = new ArrayList<FormItem>();
		FormItem formItem = null;

		if (getIntent().getExtras() != null) {
			Bundle formParams = getIntent().getExtras().getBundle(
					"formParams");
			if (formParams != null) {
				formItem = (FormItem) formParams
						.getSerializable("formItem");
			}
		}

		if (formItem != null) {
			// パラメータの受取情報
			if (formItem.map.get("receives") != null) {
				// The cast is unchecked: the "receives" value must be an ArrayList of FormItem, or
				// the loop fails with a ClassCastException.
				ArrayList<FormItem> following = (ArrayList<FormItem>) formItem.map
						.get("receives");
				// 選択された項目を表示
				for (FormItem item : following) {
					FormItem mapData = new FormItem(item.getId(),
							item.getValue(), item.getExtra(),
							"ops-receives-detail",
							0);
					// Map をコピーする
					MapInfo.copyMapInfo(item, mapData);
					result.add(mapData);
				}
			}
		}
		return result;
	}

	/**
	 * For detail rows the tapped item is added under "formItem", the same key
	 * OpsReceivesDetailActivity.prepareFormData reads from its formParams; other actions get the
	 * base bundle unchanged.
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem item) {

		Bundle bundle = super.prepareNextFormParams(item);
		if (item.getAction().equals("ops-receives-detail")) {
			bundle.putSerializable("formItem", (FormItem) item);
		}
		return bundle;
	}

	/**
	 * Runs after the base class has set up its controls. ButtonGoHere, RadioGroupMode and
	 * TextViewName are used without a null check, so the layout must contain them; the other views
	 * are optional. The mode selector, name text, scroll bar and G2G button are hidden, and the
	 * detail scroll view returns to the top.
	 */
	@Override
	protected void resetControls() {
		super.resetControls();

		Button btnNavi = (Button) findViewById(R.id.ButtonGoHere);
		btnNavi.setOnClickListener(this);

		Button btnNaviOff = (Button) findViewById(R.id.ButtonGoHereOff);
		if (btnNaviOff != null) {
			btnNaviOff.setOnClickListener(this);
		}

		// This button is looked up by resource name, and a layout without it is simply skipped.
		Button btnG2G = (Button) findViewById(Utility.getResourceId(
				"ButtonRegisterGMemory", "id"));
		if (btnG2G != null) {
			btnG2G.setVisibility(View.GONE);
		}
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutScrollBar);
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
		ScrollView sv = (ScrollView) findViewById(R.id.ScrollViewDetail);
		if (sv != null) {
			Log4z.trace("smoothScrollTo");
			sv.smoothScrollTo(0, 0);
		}

		RadioGroup rgMode = (RadioGroup) findViewById(R.id.RadioGroupMode);
		rgMode.setOnCheckedChangeListener(this);
		rgMode.setVisibility(View.GONE);

		TextView tvName = (TextView) findViewById(R.id.TextViewName);
		tvName.setVisibility(View.GONE);
	}

	/**
	 * Detail rows open the next form through ActivityFactory with the prepared bundle; every other
	 * action falls back to the base navigation.
	 */
	@Override
	protected void gotoNextForm(FormItem item) {
		if (item.getAction().equals("ops-receives-detail")) {
			Bundle bundle = prepareNextFormParams((FormItem) item);

			ActivityFactory.getInstance().gotoNextForm(this, bundle, true);
		} else {
			super.gotoNextForm(item);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ButtonGoHere) {
			// The two go-here buttons differ only in the type string, "0" or "1", that is passed
			// on to callNavi.
			executeNavigationWithDestination("0");
		} else if (id == R.id.ButtonGoHereOff) {
			executeNavigationWithDestination("1");
		} else if (id == R.id.ButtonScrollDown) {
			// Scrolls one row at a time and keeps the current top offset: with row 4 first
			// visible, row 5 becomes first at the same offset.
			if (mListView != null) {
				int scrollTopP = mListView.getFirstVisiblePosition();
				int indexToP = scrollTopP + 1;
				int locationIfP = mListView.getChildAt(0).getTop();
				if (indexToP <= mListView.getCount()) {
					mListView.setSelectionFromTop(indexToP, locationIfP);
				}
			}
		} else if (id == R.id.ButtonScrollUp) {
			if (mListView != null) {
				int scrollTopP = mListView.getFirstVisiblePosition();
				int indexToP = scrollTopP - 1;
				int locationIfP = mListView.getChildAt(0).getTop();
				// Going up from row 0 gives -1, so the list is pinned to the first row instead.
				if (indexToP >= 0) {
					mListView.setSelectionFromTop(indexToP, locationIfP);
				} else {
					mListView.setSelection(0);
				}
			}
		}
		// Whatever button was pressed, the base class still handles the click and the display is
		// refreshed afterwards.
		super.onClick(v);
		refreshDA();
	}

	/**
	 * 経路探索実行
	 */
	private void executeNavigationWithDestination(String type) {
		/**< SPナビ */
		if (mapDisplayMode == 0) {
			// formData is cloned so callNavi gets its own list object holding every shown row. The
			// clone is shallow, so the rows themselves are shared.
			ArrayList<FormItem> data = (ArrayList<FormItem>) formData.clone();

			/** 目的地設定 */
			callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION, data, type);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Only this app type refreshes the title on every resume.
		if (AppMain.isAppType("ZEED_TConnect")) {
			updateFormTitle();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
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
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Sizes the list to its full content height so the outer ScrollView scrolls it. Every
			// row without a child view is measured from the adapter. E.g. padding 10+10, three rows of 50 and
			// divider 2 give 20+150+4=174.
			int totalHeight = mListView.getPaddingTop()
					+ mListView.getPaddingBottom();
			int count = mListView.getAdapter().getCount();
			for (int i = 0; i < count; i++) {
				totalHeight += getRowHeight(mListView, i);
			}
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			// Dividers sit only between rows, hence count - 1.
			params.height = totalHeight
					+ (mListView.getDividerHeight() * (count - 1));
			mListView.requestLayout();
			Log4z.trace("###########################Size =" + count
					+ " Height=" + params.height);
			// Posted so the scroll to the top runs after the list has been laid out with its new
			// height.
			mListView.post(new Runnable() {
				@Override
				public void run() {
					ScrollView sv = (ScrollView) findViewById(R.id.ScrollViewDetail);
					if (sv != null) {
						sv.smoothScrollTo(0, 0);
					}
				}
			});
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration changes arrive on the main thread, so this handler, and the re-measure it
		// triggers, run there.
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
		// A worker thread waits 100 ms and then sends message 1, which re-runs
		// onWindowFocusChanged(true) to size the list for the new configuration. An interrupted
		// sleep is ignored and the message is still sent.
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
