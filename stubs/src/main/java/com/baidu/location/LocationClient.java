package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (stubs/). Its "GPS" reports the province in
 * {@link #province} (set by a test, or from the system property baidu.location.province) to the
 * registered listeners on the main thread once started.
 */
public class LocationClient {
	public static String province = System.getProperty("baidu.location.province");

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		final BDLocation location = new BDLocation(province);
		handler.post(new Runnable() {
			public void run() {
				if (started) {
					for (BDLocationListener l : listeners) {
						l.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
