/*
 * Delete request for one of the user's comments that sends id and type; the URL comes from the
 * current Config.HOST_URL.
 */
package com.solririo.pioneer.comment;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 删除自己的评论
 */
public class DeleteCommentRequest extends BaseRequestEntity {

	@RequestParam(key = "id")
	String id;
	/**
	 * Has no default here, unlike the type in the other comment requests, so it stays 0 unless
	 * setType is called.
	 */
	@RequestParam(key = "type")
	int type;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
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
		return Config.HOST_URL + "comment/delete?";
	}
}
