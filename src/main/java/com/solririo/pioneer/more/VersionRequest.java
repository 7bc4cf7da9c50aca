/*
 * Supplies the upgrade-check endpoint: Config.HOST_URL followed by app/upgrade?, requested from
 * the settings update entry.
 */
package com.solririo.pioneer.more;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;

public class VersionRequest extends BaseRequestEntity {

	@Override
	public String getRequestUrl() {
		return new StringBuilder(String.valueOf(Config.HOST_URL)).append("app/upgrade?").toString();
	}

}
