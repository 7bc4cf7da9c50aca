/*
 * Models a ground's detail response: the base ground data plus a share link and lists of comments,
 * activities, content fields and related articles, each annotated with the JSON key it maps to.
 * The owner has no key annotation and is filled only in fromJSONObject, from the same top-level
 * object as the ground itself.
 */
package com.solririo.pioneer.ground;

import com.solririo.pioneer.article.ArticleBaseInfo;
import com.solririo.pioneer.comment.CommentInfo;
import com.solririo.pioneer.datacenter.FieldInfo;
import com.solririo.pioneer.datacenter.JSONField;
import com.solririo.pioneer.datacenter.MemberInfo;
import com.solririo.pioneer.mission.MissionBaseInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroundDetailInfo extends BaseGroundInfo {
	@JSONField(key="shareurl")
	String shareUrl;
	@JSONField(key = "commentlist")
	ArrayList<CommentInfo> comments;
	@JSONField(key = "activitylist")
	ArrayList<MissionBaseInfo> exps; // 活动
	@JSONField(key = "contentlist")
	ArrayList<FieldInfo> fields;

	@JSONField(key = "list")
	ArrayList<ArticleBaseInfo> relatives;



	MemberInfo owner;

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public MemberInfo getOwner() {
		return owner;
	}

	public void setOwner(MemberInfo owner) {
		this.owner = owner;
	}

	public ArrayList<FieldInfo> getFields() {
		return fields;
	}

	public void setFields(ArrayList<FieldInfo> fields) {
		this.fields = fields;
	}

	public ArrayList<ArticleBaseInfo> getRelatives() {
		return relatives;
	}

	public void setRelatives(ArrayList<ArticleBaseInfo> relatives) {
		this.relatives = relatives;
	}

	public ArrayList<MissionBaseInfo> getExps() {
		return exps;
	}

	public void setExps(ArrayList<MissionBaseInfo> exps) {
		this.exps = exps;
	}

	public ArrayList<CommentInfo> getComments() {
		return comments;
	}

	public void setComments(ArrayList<CommentInfo> comments) {
		this.comments = comments;
	}

	/**
	 * Parses the inherited fields first, then builds the owner from the same src object rather
	 * than a nested one, so member keys are read alongside the ground's own keys; each call
	 * replaces any earlier owner with a new one.
	 */
	@Override
	public void fromJSONObject(JSONObject src) {
		super.fromJSONObject(src);
		MemberInfo memberInfo = new MemberInfo();
		setOwner(memberInfo);
		memberInfo.fromJSONObject(src);
	}
}
