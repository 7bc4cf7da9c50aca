/*
 * Maps a refund's count, price, payment method and its list of progress traces from JSON into
 * fields.
 */
package com.solririo.pioneer.mall;

import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.JSONField;
import com.solririo.pioneer.usercenter.TraceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款详情：数量、金额、支付方式和退款进度
 */
public class RefundDetailInfo extends BaseInfo {
	/**
	 * Filled from the key "count"; amount below comes from "price". Both are kept as text.
	 */
	@JSONField(key = "count")
	String num;
	@JSONField(key = "price")
	String amount;
	@JSONField(key = "payment")
	String payment;
	/**
	 * Starts empty, so getTraces is non-null unless setTraces is given null. The list holds
	 * TraceInfo entries, and getTraces returns it without copying.
	 */
	@JSONField(key = "traces")
	ArrayList<TraceInfo> traces = new ArrayList<TraceInfo>();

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
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public List<TraceInfo> getTraces() {
		return traces;
	}
	public void setTraces(ArrayList<TraceInfo> traces) {
		this.traces = traces;
	}
}
