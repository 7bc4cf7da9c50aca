// Stand-in server, settings area: version check with a file to download, shares, feedback, binding an old account, token.
package com.solririo.pioneer.server;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreEndpoints {
	/**
	 * Makes 77 offer the version of more_version.json: {@code file} served by this server, announced with its MD5
	 * (or a wrong one when {@code rightMd5} is false). Until then 77 answers the app's own version. Returns the answer.
	 */
	public static JSONObject offerUpgrade(StandInServer s, byte[] file, boolean rightMd5, boolean forced) {
		try {
			JSONObject v = new JSONObject(s.data("more_version.json").getJSONObject(0).toString());
			String md5 = md5(file);
			v.put("downurl", s.store("lures_" + v.getString("v") + ".apk", file))
					.put("md5", rightMd5 ? md5 : md5(md5.getBytes("UTF-8"))).put("forcedown", forced);
			upgrade(s).set(v);
			return v;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The version that 55 and 77 announce: the offered upgrade, else the app's own version. */
	static JSONObject version(StandInServer s) throws Exception {
		JSONObject v = upgrade(s).get();
		return v != null ? v : new JSONObject().put("v", "3.0.1").put("desc", "").put("forcedown", false);
	}

	/** Holds the offered upgrade; empty until one is offered. */
	private static AtomicReference<JSONObject> upgrade(StandInServer s) {
		return s.state("upgrade", AtomicReference::new);
	}

	/** The shares recorded by 71: {"id", "type", "urid"} each, in order. */
	public static JSONArray shares(StandInServer s) {
		return s.state("shares", JSONArray::new);
	}

	/** The feedback received by 76: {"contact", "content", "urid"} each, content decoded. */
	public static JSONArray feedbacks(StandInServer s) {
		return s.state("feedbacks", JSONArray::new);
	}

	public static void install(StandInServer s) {
		// 77 Version -> VersionInfo: v, md5, desc, downurl, forcedown
		s.on("app/upgrade?", call -> Answers.ok(version(s)));

		// 71 Share: id, type (ShareType); recorded
		s.on("api/share?", call -> {
			JSONArray shares = shares(s);
			synchronized (shares) {
				shares.put(new JSONObject().put("id", call.get("id")).put("type", call.get("type")).put("urid", call.get("urid")));
			}
			return Answers.ok("分享成功");
		});

		// 76 Feedback: contact, content (URL-encoded); content required
		s.on("app/feedback?", call -> {
			String content = URLDecoder.decode(call.get("content"), "UTF-8").trim();
			if (content.isEmpty())
				return Answers.fail("201", "请填写您要反馈的信息");
			JSONArray feedbacks = feedbacks(s);
			synchronized (feedbacks) {
				feedbacks.put(new JSONObject().put("contact", call.get("contact")).put("content", content).put("urid", call.get("urid")));
			}
			return Answers.ok("感谢您的反馈");
		});

		// 78 Bind: bindurid, bindplatform (ShareSDK platform name) join the caller's old account
		s.on("usertransfer/apply?", call -> {
			JSONObject u = UserEndpoints.user(s, call.get("urid"));
			if (u == null)
				return Answers.fail("201", "请先登录");
			if (call.get("bindurid").isEmpty() || call.get("bindplatform").isEmpty())
				return Answers.fail("201", "授权失败，请重试");
			synchronized (UserEndpoints.users(s)) {
				u.put("bind", "1").put("bindplatform", call.get("bindplatform")).put("bindurid", call.get("bindurid"));
			}
			return Answers.ok("绑定成功");
		});

		// 56 Token
		s.on("api/retoken?", call -> Answers.ok(new JSONObject().put("token", Long.toHexString(System.nanoTime()))));
	}

	static String md5(byte[] bytes) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
