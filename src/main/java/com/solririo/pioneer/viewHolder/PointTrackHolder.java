/*
 * Points-history row reusing TrackHolder; its layout and trackType 1 equal TrackHolder's defaults.
 */
package com.solririo.pioneer.viewHolder;

import com.solririo.pioneer.R;

/**
 * 积分收支item
 */
public class PointTrackHolder extends TrackHolder {

	public static int layoutRes=R.layout.usertrack_item;
	
	public PointTrackHolder(){
		trackType=1;
	}
}
