/*
 * Filtered, paged request for skill articles that can also travel between screens as a Parcelable.
 * Its six request fields are the parcel payload: writeToParcel writes them and CREATOR reads them
 * back in the same order. A field added later must go into both at matching positions, or every
 * later field will read the wrong value. By default it asks for page 1, all types and newest
 * first.
 */
package com.solririo.pioneer.article;

import android.os.Parcel;
import android.os.Parcelable;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 干货文章列表请求：按话题或分类，可按类型（1全部 2文章 3视频）、排序（1最新 2最热）和关键字筛选。
 * 在筛选页和列表页之间以 "sheetRequest" 传递。
 */
public class SkillSheetRequest extends BaseRequestEntity implements Parcelable {

	/**
	 * Pages start at 1; page is the only int parameter, and the others are strings.
	 */
	@RequestParam(key = "page")
	int page = 1;
	@RequestParam(key = "topicid")
	String topicId;
	@RequestParam(key = "categoryid")
	String categoryId;
	@RequestParam(key = "catetype")
	String cateType = "1";
	@RequestParam(key = "sorttype")
	String sortType = "1";
	@RequestParam(key = "keyword")
	String keyword;

	/**
	 * No-argument constructor used by CREATOR, which then overwrites every field from the parcel.
	 */
	public SkillSheetRequest() {
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCateType() {
		return cateType;
	}

	public void setCateType(String cateType) {
		this.cateType = cateType;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL + "fishing/list?";
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the contract with createFromParcel: page, topicId, categoryId, cateType,
		// sortType, keyword.
		dest.writeInt(page);
		dest.writeString(topicId);
		dest.writeString(categoryId);
		dest.writeString(cateType);
		dest.writeString(sortType);
		dest.writeString(keyword);
	}

	public static final Parcelable.Creator<SkillSheetRequest> CREATOR = new Parcelable.Creator<SkillSheetRequest>() {
		public SkillSheetRequest createFromParcel(Parcel source) {
			SkillSheetRequest request = new SkillSheetRequest();
			// Fields are read back in exactly the write order; a null written with writeString
			// comes back as null.
			request.page = source.readInt();
			request.topicId = source.readString();
			request.categoryId = source.readString();
			request.cateType = source.readString();
			request.sortType = source.readString();
			request.keyword = source.readString();
			return request;
		}

		// Array factory required by the Parcelable.Creator contract.
		public SkillSheetRequest[] newArray(int size) {
			return new SkillSheetRequest[size];
		}
	};
}
