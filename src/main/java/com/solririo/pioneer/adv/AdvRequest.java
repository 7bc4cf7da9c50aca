/*
 * Banner list request with one parameter of its own, advtype; its URL is built from the current
 * Config.HOST_URL.
 */
package com.solririo.pioneer.adv;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 横幅请求，advtype 1 为钓场页横幅
 */
public class AdvRequest extends BaseRequestEntity {

	/**
	 * Stays 0 unless setAdvType is called.
	 */
	@RequestParam(key = "advtype")
	int advType;

	public int getAdvType() {
		return advType;
	}

	public void setAdvType(int advType) {
		this.advType = advType;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL + "api/adv?";
	}

}
