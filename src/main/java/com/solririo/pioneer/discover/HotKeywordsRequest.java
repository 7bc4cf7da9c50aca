package com.solririo.pioneer.discover;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;

/**
 * Parameterless request to the fishing/hotkeywords path, with the URL built from the current
 * Config.HOST_URL.
 */
public class HotKeywordsRequest extends BaseRequestEntity{
	@Override
	public String getRequestUrl() {
		return Config.HOST_URL + "fishing/hotkeywords?";
	}
}
