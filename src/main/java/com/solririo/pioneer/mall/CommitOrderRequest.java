/*
 * Carries the order type, item id, count and price for committing an order, each tagged with its
 * parameter key. getRequestUrl points at the order/commit path.
 */
package com.solririo.pioneer.mall;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 提交订单请求
 */
public class CommitOrderRequest extends BaseRequestEntity {

	/**
	 * An int, so it is 0 when setOrderType is never called.
	 */
	@RequestParam(key="type")
	int orderType;

	@RequestParam(key="id")
	String id;

	/**
	 * Sent under the key "count" although the field is named num; it is kept as text, not as a
	 * number.
	 */
	@RequestParam(key="count")
	String num;

	/**
	 * Sent under the key "price", also as text.
	 */
	@RequestParam(key="price")
	String amount;

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL+"order/commit?";
	}

}
