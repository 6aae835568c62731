// Stand-in for the MirrorLink Common API's IDisplayListener (AIDL), which can't be had here: the
// callbacks the app implements, and a Stub to implement them on.
package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDisplayListener extends IInterface {

	void onDisplayConfigurationChanged(Bundle displayConfiguration) throws RemoteException;

	void onPixelFormatChanged(Bundle pixelFormat) throws RemoteException;

	abstract class Stub extends Binder implements IDisplayListener {

		private static final String DESCRIPTOR = "com.mirrorlink.android.commonapi.IDisplayListener";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
