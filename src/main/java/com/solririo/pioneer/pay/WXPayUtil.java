/*
 * Sends a WeChat pay request from a background thread. pay() parses the server JSON into a PayReq,
 * creates and registers the API with the appId taken from that JSON, then calls sendReq. Only a
 * rejected send is reported here, as MSG_PayFailure tagged with PayType.WeixinPay. The API is kept
 * in the public static WXPayApi and replaced on each call.
 */
package com.solririo.pioneer.pay;

import android.content.Context;

import com.solririo.pioneer.Constant;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.dLog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayUtil {
	static String TAG = "WXPayUtil";

	Context context;

	public static IWXAPI WXPayApi;

	public WXPayUtil(Context context) {
		this.context = context;
	}

	public void pay(final String payment) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					PayReq payReq = new PayReq();

					parser(payReq, payment);

					// 调用支付接口，获取支付结果
					dLog.d(TAG, "before sendReq, appId=" + payReq.appId);
					// 实例化微信IWXAPI对象
					WXPayApi = WXAPIFactory.createWXAPI(context, payReq.appId);
					// 将该应用注册到微信
					WXPayApi.registerApp(payReq.appId);
					boolean result = WXPayApi.sendReq(payReq);
					if (!result) {
						CommonTool.sendMessage(Constant.MSG_PayFailure, PayType.WeixinPay);
					}
					dLog.d(TAG, "sendReq, result=" + result);
				} catch (Exception e) {
					// Exceptions are only logged, so a failure in this block sends no failure
					// message.
					e.printStackTrace();
				}
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private static void parser(PayReq payReq, String jsonStr) {
		dLog.d(TAG, jsonStr);
		if (payReq != null) {
			try {
				// On a JSON error the exception is swallowed and payReq keeps its unset fields.
				JSONObject jsonObj = new JSONObject(jsonStr);
				payReq.appId = jsonObj.optString("appid");
				payReq.nonceStr = jsonObj.optString("noncestr");
				payReq.packageValue = jsonObj.optString("package");
				payReq.partnerId = jsonObj.optString("partnerid");
				payReq.prepayId = jsonObj.optString("prepayid");
				payReq.timeStamp = jsonObj.optString("timestamp");
				payReq.sign = jsonObj.optString("sign");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
