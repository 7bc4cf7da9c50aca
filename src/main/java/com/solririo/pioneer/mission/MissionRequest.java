/*
 * Describes the mission-detail request: it sends the id as a parameter, and both its URL and cache
 * key come from Config.HOST_URL.
 */
package com.solririo.pioneer.mission;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

public class MissionRequest extends BaseRequestEntity {
	@RequestParam(key = "id")
	String id;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@Override
	public String getCacheKey() {
		// The cache key appends "id=" and the id to the URL, so id "42" ends in
		// "activitydetail?id=42"; a null id gives "id=null".
		return new StringBuilder().append(getRequestUrl()).append("id=").append(getId()).toString();
	}

	@Override
	public String getRequestUrl() {
		return new StringBuilder().append(Config.HOST_URL).append("ground/activitydetail?").toString();
	}
}
