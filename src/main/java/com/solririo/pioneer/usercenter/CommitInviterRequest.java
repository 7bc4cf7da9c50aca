/*
 * Request entity that sends the inviter value to the user invite endpoint built from
 * Config.HOST_URL.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

public class CommitInviterRequest extends BaseRequestEntity {
	
	/**
	 * The field is named inviter but goes out under the parameter key phone.
	 */
	@RequestParam(key="phone")
	String inviter;

	public String getInviter() {
		return inviter;
	}

	public void setInviter(String inviter) {
		this.inviter = inviter;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL+"user/invite?";
	}

}
