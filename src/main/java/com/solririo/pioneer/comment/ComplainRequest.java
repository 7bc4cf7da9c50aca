/*
 * Report request that identifies the reported item by id and an int type; type stays 0 when
 * setType is never called. The URL comes from the current Config.HOST_URL.
 */
package com.solririo.pioneer.comment;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 举报，type 见 ComplainType
 */
public class ComplainRequest extends BaseRequestEntity {

	@RequestParam(key = "id")
	String id;
	@RequestParam(key = "type")
	int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL + "comment/complain?";
	}
}
