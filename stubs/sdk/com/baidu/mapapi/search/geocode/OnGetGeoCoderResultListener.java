// Stand-in for the Baidu map SDK's OnGetGeoCoderResultListener: receives geocoder answers.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);

	void onGetGeoCodeResult(GeoCodeResult result);
}
