// Stand-in for the MirrorLink Common API's IDeviceStatusListener (AIDL), which can't be had here: the
// callbacks the app implements, and a Stub to implement them on.
package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDeviceStatusListener extends IInterface {

	void onMicrophoneStatusChanged(boolean isMicrophoneOn) throws RemoteException;

	void onDriveModeChange(boolean isDriveModeOn) throws RemoteException;

	void onNightModeChanged(boolean isNightModeOn) throws RemoteException;

	abstract class Stub extends Binder implements IDeviceStatusListener {

		private static final String DESCRIPTOR = "com.mirrorlink.android.commonapi.IDeviceStatusListener";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
