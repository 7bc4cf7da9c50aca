/*
 * Sends an order number and an operation code to the order/cancel path. The same request type both
 * cancels an order and deletes a cancelled one, depending on operation.
 */
package com.solririo.pioneer.mall;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 取消/删除订单请求，operation: "1" 取消订单，"2" 删除已取消的订单
 */
public class OrderCancelRequest extends BaseRequestEntity {

	/**
	 * Kept as text, so the operation codes are passed as strings such as "1".
	 */
	@RequestParam(key="operation")
	String operation;

	@RequestParam(key="orderno")
	String orderCode;

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL+"order/cancel?";
	}

}
