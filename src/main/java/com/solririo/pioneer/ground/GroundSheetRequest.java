/*
 * Holds the filters for a paged fishing-ground list query: sheet type, page, keyword, province,
 * city, category, label, sort order, map centre, radius and limit. Each field is tagged with the
 * parameter key it is sent under, and getRequestUrl supplies the ground/list path. The object can
 * also travel between screens as a Parcelable. writeToParcel and CREATOR copy the twelve fields in
 * one fixed order, so a page receives the same filter state that was written.
 */
package com.solririo.pioneer.ground;

import android.os.Parcel;
import android.os.Parcelable;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 钓场列表请求（DataType 20）。sheetType 见 GroundSheetType；地图中心用 maplat/maplng，
 * 因为 lat/lng 是每个请求都带的本机位置。可放进 Intent/Bundle 传给筛选页和地图页。
 */
public class GroundSheetRequest extends BaseRequestEntity implements Parcelable {
	@RequestParam(key = "type")
	int sheetType = GroundSheetType.Pops;
	@RequestParam(key = "page")
	int page = 1;
	@RequestParam(key = "keyword")
	String keyword;
	@RequestParam(key = "provinceid")
	String provinceId;
	@RequestParam(key = "cityid")
	String cityId;
	@RequestParam(key = "categoryid")
	String categoryId;
	@RequestParam(key = "labelid")
	String labelId;
	@RequestParam(key = "sort")
	String sort;
	@RequestParam(key = "maplat")
	String lat;
	@RequestParam(key = "maplng")
	String lng;
	@RequestParam(key = "radius")
	String radius;
	@RequestParam(key = "limit")
	String limit;

	public GroundSheetRequest() {
	}

	public int getSheetType() {
		return sheetType;
	}

	public void setSheetType(int sheetType) {
		this.sheetType = sheetType;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getLat() {
		return lat;
	}

	/**
	 * Stores the decimal text of the value, so 30.25 becomes "30.25", which getLat then returns as
	 * a String.
	 */
	public void setLat(double lat) {
		this.lat = String.valueOf(lat);
	}

	public String getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = String.valueOf(lng);
	}

	public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	@Override
	public String getRequestUrl() {
		return new StringBuilder().append(Config.HOST_URL).append("ground/list?").toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in createFromParcel. Adding, removing or
		// reordering a field on one side without the other shifts every later value.
		dest.writeInt(sheetType);
		dest.writeInt(page);
		dest.writeString(keyword);
		dest.writeString(provinceId);
		dest.writeString(cityId);
		dest.writeString(categoryId);
		dest.writeString(labelId);
		dest.writeString(sort);
		dest.writeString(lat);
		dest.writeString(lng);
		dest.writeString(radius);
		dest.writeString(limit);
	}

	public static final Parcelable.Creator<GroundSheetRequest> CREATOR = new Parcelable.Creator<GroundSheetRequest>() {
		public GroundSheetRequest createFromParcel(Parcel source) {
			// Starts from the no-argument constructor, then overwrites its defaults for sheetType
			// and page with the parceled values. Strings written as null come back as null.
			GroundSheetRequest request = new GroundSheetRequest();
			request.sheetType = source.readInt();
			request.page = source.readInt();
			request.keyword = source.readString();
			request.provinceId = source.readString();
			request.cityId = source.readString();
			request.categoryId = source.readString();
			request.labelId = source.readString();
			request.sort = source.readString();
			request.lat = source.readString();
			request.lng = source.readString();
			request.radius = source.readString();
			request.limit = source.readString();
			return request;
		}

		public GroundSheetRequest[] newArray(int size) {
			return new GroundSheetRequest[size];
		}
	};
}
