/*
 * Article detail request that sends the article id; the URL is rebuilt from Config.HOST_URL on
 * each call.
 */
package com.solririo.pioneer.article;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 文章详情请求
 */
public class ArticleRequest extends BaseRequestEntity {

	/**
	 * The field name differs from the key: contentId is sent as "id".
	 */
	@RequestParam(key = "id")
	String contentId;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL + "fishing/detail?";
	}
}
