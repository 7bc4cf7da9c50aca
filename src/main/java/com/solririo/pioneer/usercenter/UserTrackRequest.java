/*
 * Request for one page of the user's money or point history: trackType chooses the path, and only
 * page is sent as a request parameter, starting at 1.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

public class UserTrackRequest extends BaseRequestEntity {

	public int getTrackType() {
		return trackType;
	}
	public void setTrackType(int trackType) {
		this.trackType = trackType;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	int trackType = UserTrack.TrackType.Money;
	@Override
	public String getRequestUrl() {
		// Any type other than Money falls through to the point endpoint.
		if(UserTrack.TrackType.Money == trackType){
			return Config.HOST_URL+"user/money?";
		}else{
			return Config.HOST_URL+"user/point?";
		}		
	}
	
	@RequestParam(key="page")
	int page = 1;
}
