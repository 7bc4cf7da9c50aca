/*
 * Base for API request parameter objects. Subclasses supply the URL and mark fields with
 * @RequestParam. getParams reads those fields through their getters and then adds shared device
 * and session values, and toJSONObject wraps the resulting map. The tag and cache key default to
 * the request URL.
 */
package com.solririo.pioneer.datacenter;

import android.os.Build;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.ConfigConstant;
import com.solririo.pioneer.util.HardWare;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 接口请求参数类，每个请求接口对象都需要继承于BaseRequestEntity类
 * 
 */
public abstract class BaseRequestEntity extends AbstractEntity {
	/**
	 * 网络异常时是否加载缓存
	 */
	private boolean loadCacheWhenNetworkException = false;

	public boolean isLoadCacheWhenNetworkException() {
		return loadCacheWhenNetworkException;
	}

	public void setLoadCacheWhenNetworkException(boolean loadCacheWhenNetworkException) {
		this.loadCacheWhenNetworkException = loadCacheWhenNetworkException;
	}	

	public abstract String getRequestUrl();

	public String getTag() {
		return getRequestUrl();
	}

	public String getCacheKey() {
		return getRequestUrl();
	}

	/**
	 * Reads only fields declared on the runtime class that have a non-empty key. Each value is
	 * turned into a string with String.valueOf, so null becomes "null" and is dropped, as are
	 * empty values. The shared parameters are put afterwards, so a field using the same key, such
	 * as "v", is replaced by the shared value "3.0.1".
	 */
	public Map<String, String> getParams() {
		Field[] fields = getClass().getDeclaredFields();
		Map<String, String> paramMap = new HashMap<String, String>();
		for (Field field : fields) {
			RequestParam p = (RequestParam) field.getAnnotation(RequestParam.class);
			if (p != null && !"".equals(p.key())) {
				try {
					Method getmetod = getGetterMethodForField(field);
					String val = String.valueOf(getmetod.invoke(this));
					if (!"".equals(val) && !"null".equals(val)) {
						paramMap.put(p.key(), val);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// 添加公共请求参数
		paramMap.put("udid", HardWare.getUdid(HardWare.getAppContext()));
		paramMap.put("urid", Config.getUserId(HardWare.getAppContext()));
		paramMap.put("logintoken", Config.getToken(HardWare.getAppContext()));
		paramMap.put("v", "3.0.1");
		paramMap.put("dist", ConfigConstant.dist);
		paramMap.put("platform", "android");
		paramMap.put("lat", Config.getLat(HardWare.getAppContext()));
		paramMap.put("lng", Config.getLng(HardWare.getAppContext()));
		paramMap.put("dosv", Build.VERSION.RELEASE);
		paramMap.put("language", Locale.getDefault().getLanguage());

		// Reads HardWare.isWiFi each time the map is built.
		if (HardWare.isWiFi) {
			paramMap.put("network", "wifi");
		} else {
			paramMap.put("network", "mobile");
		}
		paramMap.put("sheight", "" + HardWare.getScreenHeight(HardWare.getAppContext()));
		paramMap.put("swidth", "" + HardWare.getScreenWidth(HardWare.getAppContext()));
		return paramMap;
	}

	@Override
	public final JSONObject toJSONObject() {
		return new JSONObject(getParams());
	}

	/**
	 * Requests only travel outward, so parsing a response into them does nothing.
	 */
	@Override
	public void fromJSONObject(JSONObject json) {
	}
}
