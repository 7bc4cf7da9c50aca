/*
 * Holds one order as parsed from a JSON response, with each field bound to a key through
 * JSONField. Display text and permission checks are derived from the numeric status.
 * getOrderStatusName prefers the label sent by the server; otherwise it builds one from the status
 * and stores it in the field. The three status predicates decide which actions the order screens
 * offer, such as refund, pay or cancel.
 */
package com.solririo.pioneer.mall;

import com.solririo.pioneer.datacenter.ImageAble;
import com.solririo.pioneer.datacenter.JSONField;
import com.solririo.pioneer.util.Validator;

public class BaseOrderInfo extends ImageAble{
	@JSONField(key = "type")
	int orderType;
	@JSONField(key = "orderid")
	String orderId;
	@JSONField(key = "orderno")
	String orderCode;
	@JSONField(key = "state")
	int orderStatus;
	@JSONField(key = "statename")
	String orderStatusName;
	@JSONField(key = "time")
	String ordertime;
	@JSONField(key = "price")
	String amount;
	@JSONField(key = "count")
	String num;
	public int getOrderType() {
		return orderType;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	/**
	 * Returns the stored label when Validator.isEffective accepts it. Otherwise it maps the status
	 * to a label and stores it, so later calls return the stored value. Statuses 2 to 6 all count
	 * as paid. An unknown status yields an empty string and leaves the field unchanged.
	 */
	public String getOrderStatusName() {
		if(Validator.isEffective(orderStatusName))
			return orderStatusName;
		String name = "";
		switch (orderStatus) {
		case OrderStatus.WaitPay:
			name = orderStatusName = "未支付";
			break;
		case OrderStatus.Finish:
		case OrderStatus.UserChecked:
		case OrderStatus.WaitReceive:
		case OrderStatus.WaitSend:
		case OrderStatus.Payed:
			name = orderStatusName = "已支付";
			break;
		case OrderStatus.Refunding:
			name = orderStatusName = "退款中";
			break;
		case OrderStatus.RefundSuccess:
			name = orderStatusName = "已退款";
			break;
		case OrderStatus.Canceled:
			name = orderStatusName = "已取消";
			break;
		}
		return name;
	}
	public void setOrderStatusName(String orderStatusName) {
		this.orderStatusName = orderStatusName;
	}
	public String getOrdertime() {
		return ordertime;
	}
	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	/**
	 * True for every status except waiting for payment, canceled, refunding and refunded, so an
	 * unknown status code also counts as refundable.
	 */
	public boolean isRefundable(){
		return OrderStatus.WaitPay != orderStatus && OrderStatus.Canceled != orderStatus
				&& OrderStatus.Refunding != orderStatus && OrderStatus.RefundSuccess != orderStatus;
	}
	public boolean isWaitPay(){
		return OrderStatus.WaitPay == orderStatus;
	}
	public boolean isDeleteable(){
		return OrderStatus.Canceled == orderStatus;
	}
}
