/*
 * Reports a completed share to the api/share path with the shared item's id and a share type.
 */
package com.solririo.pioneer.share;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 分享成功后上报，shareType见ShareType
 */
public class ShareRequest extends BaseRequestEntity {

	@RequestParam(key="id")
	String id;

	/**
	 * 0 when setShareType is never called; other values come from ShareType.
	 */
	@RequestParam(key="type")
	int shareType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL+"api/share?";
	}

}
