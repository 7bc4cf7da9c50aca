/*
 * Delete request for the user's own content that sends id and type. The item's list position is
 * carried on the object but is not one of the sent parameters.
 */
package com.solririo.pioneer.article;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 删除自己的内容：type 1文章，2钓友圈
 */
public class DeleteArticleRequest extends BaseRequestEntity {

	@RequestParam(key = "id")
	String id;
	/**
	 * Defaults to "1", so a caller deleting anything other than an article must call setType
	 * first.
	 */
	@RequestParam(key = "type")
	String type = "1";
	/**
	 * 列表中的位置，不上传
	 */
	int position;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL + "content/delete?";
	}
}
