/*
 * Request for a user's ground list. It sends ourid under its @RequestParam key to the
 * user/groundlist endpoint on Config.HOST_URL.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

public class UserGroundsRequest extends BaseRequestEntity {
	@RequestParam(key="ourid")
	String ourid;

	public String getOurid() {
		return ourid;
	}

	public void setOurid(String ourid) {
		this.ourid = ourid;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL + "user/groundlist?";
	}
	
}
