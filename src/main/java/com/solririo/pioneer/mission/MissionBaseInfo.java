/*
 * Holds one mission's summary fields, filled from JSON keys named by @JSONField, and derives
 * display text from them. isOutTime decides expiry from the end time, and getDuration uses it to
 * show either a date range or an expired label. getTag turns the tag code into a label. CREATOR
 * rebuilds an instance from a Parcel through the inherited readFromParcel.
 */
package com.solririo.pioneer.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.solririo.pioneer.datacenter.ImageAble;
import com.solririo.pioneer.datacenter.JSONField;
import com.solririo.pioneer.util.DateUtil;

/**
 * Every field is a String as received, so price and sale count are never parsed here.
 */
public class MissionBaseInfo extends ImageAble {
	@JSONField(key = "id")
	String id;
	@JSONField(key = "title")
	String name;
	@JSONField(key = "price")
	String price;
	@JSONField(key = "starttime")
	String startTime;
	@JSONField(key = "endtime")
	String endTime;
	@JSONField(key = "city")
	String city;
	@JSONField(key = "tag")
	String tagType;
	@JSONField(key = "oldprice")
	String oldprice;
	@JSONField(key = "salecount")
	String sold;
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	/**
	 * Parses endTime and asks DateUtil for the span to it; a span of zero or less counts as
	 * expired, so a mission ending exactly now is already out of time.
	 */
	public boolean isOutTime(){
		long times=DateUtil.TimesBetween(DateUtil.StrToDateTime(endTime));
		return times<=0;
	}
	/**
	 * An expired mission shows only the expired label; otherwise both ends go through
	 * DateUtil.getDay and are joined by "~".
	 */
	public String getDuration(){
		if(isOutTime())return "已过期";
		return new StringBuilder().append(DateUtil.getDay(startTime)).append("~").append(DateUtil.getDay(endTime)).toString();
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	/**
	 * Code "1" maps to the event label and "2" to the group-buy label. Any other value, including
	 * null, gives an empty string, which MissionHolder treats as no tag.
	 */
	public String getTag() {
		if("1".equals(tagType)){
			return "活动";
		}
		if("2".equals(tagType)){
			return "团购";
		}
		return "";
	}
	public String getTagType() {
		return tagType;
	}
	public void setTagType(String tagType) {
		this.tagType = tagType;
	}
	public String getOldprice() {
		return oldprice;
	}
	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}
	public String getSold() {
		return sold;
	}
	public void setSold(String sold) {
		this.sold = sold;
	}
	
	/**
	 * Parcel reading is left to the inherited readFromParcel on a fresh instance, so the field
	 * order is whatever that method defines.
	 */
	public static final Parcelable.Creator<MissionBaseInfo> CREATOR = new Parcelable.Creator<MissionBaseInfo>() {
		@Override
		public MissionBaseInfo[] newArray(int size) {
			return new MissionBaseInfo[size];
		}

		@Override
		public MissionBaseInfo createFromParcel(Parcel source) {
			MissionBaseInfo info = new MissionBaseInfo();
			info.readFromParcel(source);
			return info;
		}
	};
	
}
