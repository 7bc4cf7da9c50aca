/*
 * Integer codes for the payment channel; WXPayUtil sends WeixinPay along with its failure message.
 */
package com.solririo.pioneer.pay;

public interface PayType {
	public static final int AliPay = 1;
	public static final int WeixinPay = 2;
}
