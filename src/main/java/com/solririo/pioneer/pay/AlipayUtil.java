/*
 * Runs Alipay SDK calls on background threads and reports outcomes through the Handler given to
 * the constructor. pay() signs the order string with Rsa, appends the signature, passes it to
 * PayTask and maps the returned status onto Constant payment messages sent via CommonTool. check()
 * asks PayTask whether an authenticated account exists and posts the boolean itself. Both
 * runnables read the Activity and Handler fields, so these must be set before either method runs.
 */
package com.solririo.pioneer.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.alipay.Result;
import com.solririo.pioneer.alipay.Rsa;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.dLog;

import java.net.URLEncoder;

public class AlipayUtil {

	/**
	 * 支付结果消息标识.
	 */
	public static final int SDK_PAY_FLAG = 1;

	/**
	 * 用于检测支付宝认证账户的消息标识.
	 */
	public static final int SDK_CHECK_FLAG = 2;

	/**
	 * 接收支付结果的 Handler.
	 */
	private Handler mHandler;

	/**
	 * Activity 引用.
	 */
	private Activity mActivity;
	
	private final String TAG = "AlipayUtil";

	public AlipayUtil(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	/**
	 * 支付宝支付的主要逻辑, 在子线程中签名并调用 PayTask.pay(), 结果通过 Handler 通知.
	 */
	public void pay(final String payInfo, final String signKey, final String sign_type) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(mActivity);
					// 生成签名参数
					String sign = Rsa.sign(payInfo, signKey);
					// 对签名进行urlEncode
					sign = URLEncoder.encode(sign);
					// 拼接上签名返回报文
					final String info = payInfo + "&sign=\"" + sign + "\"&" + "sign_type=\"RSA\"";
					// 调用支付接口，获取支付结果
					final String result = alipay.pay(info);
					dLog.d(TAG, "Alipay, result=" + result);
					Result rlt = new Result(result);
					// Statuses are matched with contains: 9000 or 8000 sends success, 6001 only
					// shows a toast and sends no message, 4000 or 6002 sends failure, and anything
					// else sends unknown.
					if (rlt.resultStatus.contains("9000") || rlt.resultStatus.contains("8000")){
						CommonTool.sendMessage(mHandler, Constant.MSG_PaySuccess);
					}else if (rlt.resultStatus.contains("6001")){
						CommonTool.ToastShort(mActivity, "用户取消");
					}else if (rlt.resultStatus.contains("4000") || rlt.resultStatus.contains("6002")){
						CommonTool.sendMessage(mHandler, Constant.MSG_PayFailure);
					}else{
						CommonTool.sendMessage(mHandler, Constant.MSG_PayUnkown);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Errors while signing, encoding or paying reach the Handler as a failure
					// message.
					CommonTool.sendMessage(mHandler, Constant.MSG_PayFailure);
				}
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 */
	public void check() {
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(mActivity);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				// Posted directly with SDK_CHECK_FLAG and the boolean boxed in obj, so the
				// receiver must cast obj to Boolean.
				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}
}
