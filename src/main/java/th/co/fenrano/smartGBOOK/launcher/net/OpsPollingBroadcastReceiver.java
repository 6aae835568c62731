/*
 * Listens for the OPS-received broadcast and opens the notice screen in a new task, passing on the
 * broadcast's form bundle, fresh form params for the ops-receives-notice form, and any ops_error
 * text.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.OpsReceivesNoticeActivity;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * OPS受信新着通知
 */
public class OpsPollingBroadcastReceiver extends BroadcastReceiver
{
	String LOG_TAG = "> >OPS受信新着検知:";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Intents with no action are ignored.
		if (intent == null || intent.getAction() == null)
		{
			return;
		}

		if (ActivityFactory.ACTION_OPS_RECEIVED.equals(intent.getAction()))
		{
			Log4z.debug(LOG_TAG + "ポーリング完了レシーバー：");

			Intent intentNotice = new Intent(context,OpsReceivesNoticeActivity.class);

			intentNotice.setAction(Intent.ACTION_VIEW);
			// NEW_TASK is needed because the start comes from a receiver's context, not an
			// activity.
			intentNotice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// The incoming formParams bundle is forwarded under formData, while formParams is
			// rebuilt for the notice form.
			intentNotice.putExtra("formData", intent.getExtras().getBundle("formParams"));
			intentNotice.putExtra("formParams",
					ActivityFactory.getInstance().prepareNextFormParams(new FormItem("ops-receives-notice")));
			intentNotice.putExtra("ops_error", intent.getStringExtra("ops_error"));
			context.startActivity(intentNotice);
		}
	}
}
