package th.co.fenrano.smartGBOOK.launcher.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * A location request of GetMyLocation: asks the first provider for a fix, after its timeout the
 * second one, and hands the first fix (or null when none came in time) to the result once.
 * stop() ends its updates.
 */
public class MyLocation {

	/** Receives the fix, or null when no provider gave one in time. */
	public interface LocationResult {
		void gotLocation(Location location);
	}

	private LocationManager mManager;
	private LocationListener mListener;
	private final Handler mTimer = new Handler(Looper.getMainLooper());
	private LocationResult mResult;

	/**
	 * Starts the request on the main looper; providers that are off or unknown are skipped.
	 * Timeouts are in seconds.
	 */
	public void getLocation(Context context, String first, int firstTimeout, String second, int secondTimeout,
			LocationResult result) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mResult = result;
		if (!request(first, firstTimeout, second, secondTimeout) && !request(second, secondTimeout, null, 0)) {
			finish(null);
		}
	}

	/** Listens to provider for timeout seconds, then goes on to next; false if provider can't be asked. */
	private boolean request(String provider, int timeout, final String next, final int nextTimeout) {
		if (provider == null || mManager == null || !mManager.getAllProviders().contains(provider)
				|| !mManager.isProviderEnabled(provider)) {
			return false;
		}
		mListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				finish(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		try {
			mManager.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			Log4z.error("MyLocation: no location permission ", e.getMessage());
			mListener = null;
			return false;
		}
		Log4z.trace("MyLocation: " + provider + " " + timeout + "s");
		mTimer.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopUpdates();
				if (!request(next, nextTimeout, null, 0)) {
					finish(null);
				}
			}
		}, timeout * 1000L);
		return true;
	}

	private void finish(Location location) {
		LocationResult result = mResult;
		stop();
		if (result != null) {
			result.gotLocation(location);
		}
	}

	private void stopUpdates() {
		if (mManager != null && mListener != null) {
			mManager.removeUpdates(mListener);
		}
		mListener = null;
	}

	public void stop() {
		mTimer.removeCallbacksAndMessages(null);
		stopUpdates();
		mResult = null;
	}
}
