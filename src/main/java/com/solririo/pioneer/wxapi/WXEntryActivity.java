/*
 * Receives messages that WeChat passes to the app through a WechatHandlerActivity subclass. A
 * "get" request brings the app's own launcher activity to the front. A "show" request pops up the
 * extension info carried by an app-extend object. Both callbacks log the incoming message first.
 */
package com.solririo.pioneer.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.solririo.pioneer.util.dLog;

public class WXEntryActivity extends WechatHandlerActivity {
	private static final String TAG = "WXEntryActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dLog.d(TAG, "onCreate");
	}
	
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		dLog.d(TAG, "onGetMessageFromWXReq, msg = " + msg);
		
		// Bring the app's own launcher activity to the front
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());  
	    startActivity(iLaunchMyself);  
	}
	
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		dLog.d(TAG, "onShowMessageFromWXReq, msg = " + msg);
		
		// A missing message or any other media type is ignored silently; the instanceof test
		// guards the cast below.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
