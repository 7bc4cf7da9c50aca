// Stand-in for the Baidu location SDK's LocationClient: a location device whose fix is a setting; start() delivers it to the registered listeners on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** The device's position: System properties LocationClient.fixLatitude/fixLongitude/fixAddress, else West Lake, Hangzhou. */
	public static double fixLatitude = Double.parseDouble(System.getProperty("LocationClient.fixLatitude", "30.2590"));
	public static double fixLongitude = Double.parseDouble(System.getProperty("LocationClient.fixLongitude", "120.1400"));
	public static String fixAddress = System.getProperty("LocationClient.fixAddress", "浙江省杭州市西湖区北山街");

	final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	final Handler main = new Handler(Looper.getMainLooper());

	final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			BDLocation fix = new BDLocation(fixLatitude, fixLongitude, fixAddress);
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(fix);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** The fix is a setting, so the options change nothing. */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		main.post(deliver);
	}

	public void stop() {
		main.removeCallbacks(deliver);
	}
}
