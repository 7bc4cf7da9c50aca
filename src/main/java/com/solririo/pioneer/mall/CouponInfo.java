/*
 * Maps one coupon code of an order from the JSON keys code, used, outtime and deadline into fields
 * with getters and setters.
 */
package com.solririo.pioneer.mall;

import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.JSONField;

/**
 * 订单的一个券码：是否已使用、是否已过期和有效期
 */
public class CouponInfo extends BaseInfo {
	@JSONField(key = "code")
	String code;
	/**
	 * Used and expired are separate flags, so a code can carry either or both; both are false on a
	 * new instance.
	 */
	@JSONField(key = "used")
	boolean used;
	@JSONField(key = "outtime")
	boolean outtime;
	/**
	 * The deadline is kept as text; DateUtil.getDay can turn such text into "yyyy-MM-dd".
	 */
	@JSONField(key = "deadline")
	String deadLine;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public boolean isUsed() {
		return used;
	}
	public void setUsed(boolean used) {
		this.used = used;
	}
	public boolean isOuttime() {
		return outtime;
	}
	public void setOuttime(boolean outtime) {
		this.outtime = outtime;
	}
	public String getDeadLine() {
		return deadLine;
	}
	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}
}
