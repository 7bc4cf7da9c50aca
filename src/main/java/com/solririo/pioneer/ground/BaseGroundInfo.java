/*
 * Fishing-ground model read from JSON and rebuildable from a Parcel, holding identity, place,
 * contact details, counts and the user's saved state. Several JSON keys differ from their field
 * names: category maps to cate, collectionscount to favNums, iscollection to esCollection, phone
 * to phones and activitycount to expNums. A search by key therefore finds the annotation, not the
 * field. The saved state lives in the int esCollection, which isFav and setFav convert to and from
 * a boolean. CREATOR fills an empty instance through the inherited readFromParcel.
 */
package com.solririo.pioneer.ground;

import android.os.Parcel;
import android.os.Parcelable;

import com.solririo.pioneer.datacenter.ImageAble;
import com.solririo.pioneer.datacenter.JSONField;
import com.solririo.pioneer.datacenter.ParcelableInfo;

/**
 * 钓场基本信息。名称的键是 "title"：GroundDetailInfo 从同一对象里按 "name" 读场主昵称。
 */
public class BaseGroundInfo extends ImageAble {
	@JSONField(key = "id")
	String id;
	@JSONField(key = "title")
	String name;
	@JSONField(key = "category")
	String cate;
	@JSONField(key = "description")
	String description;
	@JSONField(key = "city")
	String city;
	@JSONField(key = "distance")
	String distance;
	@JSONField(key = "address")
	String address;
	@JSONField(key = "label")
	String label;
	/**
	 * The count is kept as the text received, not as a number.
	 */
	@JSONField(key = "collectionscount")
	String favNums;
	/**
	 * 是否已收藏：0未收藏，1已收藏
	 */
	@JSONField(key = "iscollection")
	int esCollection;
	@JSONField(key = "lat")
	String lat;
	@JSONField(key = "lng")
	String lng;
	@JSONField(key = "phone")
	String phones;
	@JSONField(key = "level")
	String level;
	/**
	 * A real boolean, unlike the int collection flag.
	 */
	@JSONField(key = "iswild")
	boolean wild;
	@JSONField(key = "activitycount")
	String expNums;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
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

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getFavNums() {
		return favNums;
	}

	public void setFavNums(String favNums) {
		this.favNums = favNums;
	}

	public int getEsCollection() {
		return esCollection;
	}

	public void setEsCollection(int esCollection) {
		this.esCollection = esCollection;
	}

	/**
	 * True only for 1, so any other value, including 2 or an unset 0, reads as not saved.
	 */
	public boolean isFav() {
		return 1 == esCollection;
	}

	public void setFav(boolean isFav) {
		// Writes back the same 0/1 encoding, so a toggled object still matches what freshly parsed
		// JSON would hold.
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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public boolean isWild() {
		return wild;
	}

	public void setWild(boolean wild) {
		this.wild = wild;
	}

	public String getExpNums() {
		return expNums;
	}

	public void setExpNums(String expNums) {
		this.expNums = expNums;
	}

	public static final Parcelable.Creator<BaseGroundInfo> CREATOR = new Parcelable.Creator<BaseGroundInfo>() {
		public BaseGroundInfo createFromParcel(Parcel source) {
			BaseGroundInfo info = new BaseGroundInfo();
			info.readFromParcel(source);
			return info;
		}

		public BaseGroundInfo[] newArray(int size) {
			return new BaseGroundInfo[size];
		}
	};

	@Override
	public Parcelable.Creator<? extends ParcelableInfo> getCreator() {
		// Returning this class's CREATOR lets code holding a ParcelableInfo recreate a
		// BaseGroundInfo.
		return CREATOR;
	}
}
