/*
 * Stand-in for LocationClient of the Baidu location SDK (com.baidu.location), which no registry serves.
 * The device is simulated: the city of every fix is the system property "ekb.location.city"
 * (null when unset).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * After start() it hands each registered listener a fix on the main thread, then one every scan
 * span (when it is 1000 ms or more) until stop().
 */
public class LocationClient {
	/** System property naming the city that fixes report. */
	private static final String CITY_PROPERTY = "ekb.location.city";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			// Only the city is set; Baidu's fixes also carry coordinates.
			BDLocation location = new BDLocation(System.getProperty(CITY_PROPERTY));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * The context is ignored here; Baidu's client needs it to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(fix);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}
}
