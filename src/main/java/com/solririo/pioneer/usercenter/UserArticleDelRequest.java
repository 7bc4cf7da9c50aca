/*
 * Asks user/contentdel to delete one of the user's articles by its id.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 删除用户的文章
 */
public class UserArticleDelRequest extends BaseRequestEntity {

	/**
	 * Sent under "id"; null until setId is called.
	 */
	@RequestParam(key="id")
	String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL+"user/contentdel?";
	}

}
