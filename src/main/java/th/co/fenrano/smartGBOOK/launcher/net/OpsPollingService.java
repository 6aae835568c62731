/*
 * Runs a started service that polls for OPS receive results on a background thread and reports the
 * outcome to the app through a broadcast. onStart posts a status-bar notification (as a foreground
 * service on API 26 and later), reads the attempt count and interval in setPolling, then starts a
 * Polling thread through waitOpsReceives. The thread calls OpsConnector.waitReceives repeatedly
 * and posts a result code to a Handler on the starting thread. That Handler broadcasts the result,
 * clears the polling flag in memory and in preferences, and stops the service. onDestroy
 * interrupts a running thread and cancels the pending connector call.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.OpsReceivesActivity;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class OpsPollingService extends Service {

	/**
	 * Fallback attempt count, used when the configured count is blank or 0.
	 */
	private static final int OPS_RECEIVES_RETRY_COUNT = 4;	 // 4回にする
	/**
	 * Fallback interval in seconds; setPolling turns it into milliseconds.
	 */
	private static final int OPS_RECEIVES_RETRY_INTERVAL = 30;
    private NotificationManager mNotificationManager;
	/**
	 * Stays 0 until setPolling runs; Polling.run reads both retry fields, so setPolling has to
	 * finish before the thread starts.
	 */
	private int retryCount = 0;
	private int retryInterval = 0;
    /**
     * Shared between the main thread and the polling thread: set in onStart, cleared by the result
     * Handler and onDestroy, and read by Polling.run before and after each attempt to decide
     * whether to stop early.
     */
    private boolean nowUnderPolling = false;
    private Polling _polling = null;

	// --------------------------------------------------------------------------------
	/**
	 * onBind()
	 * 
	 * @param intent
	 * @return null
	 */
	public IBinder onBind(Intent intent) {
		Log4z.trace("##### OpsPollingService onBind");
		// Returning null means clients cannot bind; the service is driven only by start requests.
		return null;
	}

	// --------------------------------------------------------------------------------
	/**
	 * onCreate()
	 */
	public void onCreate() {
		Log4z.trace("##### OpsPollingService onCreate");
		super.onCreate();
	}

	// --------------------------------------------------------------------------------
	/**
	 * onDestroy()
	 */
	public void onDestroy() {

		Log4z.trace("##### OpsPollingService onDestroy");
		super.onDestroy();

        // Covers a destroy that arrives before the thread has reported; on a normal finish the
        // Handler has already cleared the flag and persisted false.
        if (_polling != null && nowUnderPolling) {
            _polling.interrupt();
            // preferenceに、polling終了を記録
            AuthConnector.getInstance().saveOpsPollingFlagToPreference(this.getApplicationContext(), false);
        }
		_polling = null;
        nowUnderPolling = false;

        // Removes the notification that the pre-26 path posts with id 1001; the manager is still
        // null if onStart never built a notification.
        if(mNotificationManager != null) mNotificationManager.cancel(1001);
	}

	// --------------------------------------------------------------------------------
	/**
	 * onStart()
	 * 
	 * @param intent
	 * @param startid
	 */
	public void onStart(Intent intent, int startid) {
		Log4z.trace("##### OpsPollingService onStart");
		super.onStart(intent, startid);

        // A second start request while a thread is running launches no new thread.
        if (nowUnderPolling) {
            Log4z.trace("##### OpsPollingService nowUnderPolling");
        } else {

        	// Set before the thread starts, so its first stop check sees polling as active.
        	nowUnderPolling = true;
            // preferenceに、現在polling中であることを記録
            AuthConnector.getInstance().saveOpsPollingFlagToPreference(this.getApplicationContext(), true);

        	// Notificaionコンテンツ(通知されるメッセージの内容)
        	CharSequence contentTitle = getString(R.string.sgt_ops_polling_2);
        	CharSequence contentText = getString(R.string.sgm_ops_polling_3);

        	// Form parameters that OpsReceivesActivity receives under "formParams" when the
        	// notification is tapped.
        	Bundle bundle = new Bundle();
        	bundle.putString("formId", "ops-receives");
        	bundle.putString("formTitle", getString(R.string.sgt_ops_receives));
        	bundle.putInt("resId", R.layout.form_list_layout);
        	// Tapping the notification opens the received-destinations list with these form params.
        	Intent notificationIntent = new Intent(getApplicationContext(), OpsReceivesActivity.class);
        	notificationIntent.putExtra("formParams", bundle);
        	// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent;
        	// recent Android versions require a mutability flag such as FLAG_IMMUTABLE.
        	PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent,
        			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        	
        	// チャンネルを生成
        	mNotificationManager = Utility.createNotification(this, null, "ME_launch_002");

        	
    		// 端末ステータスバーに通知を作成
    		int noti_icon_id = R.drawable.notification_ops_call;
    		long when = System.currentTimeMillis();
    		Notification notification;

            // On API 26 and later the builder needs the channel id, which must match the channel
            // created above.
            if (Build.VERSION.SDK_INT >= 26) {
                notification = new Notification.Builder(getApplicationContext(), "ME_launch_002")
                        .setSmallIcon(noti_icon_id)
                        .setTicker(getString(R.string.sgm_ops_polling_1))
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentIntent(contentIntent)
                        .setWhen(when)
                        .build();

            }else {
                notification = new Notification.Builder(getApplicationContext())
                        .setSmallIcon(noti_icon_id)
                        .setTicker(getString(R.string.sgm_ops_polling_1))
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentIntent(contentIntent)
                        .setWhen(when)
                        .build();
            }

    		// 端末ステータスバーにアイコン表示
            if (Build.VERSION.SDK_INT >= 26) {
                // A foreground service shows this notification for as long as it runs and is less
                // likely to be killed during a long poll.
                startForeground(473914938, notification);//startForeground()の第1引数は0にすると動作しないので注意しましょう
            } else {
                if (mNotificationManager != null) {
                    // Older versions post an ordinary notification under id 1001, which onDestroy
                    // cancels.
                    mNotificationManager.notify(1001, notification);
                }
            }

            // Order matters: the thread started by waitOpsReceives reads the values that
            // setPolling fills in.
            setPolling();
    		waitOpsReceives();
        }
	}

	/**
	 * Reads the attempt count and interval from GbmoInterface.getPollingInfo, with fallbacks. For
	 * example, ["", "10"] gives 4 attempts at 10000 ms each, and a null result gives 4 attempts at
	 * 30000 ms.
	 */
	private void setPolling() {

		// Polling回数・間隔を取得するI/Fを呼び出す
		String wkPollingAry[] = GbmoInterface.getPollingInfo("04-001");

		// Config is used only when exactly two entries come back: [0] is the count and [1] is the
		// interval in seconds. Otherwise both defaults apply.
		if (wkPollingAry != null && wkPollingAry.length == 2) {
			Log4z.trace("### OpsPollingService retry: " + wkPollingAry[0] + " interval: " + wkPollingAry[1]);
			if (!wkPollingAry[0].equals("")) {
				retryCount = Integer.parseInt(wkPollingAry[0]);
			}

			if (!wkPollingAry[1].equals("")) {
				retryInterval = Integer.parseInt(wkPollingAry[1]);
			}
		}

		if (retryCount == 0) {
			retryCount = OpsPollingService.OPS_RECEIVES_RETRY_COUNT;
		}

		if (retryInterval == 0) {
			retryInterval = OpsPollingService.OPS_RECEIVES_RETRY_INTERVAL;
		}

		// Seconds to milliseconds, for example 30 becomes 30000 for Thread.sleep.
		retryInterval *= 1000;
	}

	private void waitOpsReceives() {

		// A Handler built with no arguments attaches to the looper of the calling thread, here the
		// thread running onStart. handleMessage therefore runs there, not on the polling thread.
		Handler opsHandler = new Handler() {
			public void handleMessage(Message msg) {

				Intent broadcastIntent = new Intent(ActivityFactory.ACTION_OPS_RECEIVED);
				broadcastIntent.setPackage(getApplicationContext().getPackageName());

				// Codes: 1 carries a FormItem and broadcasts ops_error "0"; 0 broadcasts ops_error
				// "1"; 2 (no data) sends no broadcast.
				if (msg.what == 1) {
					Bundle params = new Bundle();
					params.putSerializable("formItem", (FormItem) msg.obj);
					broadcastIntent.putExtra("formParams", params);
					broadcastIntent.putExtra("ops_error", "0");	// 成功
					OpsPollingService.this.sendBroadcast(broadcastIntent);

				}

				else if (msg.what == 0) {
					broadcastIntent.putExtra("ops_error", "1");	// ERROR
					OpsPollingService.this.sendBroadcast(broadcastIntent);
				}

				// Runs for every code, including 2, so any result ends polling and stops the
				// service.
				nowUnderPolling = false;
	            // preferenceに、polling終了を記録
	            AuthConnector.getInstance().saveOpsPollingFlagToPreference(OpsPollingService.this.getApplicationContext(), false);

	            OpsPollingService.this.stopSelf();
			}
		};
		_polling = new Polling(opsHandler);
		_polling.start();
	}

	// --------------------------------------------------------------------------------
	/**
	 * OPS受信ポーリングスレッド
	 */
	private class Polling extends Thread {
		private Handler handler;
		Polling(Handler handler) {
			super();
			this.handler = handler;
		}

		/**
		 * Waits 4 s, then makes up to retryCount attempts spaced by retryInterval. It stops at the
		 * first result that is neither empty nor "0001", and posts exactly one message unless it
		 * is stopped first.
		 */
		public void run() {

			try {
				// An interrupt here is only logged. The exception clears the interrupt status, so
				// ending early depends on the nowUnderPolling check below.
				Thread.sleep(1000 * 4);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			SharedPreferences.Editor e;
			ArrayList<FormItem> formItemReceiveList = new ArrayList<FormItem>();
			String errCode = "";
			Log4z.bench("##### PACKAGE NAME:"+ AppMain.getApp().getPackageName());
			for (int i = 0; i < retryCount; i += 1) {

				// Checked before each attempt, so a destroy between attempts ends the thread
				// without posting a message.
				if (isInterrupted() || !nowUnderPolling) {
					Log4z.bench("##### STOP(Interrupted)");
					return;
				}

				// 通話中は呼び出さない
				if (Utility.getCallState(OpsPollingService.this.getApplicationContext()) == TelephonyManager.CALL_STATE_IDLE) {
					Log4z.bench("##### START " + String.valueOf(i + 1));
					// waitReceives fills this buffer; it is persisted only on success.
					StringBuilder cmpopscnt = new StringBuilder(0);
					// Blocking call that also fills formItemReceiveList. Polling.interrupt calls
					// cancel on the same connector instance to end the wait.
					errCode = OpsConnector.getInstance().waitReceives(AppMain.getApp(), formItemReceiveList,cmpopscnt);
					Log4z.bench("##### END");

					// Checked again because the service may have been destroyed while the call was
					// blocked.
					if (isInterrupted() || !nowUnderPolling) {
						Log4z.bench("##### STOP(Interrupted #2)");
						return;
					}

					// Success is any non-empty code except "0001". "0001" counts as no data yet,
					// so the loop keeps trying.
					if (errCode != null && !errCode.equals("") && !errCode.equals("0001")) {
						// Polling完了(OPS受信成功)
						SharedPreferences sharedPreferences = AppMain.getApp().getSharedPreferences("SMGB_File1", MODE_PRIVATE);
						e = sharedPreferences.edit();
						// An empty buffer becomes "0" so that Integer.parseInt gets a number.
						if ( cmpopscnt == null || cmpopscnt.length() == 0 ) {
							cmpopscnt = new StringBuilder("0");
						}
						e.putInt("cmpopscnt", Integer.parseInt(cmpopscnt.toString()));
						e.commit();
						Log4z.trace("##### CMP_OPS_CNT:" + cmpopscnt.toString());
						break;
					}
				} else {
					// 通話中はカウントしない
					--i;
					// The decrement cancels the loop's increment, so the loop keeps running as
					// long as the phone stays in a call, and each of those rounds still waits
					// retryInterval.
					Log4z.debug("##### 電話中なので回数維持 i="+i);
				}

				try {
					// The wait also follows the last attempt, so a run of 4 unsuccessful attempts
					// at 30000 ms ends about 4 + 120 s after start.
					Thread.sleep(retryInterval);
				} catch (InterruptedException e1) {
					Log4z.bench("##### END(Interrupted)");
					// Ends the thread without posting a message, so cleanup is left to onDestroy.
					return;
				}
			}

			// The last code decides the message. If every attempt returned "0001", code 2 is
			// posted; if the last attempt returned null or "", code 0 is posted.
			if (errCode != null && !errCode.equals("")) {
				Log4z.bench("##### END(RecieveOK)");
				if(errCode.equals("0001")){
					//Polling完了(受信データなし)
					handler.sendMessage(Message.obtain(handler, 2, null));
				}else {
					//Polling完了(データリストあり)
					handler.sendMessage(Message.obtain(handler, 1, formItemReceiveList.get(0)));
				}
			} else {
				// Polling失敗
				Log4z.bench("##### END(RetryOver)");
				handler.sendMessage(Message.obtain(handler, 0, null));
			}
		}

		/**
		 * Cancelling the connector as well wakes a thread that is blocked in waitReceives, which
		 * an interrupt alone might not do.
		 */
		public void interrupt() {
			super.interrupt();

			OpsConnector.getInstance().cancel();
		}
	}
}
