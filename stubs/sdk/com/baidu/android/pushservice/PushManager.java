// Stand-in for the Baidu push SDK's PushManager: binds with generated ids and keeps tags in memory; answers go, on the main looper, to the app's enabled FrontiaPushMessageReceiver(s).
package com.baidu.android.pushservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PushManager {
	static final Random random = new Random();
	static final List<String> tags = new ArrayList<String>();
	static String appId;
	static String userId;
	static String channelId;

	/**
	 * The ids are random and made once per process, and apiKey and loginType are ignored. The real
	 * SDK gets its ids by binding with Baidu's servers.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		if (userId == null) {
			appId = String.valueOf(1000000 + random.nextInt(9000000));
			userId = String.valueOf(Math.abs(random.nextLong()));
			channelId = String.valueOf(Math.abs(random.nextLong()));
		}
		Intent answer = answer("onBind", 0);
		answer.putExtra(FrontiaPushMessageReceiver.EXTRA_APP_ID, appId);
		answer.putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, userId);
		answer.putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
		deliver(context, answer);
	}

	public static void stopWork(Context context) {
		deliver(context, answer("onUnbind", 0));
	}

	public static void listTags(Context context) {
		Intent answer = answer("onListTags", 0);
		answer.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_TAGS, new ArrayList<String>(tags));
		deliver(context, answer);
	}

	/**
	 * Tags live only in this process's memory and never reach a server.
	 */
	public static void setTags(Context context, List<String> newTags) {
		for (String tag : newTags) {
			if (!tags.contains(tag)) {
				tags.add(tag);
			}
		}
		Intent answer = answer("onSetTags", 0);
		answer.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_TAGS, new ArrayList<String>(newTags));
		answer.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_FAIL_TAGS, new ArrayList<String>());
		deliver(context, answer);
	}

	/** Deleting a tag that is not set counts as done. */
	public static void delTags(Context context, List<String> oldTags) {
		tags.removeAll(oldTags);
		Intent answer = answer("onDelTags", 0);
		answer.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_TAGS, new ArrayList<String>(oldTags));
		answer.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_FAIL_TAGS, new ArrayList<String>());
		deliver(context, answer);
	}

	/**
	 * Every answer carries error code 0, so no call here fails, unlike the real service.
	 */
	static Intent answer(String method, int errorCode) {
		Intent intent = new Intent();
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, method);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR, errorCode);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_REQUEST_ID, Long.toHexString(random.nextLong()));
		return intent;
	}

	// Like a broadcast to a manifest receiver: a new instance of each enabled one, on the main thread.
	static void deliver(Context context, final Intent intent) {
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PackageManager pm = app.getPackageManager();
				PackageInfo info;
				try {
					info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS);
				} catch (PackageManager.NameNotFoundException e) {
					return;
				}
				if (info.receivers == null) {
					return;
				}
				for (ActivityInfo r : info.receivers) {
					ComponentName name = new ComponentName(r.packageName, r.name);
					int state = pm.getComponentEnabledSetting(name);
					boolean enabled = state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
							|| (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && r.enabled);
					if (!enabled) {
						continue;
					}
					try {
						Class<?> c = Class.forName(r.name, true, app.getClassLoader());
						if (FrontiaPushMessageReceiver.class.isAssignableFrom(c)) {
							FrontiaPushMessageReceiver receiver = (FrontiaPushMessageReceiver) c.getDeclaredConstructor().newInstance();
							receiver.onReceive(app, new Intent(intent).setComponent(name));
						}
					} catch (ReflectiveOperationException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
