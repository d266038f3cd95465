/*
 * Stand-in for the Baidu location SDK (a location device, not served by any registry). It locates
 * once on start() and on each requestLocation(), reporting the device's last known position from
 * Android's LocationManager, with the address Android's Geocoder gives for it, on the main thread;
 * with no known position it reports TypeCriteriaException, as the SDK does when it has nothing to
 * locate by.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * 请求一次定位，结果异步回调给已注册的监听
	 */
	public int requestLocation() {
		// Besides 1 for not started, the SDK also refuses with other codes, such as no listener or
		// requests too frequent; this stub otherwise always posts a fix.
		if (!started) {
			return 1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation fix = locate();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
		return 0;
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		try {
			// Only the GPS provider's last fix is read, so TypeNetWorkLocation is never reported,
			// unlike the SDK, which also locates by network.
			last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			last = null;
		}
		if (last == null) {
			return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null);
		}
		String addr = null;
		try {
			List<Address> found = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				addr = found.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			addr = null;
		}
		return new BDLocation(BDLocation.TypeGpsLocation, last.getLongitude(), last.getLatitude(), addr);
	}
}
