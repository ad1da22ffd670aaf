// Stand-in for the Baidu location SDK's LocationClient: fixes from android.location.LocationManager.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LocationClient {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LocationManager locationManager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private LocationListener pending;
	private boolean started = false;

	private final Runnable repeat = new Runnable() {
		@Override
		public void run() {
			if (started) {
				locate();
				if (option.scanSpan > 0) {
					mainHandler.postDelayed(this, option.scanSpan);
				}
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Fixes arrive on the main thread after start() returns, repeating every scan span. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		mainHandler.removeCallbacks(repeat);
		mainHandler.post(repeat);
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(repeat);
		cancelPending();
	}

	/** May be called from any thread; the fix is delivered on the main thread. */
	public void requestLocation() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				locate();
			}
		});
	}

	private void locate() {
		if (locationManager == null) {
			return;
		}
		List<String> providers = new ArrayList<String>();
		if (option.openGps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		try {
			for (String provider : providers) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					deliver(last);
					return;
				}
			}
			if (!providers.isEmpty() && pending == null) {
				// No last known fix: ask the first provider for one update.
				pending = new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						cancelPending();
						deliver(location);
					}
				};
				locationManager.requestLocationUpdates(providers.get(0), 0L, 0f, pending, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			pending = null;
			Log.e("WPZS_UI", "LocationClient no location permission: " + e.getMessage());
		}
	}

	private void cancelPending() {
		if (pending != null) {
			locationManager.removeUpdates(pending);
			pending = null;
		}
	}

	private void deliver(Location location) {
		BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude());
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}
}
