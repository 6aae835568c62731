// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the push service and its servers
// can't be reached here, so messages and tokens are handed to the app's subclass directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public void onNewToken(String token) {
	}

	public void onMessageReceived(RemoteMessage message) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
