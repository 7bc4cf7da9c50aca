/*
 * Paged request for skill topics; the URL is rebuilt from Config.HOST_URL on each call.
 */
package com.solririo.pioneer.article;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 干货话题列表请求
 */
public class SkillTopicSheetRequest extends BaseRequestEntity {

	/**
	 * Unlike SkillSheetRequest, the page is held as a string starting at "1", so callers paging
	 * forward must format the number themselves.
	 */
	@RequestParam(key = "page")
	String page = "1";

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL + "fishing/topic?";
	}
}
