package th.co.fenrano.smartGBOOK.launcher.job;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.DealerInfoConnector;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * Periodic work (ActivityFactory.startDealerInfoPolling): fetches the TSP and DMS information
 * lists (xx-LT-051) and stores how many entries are still unread, which the home and menu
 * badges show.
 */
public class DealerInfoPollingWorker extends Worker {

	private static final long MIN_INTERVAL_SEC =
			TimeUnit.MILLISECONDS.toSeconds(PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS);
	private static final String[] REG_TYPES = {"1", "2"};

	public DealerInfoPollingWorker(@NonNull Context context, @NonNull WorkerParameters params) {
		super(context, params);
	}

	/**
	 * SEC of the dealer-info service key in seconds, never below WorkManager's minimum period
	 * (15 minutes), which is also used when the key has no number.
	 */
	public static long getPollingInterval() {
		String sec = ServiceKey.getInstance().getServiceKeyAttr(Constants.SERVICEKEY_DEALER_INFO, "SEC");
		try {
			return Math.max(MIN_INTERVAL_SEC, Long.parseLong(sec));
		} catch (NumberFormatException e) {
			return MIN_INTERVAL_SEC;
		}
	}

	@NonNull
	@Override
	public Result doWork() {
		// only for a logged-in user
		String passport = GbmoInterface.getPassport();
		if (passport == null || passport.length() == 0) {
			Log4z.trace("### DealerInfoPollingWorker: not logged in");
			return Result.success();
		}
		Context context = getApplicationContext();
		DealerInfoConnector connector = DealerInfoConnector.getInstance();
		DealerInfoConnector.DealerInfoUnreadCount unreadCount = new DealerInfoConnector.DealerInfoUnreadCount();
		for (String regType : REG_TYPES) {
			String xml = connector.requestDealerInfoList(regType, context);
			String resCd = connector.getResultCode(xml);
			// "2...1001" is an empty list
			if (!resCd.matches("^0.+0000$") && !resCd.matches("^2.+1001$")) {
				Log4z.warn("### DealerInfoPollingWorker regType " + regType + " result: " + (resCd.length() > 0 ? resCd : xml));
				continue;
			}
			DealerInfoConnector.DealerInfoUnreadCount.Unread unread = new DealerInfoConnector.DealerInfoUnreadCount.Unread();
			unread.regType = regType;
			for (DealerInfoConnector.DealerInfo.Info info : connector.parseDealerInfoList(xml).infoList) {
				// as in the list screens: a flag other than "1" marks an entry not yet read
				if (info.referredFlag != null && !info.referredFlag.equals("1")) {
					unread.count++;
				}
			}
			unreadCount.unreadList.add(unread);
		}
		connector.writeDealerInfoUnreadCountPreference(unreadCount, context);
		return unreadCount.unreadList.size() == REG_TYPES.length ? Result.success() : Result.failure();
	}
}
