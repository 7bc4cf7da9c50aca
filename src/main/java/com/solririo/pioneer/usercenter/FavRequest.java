/*
 * Sets or clears a favourite for an article, ground or mission at the user/fav path. The type,
 * target id and desired state are tagged parameters.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 收藏/取消收藏：文章、钓场、活动
 */
public class FavRequest extends BaseRequestEntity {

	/**
	 * Defaults to FavType.Article when setFavType is not called.
	 */
	@RequestParam(key="type")
	int favType = FavType.Article;

	@RequestParam(key="id")
	String id;

	/**
	 * The desired favourite state, sent as a boolean; false on a new instance.
	 */
	@RequestParam(key="fav")
	boolean fav;

	/**
	 * Not tagged with RequestParam, so it is not one of the sent parameters. It starts at -1,
	 * which is not a list index, to mean no position has been set.
	 */
	int position = -1;

	public int getFavType() {
		return favType;
	}

	public void setFavType(int favType) {
		this.favType = favType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL+"user/fav?";
	}

}
