// Stand-in for the WeChat SDK's WXAPIFactory: an IWXAPI on a device without the WeChat app (sendReq gives false) unless a test installs one.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	/** Whether the WeChat app is on the device; only tests set it. */
	public static boolean installed = false;
	/** What an installed WeChat app answers a payment with (0 paid, -1 failed, -2 cancelled). */
	public static int payErrCode = 0;

	static final String EXTRA_TYPE = "_wxapi_resp_type";
	static final String EXTRA_ERR_CODE = "_wxapi_resp_errcode";
	static final String EXTRA_TRANSACTION = "_wxapi_resp_transaction";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	static class Api implements IWXAPI {
		final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return installed;
		}

		// An installed app pays and then opens the caller's <package>.wxapi.WXPayEntryActivity with its answer.
		@Override
		public boolean sendReq(BaseReq req) {
			if (!installed || !(req instanceof PayReq)) {
				return false;
			}
			final Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			answer.putExtra(EXTRA_TYPE, 5);
			answer.putExtra(EXTRA_ERR_CODE, payErrCode);
			answer.putExtra(EXTRA_TRANSACTION, ((PayReq) req).prepayId);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					context.startActivity(answer);
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			final int type = intent.getIntExtra(EXTRA_TYPE, 0);
			BaseResp resp = new BaseResp() {
				@Override
				public int getType() {
					return type;
				}
			};
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
