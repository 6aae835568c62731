/*
 * Shows the operator broadcast receive list. onCreate first checks the user's OPS use flag.
 * Without it, a dialog is shown and the activity finishes once the dialog's handler runs. With it,
 * the layout id resolved from the intent's formId is kept and a request is sent through
 * AsyncTaskManager. The reply handler parses items through OpsConnector, stores a count in shared
 * preferences, zeroes the unread count for type "0", reorders the items in pairs by time and shows
 * them, and falls back to the stored receive data after any non-success result. showLayout swaps
 * between the normal layout and an in-place dialog layout, and the ButtonL/ButtonR clicks bring
 * the normal one back.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.DealerInfoConnector;
import th.co.fenrano.smartGBOOK.launcher.net.OpsConnector;
import th.co.fenrano.smartGBOOK.launcher.util.KnobControlInterface;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * オペレータ一斉受信情報画面を表示する。
 */
public class OpsReceivesActivity extends KnobControlActivity implements KnobControlInterface {
	//操作情報記録
	String LOG_TAG="> >"+"受信一覧画面";
	

	/**
	 * NORMAL re-inflates defautLayout; DIALOG puts form_dialog_4da_layout in its place.
	 */
	private enum LayoutType { NORMAL, DIALOG }
	
	/**
	 * Read when the request is built, where its negation is passed to AsyncTaskManager, and on the
	 * reply, where a true value brings the normal layout back before the data is filled in.
	 */
	private boolean showDALayout = false;
	/**
	 * The layout resource resolved from the intent's formId. It stays 0 when there are no extras,
	 * no formParams or no formId. showLayout(NORMAL) inflates it.
	 */
	private int defautLayout = 0;

	/**
	 * The list position selected last time, used to decide whether the next Tab goes forward or
	 * backward.
	 */
	private int mOldPosition = 0;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A window feature must be requested before any content view is set, which is why this
		// comes before super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The theme is chosen before super.onCreate so it applies to everything built during
		// creation.
		boolean opsUsed = AppMain.getGBookUser().getOpsUseFlg().equals("1");
		
		if (opsUsed) {
			this.setTheme(R.style.TitleArea2);
		}
		super.onCreate(savedInstanceState);

		this.listLayoutTitleBar(false);

		if (!opsUsed) {
			this.setContentView(R.layout.form_dialog_activity_layout);

			Log4z.debug("> >" +"SP単体：OPS使用不可ダイヤログ表示");
			
			getWindow().makeActive();

			// Both handled cases end in finish(), and any other value also finishes. Case 1 first
			// opens the "subscription" form.
			Handler doHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {

					case 0:
						Log4z.debug("> >" +"DIALOG_CANCEL　右：なにもしない");
						break;

					case 1:
						Log4z.debug("> >" +"DIALOG_OK　左：プロダクト一覧");
						OpsReceivesActivity.this.gotoNextForm(new FormItem("subscription"));						
						break;
					}
					OpsReceivesActivity.this.finish();
				}

			};

			DialogFactory.show(
					OpsReceivesActivity.this, 
					DialogFactory.DialogType.EXPIRED,
					R.string.sgb_ops_not_available,
					doHandler);
			// Returning here means no request is sent when OPS use is not allowed.
			return ;
		}

		((LinearLayout) this.findViewById(R.id.LinearLayoutHeader))
			.setVisibility(View.VISIBLE);

		// The formId is read from the "formParams" bundle inside the extras and turned into a
		// layout id through ActivityFactory.
		if (this.getIntent().getExtras() != null) {
			Bundle mFormParams = this.getIntent().getExtras()
				.getBundle("formParams");

			if (mFormParams != null) {
				String formId = mFormParams.getString("formId");
				this.defautLayout = ActivityFactory.getInstance()
					.getResourceID(formId);
			}
		}

		this.getOpsReceives();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * {@inheritDoc}
	 */
	protected void resetControls() {
		// Hides the scroll-bar column if it exists. Only when getFunctionMLType() is 2 does it
		// make list selection send Tab key events.
		super.resetControls();

		LinearLayout linearLayout = (LinearLayout) this.findViewById(
				R.id.linearLayoutScrollBar);

		if (linearLayout != null) {
			linearLayout.setVisibility(View.GONE);
		}

		if (AppMain.getFunctionMLType() == 2 &&
				mListView != null) {
			mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					// Only even positions send a key. Moving to a position not past the previous
					// one, while the previous one is not 0, sends Shift+Tab; otherwise it sends a
					// plain Tab. For example, 4 to 2 gives Shift+Tab, 2 to 4 gives Tab, and 0 to 0
					// gives Tab.
					if (pos % 2 == 0) {
						KeyEvent mEvent = pos <= mOldPosition && mOldPosition != 0 ? 
								new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB, 1, KeyEvent.META_SHIFT_ON) 
							: new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB);
						dispatchKeyEvent(mEvent);
					}

					// Recorded for every position, odd ones included, so the next comparison uses
					// the true previous selection.
					mOldPosition = pos;
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Moves the first visible row down by one while keeping the top offset of the current
		// first child. For example, first visible 3 with top -20 becomes position 4 at -20.
		if (id == R.id.ButtonScrollDown) {
			if (mListView != null && mListView.getCount() > 0) {
				int pos = mListView.getFirstVisiblePosition() + 1;
				int y = mListView.getChildAt(0).getTop();
				if (pos <= (mListView.getCount())) {
					mListView.setSelectionFromTop(pos, y);
	    		}
	    	}

		} else if (id == R.id.ButtonScrollUp) {
			if (mListView != null && mListView.getCount() > 0) {
				// Moves up by one row; at the top, pos becomes -1, and the list is simply pinned
				// to row 0.
				int pos = mListView.getFirstVisiblePosition() - 1;
				int y = mListView.getChildAt(0).getTop();
				if (pos >= 0) {
					mListView.setSelectionFromTop(pos, y);
	    		} else {
	    			mListView.setSelection(0);
	    		}
	    	}

		} else if (id == R.id.ButtonL) {
			this.showLayout(LayoutType.NORMAL);
			this.showDALayout = false;

			this.resetControls();

			if (formData != null) {
				this.updateData();
			}
		} else if (id == R.id.ButtonR) {
			this.showLayout(LayoutType.NORMAL);
			this.showDALayout = false;

			this.resetControls();

			if (formData != null) {
				this.updateData();
			}
		}

		// Every click, handled here or not, also goes to the parent and then refreshes the
		// display.
		super.onClick(v);

		this.refreshDA();
	}

	/**
	 * 遷移先画面に引き渡す情報を作成する。
	 *
	 * @param param 遷移先の項目
	 * @return Bundle 遷移先画面に引き渡す情報
	 */
	protected Bundle prepareNextFormParams(FormItem param) {
		// The four listed actions put the item under "formItem", and "navi-spot" also adds the
		// current user. Any other action gets only what the parent builds.
		Bundle result = super.prepareNextFormParams(param);

		if (param.getAction().equals("ops-receives-detail")) {
			Log4z.info(LOG_TAG +"１ACTION_OPS_RECEIVES_DETAIL：");
			result.putSerializable("formItem", param);
			
		}else if (param.getAction().equals("ops-receives-dest")) {
			Log4z.info(LOG_TAG +"２ACTION_OPS_RECEIVES_DEST：");
			result.putSerializable("formItem", param);
		}
		else if (param.getAction().equals("ops-receives-spot")) {
			Log4z.info(LOG_TAG +"３ACTION_OPS_RECEIVES_SPOT：");
			result.putSerializable("formItem", param);
		} else if (param.getAction().equals("navi-spot")) {
			Log4z.info(LOG_TAG +"４ACTION_NAVI_SPOT：");
			result.putSerializable("formItem", param);
			result.putSerializable("gBookUser", AppMain.getGBookUser());
		}

		return result;
	}

	/**
	 * 遷移先画面に引き渡す情報を作成し、遷移する。
	 *
	 * @param param 遷移先の項目
	 */
	protected void gotoNextForm(FormItem param) {
		// "navi-spot" goes through ActivityFactory with the flag true; every other action uses the
		// parent's navigation.
		if (param.getAction().equals("navi-spot")) {

			Bundle extrasResult = this.prepareNextFormParams(param);
			ActivityFactory.getInstance().gotoNextForm(this, extrasResult, true);
		} else {
			super.gotoNextForm(param);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4 with result code 101 is acted on, by closing the activities; every
		// other result is ignored here.
		if(requestCode == 4){
			if(resultCode == 101){
				this.closeActivities();
			}
		}
	}


	/**
	 * オペレータ一斉受信情報を取得する。
	 */
	private void getOpsReceives() {

		Handler networkHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Filled by receiveGetReceives with the count text, which is stored below.
				StringBuilder sbCmpOpsCnt = new StringBuilder(0);
				// If the dialog layout is showing, the normal layout is restored first so the list
				// views exist before the data is filled in.
				if (OpsReceivesActivity.this.showDALayout) {
					OpsReceivesActivity.this.showLayout(LayoutType.NORMAL);
			    	OpsReceivesActivity.this.showDALayout = false;
				}

				switch (msg.what) {
				case 0:
					
					ArrayList<FormItem> fItem = new ArrayList<FormItem>();

					String result = OpsConnector.getInstance()
						.receiveGetReceives((String) (msg.obj), fItem, 
						    sbCmpOpsCnt);

					if (result.equals("0000")) {
						if (fItem.size() >= 0)
						{
							// CMPオペレータ到着数を設定。
							SharedPreferences preferences = AppMain.getApp().getSharedPreferences("SMGB_File1",
									android.content.Context.MODE_PRIVATE);
							// An empty count text is stored as 0.
							String valueStr = sbCmpOpsCnt.toString();
							if (valueStr != null && valueStr.length() != 0) {
								;
							}
							else {
								valueStr = "0";
							}
							// Saved as "cmpopscnt" in "SMGB_File1"; commit writes it
							// synchronously.
							preferences.edit().putInt("cmpopscnt",
									Integer.parseInt(valueStr)).commit();
							Log4z.trace("##### CMP_OPS_CNT:" + valueStr);

							// Records an unread count of zero for type "0" once the list has been
							// received.
							DealerInfoConnector.DealerInfoUnreadCount.Unread itemUnread = new DealerInfoConnector.DealerInfoUnreadCount.Unread();
							itemUnread.regType = "0";
							itemUnread.count = 0;
							DealerInfoConnector.DealerInfoUnreadCount unreadCountItem = new DealerInfoConnector.DealerInfoUnreadCount();
							unreadCountItem.unreadList.add(itemUnread);
							DealerInfoConnector.getInstance().writeDealerInfoUnreadCountPreference(unreadCountItem, OpsReceivesActivity.this);
							formData = sortFormItem(fItem);
							// When the service key is "1", the iv_google image is shown, the
							// list's bottom margin becomes 20 dp in pixels, and overscroll is
							// turned off. Otherwise the image is hidden, the existing margins are
							// applied again unchanged, and overscroll is always allowed.
							if(Utility.getOpsInformationFromServiceKey().equals("1")){
								ImageView ivGoogle = (ImageView) findViewById(R.id.iv_google);
								ivGoogle.setVisibility(View.VISIBLE);
								final ListView lv = (ListView) findViewById(R.id.formBody);
								ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lv.getLayoutParams();
								final int newBottomMargin = (int) Utility.DPtoPX(getApplicationContext(), 20.0F);
								marginParams.setMargins(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, newBottomMargin);
								lv.setLayoutParams(marginParams);
								lv.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
							}else{
								ImageView ivGoogle = (ImageView) findViewById(R.id.iv_google);
								ivGoogle.setVisibility(View.GONE);

								ListView lv = (ListView) findViewById(R.id.formBody);
								ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lv.getLayoutParams();
								marginParams.setMargins(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
								lv.setLayoutParams(marginParams);
								lv.setOverScrollMode(ListView.OVER_SCROLL_ALWAYS);
							}
							OpsReceivesActivity.this.updateData();
						} else {
							result = "";
						}
					} else if (result.equals("0001")) {
						// "0001" means no data and shows an information dialog instead of an
						// error.
						OpsReceivesActivity.this.handleWarning(R.string.sgm_no_data);
					} else if (result.equals(Integer.toString(30))) {
						OpsReceivesActivity.this.handleError(R.string.sgm_err_net_failed);
					} else if (result.equals(Integer.toString(31))) {
						OpsReceivesActivity.this.handleError(R.string.sgm_err_net_failed);
					} else {
						Log4z.trace("OpsReceivesActivity.getOpsReceives Other Error:" + result);
						OpsReceivesActivity.this.handleError(R.string.sgm_err_default);
					}
					// After any result other than "0000", the stored receive data is parsed into
					// the same list and shown behind the dialog. This data is not passed through
					// sortFormItem, so it keeps its stored order.
					if(!result.equals("0000")) {
						// fall back to the stored receive data
						String strResult = OpsConnector.getInstance().readFromStrage();
						StringBuilder sbCmpOpsCntFile = new StringBuilder(0);
						result = OpsConnector.getInstance()
								.receiveGetReceives(strResult, fItem,
										sbCmpOpsCntFile);
						if (result.equals("0000") && fItem.size() >= 0){
							OpsReceivesActivity.this.formData = fItem;
							if (Utility.getOpsInformationFromServiceKey().equals("1")) {
								ImageView ivGoogle = (ImageView) findViewById(R.id.iv_google);
								ivGoogle.setVisibility(View.VISIBLE);
							}
							OpsReceivesActivity.this.updateData();
						}
					}

					// Posted so the focus step runs after the pending layout pass, when rows
					// exist. It selects row 1 when there are at least two rows, otherwise row 0.
					if (AppMain.isFunctionLC()) {
						if (mListView != null && mListView.getCount() > 0) {
							mListView.post(new Runnable() {
								public void run() {
									mListView.setFocusable(true);
									mListView.setItemsCanFocus(true);
									int pos = mListView.getCount() > 1 ? 1 : 0;
									View child = mListView.getChildAt(pos);
									mListView.setSelectionFromTop(pos, child != null ? child.getTop() : 0);
									mListView.requestFocus();
								}
							});
				    	}
					} else {
						OpsReceivesActivity.this.setFocusToFirst();
					}
					break;

				case 1:
				case 3:
					// For what values 1 and 3 only the error is shown; no stored data is loaded.
					OpsReceivesActivity.this.handleError(R.string.sgm_err_net_failed);
					break;
				}
			}

		};

		// Sends "05-LT-005" with no parameters. The fourth argument is true unless the dialog
		// layout is showing.
		AsyncTaskManager manager = new AsyncTaskManager(
			OpsReceivesActivity.this,
			"05-LT-005",
			networkHandler,
			!this.showDALayout,
			false);

		String[] params = {};

		manager.execute(params);
	}
	/*送信日時の降順で並び替え（2件ずつの組単位）*/
	private ArrayList<FormItem> sortFormItem(ArrayList<FormItem> fItem) {
		// Treats the items as pairs that start at even indexes, and parses the id of each pair's
		// first item as RFC 3339 time. Pairs are sorted newest first and copied together with
		// their second item. For example, first items at 0, 2 and 4 with times 100 s, 300 s and
		// 200 s give the order 2,3,4,5,0,1.
		ArrayList<FormItem> listItem = new ArrayList<FormItem>();
		// On any exception, the list built so far is returned, possibly empty.
		try {
			ArrayList<OpsRecListSortBean> listIn = new ArrayList<OpsRecListSortBean>();
			int index = 0;
			while (index < fItem.size()) {
				OpsRecListSortBean sortBean = new OpsRecListSortBean();
				sortBean.setItemIndex(index);

				long time = Utility.parseTime3339(fItem.get(index).getId());
				sortBean.setTimeMillis(time);

				listIn.add(sortBean);
				index = index + 2;
			}

			Collections.sort(listIn, new Comparator<OpsRecListSortBean>() {
				@Override
				public int compare(OpsRecListSortBean t1, OpsRecListSortBean t2) {
					// Compares whole seconds with the sign flipped, so later times come first.
					// Times within the same second compare equal and keep their input order,
					// because Collections.sort is stable.
					return (int) (t1.getTimeMillis()/1000 - t2.getTimeMillis()/1000) * -1;
				}
			});
			for (OpsRecListSortBean sortBean : listIn) {
				listItem.add(fItem.get(sortBean.getItemIndex()));
				// A final item with no partner, such as index 6 in a list of 7, is copied alone.
				if (fItem.size() > sortBean.getItemIndex() + 1) {
					listItem.add(fItem.get(sortBean.getItemIndex() + 1));
				}
			}

		} catch (Exception e) {
		}

		return listItem;
	}

	/**
	 * Holds the index of a pair's first item and that item's parsed time, so pairs can be sorted
	 * without moving the items themselves.
	 */
	class OpsRecListSortBean {
		private int itemIndex;
		private long timeMillis;

		public int getItemIndex() {
			return itemIndex;
		}

		public void setItemIndex(int itemIndex) {
			this.itemIndex = itemIndex;
		}

		public long getTimeMillis() {
			return timeMillis;
		}

		public void setTimeMillis(long timeMillis) {
			this.timeMillis = timeMillis;
		}
	}

	/**
	 * エラーダイアログを表示する。
	 *
	 * @param message メッセージのリソースID
	 */
	private void handleError(int message) {

		// The handler does nothing, so closing the error dialog has no follow-up.
		Handler doHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

			}
		};

		DialogFactory.show(
				OpsReceivesActivity.this, 
				DialogFactory.DialogType.ERROR, 
				message, 
				doHandler);

	}

	/**
	 * 警告ダイアログを表示する。
	 *
	 * @param message メッセージのリソースID
	 */
	private void handleWarning(int message) {
		// Shown without a handler, so there is no follow-up when it closes.
		DialogFactory.show(
			this, 
			DialogFactory.DialogType.INFORMATION, 
			message);
	}

	/**
	 * レイアウトを切り替える。
	 *
	 * @param layoutType
	 */
	private void showLayout(LayoutType layoutType) {
		this.showLayout(layoutType, null, 0);
	}

	/**
	 * レイアウトを切り替え、ダイアログの場合はその内容を表示する。
	 *
	 * @param layoutType
	 * @param dType
	 * @param message
	 */
	private void showLayout(LayoutType layoutType, DialogFactory.DialogType dType,
		int message) {
		// NORMAL re-inflates the saved layout and finds the title view again. It then calls
		// onResume, onPostResume and resetControls directly, so their setup is repeated against
		// the newly inflated views.
		if (layoutType == LayoutType.NORMAL) {
			this.setContentView(this.defautLayout);
			this.showDALayout = false;

			((LinearLayout) this.findViewById(R.id.LinearLayoutHeader))
				.setVisibility(View.VISIBLE);

			textTitle = (TextView) this.findViewById(R.id.TextViewTitle);
			this.updateFormTitle();

			this.onResume();
			this.onPostResume();

			this.resetControls();
		} else {
			// ERROR and INFORMATION both show the message with a single OK button that routes back
			// to this activity's onClick. PROGRESS shows the waiting text and the bar with no
			// buttons. Other types leave the layout as inflated.
			this.setContentView(R.layout.form_dialog_4da_layout);

			TextView textViewTitle = (TextView) this.findViewById(R.id.TextViewTitle);
			ImageView imageViewTitleIcon = (ImageView) this.findViewById(R.id.ImageViewTitleIcon);
			TextView textViewMessage = (TextView) this.findViewById(R.id.TextViewMessage);
			ProgressBar pb = (ProgressBar) this.findViewById(R.id.ProgressBar4DA);
			Button buttonLeft = (Button) this.findViewById(R.id.ButtonL);
			Button buttonRight = (Button) this.findViewById(R.id.ButtonR);

			switch (dType) {
			case ERROR:
				textViewTitle.setVisibility(View.GONE);
				imageViewTitleIcon.setVisibility(View.GONE);
				textViewMessage.setText(this.getString(message));
				pb.setVisibility(View.GONE);

				buttonLeft.setText(this.getString(R.string.sgb_ok));
				buttonLeft.setVisibility(View.VISIBLE);
				buttonLeft.setOnClickListener(this);
				buttonRight.setVisibility(View.GONE);
				break;
			case INFORMATION:
				textViewTitle.setVisibility(View.GONE);
				imageViewTitleIcon.setVisibility(View.GONE);
				textViewMessage.setText(this.getString(message));
				pb.setVisibility(View.GONE);

				buttonLeft.setText(this.getString(R.string.sgb_ok));
				buttonLeft.setVisibility(View.VISIBLE);
				buttonLeft.setOnClickListener(this);
				buttonRight.setVisibility(View.GONE);
				break;
			case PROGRESS:
				textViewTitle.setText(this.getString(
					R.string.sgt_net_waitin));
				imageViewTitleIcon.setVisibility(View.GONE);
				textViewMessage.setText(this.getString(
					R.string.sgt_net_waitin));
				pb.setVisibility(View.VISIBLE);
				buttonLeft.setVisibility(View.GONE);
				buttonRight.setVisibility(View.GONE);
				break;
			default:
				break;
			}

			this.refreshDA();
		}
	}

	@Override
	public void setFocusbleView() {
		// Knob focus moves between the list and ButtonNavi, in that order.
		mFocusables.clear();
		mFocusables.add(R.id.formBody);
		mFocusables.add(R.id.ButtonNavi);
	}
	
	@Override
	public void requestFocusToKnobUp() {
		// The knob-up request is passed to the shared knobUp step.
		knobUp();
	}
	
	@Override
	public void requestFocusToKnobDown() {
		// The knob-down request is passed to the shared knobDown step.
		knobDown();
	}
}
