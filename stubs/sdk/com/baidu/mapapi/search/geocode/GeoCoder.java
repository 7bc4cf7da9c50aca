// Stand-in for the Baidu map SDK's GeoCoder: answers a reverse lookup, on the main looper, with an address made from the coordinates given.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
	final Handler main = new Handler(Looper.getMainLooper());
	OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** False when there is no point to look up. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address(option.location));
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Drops the listener and any answer not yet given. */
	public void destroy() {
		listener = null;
		main.removeCallbacksAndMessages(null);
	}

	static String address(LatLng p) {
		return String.format(Locale.US, "%s%.4f° %s%.4f°", p.latitude >= 0 ? "北纬" : "南纬", Math.abs(p.latitude),
				p.longitude >= 0 ? "东经" : "西经", Math.abs(p.longitude));
	}
}
