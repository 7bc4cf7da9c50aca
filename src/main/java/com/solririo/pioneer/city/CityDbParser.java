/*
 * Holds the raw region response JSON unchanged and copies its "status" into the inherited status;
 * a null source leaves status unset.
 */
package com.solririo.pioneer.city;

import com.solririo.pioneer.datacenter.BaseInfo;

import org.json.JSONObject;

/**
 * 功能: 地区数据解析
 * */
public class CityDbParser extends BaseInfo {
	JSONObject dbJson;

	public JSONObject getJSONObject() {
		return dbJson;
	}

	@Override
	public void fromJSONObject(JSONObject src) {
		dbJson = src;
		if (src != null) {
			setStatus(src.optString("status"));
		}
	}
}
