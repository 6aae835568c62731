// Stand-in for the MirrorLink Common API's ICommonAPIService (AIDL), which can't be had here: the
// members the app calls, and a Stub that only hands over a service living in this process (there
// is no proxy for a remote MirrorLink server).
package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICommonAPIService extends IInterface {

	void applicationStarted(String packageName, int commonApiLevel) throws RemoteException;

	IDeviceStatusManager getDeviceStatusManager(String packageName, IDeviceStatusListener listener)
			throws RemoteException;

	IConnectionManager getConnectionManager(String packageName, IConnectionListener listener)
			throws RemoteException;

	IDisplayManager getDisplayManager(String packageName, IDisplayListener listener) throws RemoteException;

	abstract class Stub extends Binder implements ICommonAPIService {

		private static final String DESCRIPTOR = "com.mirrorlink.android.commonapi.ICommonAPIService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind binder if it is a local one, else null. */
		public static ICommonAPIService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof ICommonAPIService ? (ICommonAPIService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
