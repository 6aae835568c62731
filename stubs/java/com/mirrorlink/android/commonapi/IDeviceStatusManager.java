// Stand-in for the MirrorLink Common API's IDeviceStatusManager (AIDL), which can't be had here: only
// the member the app calls.
package com.mirrorlink.android.commonapi;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDeviceStatusManager extends IInterface {

	void unregister() throws RemoteException;
}
