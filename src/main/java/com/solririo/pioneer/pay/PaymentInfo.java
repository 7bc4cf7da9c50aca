/*
 * Holds a server payment response whose JSON text is stored in payment under the key shipment, and
 * turns it into an Alipay order string. getAliPayinfo() parses that JSON and writes twelve named
 * fields as quoted key="value" pairs joined by ampersands. As a side effect it stores sign and
 * sign_type from the same JSON, so those getters return values only after it has run.
 */
package com.solririo.pioneer.pay;

import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.JSONField;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentInfo extends BaseInfo {

	String sign_type;
	String sign;
	@JSONField(key = "shipment")
	String payment;

	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getAliPayinfo() {
		StringBuilder sb = new StringBuilder();
		// A null payment returns an empty string. Malformed JSON fails in the JSONObject
		// constructor before anything is appended, so it also returns an empty string.
		if (payment != null) {
			try {
				JSONObject jsonObj = new JSONObject(payment);
				sb.append("partner=\"");
				// optString returns an empty string for a missing key, so an absent field still
				// appears, for example as partner="".
				sb.append(jsonObj.optString("partner"));
				sb.append("\"&out_trade_no=\"");
				sb.append(jsonObj.optString("out_trade_no"));
				sb.append("\"&subject=\"");
				sb.append(jsonObj.optString("subject"));
				sb.append("\"&body=\"");
				sb.append(jsonObj.optString("body"));
				sb.append("\"&total_fee=\"");
				sb.append(jsonObj.optString("total_fee"));
				sb.append("\"&notify_url=\"");
				sb.append(jsonObj.optString("notify_url"));
				sb.append("\"&service=\"");
				sb.append(jsonObj.optString("service"));
				sb.append("\"&_input_charset=\"");
				sb.append(jsonObj.optString("_input_charset"));
				sb.append("\"&payment_type=\"");
				sb.append(jsonObj.optString("payment_type"));
				sb.append("\"&seller_id=\"");
				sb.append(jsonObj.optString("seller_id"));
				sb.append("\"&it_b_pay=\"");
				sb.append(jsonObj.optString("it_b_pay"));
				sb.append("\"&return_url=\"");
				sb.append(jsonObj.optString("return_url"));
				sb.append("\"");

				setSign(jsonObj.optString("sign"));
				setSign_type(jsonObj.optString("sign_type"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

}
