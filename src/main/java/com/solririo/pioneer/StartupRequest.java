/*
 * Parameterless startup call whose URL reads Config.HOST_URL on each call, so a changed prefix
 * applies to later requests.
 */
package com.solririo.pioneer;

import com.solririo.pioneer.datacenter.BaseRequestEntity;

/**
 * 启动请求，只带公共参数；应答里有最新版本信息
 */
public class StartupRequest extends BaseRequestEntity {

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL + "api/startup?";
	}

}
