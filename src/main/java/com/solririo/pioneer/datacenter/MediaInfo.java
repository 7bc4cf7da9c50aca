/*
 * Banner or push item, read from JSON and rebuildable from a Parcel, that holds what to show,
 * where a tap leads and how long to stay on screen. Every field is kept as the string received.
 * Two getters interpret those strings: getHoldTime supplies a default when the value is missing,
 * and isNotifiable turns notify into a boolean. CREATOR fills an empty instance through the
 * inherited readFromParcel, and getCreator returns that CREATOR.
 */
package com.solririo.pioneer.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 横幅/推送条目：图片、标题、说明，点开的方式（type "2" 为网页 website，否则 actionid 为 Constant.ActTag，
 * subactionid 为目标 id），停留秒数，是否以通知显示
 */
public class MediaInfo extends ImageAble {

	@JSONField(key = "id")
	private String mediaId;

	@JSONField(key = "title")
	private String title;

	@JSONField(key = "description")
	private String description;

	@JSONField(key = "type")
	private String type;

	@JSONField(key = "website")
	private String webSite;

	@JSONField(key = "actionid")
	private String actionId;

	@JSONField(key = "subactionid")
	private String subActionId;

	@JSONField(key = "holdtime")
	private String holdTime;

	@JSONField(key = "notify")
	private String notify;

	public MediaInfo() {
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWebSite() {
		return webSite;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getSubActionId() {
		return subActionId;
	}

	public void setSubActionId(String subActionId) {
		this.subActionId = subActionId;
	}

	/**
	 * 停留秒数，未给出时为 5，"0" 为不自动翻页
	 */
	public String getHoldTime() {
		// Only null falls back to "5"; an empty string or "0" is returned as is, so callers still
		// parse and check the text.
		return holdTime == null ? "5" : holdTime;
	}

	public void setHoldTime(String holdTime) {
		this.holdTime = holdTime;
	}

	public String getNotify() {
		return notify;
	}

	public void setNotify(String notify) {
		this.notify = notify;
	}

	/**
	 * notify 为 "1" 时以通知显示
	 */
	public boolean isNotifiable() {
		// Calling equals on the constant copes with a null notify: null or "0" gives false, and
		// only "1" gives true.
		return "1".equals(notify);
	}

	public static final Parcelable.Creator<MediaInfo> CREATOR = new Parcelable.Creator<MediaInfo>() {
		public MediaInfo createFromParcel(Parcel source) {
			MediaInfo info = new MediaInfo();
			// The instance starts empty, and readFromParcel fills it.
			info.readFromParcel(source);
			return info;
		}

		public MediaInfo[] newArray(int size) {
			return new MediaInfo[size];
		}
	};

	@Override
	public Parcelable.Creator<? extends ParcelableInfo> getCreator() {
		return CREATOR;
	}
}
