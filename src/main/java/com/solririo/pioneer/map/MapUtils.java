/*
 * Static helpers for map clustering. They clip and widen Bounds, grow a box point by point, map a
 * corner-to-corner distance to a zoom level, and map a zoom level to a cluster radius and a
 * display radius. getBestZoomLevel's result can feed the two radius lookups, and addToBounds is
 * what Cluster uses to build its bounds.
 */
package com.solririo.pioneer.map;

import android.graphics.Point;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class MapUtils{
    
    static double DEF_PI = 3.14159265359; // PI
    static double DEF_2PI= 6.28318530712; // 2*PI
    static double DEF_PI180= 0.01745329252; // PI/180.0
    static double DEF_R =6370693.5; // radius of earth
	
	/**
	 * Clips the bounds and projects both corners to screen pixels. It moves the top-right corner
	 * gridSize pixels right and up and the bottom-left corner gridSize pixels left and down, then
	 * converts both back to coordinates. Screen y grows downward, so subtracting from the
	 * top-right corner's y moves it north.
	 */
	public static Bounds getExtendedBounds(MapView map,Bounds bounds,Integer gridSize){
		Bounds tbounds = cutBoundsInRange(bounds);
		final Projection projection = map.getMap().getProjection();
		Point pixelNE = projection.toScreenLocation(tbounds.rightTop);
		Point pixelSW = projection.toScreenLocation(tbounds.leftBottom);
		pixelNE.x += gridSize;  
		pixelNE.y -= gridSize;
		pixelSW.x -= gridSize;
		pixelSW.y += gridSize;
		LatLng newNE = projection.fromScreenLocation(pixelNE);
		LatLng newSW = projection.fromScreenLocation(pixelSW);
		return new Bounds(newSW, newNE);
	}
	
	/**
     * 剪切经纬度在正确的范围
     * @param bounds
     * @return
     */
    public static Bounds cutBoundsInRange(Bounds bounds){
        // Latitudes are clamped to ±74 and longitudes to ±180, so latitude 80 becomes 74. Despite
        // their names, maxX and minX hold latitudes.
        double maxX = getRange(bounds.rightTop.latitude, -74, 74);
        double minX = getRange(bounds.leftBottom.latitude, -74, 74);
        double maxY = getRange(bounds.rightTop.longitude, -180, 180);
        double minY = getRange(bounds.leftBottom.longitude, -180, 180);
        return new Bounds(minX,minY,maxX,maxY);
    }
    
    /**
     * 让经纬度在正确的范围内
     */
    private static double getRange(double i, int min, int max){
        // Clamps i into [min, max]: -200 with the range ±180 gives -180.
        return Math.min(Math.max(i, min), max);
    }
    
    public static Bounds addToBounds(Bounds bounds,LatLng point){  
    	// With null bounds, the result is a zero-size box at the point. With a null point,
    	// existing bounds come back unchanged.
    	if(bounds==null){
    		bounds = new Bounds(point,point);
    	}else if(point!=null){
    		double left = bounds.leftBottom.longitude;
    		double right = bounds.rightTop.longitude;
    		double top = bounds.rightTop.latitude;
    		double bottom = bounds.leftBottom.latitude;
    		if(point.longitude < left){
        		left = point.longitude;
        	}
        	if(point.longitude > right){
        		right = point.longitude;
        	}
        	if(point.latitude > top){
        		top = point.latitude;
        	}
        	if(point.latitude < bottom){
        		bottom = point.latitude;
        	}
    		// A new Bounds is returned each time; the one passed in is not modified.
    		bounds = new Bounds(bottom,left,top,right);
    	}
    	return bounds;
    }  
	
	/**
	 * 根据范围计算地图上合适的zoom级别
	 */
	public static int getBestZoomLevel(Bounds bounds){
		int zoomLevel = 14;
		
		// The diagonal distance between the corners picks the level. The thresholds are checked in
		// ascending order, so the last one exceeded wins: 50 000 passes 40*1000 but not 80*1000
		// and gives 11. Distances up to 8000 keep 14.
		double dis = DistanceUtil.getDistance(bounds.leftBottom, bounds.rightTop);
		
		if(dis>8*1000){zoomLevel = 13;}
		if(dis>16*1000){zoomLevel = 12;}
		if(dis>40*1000){zoomLevel = 11;}
		if(dis>80*1000){zoomLevel = 10;}
		if(dis>160*1000){zoomLevel = 9;}
		if(dis>200*1000){zoomLevel = 8;}
		if(dis>400*1000){zoomLevel = 7;}
		if(dis>800*1000){zoomLevel = 6;}
		if(dis>1600*1000){zoomLevel = 5;}
		
		return zoomLevel;
	}
	
	/**
	 * 计算当前zoom级别可合适的聚合半径
	 */
	public static int getBestCluserRadius(int zoomLevel){
		// Levels with no case, including 14, get 1. Level 11 gives 10, which Cluster compares as
		// 10 * 1000.
		int radius = 1;
		
		switch(zoomLevel){
		case 13:radius = 2;break;
		case 12:radius = 5;break;
		case 11:radius = 10;break;
		case 10:radius = 20;break;
		case 9:radius = 25;break;
		case 8:radius = 50;break;
		case 7:radius = 100;break;
		case 6:radius = 200;break;
		case 5:radius = 500;break;
		case 4:radius = 500;break;
		case 3:radius = 500;break;
		case 2:radius = 500;break;
		case 1:radius = 500;break;
		}
		
		return radius;
	}
	
	/**
	 * 计算当前zoom级别可合适的显示半径
	 */
	public static int getMapRadius(int zoomLevel){
		// At each listed level this display radius is larger than the cluster radius, for example
		// 40 against 10 at level 11. Levels with no case get 4.
		int radius = 4;
		
		switch(zoomLevel){
		case 13:radius = 8;break;
		case 12:radius = 20;break;
		case 11:radius = 40;break;
		case 10:radius = 80;break;
		case 9:radius = 100;break;
		case 8:radius = 200;break;
		case 7:radius = 400;break;
		case 6:radius = 800;break;
		case 5:radius = 2000;break;
		case 4:radius = 2000;break;
		case 3:radius = 2000;break;
		case 2:radius = 2000;break;
		case 1:radius = 2000;break;
		}
		
		return radius;
	}
}
