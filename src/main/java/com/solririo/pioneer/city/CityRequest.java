/*
 * Region list request that sends a data version; the URL is built from the current
 * Config.HOST_URL.
 */
package com.solririo.pioneer.city;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 地区列表请求，带上本地地区数据的版本
 */
public class CityRequest extends BaseRequestEntity {

	/**
	 * The field named version is sent under the shorter key "ver" and stays null until setVersion
	 * is called.
	 */
	@RequestParam(key = "ver")
	String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL + "api/city?";
	}

}
