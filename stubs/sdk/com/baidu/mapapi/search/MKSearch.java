// Stand-in for the Baidu map SDK's MKSearch: geocoding handed on to android.location.Geocoder.
package com.baidu.mapapi.search;

import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	/** 2 is what the app reads as "no network"; any other non-zero code means nothing found. */
	static final int ERROR_NETWORK = 2;
	static final int ERROR_NOT_FOUND = 100;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context context;
	private volatile MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.context = manager.getContext();
		this.listener = listener;
	}

	public void geocode(String address, String city) {
		lookup((city == null ? "" : city) + address, null);
	}

	public void reverseGeocode(GeoPoint point) {
		lookup(null, point);
	}

	public void destory() {
		listener = null;
	}

	private void lookup(final String query, final GeoPoint point) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!Geocoder.isPresent()) {
					post(null, ERROR_NETWORK);
					return;
				}
				Geocoder.GeocodeListener answer = new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> found) {
						MKAddrInfo info = found == null || found.isEmpty() ? null : toAddrInfo(found.get(0), point);
						post(info, info == null ? ERROR_NOT_FOUND : 0);
					}

					@Override
					public void onError(String message) {
						post(null, ERROR_NETWORK);
					}
				};
				Geocoder geocoder = new Geocoder(context);
				if (point == null) {
					geocoder.getFromLocationName(query, 1, answer);
				} else {
					geocoder.getFromLocation(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6, 1, answer);
				}
			}
		}, "MKSearch").start();
	}

	/** Results reach the listener on the main thread. */
	private void post(final MKAddrInfo result, final int error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				MKSearchListener l = listener;
				if (l != null) {
					l.onGetAddrResult(result, error);
				}
			}
		});
	}

	private static MKAddrInfo toAddrInfo(Address address, GeoPoint point) {
		MKAddrInfo info = new MKAddrInfo();
		if (point != null) {
			info.geoPt = point;
		} else if (address.hasLatitude() && address.hasLongitude()) {
			info.geoPt = new GeoPoint((int) (address.getLatitude() * 1e6), (int) (address.getLongitude() * 1e6));
		} else {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			text.append(address.getAddressLine(i));
		}
		info.strAddr = text.length() > 0 ? text.toString() : address.getFeatureName();
		return info;
	}
}
