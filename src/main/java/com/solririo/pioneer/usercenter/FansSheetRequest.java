/*
 * Request for one page of the follow or fans list, sending the list type, the owner's user id and
 * the page number to the followfans endpoint.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 关注/粉丝列表请求
 */
public class FansSheetRequest extends BaseRequestEntity {
		
	@RequestParam(key="type")
	int fansType;

	@RequestParam(key="ourid")
	String urid;
	
	@RequestParam(key="page")
	int page;
	
	/**
	 * Starts at page 1, so a request sent before any refresh fetches the first page.
	 */
	public FansSheetRequest() {
		super();
		page = 1;
	}
	
	public int getFansType() {
		return fansType;
	}

	public void setFansType(int fansType) {
		this.fansType = fansType;
	}

	public String getUrid() {
		return urid;
	}

	public void setUrid(String urid) {
		this.urid = urid;
	}
	
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL+"user/followfans?";
	}

}
