// Stand-in for Baidu Frontia's FrontiaPushMessageReceiver: a BroadcastReceiver that hands push-service answers (bind, tags, messages) to its callbacks.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
	// The intent the push stand-in (PushManager) delivers: which callback, and its arguments.
	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR = "error_code";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_TAGS = "tags";
	public static final String EXTRA_FAIL_TAGS = "fail_tags";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_CUSTOM = "custom_content";

	@Override
	public void onReceive(Context context, Intent intent) {
		String method = intent.getStringExtra(EXTRA_METHOD);
		int error = intent.getIntExtra(EXTRA_ERROR, 0);
		String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
		List<String> tags = intent.getStringArrayListExtra(EXTRA_TAGS);
		List<String> failTags = intent.getStringArrayListExtra(EXTRA_FAIL_TAGS);
		String custom = intent.getStringExtra(EXTRA_CUSTOM);
		if ("onBind".equals(method)) {
			onBind(context, error, intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_USER_ID),
					intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
		} else if ("onUnbind".equals(method)) {
			onUnbind(context, error, requestId);
		} else if ("onSetTags".equals(method)) {
			onSetTags(context, error, tags, failTags, requestId);
		} else if ("onDelTags".equals(method)) {
			onDelTags(context, error, tags, failTags, requestId);
		} else if ("onListTags".equals(method)) {
			onListTags(context, error, tags, requestId);
		} else if ("onMessage".equals(method)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), custom);
		} else if ("onNotificationArrived".equals(method)) {
			onNotificationArrived(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION), custom);
		} else if ("onNotificationClicked".equals(method)) {
			onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION), custom);
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);
}
