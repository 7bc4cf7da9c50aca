/*
 * Carries an optional search keyword and a page number for the ground/recommend path.
 */
package com.solririo.pioneer.mission;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 钓行页推荐列表（DataType 11），可带搜索关键字，按页取。
 */
public class RecommendRequest extends BaseRequestEntity {
	/**
	 * Left null when there is no search text.
	 */
	@RequestParam(key = "keyword")
	String keyword;
	/**
	 * Pages count from 1; raise it to fetch the next page of the same search.
	 */
	@RequestParam(key = "page")
	int page = 1;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public String getRequestUrl() {
		return new StringBuilder().append(Config.HOST_URL).append("ground/recommend?").toString();
	}
}
