// Stand-in server: the shapes of its answers (status, data, paged lists).
package com.solririo.pioneer.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Answers {
	public static JSONObject ok() {
		return status("200");
	}

	public static JSONObject ok(JSONObject data) {
		try {
			return ok().put("data", data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Status "200" with a message. */
	public static JSONObject ok(String message) {
		return fail("200", message);
	}

	public static JSONObject fail(String status, String message) {
		try {
			return status(status).put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One page of the items: data.page and data.list; "208" with a message (and the empty page) when the first page is empty. */
	public static JSONObject page(JSONArray items, int page, int pageSize) {
		try {
			page = Math.max(page, 1);
			JSONArray slice = new JSONArray();
			for (int i = (page - 1) * pageSize; i < Math.min(items.length(), page * pageSize); i++)
				slice.put(items.get(i));
			JSONObject answer = ok(new JSONObject().put("page", page).put("list", slice));
			return items.length() == 0 && page == 1 ? answer.put("status", "208").put("message", "暂无信息") : answer;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static JSONArray filter(JSONArray items, Predicate<JSONObject> keep) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.optJSONObject(i);
			if (o != null && keep.test(o))
				out.put(o);
		}
		return out;
	}

	public static JSONObject find(JSONArray items, String key, String value) {
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.optJSONObject(i);
			if (o != null && value != null && value.equals(o.optString(key)))
				return o;
		}
		return null;
	}

	/** Puts the item before the others. */
	public static void insertFirst(JSONArray items, JSONObject item) {
		try {
			for (int i = items.length(); i > 0; i--)
				items.put(i, items.get(i - 1));
			items.put(0, item);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The time now as the answers give it, "yyyy-MM-dd HH:mm". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	private static JSONObject status(String status) {
		try {
			return new JSONObject().put("status", status);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
