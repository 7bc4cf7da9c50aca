/*
 * Groups map markers into clusters in one greedy pass and gives each cluster an icon. resetCluster
 * clears the previous clusters and feeds each MarkerOptions to addCluster. addCluster joins the
 * marker to the nearest cluster when it lies within the radius, and otherwise starts a new
 * cluster. Each cluster then gets its icon and extra info. The result depends on input order,
 * because a cluster's center moves each time a marker joins it.
 */
package com.solririo.pioneer.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.solririo.pioneer.R;

import java.util.ArrayList;
import java.util.List;

public class Cluster {

	// 聚合的半径大小
	private double radius;
	int defaultMarkerRes = R.drawable.location_red;
	// 聚合点集合
	private ArrayList<ClusterMarker> mMarkers;

	public Cluster(double r) {
		setRadius(r);
		mMarkers = new ArrayList<ClusterMarker>();
	}
	
	/**
	 * 设置聚合的半径大小
	 * 
	 * @param r
	 * 				半径
	 */
	public void setRadius(double r) {
		radius = r;
	}

	/**
	 * 最新的聚合点集合
	 * 
	 * @param markerList
	 * 				需要聚合的点集合
	 * @param context
	 * 				上下文
	 * 
	 * @return
	 * 				最新的聚合点集合mMarkers
	 */
	public ArrayList<ClusterMarker> resetCluster(
			List<MarkerOptions> markerList, Context context) {
		// The same list object is cleared and refilled on every call, so a list returned earlier
		// changes too.
		mMarkers.clear();
		// 1.确定聚合点集合，并确定中心点仍和范围。
		for (int i = 0; i < markerList.size(); i++) {
			addCluster(markerList.get(i));
		}

		// 2.绘制每个聚合点
		for (int i = 0; i < mMarkers.size(); i++) {
			ClusterMarker cm = mMarkers.get(i);
			setClusterDrawable(cm, context);
		}

		return mMarkers;
	}
	
	/**
	 * 添加当前点到最近聚合点中，或者聚合为一个新的点集
	 * 
	 * @param marker
	 * 				需要聚合的点
	 */
	private void addCluster(MarkerOptions marker) {
		// The first marker always starts a cluster; with no clusters, getNearestMarker would
		// return null.
		if (mMarkers.size() == 0) {
			ClusterMarker clusterMarker = new ClusterMarker();
			clusterMarker.AddMarker(marker);
			mMarkers.add(clusterMarker);
			return;
		}

		ClusterMarker clusterContain = getNearestMarker(marker.getPosition());
		double d = DistanceUtil.getDistance(clusterContain.getPosition(),
					marker.getPosition());
		// Example: radius 2 gives a 2000 threshold. A marker 1500 from the nearest center joins
		// that cluster, while one at exactly 2000 starts a new one.
		if (d >= radius * 1000) {
			clusterContain = null;
		}
		if (clusterContain == null) {
			ClusterMarker clusterMarker = new ClusterMarker();
			clusterMarker.AddMarker(marker);
			mMarkers.add(clusterMarker);
		} else
			clusterContain.AddMarker(marker);
	}

	/**
	 * 获得离当前点最近的聚合点
	 * 
	 * @param position
	 * 				当前点
	 * 
	 * @return
	 * 				距离最近聚合点
	 */
	public ClusterMarker getNearestMarker(LatLng position) {
		ClusterMarker nearest = null;
		double nearDistance = Double.MAX_VALUE;

		for (int i = 0; i < mMarkers.size(); i++) {
			ClusterMarker clusterMarker = mMarkers.get(i);
			LatLng center = clusterMarker.getPosition();
			double d = DistanceUtil.getDistance(center, position);
			if (d < nearDistance) {
				nearDistance = d;
				nearest = clusterMarker;
			}
		}

		return nearest;
	}
	
	/**
	 * 根据个数来绘制title
	 * 
	 * @param clusterMarker
	 */
	private void setClusterDrawable(ClusterMarker clusterMarker, Context context) {
		if (clusterMarker != null) {
			int markNum = clusterMarker.getCount();
			// The count goes into the Bundle that ClusterMarker's constructor attaches to the
			// cluster's own marker.
			clusterMarker.getOverLay().getExtraInfo().putInt("count", markNum);
			// With two or more members, the icon is a TextView with white count text on a red
			// rounded background, rendered to a bitmap.
			if(markNum>=2){
				TextView drawableView = new TextView(context);
				drawableView.setTextColor(Color.WHITE);
				drawableView.setBackgroundResource(R.drawable.rect_red_r10);
				drawableView.setText(markNum+"");
				clusterMarker.icon(BitmapDescriptorFactory
						.fromView(drawableView));
			}else{
				clusterMarker.icon(BitmapDescriptorFactory.fromResource(defaultMarkerRes));
				// A one-member cluster copies "ground" from the original marker's extra info, so
				// every input marker needs an extra info Bundle.
				Bundle bundle = clusterMarker.getMarkers().get(0).getExtraInfo();
				clusterMarker.getOverLay().getExtraInfo().putParcelable("ground", bundle.getParcelable("ground"));
			}
		}
	}
	
	
	/**
	 * 计算该聚合点中心
	 * 
	 * @return 聚合点中心
	 */
	public LatLng getCenter() {
		// Averages the cluster centers, not the individual markers; with no clusters it returns
		// (0, 0).
		double latitude = 0;
		double longitude = 0;
		int len = mMarkers.size();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				latitude += mMarkers.get(i).getPosition().latitude;
				longitude += mMarkers.get(i).getPosition().longitude;
			}
			return new LatLng(latitude / len, longitude / len);
		} else {
			return new LatLng(latitude, longitude);
		}
	}
	
	/**
	 * 计算该聚合点中所有点的范围
	 * 
	 * @return bounds
	 */
	public Bounds getBoundsInChina() {
		// Grows a box from null over each cluster center with MapUtils.addToBounds; it returns
		// null when there are no clusters.
		int len = mMarkers.size();
		Bounds bounds = null;
		for (int i = 0; i < len; i++) {
			bounds = MapUtils.addToBounds(bounds, mMarkers.get(i).getPosition());
		}
		return bounds;
	}
	
}
