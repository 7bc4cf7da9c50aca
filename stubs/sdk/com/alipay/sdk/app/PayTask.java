// Stand-in for the Alipay SDK's PayTask: no Alipay to pay with — pay() answers "cancelled by the user" (resultStatus 6001) unless a test sets the answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

	/** The result string every pay() gives; only tests change it (e.g. to resultStatus={9000}). */
	public static String answer = CANCELLED;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return answer;
	}

	public boolean checkAccountIfExist() {
		return false;
	}
}
