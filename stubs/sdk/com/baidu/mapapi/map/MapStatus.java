// Stand-in for the Baidu map SDK's MapStatus: the camera of a map (centre and zoom level).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final float zoom;
	public final LatLng target;

	MapStatus(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}

	@Override
	public String toString() {
		return "target: " + target + ", zoom: " + zoom;
	}

	public static class Builder {
		float zoom = Float.NaN;

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		/** A status without a target keeps the map's current centre when applied. */
		public MapStatus build() {
			return new MapStatus(zoom, null);
		}
	}
}
