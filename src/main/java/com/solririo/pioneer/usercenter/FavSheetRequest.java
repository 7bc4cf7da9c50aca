/*
 * Requests one page of the user's favourite articles from user/favlist.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 收藏的文章列表请求
 */
public class FavSheetRequest extends BaseRequestEntity {

	/**
	 * Pages count from 1.
	 */
	@RequestParam(key="page")
	int page = 1;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL+"user/favlist?";
	}

}
