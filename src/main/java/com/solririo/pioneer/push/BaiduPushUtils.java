/*
 * Starts and stops the push SDK and splits comma-separated tag text into a list. Starting enables
 * three broadcast receivers before calling startWork. Stopping calls stopWork first and disables
 * the receivers afterwards. Each start or stop catches any exception and only logs it.
 */
package com.solririo.pioneer.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.android.pushservice.PushManager;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.util.dLog;

import java.util.ArrayList;
import java.util.List;

public class BaiduPushUtils {
	private static final String TAG = "BaiduPushUtils";

	// 解析标签
	public static List<String> getTagsList(String originalText) {
		dLog.d(TAG, "get tags list by : " + originalText);
		List<String> tags = new ArrayList<String>();
		// Splits on every comma without trimming: "a,,b" gives [a, , b], and text without a comma
		// gives a one-element list. A null argument fails at indexOf.
		int indexOfComma = originalText.indexOf(',');
		String tag;
		while (indexOfComma != -1) {
			tag = originalText.substring(0, indexOfComma);
			tags.add(tag);

			originalText = originalText.substring(indexOfComma + 1);
			indexOfComma = originalText.indexOf(',');
		}

		// The text after the last comma, or all of it if there was none, is always added.
		tags.add(originalText);
		return tags;
	}
	
	public static void startBaiduPush(Context context){
		try{
			// Receivers enabled here stay enabled if startWork then throws, since the exception is
			// only logged.
			toggleReceivers(context, true);
			dLog.d(TAG, "startBaiduPush");
			PushManager.startWork(context, 0,
					Config.PUSH_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void stopBaiduPush(Context context){
		try{
			dLog.d(TAG, "stopBaiduPush");
			PushManager.stopWork(context);
			toggleReceivers(context, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * true enables and false disables the app's PushMessageReceiver plus the SDK's
	 * PushServiceReceiver and RegistrationReceiver. DONT_KILL_APP keeps the running process alive
	 * while the component state changes.
	 */
	private static void toggleReceivers(Context context, boolean flag){
		PackageManager pm = context.getPackageManager();
		//Message Receiver
		ComponentName receiver = new ComponentName(context, BaiduPushUtils.class.getPackage().getName() + ".PushMessageReceiver");
		if(flag)
			pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		else
			pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		//PushServiceReceiver
		receiver = new ComponentName(context, "com.baidu.android.pushservice.PushServiceReceiver");
		if(flag)
			pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		else
			pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		//RegistrationReceiver
		receiver = new ComponentName(context, "com.baidu.android.pushservice.RegistrationReceiver");
		if(flag)
			pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		else
			pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}
}
