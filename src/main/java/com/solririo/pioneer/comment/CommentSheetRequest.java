/*
 * Paged comment list request for one target that sends its id, target type and page number; the
 * URL comes from the current Config.HOST_URL.
 */
package com.solririo.pioneer.comment;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 评论列表请求：id 为评论对象，type 见 CommentType
 */
public class CommentSheetRequest extends BaseRequestEntity {

	@RequestParam(key = "id")
	String id;
	/**
	 * Defaults to CommentType.Article, so listing comments for any other kind of target needs
	 * setCommentType.
	 */
	@RequestParam(key = "type")
	int commentType = CommentType.Article;
	/**
	 * Pages start at 1; the caller raises this number to fetch later pages.
	 */
	@RequestParam(key = "page")
	int page = 1;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCommentType() {
		return commentType;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL + "comment/list?";
	}
}
