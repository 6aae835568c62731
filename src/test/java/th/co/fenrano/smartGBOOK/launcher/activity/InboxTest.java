/*
 * Opens the inbox from home's drawer and checks that it lists both messages with one counted as
 * unread. It then opens the newest message and checks that its flag and the stored unread count
 * both clear. The unread count is read back from DealerInfoConnector's preferences, so the test
 * sees what the app stored, not what the list shows.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.co.fenrano.smartGBOOK.launcher.AppDriver;
import th.co.fenrano.smartGBOOK.launcher.Licensed;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.DealerInfoConnector;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

	private static int unread(AppDriver app) {
		// The unread count the app keeps in preferences under key "1".
		return DealerInfoConnector.getInstance().readDealerInfoUnreadCountPreference(app.top()).getCount("1");
	}

	@Test
	public void inboxListsTheMessagesAndOpeningOneMarksItRead() throws Exception {
		AppDriver app = Licensed.home();
		// the login scheduled the dealer-information polling
		assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app.top())
				.getWorkInfosForUniqueWork("DealerInfoPollingWorker").get().get(0).getState());
		app.tap("nav_notification");
		InboxListActivity inbox = app.top(InboxListActivity.class);
		RecyclerView list = (RecyclerView) app.find("list");
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals(1, unread(app));
		assertTrue(app.find("Service reminder").isShown());

		// The newest message is first in the list; its checked flag is set while unread and
		// cleared once the message is opened.
		FormItem newest = inbox.formData.get(0);
		assertTrue(newest.isChecked());
		// Clicks the row's item view directly, then settles so the detail screen that the click
		// starts is on top.
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		app.settle();

		app.top(InboxDetailActivity.class);
		assertTrue(app.find("Your vehicle is due for its periodic service.").isShown());
		assertFalse(newest.isChecked());
		assertEquals(0, unread(app));
	}
}
