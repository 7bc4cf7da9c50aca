/*
 * Requests one page of the user's collected missions. The path sits under ground/ as activitylist,
 * not under a mission path.
 */
package com.solririo.pioneer.mission;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 我收藏的活动列表（DataType 25），按页取。
 */
public class MissionSheetRequest extends BaseRequestEntity {
	/**
	 * Pages count from 1.
	 */
	@RequestParam(key = "page")
	int page = 1;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public String getRequestUrl() {
		return new StringBuilder().append(Config.HOST_URL).append("ground/activitylist?").toString();
	}
}
