/*
 * Request parameters for the user article list: the page number and the ourid owner id, each sent
 * under its @RequestParam key, plus the user/content endpoint URL.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

public class UserArticleSheetRequest extends BaseRequestEntity {
	@RequestParam(key="page")
	int page = 1;
	@RequestParam(key="ourid")
	String ourid;
	
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public String getOurid() {
		return ourid;
	}
	public void setOurid(String urid) {
		ourid = urid;
	}
	
	@Override
	public String getRequestUrl() {
		return Config.HOST_URL + "user/content?";
	}
}
