/*
 * Asks the order/pay path for the payment details of one order, with a chosen payment type.
 */
package com.solririo.pioneer.pay;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 支付信息请求，payType 见 PayType
 */
public class PayRequest extends BaseRequestEntity {

	/**
	 * An int, so it is 0 when setPayType is never called.
	 */
	@RequestParam(key="paytype")
	int payType;

	/**
	 * The order number, sent under "orderno".
	 */
	@RequestParam(key="orderno")
	String orderCode;

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL+"order/pay?";
	}

}
