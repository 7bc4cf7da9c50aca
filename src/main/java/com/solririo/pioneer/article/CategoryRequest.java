/*
 * Request entity for a fishing category: categoryid, defaulting to "0", is sent as a parameter,
 * and cached data is loaded when the network fails.
 */
package com.solririo.pioneer.article;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

public class CategoryRequest extends BaseRequestEntity{
	
	@RequestParam(key="categoryid")
	String categoryId="0";
	public CategoryRequest()
	{
		 setLoadCacheWhenNetworkException(true);
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	/**
	 * Appends the id to the URL, so each category caches separately.
	 */
	@Override
	public String getCacheKey() {
		return getRequestUrl()+getCategoryId();
	}
	@Override
	public String getRequestUrl() {
		return Config.HOST_URL+"fishing/category?";
	}

}
