/*
 * Asks the order/refund path to start a refund for the order given by its number.
 */
package com.solririo.pioneer.mall;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 申请退款请求
 */
public class RefundRequest extends BaseRequestEntity {

	/**
	 * Sent under "orderno"; null until setOrderCode is called.
	 */
	@RequestParam(key="orderno")
	String orderCode;

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL+"order/refund?";
	}

}
