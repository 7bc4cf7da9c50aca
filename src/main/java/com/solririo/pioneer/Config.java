/*
 * Keeps the server prefix in a static field and stores the signed-in user, last location, data
 * versions, red-point marks, switches and push ids in one private SharedPreferences file. Every
 * read and write goes through prefs(), so all keys share that one file. A read given a null
 * Context returns the caller's default, and a write given a null Context does nothing. Writes use
 * apply(), so later reads in the same process see the new value at once while the disk write
 * finishes in the background.
 */
package com.solririo.pioneer;

import android.content.Context;
import android.content.SharedPreferences;

import com.solririo.pioneer.util.Validator;

/**
 * 设置：服务器地址、推送 key，以及存于 SharedPreferences 的用户、位置、版本、红点等
 */
public class Config {
	/**
	 * 所有接口地址的前缀，以 "/" 结尾
	 */
	public static String HOST_URL = "http://127.0.0.1:8080/";

	public static final String PUSH_KEY = "lures_push_apikey";

	/**
	 * Name of the preferences file; changing it would leave every value saved so far unreachable.
	 */
	private static final String PREFS = "lures_config";

	public interface OnServerChangeListener {
		void onServerChanged(String server);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Single read path: a null Context returns def without opening storage, so callers may pass a
	 * context that is not available yet.
	 */
	private static String getString(Context context, String key, String def) {
		if (context == null) {
			return def;
		}
		return prefs(context).getString(key, def);
	}

	private static void putString(Context context, String key, String value) {
		if (context != null) {
			prefs(context).edit().putString(key, value).apply();
		}
	}

	// ---------------- 用户 ----------------
	public static String getUserId(Context context) {
		// An empty string, not null, stands for no user.
		return getString(context, "userid", "");
	}

	public static void setUserId(Context context, String userId) {
		// A null id is stored as an empty string, so getUserId keeps returning a non-null value.
		putString(context, "userid", userId == null ? "" : userId);
	}

	public static boolean isUserLogin(Context context) {
		// The user counts as signed in when the saved id passes Validator.isEffective; the token
		// is not checked.
		return Validator.isEffective(getUserId(context));
	}

	public static String getToken(Context context) {
		return getString(context, "token", "");
	}

	public static String getUserAvartar(Context context) {
		return getString(context, "avartar", "");
	}

	public static void setUserAvartar(Context context, String url) {
		putString(context, "avartar", url);
	}

	public static String getUserPhone(Context context) {
		return getString(context, "phone", "");
	}

	public static void setUserPhone(Context context, String phone) {
		putString(context, "phone", phone);
	}

	public static void setLoginout(Context context) {
		if (context != null) {
			// Clears the four sign-in keys in one edit so they disappear together, while location,
			// versions, switches and push ids stay.
			prefs(context).edit().remove("userid").remove("token").remove("avartar").remove("phone").apply();
		}
	}

	// ---------------- 位置 ----------------
	public static String getLat(Context context) {
		return getString(context, "lat", "");
	}

	public static String getLng(Context context) {
		return getString(context, "lng", "");
	}

	public static void setLatLng(Context context, double lat, double lng) {
		if (context != null) {
			// Coordinates are stored as text through String.valueOf, e.g. 30.5 becomes "30.5", so
			// getLat and getLng return strings that callers must parse.
			prefs(context).edit().putString("lat", String.valueOf(lat)).putString("lng", String.valueOf(lng)).apply();
		}
	}

	public static String getLocationAddr(Context context) {
		return getString(context, "locationaddr", "");
	}

	public static void setLocationAddr(Context context, String addr) {
		putString(context, "locationaddr", addr);
	}

	// ---------------- 版本 ----------------
	public static String getCityVersion(Context context) {
		// Empty until setCityVersion stores a value.
		return getString(context, "cityver", "");
	}

	public static void setCityVersion(Context context, String ver) {
		putString(context, "cityver", ver);
	}

	public static String getNewVersion(Context context) {
		return getString(context, "newversion", "");
	}

	public static void setNewVersion(Context context, String ver) {
		putString(context, "newversion", ver);
	}

	// ---------------- 红点 ----------------
	public static String getRedPoint(Context context, String id) {
		// Each id gets its own key, e.g. id "7" reads "redpoint_7". Unlike the other getters, the
		// default here is null, so callers can tell a value that was never set from an empty one.
		return getString(context, "redpoint_" + id, null);
	}

	public static void setRedPoint(Context context, String id, String value) {
		putString(context, "redpoint_" + id, value);
	}

	// ---------------- 开关 ----------------
	public static boolean isNotifiable(Context context) {
		if (context == null) {
			return true;
		}
		// The switch defaults to on both when nothing was saved and when the Context is null.
		return prefs(context).getBoolean("notifiable", true);
	}

	public static boolean isWifiAlert(Context context) {
		if (context == null) {
			return true;
		}
		return prefs(context).getBoolean("wifialert", true);
	}

	public static void setWifiAlert(Context context, boolean alert) {
		if (context != null) {
			prefs(context).edit().putBoolean("wifialert", alert).apply();
		}
	}

	// ---------------- 推送 ----------------
	public static void setBaiduPushIds(Context context, String appId, String userId, String channelId) {
		// The three push ids are written in one edit, so they are replaced together.
		if (context != null) {
			prefs(context).edit().putString("push_appid", appId).putString("push_userid", userId)
					.putString("push_channelid", channelId).apply();
		}
	}
}
