/*
 * Handles push SDK callbacks and turns pass-through messages into either an activity launch or a
 * system notification. A successful bind stores the ids through Config and starts the tag chain in
 * BaiduPushTagManager; the list and delete callbacks feed that manager so the version tag stays
 * current. onMessage() acts only when Config allows notifications, parses the JSON into a
 * MediaInfo with parserPushMessage(), and then either opens MainActivity directly or posts a
 * notification whose tap opens it with the MediaInfo. Messages that fail to parse still produce a
 * generic notification.
 */
package com.solririo.pioneer.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.MainActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.MediaInfo;
import com.solririo.pioneer.util.dLog;

import java.util.List;

import org.json.JSONObject;

public class PushMessageReceiver extends FrontiaPushMessageReceiver {
	public static final String TAG = "PushMessageReceiver";
 
    /**
     * 绑定请求的回调函数。绑定成功时保存推送的ids，并请求当前的标签列表。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id
     * @param userId
     *            应用user id
     * @param channelId
     *            应用channel id
     * @param requestId
     *            向服务端发起的请求id
     */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		dLog.e(TAG, "onBind errorCode : " + errorCode);
		if (errorCode == 0) {
			dLog.e(TAG, "BaiduPushUserId : " + userId);
			Config.setBaiduPushIds(context, appid, userId, channelId);
			// This starts a chain: onListTags calls setCommonTags, which may delete an old tag,
			// and onDelTags then calls updateTag.
			BaiduPushTagManager.getInstance(context).requestTags();
		}
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		dLog.e(TAG, "onUnbind errorCode : " + errorCode);
	}

	 /**
     * setTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param sucessTags
     *            设置成功的tag
     * @param failTags
     *            设置失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		// The result is only logged; a failed set is not retried, and the manager already holds
		// the new tag in mTagVer.
		dLog.e(TAG, "onSetTags errorCode : " + errorCode + ", sucessTags=" + sucessTags + ", failTags=" + failTags);
	}

	/**
     * delTags() 的回调函数。只有全部删除成功时，才更新标签。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param sucessTags
     *            成功删除的tag
     * @param failTags
     *            删除失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		dLog.e(TAG, "onDelTags errorCode : " + errorCode + ", sucessTags=" + sucessTags + ", failTags=" + failTags);
		// Any error code, any failed tag or an empty success list stops here, so a partial
		// deletion never leads to setting the new version tag.
		if (errorCode != 0) {
			return;
		}
		if (failTags != null && failTags.size() > 0) {
			return;
		}
		if (sucessTags == null || sucessTags.size() <= 0) {
			return;
		}
		for (int i = 0; i < sucessTags.size(); i++) {
			dLog.e(TAG, "the tag " + sucessTags.get(i) + " is deleted successfully");
			// updateTag ignores tags without the android_ver_ prefix, so only a removed version
			// tag leads to setting the current one.
			BaiduPushTagManager.getInstance(context).updateTag(sucessTags.get(i));
		}
	}

	 /**
     * listTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示列举tag成功；非0表示失败。
     * @param tags
     *            当前应用设置的所有tag。
     * @param requestId
     *            分配给对云推送的请求的id
     */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		dLog.e(TAG, "onListTags errorCode : " + errorCode + ",  Tags=" + tags);
		// On failure nothing is set, so no version tag is written until a later list succeeds.
		if (errorCode == 0) {
			// Filling must come before setCommonTags so the decision sees any existing version
			// tag; without it mTagVer stays empty and the current tag is set without deleting the
			// old one.
			BaiduPushTagManager.getInstance(context).fillAllTags(tags);
			BaiduPushTagManager.getInstance(context).setCommonTags();
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		dLog.d(TAG, "onMessage message : " + message);

		// When notifications are disabled, the message is dropped without being parsed.
		if (Config.isNotifiable(context)) {
			MediaInfo info = new MediaInfo();
			boolean parseResult = parserPushMessage(message, info);
			if (parseResult) {
				// When isNotifiable() is false, MainActivity is started right away with the
				// MediaInfo extra and no notification is shown.
				if (!info.isNotifiable()) {
					Intent intent = new Intent(context, MainActivity.class);
					// NEW_TASK is needed to start an activity from a receiver Context; CLEAR_TOP
					// removes activities above an existing MainActivity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("PushMessage", info);
					context.startActivity(intent);
				} else {
					NotificationManager ntfM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

					Intent intentNotification = new Intent(context, MainActivity.class);
					intentNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// A data URI made from the current time in milliseconds makes each intent
					// differ under filterEquals, so UPDATE_CURRENT does not replace the extras of
					// an earlier message's pending intent.
					intentNotification.setData(Uri.parse("custom://" + System.currentTimeMillis()));
					intentNotification.putExtra("PushMessage", info);
					
					// The description's hash is both the request code and the notification id, so
					// two messages with equal content give equal ids and the second notify
					// replaces the first.
					int id = info.getDescription().hashCode();
					// Android 12 and later require a mutability flag on pending intents;
					// UPDATE_CURRENT refreshes the extras of a matching one.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

					Notification.Builder builder = new Notification.Builder(context, channel(ntfM));
					builder.setSmallIcon(R.drawable.app_icon)
							.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
							.setTicker(context.getString(R.string.receive_notice)).setWhen(System.currentTimeMillis())
							.setContentTitle(info.getTitle()).setContentText(info.getDescription())
							.setContentIntent(pendingIntent);
					Notification ntf = builder.getNotification();
					// Assigning flags replaces any flags the builder set, leaving only
					// auto-cancel, so the notification disappears when tapped.
					ntf.flags = Notification.FLAG_AUTO_CANCEL;
					ntfM.notify(id, ntf);
				}
			}
			else {
				// A parse failure still notifies, with a fixed title and no MediaInfo extra. The
				// id and request code are both 0, so each new failure replaces the previous
				// generic notification.
				dLog.d(TAG, "receive a push message, but parser failed");
				NotificationManager ntfM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				Intent intentNotification = new Intent(context, MainActivity.class);
				intentNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

				Notification.Builder builder = new Notification.Builder(context, channel(ntfM));
				builder.setSmallIcon(R.drawable.app_icon)
						.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
						.setTicker(context.getString(R.string.receive_notice)).setWhen(System.currentTimeMillis())
						.setContentTitle("渔乐宝典有新消息")
						.setContentIntent(pendingIntent);
				Notification ntf = builder.getNotification();
				ntf.flags = Notification.FLAG_AUTO_CANCEL;
				// Tapping opens MainActivity without message data.
				ntfM.notify(0, ntf);
			}
		}
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
		// Only logged; notifications shown by the SDK itself need no handling here.
		dLog.d(TAG, "onNotificationArrived, title=" + title + ", description=" + description);
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		dLog.d(TAG, "onNotificationClicked");
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Opens MainActivity without extras, so title, description and custom content are not
		// passed on.
		context.startActivity(intent);
	}
	
	// Android 8+ shows a notification only on a channel
	private static String channel(NotificationManager ntfM) {
		// Called for every notification; creating a channel with an existing id does not add a
		// duplicate, so repeating the call adds no further channels.
		ntfM.createNotificationChannel(new NotificationChannel("push", "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
		return "push";
	}

	/**
	 * 解析推送消息
	 * 
	 * @param json
	 *            推送的消息
	 * @param info
	 *            解析结果
	 * @return 是否解析成功
	 * */
	public static boolean parserPushMessage(String json, MediaInfo info) {
		boolean result = false;
		// Null or empty input, or a null target, returns false and leaves info untouched.
		if (null == json || "".equals(json) || null == info) {
			return result;
		}
		try {
			JSONObject Obj = new JSONObject(json);
			
			// Missing keys fall back to defaults: notify gets 1, pid and ID get -1, and the other
			// text fields are empty.
			info.setNotify(Obj.optString("notify", "1"));
			info.setTitle(Obj.optString("title"));
			info.setDescription(Obj.optString("content"));
			info.setMediaId(Obj.optString("pid", "-1"));
			info.setActionId(Obj.optString("ID", "-1"));
			info.setSubActionId(Obj.optString("cid"));
			// specify equal to 2 maps to type 1; any other value, including a missing key, maps to
			// type 6.
			if ("2".equals(Obj.optString("specify")))
				info.setType("1");
			else
				info.setType("6");
			info.setWebSite(Obj.optString("URL"));

			result = true;
		} catch (Exception e) {
			e.printStackTrace();

			result = false;
		}

		return result;
	}
}
