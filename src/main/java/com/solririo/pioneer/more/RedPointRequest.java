/*
 * Request with no parameters of its own, sent to the api/redpoint path under Config.HOST_URL.
 */
package com.solririo.pioneer.more;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;

public class RedPointRequest extends BaseRequestEntity {

	@Override
	public String getRequestUrl() {
		return new StringBuilder(String.valueOf(Config.HOST_URL)).append("api/redpoint?").toString();
	}

}
