/*
 * Article detail model that adds content sections, comments and a share address to the fields of
 * ArticleBaseInfo, each read from its own JSON key.
 */
package com.solririo.pioneer.article;

import com.solririo.pioneer.comment.CommentInfo;
import com.solririo.pioneer.datacenter.FieldInfo;
import com.solririo.pioneer.datacenter.JSONField;

import java.util.ArrayList;

/**
 * 文章详情：内容段落、前几条评论和分享地址
 */
public class ArticleInfo extends ArticleBaseInfo {

	/**
	 * Each FieldInfo carries its own type, which decides how that section is shown.
	 */
	@JSONField(key = "contentlist")
	ArrayList<FieldInfo> fields;
	@JSONField(key = "commentlist")
	ArrayList<CommentInfo> comments;
	@JSONField(key = "shareurl")
	String shareUrl;

	/**
	 * The getters return the stored lists themselves rather than copies, so edits made through
	 * them change this object.
	 */
	public ArrayList<FieldInfo> getFields() {
		return fields;
	}

	public void setFields(ArrayList<FieldInfo> fields) {
		this.fields = fields;
	}

	public ArrayList<CommentInfo> getComments() {
		return comments;
	}

	public void setComments(ArrayList<CommentInfo> comments) {
		this.comments = comments;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
