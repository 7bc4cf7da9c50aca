/*
 * A BaseRequestEntity whose getRequestUrl returns null.
 */
package com.solririo.pioneer.mall;

import com.solririo.pioneer.datacenter.BaseRequestEntity;

public class PreOrderRequest extends BaseRequestEntity{

	@Override
	public String getRequestUrl() {
		return null;
	}
	
}
