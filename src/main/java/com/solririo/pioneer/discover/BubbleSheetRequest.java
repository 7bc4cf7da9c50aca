/*
 * Carries the page, mode and ourid query parameters for the moment list. It also sets the URL and
 * the cache key used to fall back on cached data when the network fails.
 */
package com.solririo.pioneer.discover;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

public class BubbleSheetRequest extends BaseRequestEntity{
	@RequestParam(key="page")
	int page = 1;
	@RequestParam(key="mode")
	int type = BubbleType.Now;
	@RequestParam(key="ourid")
	String ourid;
	
	public BubbleSheetRequest() {
		// With this flag, a network failure can still return the last cached response.
		setLoadCacheWhenNetworkException(true);
	}
	
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	public String getOurid() {
		return ourid;
	}
	public void setOurid(String urid) {
		this.ourid = urid;
	}
	@Override
	public String getCacheKey() {
		// The page number is not part of the key. For mode 1 with no ourid, the key is the URL
		// followed by "1id=null".
		return getRequestUrl()+getType()+"id="+getOurid();
	}
	@Override
	public String getRequestUrl() {
		return Config.HOST_URL + "moment/index?";
	}
}
