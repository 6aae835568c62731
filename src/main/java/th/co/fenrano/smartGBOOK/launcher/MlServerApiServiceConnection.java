package th.co.fenrano.smartGBOOK.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.mirrorlink.android.commonapi.ICommonAPIService;

import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.ServiceConnectedCallback;
import th.co.fenrano.smartGBOOK.launcher.util.ServiceDisconnectedCallback;

/**
 * Connection to the MirrorLink server's Common API service. Without an installed MirrorLink server
 * nothing is bound and neither callback is called.
 */
public class MlServerApiServiceConnection implements ServiceConnection {

	/** Intent action the MirrorLink server's Common API service is bound with. */
	private static final String ACTION_BIND_MIRRORLINK_API = "com.mirrorlink.android.service.BIND";

	private final Context mContext;

	private final ServiceConnectedCallback mConnectedCallback;

	private final ServiceDisconnectedCallback mDisconnectedCallback;

	private boolean mBound = false;

	private ICommonAPIService mService = null;

	public MlServerApiServiceConnection(Context context, ServiceConnectedCallback connectedCallback,
			ServiceDisconnectedCallback disconnectedCallback) {
		mContext = context;
		mConnectedCallback = connectedCallback;
		mDisconnectedCallback = disconnectedCallback;
	}

	public void connectService() {
		if (mBound) {
			return;
		}
		Intent intent = new Intent(ACTION_BIND_MIRRORLINK_API);
		List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
		if (services == null || services.isEmpty()) {
			Log4z.warn("MirrorLink server not found");
			return;
		}
		// A service intent must be explicit.
		ServiceInfo info = services.get(0).serviceInfo;
		intent.setComponent(new ComponentName(info.packageName, info.name));
		try {
			mBound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log4z.fatal(e, "MlServerApiServiceConnection.connectService");
		}
		Log4z.debug("MirrorLink server bind: " + mBound);
	}

	public void disconnectService() {
		if (!mBound) {
			return;
		}
		mContext.unbindService(this);
		mBound = false;
		if (mService != null) {
			mService = null;
			mDisconnectedCallback.disconnected();
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		mService = ICommonAPIService.Stub.asInterface(binder);
		if (mService != null) {
			mConnectedCallback.connected(mService);
		} else {
			Log4z.warn("MirrorLink server gave no Common API: " + name);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
		mDisconnectedCallback.disconnected();
	}
}
