/*
 * Receives WeChat payment results: the shared IWXAPI from WXPayUtil parses each launching or
 * re-delivered intent and calls onResp here. A pay response becomes a toast and/or a success or
 * failure message sent through CommonTool, after which the activity closes itself.
 */
package com.solririo.pioneer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solririo.pioneer.Constant;
import com.solririo.pioneer.pay.PayType;
import com.solririo.pioneer.pay.WXPayUtil;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.dLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";
    /**
     * Read from the static WXPayUtil field when the activity is constructed, so that field needs a
     * value before WeChat opens this screen; onCreate dereferences it at once.
     */
    private IWXAPI api = WXPayUtil.WXPayApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dLog.d(TAG, "onCreate, api=" + api);

		api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery when an existing instance is reused
        // instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        dLog.d(TAG, "onReq, req = " + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        dLog.d(TAG, "onPayFinish, resp.errStr = " + resp.errStr + ", resp.errCode=" + resp.errCode + ", resp.openId="
                + resp.openId + ", resp.transaction=" + resp.transaction + ", resp.getType=" + resp.getType());

        // 5: WeChat pay response type
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                case 0:
                    CommonTool.ToastShort(this, "支付成功");
                    // 110: pay success message, 2: WeChat pay channel
                    CommonTool.sendMessage(Constant.MSG_PaySuccess, PayType.WeixinPay);
                    break;
                case -1:
                    // 111: pay failure message, 2: WeChat pay channel
                    CommonTool.sendMessage(Constant.MSG_PayFailure, PayType.WeixinPay);
                    break;
                // A cancel only shows a toast and sends no message, so listeners see neither
                // success nor failure.
                case -2:
                    CommonTool.ToastShort(this, "用户取消");
                    break;
            }

            // Only pay responses close the activity; any other response type leaves it open.
            finish();
        }
    }
}
