package com.solririo.pioneer.article;

import com.solririo.pioneer.datacenter.ImageAble;
import com.solririo.pioneer.datacenter.JSONField;
import com.solririo.pioneer.datacenter.MemberInfo;

import org.json.JSONObject;

/**
 * 文章基本信息
 */
public class ArticleBaseInfo extends ImageAble {

	/**
	 * 文章id
	 */
	@JSONField(key = "id")
	String id;
	/**
	 * 标题
	 */
	@JSONField(key = "title")
	String title;
	/**
	 * 描述
	 */
	@JSONField(key = "description")
	String description;
	/**
	 * 发布用户
	 */
	MemberInfo author;

	/**
	 * 文章发布时间
	 */
	@JSONField(key = "time")
	String publishtime;
	/**
	 * 文章评论数
	 */
	@JSONField(key = "commentscount")
	String commentnum;
	/**
	 * 文章收藏数
	 */
	@JSONField(key = "collectionscount")
	String favnum;
	/**
	 * 文章是否被收藏
	 */
	boolean isfav;
	/**
	 * 文章是否被收藏：0未收藏，1已收藏
	 */
	@JSONField(key = "iscollection")
	int esCollection;

	/**
	 * 文章推荐标识
	 */
	@JSONField(aliakey = "type", key = "choice")
	String choice;
	/**
	 * 视频提示
	 */
	@JSONField(key = "tip")
	String videoTip;

	/**
	 * 文章审核状态
	 */
	@JSONField(key = "state")
	String checkState;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the publishtime
	 */
	public String getPublishtime() {
		return publishtime;
	}

	/**
	 * @param publishtime
	 *            the publishtime to set
	 */
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	/**
	 * @return the user
	 */
	public MemberInfo getAuthor() {
		return author;
	}

	/**
	 * @param user
	 *            the user to set
	 */
	public void setAuthor(MemberInfo user) {
		this.author = user;
	}

	/**
	 * @return the commentnum
	 */
	public String getCommentnum() {
		return commentnum;
	}

	/**
	 * @param commentnum
	 *            the commentnum to set
	 */
	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}

	/**
	 * @return the favnum
	 */
	public String getFavnum() {
		return favnum;
	}

	/**
	 * @param favnum
	 *            the favnum to set
	 */
	public void setFavnum(String favnum) {
		this.favnum = favnum;
	}

	/**
	 * @return the isfav
	 */
	public boolean isFav() {
		return isfav;
	}

	/**
	 * @param isfav
	 *            the isfav to set
	 */
	public void setFav(boolean isfav) {
		this.isfav = isfav;
	}

	/**
	 * @return the esCollection
	 */
	public int getEsCollection() {
		return esCollection;
	}

	/**
	 * @param esCollection
	 *            the esCollection to set
	 */
	public void setEsCollection(int esCollection) {
		this.esCollection = esCollection;
		// Only an exact 1 marks the article as favourited; 0 or any other value clears isfav, so
		// the int and the boolean always change together here. isfav has no JSONField key of its
		// own, so writing esCollection without this setter leaves isFav() out of step.
		this.setFav(1 == esCollection);
	}

	/**
	 * @return the choice
	 */
	public String getChoice() {
		return choice;
	}

	/**
	 * @param choice
	 *            the choice to set
	 */
	public void setChoice(String choice) {
		this.choice = choice;
	}

	/**
	 * @return the videoTip
	 */
	public String getVideoTip() {
		return videoTip;
	}

	/**
	 * @param videoTip
	 *            the videoTip to set
	 */
	public void setVideoTip(String videoTip) {
		this.videoTip = videoTip;
	}

	/**
	 * @return the checkState
	 */
	public String getCheckState() {
		return checkState;
	}

	/**
	 * @param checkState
	 *            the checkState to set
	 */
	public void setCheckState(String checkState) {
		this.checkState = checkState;
	}

	/**
	 * @return 文章是否是精华帖
	 */
	public boolean isTop() {
		// 推荐标识为1，或审核状态为1或3，即视为精华
		return "1".equals(this.choice) || "1".equals(this.checkState) || "3".equals(this.checkState);
	}

	/**
	 * True only for the exact string "1"; a null or any other tip means no video.
	 */
	public boolean hasVideo() {
		return "1".equals(this.videoTip);
	}

	/**
	 * The author has no JSONField key, so it is filled here rather than by the annotated mapping.
	 */
	@Override
	public void fromJSONObject(JSONObject json) {
		// The superclass fills the annotated fields from the JSON first.
		super.fromJSONObject(json);
		// A new MemberInfo replaces any earlier author on every call, so reparsing never mixes old
		// and new author data.
		MemberInfo user = new MemberInfo();
		this.setAuthor(user);
		// The author is read from the same top-level object as the article, not from a nested one.
		user.fromJSONObject(json);
	}
}
