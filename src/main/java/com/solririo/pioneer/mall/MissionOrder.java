/*
 * Extends the base order fields with the mission id, title, tips, deadline, ground name and the
 * list of coupon codes, each mapped from its JSON key.
 */
package com.solririo.pioneer.mall;

import com.solririo.pioneer.datacenter.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动订单：订单基本信息、活动信息和订单的券码列表
 */
public class MissionOrder extends BaseOrderInfo {
	@JSONField(key = "missionid")
	String missionId;
	/**
	 * Filled from the JSON key "title" and exposed as name.
	 */
	@JSONField(key = "title")
	String name;
	@JSONField(key = "tips")
	String tips;
	@JSONField(key = "deadline")
	String deadLine;
	@JSONField(key = "groundname")
	String groundName;
	/**
	 * Starts as an empty list, so getCodes returns a list rather than null unless setCodes is
	 * given null.
	 */
	@JSONField(key = "codes")
	ArrayList<CouponInfo> codes = new ArrayList<CouponInfo>();

	public String getMissionId() {
		return missionId;
	}
	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public String getDeadLine() {
		return deadLine;
	}
	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}
	public String getGroundName() {
		return groundName;
	}
	public void setGroundName(String groundName) {
		this.groundName = groundName;
	}
	/**
	 * Returns the stored list itself, so changes made through it change this order's codes.
	 */
	public List<CouponInfo> getCodes() {
		return codes;
	}
	public void setCodes(ArrayList<CouponInfo> codes) {
		this.codes = codes;
	}
}
