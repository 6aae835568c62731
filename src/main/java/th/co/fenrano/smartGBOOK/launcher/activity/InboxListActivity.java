package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.adapter.InboxListAdapter;
import th.co.fenrano.smartGBOOK.launcher.adapter.OnItemClickListener;
import th.co.fenrano.smartGBOOK.launcher.form.DialogFactory;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AsyncTaskManager;
import th.co.fenrano.smartGBOOK.launcher.net.DealerInfoConnector;
import th.co.fenrano.smartGBOOK.launcher.net.MapInfo;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * The dealer inbox: the information lists of both kinds (xx-LT-051, regType "1" and "2"), newest
 * first, unread ones marked. Opening one sends its read mark (xx-LT-057), lowers the unread count of
 * its kind and shows it (inbox-detail, or inbox-html-detail for a web page).
 */
public class InboxListActivity extends AppBarBaseActivity {

	private static final String[] REG_TYPES = {"1", "2"};
	private static final String KEY_REG_TYPE = "_KEY_REG_TYPE_";

	private InboxListAdapter mAdapter;
	private final ArrayList<FormItem> mItems = new ArrayList<FormItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
		mAdapter = new InboxListAdapter(mItems);
		mAdapter.setItemOnClickListener(new OnItemClickListener() {
			@Override
			public void onClick(View view, int position) {
				open(mAdapter.getItem(position));
			}
		});
		recyclerView.setAdapter(mAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		request(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.close_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_close) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Fetches the list of REG_TYPES[index], then the next; a failed fetch shows the last one kept. */
	private void request(final int index) {
		if (index >= REG_TYPES.length) {
			show();
			return;
		}
		final String regType = REG_TYPES[index];
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				DealerInfoConnector connector = DealerInfoConnector.getInstance();
				String result = msg.what == 0 ? (String) msg.obj : null;
				if (result != null && connector.getResultCode(result).matches("^0.+0000$")) {
					connector.writeDealerInfoFile(result, regType, InboxListActivity.this);
				} else {
					result = connector.readDealerInfoFile(regType, InboxListActivity.this);
				}
				add(connector.parseDealerInfoList(result), regType);
				request(index + 1);
			}
		};
		new AsyncTaskManager(this, "xx-LT-051", handler, true, false).execute(regType);
	}

	private void add(DealerInfoConnector.DealerInfo info, String regType) {
		int unread = 0;
		for (DealerInfoConnector.DealerInfo.Info m : info.infoList) {
			String time = Utility.formatTimeToNotificationTime(m.sendDate);
			FormItem item = new FormItem(m.seqNumber, m.title, TextUtils.isEmpty(time) ? m.sendDate : time,
					m.sendDate, m.uri, ActivityFactory.ACTION_INBOX_DETAIL, R.drawable.icon_notification);
			MapInfo.setMapTel(item, m.phoneNumber);
			item.map.put("_KEY_MESSAGE_", m.message);
			item.map.put("_KEY_IMAGE_URI_", m.uri);
			item.map.put(KEY_REG_TYPE, regType);
			item.setChecked(!"1".equals(m.referredFlag));
			if (item.isChecked()) {
				unread++;
			}
			mItems.add(item);
		}
		writeUnreadCount(regType, unread);
	}

	private void show() {
		Collections.sort(mItems, new Comparator<FormItem>() {
			@Override
			public int compare(FormItem a, FormItem b) {
				return Long.compare(Utility.parseTime3339(b.getExtra2()), Utility.parseTime3339(a.getExtra2()));
			}
		});
		formData = mItems;
		mAdapter.setDataList(mItems);
	}

	private void open(final FormItem item) {
		if (item == null) {
			return;
		}
		if (!item.isChecked()) {
			gotoDetail(item);
			return;
		}
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String result = msg.what == 0 ? (String) msg.obj : null;
				if (result == null || !DealerInfoConnector.getInstance().getResultCode(result).matches("^0.+0000$")) {
					DialogFactory.show(InboxListActivity.this, DialogFactory.DialogType.ERROR, R.string.sgm_err_net_failed, null);
					return;
				}
				item.setChecked(false);
				mAdapter.notifyDataSetChanged();
				String regType = (String) item.map.get(KEY_REG_TYPE);
				writeUnreadCount(regType, Math.max(0, DealerInfoConnector.getInstance()
						.readDealerInfoUnreadCountPreference(InboxListActivity.this).getCount(regType) - 1));
				gotoDetail(item);
			}
		};
		new AsyncTaskManager(this, "xx-LT-057", handler, true, false).execute(item.getId());
	}

	private void gotoDetail(FormItem item) {
		String uri = item.getExtra3();
		boolean page = uri != null && uri.matches("(?i).*\\.html?(\\?.*)?$");
		Bundle params = prepareNextFormParams(new FormItem(page ? ActivityFactory.ACTION_INBOX_HTML_DETAIL
				: ActivityFactory.ACTION_INBOX_DETAIL));
		params.putSerializable("formItem", item);
		ActivityFactory.getInstance().gotoNextForm(this, params, false, true);
	}

	private void writeUnreadCount(String regType, int count) {
		DealerInfoConnector.DealerInfoUnreadCount.Unread unread = new DealerInfoConnector.DealerInfoUnreadCount.Unread();
		unread.regType = regType;
		unread.count = count;
		DealerInfoConnector.DealerInfoUnreadCount counts = new DealerInfoConnector.DealerInfoUnreadCount();
		counts.unreadList.add(unread);
		DealerInfoConnector.getInstance().writeDealerInfoUnreadCountPreference(counts, this);
	}
}
