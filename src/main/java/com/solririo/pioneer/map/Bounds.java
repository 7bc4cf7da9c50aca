/*
 * Holds a coordinate rectangle as a bottom-left and a top-right LatLng. It is built either from
 * four numbers, giving latitude then longitude for each corner, or from two existing points.
 */
package com.solririo.pioneer.map;

import com.baidu.mapapi.model.LatLng;

public class Bounds {
	/**
     * 左下角经纬度坐标
     */
	LatLng leftBottom;
	/**
     * 右上角经纬度坐标
     */
	LatLng rightTop;
	
	Bounds(double leftBottomLat,double leftBottomLng,double rightTopLat,double rightTopLag){
		leftBottom = new LatLng(leftBottomLat, leftBottomLng);
		rightTop = new LatLng(rightTopLat, rightTopLag);
	}
	
	Bounds(LatLng leftBottom,LatLng rightTop){
		this.leftBottom = leftBottom;
		this.rightTop = rightTop;
	}
}
