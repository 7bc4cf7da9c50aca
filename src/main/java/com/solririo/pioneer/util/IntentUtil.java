/*
 * Reads version data from installed and archived apks and pulls a Uri or the top activity out of
 * the framework. Each package and activity lookup catches its own exceptions and answers null, 0
 * or false.
 */
package com.solririo.pioneer.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.List;

/**
 * 安装包版本信息与 Intent 工具
 */
public class IntentUtil {

	/**
	 * apk 文件的 ApplicationInfo，不是 apk 时为 null
	 */
	public static ApplicationInfo getApkInfo(Context context, String apkPath) {
		try {
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
			if (info != null && info.applicationInfo != null) {
				// getPackageArchiveInfo leaves these paths unset for an archive; pointing them at
				// the apk lets its label and icon be loaded from that file.
				info.applicationInfo.sourceDir = apkPath;
				info.applicationInfo.publicSourceDir = apkPath;
				return info.applicationInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getVerCode(Context context, String apkPath) {
		try {
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
			if (info != null) {
				// 0 stands for an unreadable or non-apk file, as it does for the installed version
				// below.
				return info.versionCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int getCurVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Intent 的 data，没有时取 EXTRA_STREAM 或字符串 extra "uri"
	 */
	public static Uri getIntentUri(Intent intent) {
		if (intent == null) {
			return null;
		}
		Uri uri = intent.getData();
		if (uri == null) {
			// EXTRA_STREAM is read without a type and kept only if it really is a Uri.
			Object stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (stream instanceof Uri) {
				uri = (Uri) stream;
			}
		}
		// The "uri" extra is the last choice and is parsed only when it is neither empty nor the
		// text "null".
		if (uri == null && Validator.isEffective(intent.getStringExtra("uri"))) {
			uri = Uri.parse(intent.getStringExtra("uri"));
		}
		return uri;
	}

	/**
	 * 本应用最前面的任务顶上是否是 className
	 */
	public static boolean isTopActivity(Context context, String className) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.AppTask> tasks = am.getAppTasks();
			// Only the first task returned for this app is checked; an empty list, a null
			// className or any exception gives false.
			if (tasks != null && tasks.size() > 0) {
				ComponentName top = tasks.get(0).getTaskInfo().topActivity;
				return top != null && className.equals(top.getClassName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
