// Stand-in for the Baidu map SDK's Marker: a marker shown on a map; shares the extra Bundle of the options it was added from.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	final BaiduMap map;
	LatLng position;
	final Bundle extraInfo;
	BitmapDescriptor icon;

	Marker(BaiduMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.extraInfo = options.extraInfo;
		this.icon = options.icon;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.view.invalidate();
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		map.view.invalidate();
	}
}
