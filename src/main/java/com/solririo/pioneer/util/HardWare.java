/*
 * Keeps process-wide device state in static fields: the application Context, the screen size read
 * when the instance is built, a cached device id and the isWiFi flag. getInstance builds the
 * instance, which stores the context that FileUtil and getScale later read through statics. It
 * also registers a connectivity receiver that keeps isWiFi current. Within this class,
 * isNetworkAvailable is the one method that writes isWiFi, so every network query here also
 * refreshes it.
 */
package com.solririo.pioneer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.UUID;

/**
 * 设备信息：应用 Context、屏幕尺寸、设备号、网络与存储状态
 */
public class HardWare {
	private static HardWare instance;
	private static Context appContext;
	private static int screenWidth;
	private static int screenHeight;
	private static String udid;

	/**
	 * 当前是否 WiFi 连接；getInstance 时取一次，网络变化及每次询问网络状态时更新
	 */
	public static boolean isWiFi = false;

	private HardWare(Context context) {
		// The static field holds the application context when one exists, so it does not tie the
		// state to the caller's activity.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		isNetworkAvailable(appContext);
		// Each connectivity broadcast recomputes isWiFi; the returned flag itself is ignored.
		appContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				isNetworkAvailable(context);
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * 应用启动时以应用 Context 调用；换了应用 Context（新的应用实例）时重新取
	 */
	public static synchronized HardWare getInstance(Context context) {
		// A new instance, with a fresh screen size and receiver, is built when none exists or when
		// the given context's application differs from the stored one. A null context just returns
		// the current instance, which may be null.
		if (context != null && (instance == null || appContext != context.getApplicationContext())) {
			instance = new HardWare(context);
		}
		return instance;
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * ANDROID_ID，取不到时用一次生成并保存的 UUID；取到后记住，每个请求都要用
	 */
	public static String getUdid(Context context) {
		if (udid != null) {
			return udid;
		}
		if (context == null) {
			return "";
		}
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// isEffective rejects null, empty and the text "null" before the id is cached.
		if (Validator.isEffective(id)) {
			return udid = id;
		}
		SharedPreferences sp = context.getSharedPreferences("hardware", Context.MODE_PRIVATE);
		id = sp.getString("udid", null);
		if (id == null) {
			// A random UUID without dashes (32 hex characters) is stored under "udid" in the
			// "hardware" preferences, so later launches reuse it.
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("udid", id).apply();
		}
		return udid = id;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		boolean connected = info != null && info.isConnected();
		isWiFi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
		return connected;
	}

	public static boolean isWifiAvailable(Context context) {
		isNetworkAvailable(context);
		return isWiFi;
	}

	public static int dip2px(Context context, float dp) {
		float density = context != null ? context.getResources().getDisplayMetrics().density
				: (appContext != null ? appContext.getResources().getDisplayMetrics().density : 1);
		// Adding 0.5 rounds to the nearest pixel for positive values: 10 dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		return (int) (dp * density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		if (context != null) {
			return context.getResources().getDisplayMetrics().widthPixels;
		}
		return screenWidth;
	}

	public static int getScreenHeight(Context context) {
		if (context != null) {
			return context.getResources().getDisplayMetrics().heightPixels;
		}
		return screenHeight;
	}

	/**
	 * 按屏宽比例算出 {宽, 高}：宽 = 屏宽 × screenWidthRatio，高 = 宽 × heightToWidthRatio
	 */
	public static int[] getScale(double screenWidthRatio, double heightToWidthRatio) {
		// With a 1080 px wide screen, ratios 0.5 and 0.75 give {540, 405}; both steps truncate.
		int width = getScreenWidth(appContext);
		int w = (int) (width * screenWidthRatio);
		int h = (int) (w * heightToWidthRatio);
		return new int[] { w, h };
	}

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSDCardEnoughSpace(long bytes) {
		try {
			File dir = appContext != null ? appContext.getExternalFilesDir(null) : null;
			if (dir == null) {
				dir = Environment.getExternalStorageDirectory();
			}
			StatFs stat = new StatFs(dir.getPath());
			// The free space must be strictly more than bytes; any error counts as not enough.
			return stat.getAvailableBytes() > bytes;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
