/*
 * Requests one ground's detail, identified by id.
 */
package com.solririo.pioneer.ground;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

public class GroundRequest extends BaseRequestEntity {
	@RequestParam(key="id")
	String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Request URL plus the id, e.g. id "42" gives HOST_URL followed by "ground/detail?id=42", so
	 * each ground caches separately; a null id appends "null".
	 */
	@Override
	public String getCacheKey() {
		StringBuilder builder = new StringBuilder(String.valueOf(getRequestUrl()));
		builder.append("id=").append(getId());
		return builder.toString();
	}

	@Override
	public String getRequestUrl() {
		StringBuilder builder = new StringBuilder(String.valueOf(Config.HOST_URL));
		builder.append("ground/detail?");
		return builder.toString();
	}

}
