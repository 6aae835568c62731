/*
 * Adds knob-style focus navigation to a form activity, active only while
 * AppMain.getFunctionMLType() returns 2; with any other value each override here defers to the
 * base class. In that mode resetControls requires the subclass to implement KnobControlInterface
 * and calls its setFocusbleView. After that, dispatchKeyEvent routes key-down events: Tab moves
 * focus up or down, stepping through a focused list's rows first; D-pad up and down go to the
 * interface; D-pad left and right use the platform's focus search. Subclasses fill mFocusables so
 * knobUp and knobDown can step through it, and onPostResume focuses the first focusable view.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.util.KnobControlInterface;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class KnobControlActivity extends BaseFormActivity {
	/** フォーカスが当たるオブジェクトのID一覧 */
	protected List<Integer> mFocusables = new ArrayList<Integer>();

	/**
	 * Set in resetControls only in mode 2; dispatchKeyEvent dereferences it for D-pad up and down,
	 * so those keys rely on resetControls having run first.
	 */
	private KnobControlInterface mInterface;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPostResume() {
		super.onPostResume();

		if (AppMain.getFunctionMLType() != 2) {
			return;
		}

		setFocusToFirst();

	}

	@Override
	protected void resetControls() {
		super.resetControls();

		if (AppMain.getFunctionMLType() != 2) {
			return;
		}

		// In mode 2, a subclass that does not implement KnobControlInterface fails here with a
		// RuntimeException, so this requirement is checked on every control reset.
		if (this instanceof KnobControlInterface) {
			mInterface = (KnobControlInterface)this;
			mInterface.setFocusbleView();
		}
		else {
			throwException();
		}
	}

	protected void setFocusToFirst() {
		ArrayList<View> vlist = getWindow().getDecorView().getFocusables(View.FOCUS_FORWARD);

		if (vlist.size() > 0) {
			vlist.get(0).requestFocus();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * ノブ回転イベントによるフォーカス移動を実現するためにKeyEventへの独自処理を追加
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (AppMain.getFunctionMLType() != 2) {
			return super.dispatchKeyEvent(event);
		}
		
		// Runs before the ACTION_UP check, so a knob key can scroll the detail pane on both its
		// down and its up event.
		manualScroll(event);

		int meta = event.getMetaState();
		// ACTION_UPの場合、本来のイベントを実行します
		if (isActionUp(event)) {
			// Up events pass through untouched and the focus moves below happen only on the down
			// event; returning true consumes the event so the default dispatch never sees it.
			return super.dispatchKeyEvent(event);
		}

		int keyCode = event.getKeyCode();
		switch (keyCode) {
			case KeyEvent.KEYCODE_TAB:
				 // A meta state with the META_SHIFT_ON bit set moves focus up. Any other
				 // combination of meta bits moves it down.
				 if ((meta & KeyEvent.META_SHIFT_ON) != 0) {
					 requestFocusIncludingListView(event, View.FOCUS_UP);
				 }
				 else {
					 requestFocusIncludingListView(event, View.FOCUS_DOWN);
				 }
				 return true;
			case KeyEvent.KEYCODE_DPAD_UP:
				mInterface.requestFocusToKnobUp();
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				mInterface.requestFocusToKnobDown();
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				requestFocus(event, View.FOCUS_RIGHT);
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				requestFocus(event, View.FOCUS_LEFT);
				return true;
			default:
				return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Keeps the selected row of mListView between the bottom of the go-here button and the top of
	 * the menu bar by scrolling the detail ScrollView one row height. Example: button bottom at
	 * 300, row top at 280 and row height 60 give 300 > 280, so scrollBy(0, -60); menu top at 900
	 * with the row spanning 860 to 920 gives 900 < 920, so scrollBy(0, 60). Both checks can fire
	 * in one call, and any missing view ends it without scrolling.
	 */
	private void manualScroll(KeyEvent event) {
		
		if (!Utility.isKnobKeyEvent(event)) {
			return;
		}
		
		if (mListView == null) {
			return;
		}
		
		LinearLayout header = (LinearLayout)this.findViewById(R.id.LinearLayoutHeader);
		Button goHere = (Button)this.findViewById(R.id.ButtonGoHere);
		LinearLayout menu = (LinearLayout)this.findViewById(R.id.LinearLayoutMenuButton);
		ScrollView scrollView = (ScrollView)this.findViewById(R.id.ScrollViewDetail);
		View focusedItem = mListView.getChildAt(mListView.getSelectedItemPosition());
		if (focusedItem == null) {
			return;
		}
		
		if (header == null || menu == null || scrollView == null || goHere == null) {
			return;
		}
		
		int headerHeight = header.getHeight();
		int[] menuLocation  = new int[2];
		menu.getLocationOnScreen(menuLocation);
		int menuTopPointY = menuLocation[1];
		int[] focusedItemLocation  = new int[2];
		focusedItem.getLocationOnScreen(focusedItemLocation);
		int focusedTopPointY = focusedItemLocation[1];
		int[] goHereButtonLocation  = new int[2];
		goHere.getLocationOnScreen(goHereButtonLocation);
		int goHereButtonbottomPointY = goHereButtonLocation[1] + goHere.getHeight();
		
		if (goHereButtonbottomPointY > focusedTopPointY) {
			scrollView.scrollBy(0, -focusedItem.getHeight());
		}
		
		if (menuTopPointY < focusedTopPointY + focusedItem.getHeight()) {
			scrollView.scrollBy(0, focusedItem.getHeight());
		}
		
	}

	/**
	 * キースキャン中にスクロールペインの内部移動を実現するためのメソッド
	 *
	 * @param event
	 * @param direction
	 */
	private void requestFocusIncludingListView(KeyEvent event, int direction) {
		// Outside a focused list this is plain focus search; inside one it moves the selection row
		// by row and leaves the list only at its ends.
		if (mListView == null || !mListView.isFocused()) {
			requestFocus(event, direction);
			return;
		}

		int count = mListView.getAdapter().getCount();
		// One-based position: 1 is the first row and count is the last. Example: 5 rows with index
		// 4 selected gives position 5, equal to count, so moving down falls back to focus search
		// and leaves the list.
		int position = mListView.getSelectedItemPosition() + 1;
		KeyEvent newEvent = null;

		switch (direction) {
		// 上移動
		case View.FOCUS_UP:
			if (position != 1) {
				newEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_UP);
			}
			break;
		// 下移動
		case View.FOCUS_DOWN:
			if (count != position) {
				newEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_DOWN);
			}
			break;
		default:
			throw new RuntimeException("requestFocusIncludingListView()は上下移動のみ対応しています。");
		}

		if (newEvent != null) {
			// Sent to super.dispatchKeyEvent rather than this class's override, so the synthetic
			// D-pad key reaches the list instead of being redirected to mInterface.
			super.dispatchKeyEvent(newEvent);
		}
		else {
			requestFocus(event, direction);
		}
	}

	/**
	 * 指定した方向へフォーカス移動を行います。移動先が存在しない場合は移動しません。
	 *
	 * @param event
	 * @param direction
	 */
	private void requestFocus(KeyEvent event, int direction) {
		View currentFocus = this.getCurrentFocus();
		if (currentFocus != null) {
			View nextFocus = currentFocus.focusSearch(direction);
			if (nextFocus != null) {
				nextFocus.requestFocus();
			}
		}
	}

	/**
	 * 前の項目にフォーカスを当てます
	 */
	protected void knobUp() {

		if (AppMain.getFunctionMLType() != 2) {
			return;
		}

		if (mFocusables == null || mFocusables.size() == 0) {
			throwException();
		}

		// 現在の位置
		View currentFocus = this.getCurrentFocus();
		if (currentFocus != null) {
			int currentPosition = currentFocus.getId();

			if (currentPosition != -1) {
				int index = mFocusables.indexOf(currentPosition);

				// インデックスが１以上の場合、デクリメントして再度設定
				if (index > 0) {
					findViewById(mFocusables.get(index - 1)).requestFocus();
				}
				else {
					// Index 0 stays on the first ID, and a focused view whose ID is not in
					// mFocusables (index -1) jumps to the first ID.
					findViewById(mFocusables.get(0)).requestFocus();
				}
			}
		}
	}

	/**
	 * 後の項目にフォーカスを当てます
	 */
	protected void knobDown() {

		if (AppMain.getFunctionMLType() != 2) {
			return;
		}

		if (mFocusables == null || mFocusables.size() == 0) {
			throwException();
		}

		// 現在の位置
		View currentFocus = this.getCurrentFocus();
		if (currentFocus != null) {
			int currentPosition = currentFocus.getId();

			if (currentPosition != -1) {
				int index = mFocusables.indexOf(currentPosition);

				// インデックスが有効な場合、インクリメントして再度設定
				if (index >= 0 && index + 1 != mFocusables.size()) {
					findViewById(mFocusables.get(index + 1)).requestFocus();
				}
				else {
					// Reached when the current ID is the last entry or absent (index -1). For IDs
					// [a, b, c] with c focused, 2 + 1 equals the size 3, so focus stays on c.
					findViewById(mFocusables.get(mFocusables.size() - 1)).requestFocus();
				}
			}
		}
	}

	/**
	 * ActionUpかどうかを確認します
	 *
	 * @param event
	 * @return
	 */
	private boolean isActionUp(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * mFocusablesが未設定の場合に例外を発生させます
	 */
	private void throwException() {
		throw new RuntimeException("mFocusables（ノブUP、ノブDOWNでフォーカス移動するオブジェクトのIDリスト）を設定してください。");
	}

	/**
	 * The height of the list's row at position: its child view's, or, for a row that has no child
	 * view because it is off screen, measured from the adapter at the list's width.
	 */
	protected static int getRowHeight(ListView listView, int position) {
		View listItem = listView.getChildAt(position);
		if (listItem != null) {
			return listItem.getHeight();
		}
		listItem = listView.getAdapter().getView(position, null, listView);
		listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return listItem.getMeasuredHeight();
	}
}
