/*
 * Adds to the mission's base fields the favourite flag, coordinates, phone text, share link,
 * distance, address, content blocks and comments, each filled from its JSON key. isFav and setFav
 * give a boolean view over the int flag. CREATOR and getCreator let the object be rebuilt from a
 * Parcel through the inherited readFromParcel.
 */
package com.solririo.pioneer.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.solririo.pioneer.comment.CommentInfo;
import com.solririo.pioneer.datacenter.FieldInfo;
import com.solririo.pioneer.datacenter.JSONField;
import com.solririo.pioneer.datacenter.ParcelableInfo;

import java.util.ArrayList;

/**
 * 活动详情（DataType 24）：活动基本信息加收藏状态、位置、电话、分享链接、内容和评论。
 */
public class MissionInfo extends MissionBaseInfo {
	/**
	 * 是否已收藏：0未收藏，1已收藏
	 */
	@JSONField(key = "iscollection")
	int esCollection;
	/**
	 * Coordinates stay as text and nothing here converts them. DataConverter.parseDouble can turn
	 * them into numbers and yields 0 for null or bad text.
	 */
	@JSONField(key = "lat")
	String lat;
	@JSONField(key = "lng")
	String lng;
	@JSONField(key = "phone")
	String phones;
	@JSONField(key = "shareurl")
	String shareUrl;
	@JSONField(key = "distance")
	String distance;
	@JSONField(key = "address")
	String address;
	/**
	 * Not initialised, so getFields and getComments return null until the values are filled or a
	 * setter is called.
	 */
	@JSONField(key = "contentlist")
	ArrayList<FieldInfo> fields;
	@JSONField(key = "commentlist")
	ArrayList<CommentInfo> comments;

	public int getEsCollection() {
		return esCollection;
	}

	public void setEsCollection(int esCollection) {
		this.esCollection = esCollection;
	}

	/**
	 * Only the value 1 counts as a favourite; 0, or any other number, reads as false.
	 */
	public boolean isFav() {
		return 1 == esCollection;
	}

	/**
	 * Writes back 1 or 0, so a later isFav returns the same boolean.
	 */
	public void setFav(boolean isFav) {
		this.esCollection = isFav ? 1 : 0;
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

	public String getPhones() {
		return phones;
	}

	public void setPhones(String phones) {
		this.phones = phones;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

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

	public static final Parcelable.Creator<MissionInfo> CREATOR = new Parcelable.Creator<MissionInfo>() {
		@Override
		public MissionInfo[] newArray(int size) {
			return new MissionInfo[size];
		}

		@Override
		public MissionInfo createFromParcel(Parcel source) {
			// Builds an empty instance first and lets the inherited readFromParcel fill it, so the
			// field order follows the parent's parcel code.
			MissionInfo info = new MissionInfo();
			info.readFromParcel(source);
			return info;
		}
	};

	/**
	 * Returns the MissionInfo creator, so code that holds only the ParcelableInfo type still gets
	 * a creator that builds this subclass.
	 */
	@Override
	public Parcelable.Creator<? extends ParcelableInfo> getCreator() {
		return CREATOR;
	}
}
