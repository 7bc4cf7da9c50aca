/*
 * Posts one comment carrying the target id and type, the text, and optionally the id of a user to
 * answer. The URL comes from the current Config.HOST_URL.
 */
package com.solririo.pioneer.comment;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 发表评论；带 replyurid 时为回复该用户
 */
public class CommitCommentRequest extends BaseRequestEntity {

	@RequestParam(key = "id")
	String id;
	/**
	 * Defaults to CommentType.Article, the same default used by CommentSheetRequest.
	 */
	@RequestParam(key = "type")
	int type = CommentType.Article;
	@RequestParam(key = "content")
	String content;
	/**
	 * Left null for a top-level comment; set it to a user id to post a reply to that user.
	 */
	@RequestParam(key = "replyurid")
	String replyUrid;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplyUrid() {
		return replyUrid;
	}

	public void setReplyUrid(String replyUrid) {
		this.replyUrid = replyUrid;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL + "comment/commit?";
	}
}
