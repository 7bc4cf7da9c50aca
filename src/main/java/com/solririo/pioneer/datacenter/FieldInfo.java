/*
 * One content section of a detail page, read from JSON and rebuildable from a Parcel. CREATOR
 * builds an empty FieldInfo and fills it through the inherited readFromParcel. getCreator returns
 * that CREATOR, so a ParcelableInfo reference recreates a FieldInfo rather than a plain parent.
 * The nested ground is a BaseGroundInfo, which is parcelable in the same way.
 */
package com.solririo.pioneer.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.solririo.pioneer.ground.BaseGroundInfo;

/**
 * 详情页的一段内容。type：1 文字，2 图片，3 视频，4 钓场卡片，5 位置地图；
 * content 为文字、图片 url、视频地址或地址文字，imgurl 为视频封面，ground 为钓场，lat/lng 为位置
 */
public class FieldInfo extends ImageAble {

	@JSONField(key = "type")
	private int type;

	@JSONField(key = "content")
	private String content;

	/**
	 * Meaningful only for type 4 sections.
	 */
	@JSONField(key = "ground")
	private BaseGroundInfo ground;

	/**
	 * Coordinates are kept as strings, the same way Config stores the saved location.
	 */
	@JSONField(key = "lat")
	private String lat;

	@JSONField(key = "lng")
	private String lng;

	public FieldInfo() {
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

	public BaseGroundInfo getGround() {
		return ground;
	}

	public void setGround(BaseGroundInfo ground) {
		this.ground = ground;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public static final Parcelable.Creator<FieldInfo> CREATOR = new Parcelable.Creator<FieldInfo>() {
		public FieldInfo createFromParcel(Parcel source) {
			FieldInfo info = new FieldInfo();
			info.readFromParcel(source);
			return info;
		}

		public FieldInfo[] newArray(int size) {
			return new FieldInfo[size];
		}
	};

	@Override
	public Parcelable.Creator<? extends ParcelableInfo> getCreator() {
		return CREATOR;
	}
}
