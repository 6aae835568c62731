/*
 * Manages the FCM token and handles incoming FCM pushes. The token is kept in the
 * "PREFERENCES_TAG_FCM" preferences. It is sent to the server through an AsyncTaskManager
 * "xx-LI-046" task only while the user is logged in and no registration flag is set. The task's
 * main-thread handler then records the flag and the user id. Incoming data is mapped by Gson into
 * FCMInfo. In the foreground it becomes a local broadcast. Otherwise it becomes a status bar
 * notification whose tap target depends on the Android version.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.Map;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppLifecycleObserver;
import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.StartActivity;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.ui.home.StartupIntentService;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 * FCMメッセージングサービス
 */
public class MessagingService extends FirebaseMessagingService {

	public static final String WARNING_INFO_DATA = "WARNING_DISPLAY";
	public static final String WARNING_LICENSE_CODE = "VCL_IDN_NO";

	@Override
	public void onNewToken(@NonNull String token) {
		super.onNewToken(token);

		Log4z.debug("FCM token : " + token);
		// The token is stored before registering, so registerToken(Context) can reuse it later
		// without asking Firebase again.
		getSharedPreferences("PREFERENCES_TAG_FCM", MODE_PRIVATE).edit()
				.putString("fcm_token", token).apply();
		MessagingService.registerToken(this, token);
	}

	// 既に登録済みかの状態を返す
	public static boolean hasRegisteredToken(@NonNull Context context) {
		Log4z.debug("start");

		SharedPreferences sharedPref = context.getSharedPreferences("PREFERENCES_TAG_FCM", Context.MODE_PRIVATE);
		// This flag is set only by the LI-46 success handler below and is cleared by
		// resetPreferences.
		return sharedPref.getBoolean("fcm_token_registered", false);
	}

	// 登録済みトークンとログインユーザが異なっている場合に true
	public static boolean isNeedRefresh(@NonNull Context context) {
		Log4z.debug("start");

		SharedPreferences sharedPref = context.getSharedPreferences("PREFERENCES_TAG_FCM", Context.MODE_PRIVATE);
		// This is false whenever nothing is registered, even if the user changed. For example, if
		// registered as user "A" and now logged in as "B", the result is true.
		return (hasRegisteredToken(context)
					&& !sharedPref.getString("fcm_token_registered_user", "")
						.equals(AppMain.getGBookUser().getUserId()));
	}

	// デフォルトのトークンを登録する必要があるか
	private static boolean isNeedRegisterToken(@NonNull final Context context) {
		Log4z.debug("start");

		// フラグに従う
		SharedPreferences sharedPref = context.getSharedPreferences("PREFERENCES_TAG_FCM", Context.MODE_PRIVATE);
		// Once the flag is set, a new token from onNewToken is not registered until
		// resetPreferences clears the flag.
		if (sharedPref.getBoolean("fcm_token_registered", false)) {
			return false;
		}

		// ログインしていないなら不要
		if (!isLogin(context)) {
			return false;
		}

		// ホーム画面でログイン or 自動ログインで画面遷移している
		return AppMain.isAutoLoginFlag() || HomeActivity.isRunning();
	}

	public static void resetPreferences(@NonNull final Context context) {
		Log4z.debug("start");

		// The saved token, the flag and the registered user are cleared together, so the next
		// registerToken(Context) fetches a token from Firebase again.
		context.getSharedPreferences("PREFERENCES_TAG_FCM", Context.MODE_PRIVATE)
				.edit().clear().apply();
	}

	@MainThread
	public static void registerToken(@NonNull final Context context) {
		Log4z.debug("start");

		// トークン登録
		String token = context.getSharedPreferences("PREFERENCES_TAG_FCM", Context.MODE_PRIVATE)
				.getString("fcm_token", null);
		// The stored token is preferred; Firebase is asked only when none is saved.
		if (token != null) {
			registerToken(context, token);
			return;
		}

		// トークンが無い場合はインスタンスから登録
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(Task<String> task) {
						// On failure nothing is stored, so the next call retries the Firebase
						// lookup.
						if (!task.isSuccessful() || task.getResult() == null) {
							Log4z.warn("getInstanceId failed " + task.getException());
							return;
						}

						String token = task.getResult();
						Log4z.debug("fcm token " + token);

						// 取得したトークンを保存する
						context.getSharedPreferences("PREFERENCES_TAG_FCM", Context.MODE_PRIVATE)
								.edit().putString("fcm_token", token).apply();

						// The token is saved first, so later calls take the stored-token path.
						MessagingService.registerToken(context, token);
					}

				});
	}

	private static void registerToken(@NonNull final Context context, @NonNull String token) {
		if (!isNeedRegisterToken(context)) {
			return;
		}

		// ハンドラの生成
		// ※Looper はnullでないことが保証されるメインスレッドのものを設定
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message resultMessage) {
				// The status is parsed from the task's string result. A nonzero what or no status
				// counts as failure, which leaves the flag unset so a later call retries.
				String httpStatus = LT46Connector.getResponseCode((String) resultMessage.obj);
				if (resultMessage.what != 0 || httpStatus == null) {
					Log4z.error("LI-46タスクエラー");
					return;
				}

				Log4z.debug("LI-46 response : " + httpStatus);

				// A null error message means the status is accepted. Only then is the user id
				// recorded, and isNeedRefresh compares against it.
				if (LT46Connector.getErrMsg(context, httpStatus) == null) {
					// サーバ側の登録が成功したらフラグを上げる
					SharedPreferences.Editor spEditor =
							context.getSharedPreferences("PREFERENCES_TAG_FCM", Context.MODE_PRIVATE).edit();
					spEditor.putBoolean("fcm_token_registered", true);
					spEditor.putString("fcm_token_registered_user", AppMain.getGBookUser().getUserId());
					spEditor.apply();

					Log4z.debug("LI-46 token is registered");
				}
			}
		};

		try {
			// The task runs against AppMain's current activity. Any exception is only logged, and
			// the flag stays false.
			AsyncTaskManager task = new AsyncTaskManager(AppMain.getActivity(), "xx-LI-046", handler, false, false);
			task.execute(token);
		} catch (Exception e) {
			Log4z.fatal(e);
		}
	}

	private static boolean isLogin(@NonNull Context context) {
		// Login is judged by whether GbmoInterface finds the signature file.
		return GbmoInterface.isSignatureFile(context);
	}

	@SuppressLint("UnspecifiedImmutableFlag")
	@MainThread
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log4z.debug("start");
		super.onMessageReceived(remoteMessage);

		// ログインしていないなら不要
		if (!isLogin(getBaseContext())) {
			Log4z.debug("User is logged out!");
			return;
		}

		// メッセージパース
		// 該当フィールドが無いならこの class が受け取るべきメッセージではない
		Map<String, String> data = remoteMessage.getData();
		Gson gson = new Gson();
		FCMInfo info;
		try {
			// The data map becomes a JSON tree and is then bound by the SerializedName keys.
			// Missing keys leave fields null, so a null type matches neither branch below.
			JsonElement jsonElement = gson.toJsonTree(data);
			info = gson.fromJson(jsonElement, FCMInfo.class);
		} catch (JsonSyntaxException e) {
			// 意図したもの以外はエラーとして扱う
			Log4z.warn("Received a unexpectedly FCM message!");
			return;
		}

		// 画面表示しているか
		Log4z.debug(String.format("%s %s %s", info.type, info.licenseCode, info.badge));
		// While the app is visible, the screen is updated by broadcast and no notification is
		// posted.
		if (AppLifecycleObserver.isForeground()) {
			sendEventUpdateScreen(info);
			return;
		}

		// ステータスバー
		Bundle data2 = new Bundle();
		// Warnings use id 1004 and other types use 1005. A notify with an id already shown
		// replaces that notification.
		int id = 1005;
		String title = "";
		// Android12以降はStartActivityから起動する
		Intent intentPending = new Intent(this, StartupIntentService.class);
		PendingIntent pending = null;
		// The license code goes into a Bundle nested under the WARNING_INFO_DATA extra. On Android
		// 12 and later the tap opens StartActivity directly; before that it goes through
		// StartupIntentService.
		if (FCMInfo.WARNING.equals(info.type)) {
			id = 1004;
			title = getLocalizedString(R.string.sgt_warning_notice);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				Intent intentActivity = new Intent(this, StartActivity.class);
				data2.putString(WARNING_LICENSE_CODE, info.licenseCode);
				intentActivity.putExtra(WARNING_INFO_DATA, data2);
				pending = PendingIntent.getActivity(this, 0, intentActivity,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else {
				data2.putString(WARNING_LICENSE_CODE, info.licenseCode);
				intentPending.putExtra(WARNING_INFO_DATA, data2);
				pending = PendingIntent.getService(this, 0, intentPending,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}
		} else if (FCMInfo.NOTIFICATION.equals(info.type)) {
			// Notices carry an empty Bundle on the service path, and no extras on the
			// StartActivity path.
			title = getLocalizedString(R.string.sgt_normal_notice);
			intentPending.putExtra(WARNING_INFO_DATA, data2);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				pending = PendingIntent.getActivity(this, 0,
						new Intent(this, StartActivity.class),
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else {
				pending = PendingIntent.getService(this, 0, intentPending,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}
		}

		// ステータスバー送信
		NotificationManager manager = Utility.createNotification(null, this, "ME_launch_006");
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = new Notification.Builder(this, "ME_launch_006");
		} else {
			builder = new Notification.Builder(this);
		}
		// If the type matched neither constant, pending stays null and nothing is posted.
		if (manager != null && pending != null) {
			manager.notify(id, builder.setContentIntent(pending)
					.setSmallIcon(R.drawable.sgi_notification)
					.setTicker(title)
					.setContentTitle(title)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.build());
		}
	}


	private String getLocalizedString(int id) {
		// Only Arabic or English is chosen. For example, "ar-SA" gives AR and "th" gives EN; the
		// saved "language" value wins over AppMain's code.
		String locale = "EN";
		SharedPreferences preferences = this.getSharedPreferences("SMGB_File2", MODE_PRIVATE);
		String code = preferences.getString("language", AppMain.getLanguageCode());
		if ((code.toUpperCase(Locale.ENGLISH)).startsWith("AR")) {
			locale = "AR";
		}

		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		config.locale = new Locale(locale);
		// This changes the configuration of this service's resources, so the string below is read
		// in the chosen locale.
		resources.updateConfiguration(config,null);

		return resources.getString(id);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * メイン画面の更新
	 * 	・type = SMGB_Push02: 警告灯情報
	 * 	・type = SMGB_Push01: お知らせ情報
	 */
	private void sendEventUpdateScreen(@NonNull FCMInfo info) {
		Log4z.debug("start");
		Log4z.debug(String.format("%s %s", info.type, info.licenseCode));

		// Types other than the two constants send no broadcast.
		if (FCMInfo.WARNING.equals(info.type)) {
			// 警告灯情報のブロードキャストメッセージを送信する
			Intent intent = new Intent("LICENSE_UPDATE_ACTION");
			// Receivers of LICENSE_UPDATE_ACTION get the license code, while
			// REQUEST_NOTIFICATION_ACTION carries no extras.
			intent.putExtra(WARNING_LICENSE_CODE, info.licenseCode);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		} else if (FCMInfo.NOTIFICATION.equals(info.type)) {
			// お知らせ情報のブロードキャストメッセージを送信する
			Intent intent = new Intent("REQUEST_NOTIFICATION_ACTION");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}

	/**
	 * FCM受信用メッセージ
	 */
	private static class FCMInfo {
		/**
		 * The "message" key holds the push kind, compared with NOTIFICATION and WARNING.
		 */
		@SerializedName("message")
		private String type;
		@SerializedName("badge")
		private String badge;
		@SerializedName("lcsSelected")
		private String licenseCode;

		static final String NOTIFICATION = "SMGB_Push01";
		static final String WARNING = "SMGB_Push02";
	}
}
