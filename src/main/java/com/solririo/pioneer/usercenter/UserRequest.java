/*
 * Request entity for user info: urid is sent under the parameter key ourid, against the user/info
 * path on Config.HOST_URL.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

public class UserRequest extends BaseRequestEntity{

	public String getUrid() {
		return urid;
	}

	public void setUrid(String urid) {
		this.urid = urid;
	}

	@RequestParam(key="ourid")
	String urid;
	
	@Override
	public String getRequestUrl() {
		return Config.HOST_URL+"user/info?";
	}

}
