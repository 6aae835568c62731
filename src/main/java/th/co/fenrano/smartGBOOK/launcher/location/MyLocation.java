package th.co.fenrano.smartGBOOK.launcher.location;

import android.location.LocationListener;
import android.location.LocationManager;

/**
 * A location request of GetMyLocation; stop() ends its updates.
 */
public class MyLocation {
	private LocationManager mManager;
	private LocationListener mListener;

	public void stop() {
		if (mManager != null && mListener != null) {
			mManager.removeUpdates(mListener);
		}
		mListener = null;
	}
}
