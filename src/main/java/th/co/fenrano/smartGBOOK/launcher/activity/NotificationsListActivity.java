/*
 * Shows a list of received notices. onCreate binds an InboxListAdapter to the list and starts a
 * request through AsyncTaskManager, whose Handler receives the reply. A successful reply is saved
 * through DealerInfoConnector, the unread count for type "1" is written as zero, and the entries
 * are turned into FormItems and handed to the adapter. On a network or result error a dialog is
 * shown, and when that dialog's handler fires, the last saved reply is read back and shown
 * instead.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.adapter.InboxListAdapter;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.DealerInfoConnector;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * お知らせ画面を表示する。
 *
 * @deprecated
 */
@Deprecated
public class NotificationsListActivity extends AppBarBaseActivity {
	
	/**
	 * Created in onCreate before the request starts, because every rebuild of the list pushes its
	 * new data into this adapter.
	 */
	private InboxListAdapter mAdapter;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
		// The adapter starts from whatever formData holds at this point; the fetched items replace
		// it later in showNotificationsReceives.
		mAdapter = new InboxListAdapter(formData);
		recyclerView.setAdapter(mAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		// The divider is prepared but not attached to the list.
		DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_notification));

		// Runs last, so the reply handler always finds mAdapter already set.
		getNotificationsReceives();
	}

	@Override
	protected TextView customizeTitleBar() {
		Toolbar actionBar = findViewById(R.id.toolbar);
		setSupportActionBar(actionBar);
		return actionBar.findViewById(R.id.toolbar_title);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.close_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    if (id == R.id.action_close) {
	    	finish();
	        return true;
	    }

	    return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends request "xx-LT-051" with the single parameter "1". The Handler reads msg.what: 0
	 * carries the reply text in msg.obj, 1 and 3 are treated as a network failure, and any other
	 * value is ignored.
	 */
	private void getNotificationsReceives() {

		Handler networkHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Passed to every error dialog below, so the saved data is shown only after the
				// dialog's handler message arrives, not at the same time as the error.
				Handler noticeHandler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						// show the last saved info
						showLastNotificationsReceives();
					}

				};

				switch (msg.what) {
				case 0:
					String result = (String) (msg.obj);
					// A reply of exactly "30" or "31" is treated as a network failure and is never
					// parsed as a result.
					if (result.equals(String.valueOf(30))) {
						DialogFactory.show(NotificationsListActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, noticeHandler);

					} else if (result.equals(String.valueOf(31))) {
						DialogFactory.show(NotificationsListActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, noticeHandler);

					} else {
						String returnResult = DealerInfoConnector.getInstance().getResultCode(result);
						// Accepts a code that starts with 0 and ends in 0000, or starts with 2 and
						// ends in 1001, with at least one character in between. For example
						// "000000" and "20001001" pass, but a bare "0000" fails.
						if (returnResult.matches("^0.+0000$") || returnResult.matches("^2.+1001$")) {
							// The raw reply is stored under "1" before it is shown, so
							// showLastNotificationsReceives can read it back after a later
							// failure.
							DealerInfoConnector.getInstance().writeDealerInfoFile(result, "1", NotificationsListActivity.this);
							resetUnreadCount();
							showNotificationsReceives(result, true);

						} else {
							DialogFactory.show(NotificationsListActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_default, noticeHandler);
						}
					}
					break;
				case 1:
				case 3:
					DialogFactory.show(NotificationsListActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, noticeHandler);
					break;
				}
			}

		};

		AsyncTaskManager manager = new AsyncTaskManager(
				this, "xx-LT-051",
				networkHandler, true, false);

		String[] params = {
				"1"};

		manager.execute(params);
	}

	/**
	 * Reads back the reply last stored under "1" and rebuilds the list from it with isNew false.
	 */
	private void showLastNotificationsReceives() {
		String lastResult = DealerInfoConnector.getInstance().readDealerInfoFile("1", NotificationsListActivity.this);
		showNotificationsReceives(lastResult);
	}

	private void showNotificationsReceives(String result) {
		showNotificationsReceives(result, false);
	}

	/**
	 * Parses the reply into entries, sorts them by sendDate read as RFC 3339 time (oldest first),
	 * and turns each entry into a FormItem with the action "notifications-detail".
	 */
	private void showNotificationsReceives(String result, boolean isNew) {
		ArrayList<FormItem> fItems = new ArrayList<FormItem>();
		List<DealerInfoConnector.DealerInfo.Info> tmpArray = DealerInfoConnector.getInstance()
				.parseDealerInfoList(result).infoList;
		Collections.sort(tmpArray, new Comparator<DealerInfoConnector.DealerInfo.Info>() {
			@Override
			public int compare(DealerInfoConnector.DealerInfo.Info item1, DealerInfoConnector.DealerInfo.Info item2) {
				// Long.compare keeps the order correct for any spread of times; an earlier
				// sendDate sorts first.
				return Long.compare(Utility.parseTime3339(item1.sendDate), Utility.parseTime3339(item2.sendDate));
			}
		});
		for (Iterator<DealerInfoConnector.DealerInfo.Info> iter = tmpArray.iterator(); iter.hasNext();) {
			DealerInfoConnector.DealerInfo.Info			m = iter.next();

			String timeFormated = Utility.formatTimeToNotificationTime(m.sendDate);
			// If the date cannot be formatted, the raw sendDate text is shown instead.
			if (TextUtils.isEmpty(timeFormated)) {
				timeFormated = m.sendDate;
			}

			// 0 means no icon. The icon is set only when referredFlag is present and is not "1",
			// so a null flag also gets no icon.
			int imgIcon = 0;
			if (m.referredFlag != null && !m.referredFlag.equals("1")) {
				imgIcon = R.drawable.icon_notification;
			}

			FormItem fItem = new FormItem(m.seqNumber, m.title, timeFormated, "notifications-detail", imgIcon);
			MapInfo.setMapTel(fItem, m.phoneNumber);
			// The message and image URI are stored in the item's map under fixed keys, so they
			// travel with the item.
			fItem.map.put("_KEY_MESSAGE_", m.message);
			fItem.map.put("_KEY_IMAGE_URI_", m.uri);
			fItems.add(fItem);
		}

		// The old formData list is replaced, and the adapter is given this same new list.
		formData = fItems;

		mAdapter.setDataList(formData);
	}

	/**
	 * Writes an unread-count record that holds only type "1" with a count of zero. It is called
	 * only after a successful reply.
	 */
	private void resetUnreadCount() {
		DealerInfoConnector.DealerInfoUnreadCount.Unread itemUnread = new DealerInfoConnector.DealerInfoUnreadCount.Unread();
		itemUnread.regType = "1";
		itemUnread.count = 0;
		DealerInfoConnector.DealerInfoUnreadCount unreadCountItem = new DealerInfoConnector.DealerInfoUnreadCount();
		unreadCountItem.unreadList.add(itemUnread);
		DealerInfoConnector.getInstance().writeDealerInfoUnreadCountPreference(unreadCountItem, this);
	}
}
