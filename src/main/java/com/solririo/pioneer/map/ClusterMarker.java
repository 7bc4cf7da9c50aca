/*
 * Holds a group of MarkerOptions plus a separate MarkerOptions that stands for the group on the
 * map. Each add recomputes the plain average of the member positions and moves the group marker
 * there. position, icon and getOverLay all act on the group marker. Grid bounds are only stored
 * and returned here.
 */
package com.solririo.pioneer.map;

import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ClusterMarker extends OverlayOptions {

	// 总的mark个数
	private List<MarkerOptions> mMarkers;
	private LatLng mCenter;
	private Bounds mGridBounds;
	MarkerOptions clusterMarker;

	public ClusterMarker() {
		mMarkers = new ArrayList<MarkerOptions>();
		clusterMarker = new MarkerOptions();
		Bundle bundle = new Bundle();
		// The group marker gets an empty Bundle up front, so Cluster can write "count" and
		// "ground" into its extra info.
		clusterMarker.extraInfo(bundle);
	}

	public LatLng getPosition() {
		return clusterMarker.getPosition();
	}

	public MarkerOptions icon(BitmapDescriptor arg0) {
		return clusterMarker.icon(arg0);
	}

	public MarkerOptions position(LatLng pos) {
		return clusterMarker.position(pos);
	}

	public MarkerOptions getOverLay() {
		return clusterMarker;
	}

	/**
	 * 计算出该点集合的中心点位置
	 * 
	 * @return 聚合点的中心点位置
	 */
	private LatLng calAverageCenter() {
		double latitude = 0;
		double longitude = 0;
		int len = getCount();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				latitude += mMarkers.get(i).getPosition().latitude;
				longitude += mMarkers.get(i).getPosition().longitude;
			}
			// Plain mean of latitudes and longitudes: (30, 120) and (32, 122) give (31, 121). An
			// empty group gives (0, 0).
			return new LatLng(latitude / len, longitude / len);
		} else {
			return new LatLng(latitude, longitude);
		}
	}

	/**
	 * 加一个mark到集合中
	 * 
	 * @param marker
	 *            mark
	 */
	public void AddMarker(MarkerOptions marker) {
		mMarkers.add(marker);
		mCenter = calAverageCenter();
		clusterMarker.position(mCenter);
	}

	/**
	 * 获取mark的集合
	 * 
	 * @return mark的集合
	 */
	public List<MarkerOptions> getMarkers() {
		// Returns the live list, so callers see later additions.
		return mMarkers;
	}

	/**
	 * 多个mark到集合中
	 * 
	 * @param mMarkers
	 *            mark的集合
	 */
	public void addMarkers(List<MarkerOptions> mMarkers) {
		this.mMarkers.addAll(mMarkers);
		mCenter = calAverageCenter();
		clusterMarker.position(mCenter);
	}

	/**
	 * 总的mark个数
	 * 
	 * @return mark个数
	 */
	public int getCount() {
		return mMarkers == null ? 0 : mMarkers.size();
	}

	/**
	 * 聚合点的范围
	 * 
	 * @return 范围
	 */
	public Bounds getGridBounds() {
		return mGridBounds;
	}

	public void setGridBounds(Bounds mGridBounds) {
		this.mGridBounds = mGridBounds;
	}
}
