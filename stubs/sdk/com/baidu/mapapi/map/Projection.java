// Stand-in for the Baidu map SDK's Projection: converts between screen pixels and coordinates (Web Mercator, 256-pixel tiles, map centre at the view's centre).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;

/**
 * Places points by Web Mercator around the map's current target and zoom, with 256·2^zoom pixels
 * across the world, so 256 at zoom 0.
 */
public class Projection {
	final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng point) {
		double size = worldSize();
		LatLng c = map.status.target;
		double x = centreX() + (mercatorX(point.longitude) - mercatorX(c.longitude)) * size;
		double y = centreY() + (mercatorY(point.latitude) - mercatorY(c.latitude)) * size;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		double size = worldSize();
		LatLng c = map.status.target;
		double mx = mercatorX(c.longitude) + (point.x - centreX()) / size;
		double my = mercatorY(c.latitude) + (point.y - centreY()) / size;
		double lng = mx * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
		return new LatLng(lat, lng);
	}

	double worldSize() {
		return 256 * Math.pow(2, map.status.zoom);
	}

	// A view not laid out yet is taken as full-screen.
	double centreX() {
		int w = map.view.getWidth();
		if (w <= 0) {
			DisplayMetrics dm = map.view.getResources().getDisplayMetrics();
			w = dm.widthPixels;
		}
		return w / 2.0;
	}

	double centreY() {
		int h = map.view.getHeight();
		if (h <= 0) {
			DisplayMetrics dm = map.view.getResources().getDisplayMetrics();
			h = dm.heightPixels;
		}
		return h / 2.0;
	}

	static double mercatorX(double lng) {
		return (lng + 180) / 360;
	}

	static double mercatorY(double lat) {
		// Latitudes are clamped to ±85.05°.
		double phi = Math.toRadians(Math.max(-85.05, Math.min(85.05, lat)));
		return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
	}
}
