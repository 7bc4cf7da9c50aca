/*
 * Request parameters for binding an old account. The platform user id and platform name are sent
 * under the keys bindurid and bindplatform, to the usertransfer/apply path under Config.HOST_URL.
 */
package com.solririo.pioneer.more;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

public class BindRequest extends BaseRequestEntity{
	@RequestParam(key = "bindurid")
	String bindUrid;
	
	@RequestParam(key = "bindplatform")
	String platform;

	public String getBindUrid() {
		return bindUrid;
	}

	public void setBindUrid(String bindUrid) {
		this.bindUrid = bindUrid;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	@Override
	public String getRequestUrl() {
		return new StringBuilder(String.valueOf(Config.HOST_URL)).append("usertransfer/apply?").toString();
	}

}
