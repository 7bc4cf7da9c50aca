// Stand-in for the Baidu map SDK's BaiduMap: the map model of a MapView — camera, zoom range, markers and listeners.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class BaiduMap {
	final MapView view;
	final List<Marker> markers = new ArrayList<Marker>();
	final Handler main = new Handler(Looper.getMainLooper());
	final Projection projection;
	float minZoom = 3;
	float maxZoom = 21;
	MapStatus status = new MapStatus(12, new LatLng(39.915, 116.404));
	OnMapStatusChangeListener statusListener;
	OnMapDrawFrameCallback drawFrameCallback;
	OnMapLongClickListener longClickListener;
	OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
		this.projection = new Projection(this);
	}

	/** Moves the camera at once; the status and draw-frame listeners hear of it on the main looper, as after an animation. */
	public void setMapStatus(MapStatusUpdate update) {
		LatLng target = update.target != null ? update.target : status.target;
		float zoom = Float.isNaN(update.zoom) ? status.zoom : update.zoom;
		final MapStatus s = new MapStatus(clampZoom(zoom), target);
		status = s;
		view.invalidate();
		main.post(new Runnable() {
			@Override
			public void run() {
				if (statusListener != null) {
					statusListener.onMapStatusChangeStart(s);
					statusListener.onMapStatusChange(s);
					statusListener.onMapStatusChangeFinish(s);
				}
				if (drawFrameCallback != null) {
					drawFrameCallback.onMapDrawFrame(null, s);
				}
			}
		});
	}

	/** The two levels bound the zoom in whichever order they come. */
	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = Math.max(max, min);
		minZoom = Math.min(max, min);
		status = new MapStatus(clampZoom(status.zoom), status.target);
	}

	float clampZoom(float zoom) {
		return Math.max(minZoom, Math.min(maxZoom, zoom));
	}

	public void clear() {
		markers.clear();
		view.invalidate();
	}

	/** Adds a marker for MarkerOptions (other options show nothing and give null). */
	public Marker addOverlay(OverlayOptions options) {
		if (!(options instanceof MarkerOptions)) {
			return null;
		}
		Marker marker = new Marker(this, (MarkerOptions) options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMapDrawFrameCallback(OnMapDrawFrameCallback callback) {
		drawFrameCallback = callback;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	// What the map shows and what a user does on it (for tests and RunApp).

	public MapStatus getMapStatus() {
		return status;
	}

	/** The markers now on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/** A tap on a marker of this map; false when the map is disabled or nobody listens. */
	public boolean clickMarker(Marker marker) {
		if (!view.isEnabled() || markerClickListener == null || !markers.contains(marker)) {
			return false;
		}
		return markerClickListener.onMarkerClick(marker);
	}

	/** A long press on the map at the given point. */
	public void longClick(LatLng point) {
		if (view.isEnabled() && longClickListener != null) {
			longClickListener.onMapLongClick(point);
		}
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapDrawFrameCallback {
		void onMapDrawFrame(GL10 gl, MapStatus status);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
