/*
 * Builds the ground filter options URL, with no parameters after the trailing question mark.
 */
package com.solririo.pioneer.ground;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;

public class GroundFilterRequest extends BaseRequestEntity {

	@Override
	public String getRequestUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(Config.HOST_URL).append("ground/filter?");
		return builder.toString();
	}

}
