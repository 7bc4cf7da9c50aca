// Stand-in server, user area: check codes, login, register, password, user pages, follows and fans, favourite articles, points, a user's posts and grounds.
package com.solririo.pioneer.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserEndpoints {
	/** The check code every SMS of this server carries. */
	public static final String CHECK_CODE = "8888";

	/** The server's users (user_users.json plus the registered ones), kept in memory. */
	static JSONArray users(StandInServer s) {
		return s.state("users", () -> {
			JSONArray users = s.data("user_users.json");
			try {
				for (int i = 0; i < users.length(); i++) {
					JSONObject u = users.getJSONObject(i);
					u.put("avatarurl", s.store("user_" + u.getString("urid") + ".png",
							CoreEndpoints.png(Integer.parseInt(u.getString("color"), 16), 48, 48)));
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return users;
		});
	}

	/** One user by id, or null. */
	static JSONObject user(StandInServer s, String urid) {
		JSONArray users = users(s);
		synchronized (users) {
			return Answers.find(users, "urid", urid);
		}
	}

	/** Who follows whom, {"urid" follows "purid"} each: user_follows.json as 62 edits it. */
	static JSONArray follows(StandInServer s) {
		return s.state("follows", () -> s.data("user_follows.json"));
	}

	/** Ids of the users whom the user follows. */
	static List<String> followed(StandInServer s, String urid) {
		JSONArray follows = follows(s);
		synchronized (follows) {
			return related(follows, "urid", urid, "purid");
		}
	}

	public static void install(StandInServer s) {
		JSONArray users = users(s);
		JSONArray follows = follows(s);
		JSONArray tracks = s.data("user_tracks.json");
		JSONArray articles = MissionEndpoints.articles(s);
		// the data's grounds, whose owners 81 lists (only read)
		JSONArray grounds = s.data("ground_list.json");
		// articles of the users: those they upload (discover area), the article area's by their author, and the
		// user area's own (user_posts.json)
		JSONArray posts = s.shared("posts");
		JSONArray authored = Answers.filter(articles, a -> !a.optString("urid").isEmpty());
		for (int i = 0; i < authored.length(); i++)
			posts.put(authored.optJSONObject(i));
		JSONArray own = s.data("user_posts.json");
		for (int i = 0; i < own.length(); i++)
			posts.put(own.optJSONObject(i));
		Map<String, String> codes = new HashMap<>();
		Map<String, String> inviters = new HashMap<>();
		int[] nextId = { 3001 };

		// 57 CheckCode: phone, type ("1" register, "2" reset, none at login)
		s.on("user/checkcode?", call -> {
			String phone = call.get("phone");
			if (!phone.matches("1\\d{10}"))
				return Answers.fail("201", "请正确填写手机号");
			JSONObject u = Answers.find(users, "phone", phone);
			if ("1".equals(call.get("type")) && u != null)
				return Answers.fail("201", "该手机号已注册");
			if ("2".equals(call.get("type")) && u == null)
				return Answers.fail("201", "该手机号未注册");
			synchronized (codes) {
				codes.put(phone, CHECK_CODE);
			}
			return Answers.ok("验证码已发送");
		});

		// 58 Login: phone, password (MD5) -> urid, avatarurl, usertype
		s.on("user/login?", call -> {
			JSONObject u;
			synchronized (users) {
				u = Answers.find(users, "phone", call.get("phone"));
			}
			if (u == null)
				return Answers.fail("201", "该手机号未注册");
			if (!u.optString("password").equalsIgnoreCase(call.get("password")))
				return Answers.fail("202", "密码错误");
			return Answers.ok(new JSONObject().put("urid", u.getString("urid")).put("avatarurl", u.optString("avatarurl"))
					.put("usertype", "0")).put("message", "登录成功");
		});

		// 79 Register: phone, password (MD5), checkcode -> as login, usertype "1"
		s.on("user/register?", call -> {
			String phone = call.get("phone");
			synchronized (users) {
				if (Answers.find(users, "phone", phone) != null)
					return Answers.fail("201", "该手机号已注册");
				if (!checked(codes, phone, call.get("checkcode")))
					return Answers.fail("201", "验证码错误");
				String urid = String.valueOf(nextId[0]++);
				JSONObject u = new JSONObject().put("urid", urid).put("phone", phone).put("password", call.get("password"))
						.put("name", "渔友" + phone.substring(phone.length() - 4)).put("signature", "").put("verify", "")
						.put("sex", "1").put("level", "Lv1").put("birth", "").put("moneylevel", "10").put("allmoney", "10")
						.put("needmoney", "90").put("point", "0").put("inboxs", "0").put("address", "0").put("cart", "0")
						.put("bind", "0").put("avatarurl", "");
				users.put(u);
				return Answers.ok(new JSONObject().put("urid", urid).put("avatarurl", "").put("usertype", "1"))
						.put("message", "注册成功");
			}
		});

		// 80 ResetPassword: phone, password (MD5), checkcode
		s.on("user/resetpassword?", call -> {
			synchronized (users) {
				JSONObject u = Answers.find(users, "phone", call.get("phone"));
				if (u == null)
					return Answers.fail("201", "该手机号未注册");
				if (!checked(codes, call.get("phone"), call.get("checkcode")))
					return Answers.fail("201", "验证码错误");
				u.put("password", call.get("password"));
			}
			return Answers.ok("密码已重设，请用新密码登录");
		});

		// 59 UserInfo: ourid (another user) or the caller
		s.on("user/info?", call -> {
			String uid = call.get("ourid").isEmpty() ? call.get("urid") : call.get("ourid");
			if (uid.isEmpty())
				return Answers.fail("201", "请先登录");
			JSONObject u = user(s, uid);
			if (u == null)
				return Answers.fail("201", "用户不存在");
			JSONObject o = member(s, u, call.get("urid"));
			for (String k : new String[] { "level", "sex", "birth", "moneylevel", "point", "inboxs", "address", "cart", "bind" })
				o.put(k, u.optString(k));
			o.put("fans", "" + related(follows, "purid", uid, "urid").size());
			int favs = 0;
			for (int type = 1; type <= 3; type++)
				favs += GroundEndpoints.favIds(s, uid, type).size();
			o.put("collection", "" + favs);
			o.put("content", "" + userPosts(s, posts, uid, call.get("urid")).length());
			JSONObject orders = ask(s, "order/list", new JSONObject().put("urid", uid).put("page", "1"));
			JSONObject data = orders == null ? null : orders.optJSONObject("data");
			o.put("order", "" + (data == null ? 0 : data.getJSONArray("list").length()));
			return Answers.ok(o);
		});

		// 81 UserGroundSheet: the grounds the user (ourid or the caller) owns, as their detail
		s.on("user/groundlist?", call -> {
			String uid = call.get("ourid").isEmpty() ? call.get("urid") : call.get("ourid");
			JSONArray list = new JSONArray();
			for (int i = 0; i < grounds.length(); i++) {
				if (uid.isEmpty() || !uid.equals(grounds.getJSONObject(i).optString("ownerid")))
					continue;
				JSONObject detail = ask(s, "ground/detail",
						new JSONObject(call.params).put("id", grounds.getJSONObject(i).getString("id")));
				if (detail != null && detail.has("data"))
					list.put(detail.getJSONObject("data"));
			}
			return Answers.ok(new JSONObject().put("list", list));
		});

		// 61 FansSheet: type 1 whom the user (ourid or the caller) follows, 2 the user's fans; paged
		s.on("user/followfans?", call -> {
			String uid = call.get("ourid").isEmpty() ? call.get("urid") : call.get("ourid");
			if (uid.isEmpty())
				return Answers.fail("201", "请先登录");
			List<String> ids;
			synchronized (follows) {
				ids = call.getInt("type", 1) == 2 ? related(follows, "purid", uid, "urid") : related(follows, "urid", uid, "purid");
			}
			JSONArray list = new JSONArray();
			for (String id : ids) {
				JSONObject u = user(s, id);
				if (u != null)
					list.put(member(s, u, call.get("urid")));
			}
			return Answers.page(list, call.getInt("page", 1), 30);
		});

		// 62 Fans: type 1 edit "1" follow / "2" unfollow purid; type 2 edit "2" removes the fan purid
		s.on("user/followfansedit?", call -> {
			String urid = call.get("urid"), purid = call.get("purid");
			if (urid.isEmpty())
				return Answers.fail("201", "请先登录");
			if (user(s, purid) == null || urid.equals(purid))
				return Answers.fail("201", "用户不存在");
			boolean fans = call.getInt("type", 1) == 2;
			String from = fans ? purid : urid, to = fans ? urid : purid;
			synchronized (follows) {
				int at = -1;
				for (int i = 0; i < follows.length(); i++)
					if (from.equals(follows.getJSONObject(i).optString("urid")) && to.equals(follows.getJSONObject(i).optString("purid")))
						at = i;
				if ("1".equals(call.get("edit"))) {
					if (at < 0)
						follows.put(new JSONObject().put("urid", from).put("purid", to));
					return Answers.ok("关注成功");
				}
				if (at >= 0)
					follows.remove(at);
			}
			return Answers.ok(fans ? "已移除粉丝" : "已取消关注");
		});

		// 63 ModifyUserInfo: name, signature, sex, birth; a new avatar as the multipart file "imgkey"
		s.on("user/modify?", call -> {
			JSONObject u = user(s, call.get("urid"));
			if (u == null)
				return Answers.fail("201", "请先登录");
			if (call.get("name").trim().isEmpty())
				return Answers.fail("201", "请填写昵称");
			synchronized (users) {
				u.put("name", call.get("name")).put("signature", call.get("signature")).put("birth", call.get("birth"));
				if (!call.get("sex").isEmpty())
					u.put("sex", call.get("sex"));
				byte[] image = call.files.get("imgkey");
				if (image != null)
					u.put("avatarurl", s.store("avatar_" + u.getString("urid") + "_" + System.nanoTime() + ".jpg", image));
			}
			return Answers.ok("修改成功");
		});

		// 65 CommitInviter: phone of a registered user who invited the caller
		s.on("user/invite?", call -> {
			JSONObject inviter = Answers.find(users, "phone", call.get("phone"));
			if (inviter == null)
				return Answers.fail("201", "邀请人不存在");
			if (inviter.getString("urid").equals(call.get("urid")))
				return Answers.fail("201", "不能邀请自己");
			synchronized (inviters) {
				inviters.put(call.get("urid"), inviter.getString("urid"));
			}
			return Answers.ok("已记录邀请人" + inviter.optString("name"));
		});

		// 66 UserTrack: money (points) or point history of the caller, with the level figures; paged
		for (String kind : new String[] { "money", "point" })
			s.on("user/" + kind + "?", call -> {
				JSONObject u = user(s, call.get("urid"));
				if (u == null)
					return Answers.fail("201", "请先登录");
				JSONArray list = Answers.filter(tracks, t -> kind.equals(t.optString("kind")) && u.optString("urid").equals(t.optString("urid")));
				JSONObject answer = Answers.page(list, call.getInt("page", 1), 30);
				JSONObject data = answer.optJSONObject("data");
				if (data == null)
					answer.put("data", data = new JSONObject());
				data.put("curmoney", u.optString("moneylevel")).put("allmoney", u.optString("allmoney"))
						.put("level", u.optString("level")).put("needmoney", u.optString("needmoney"));
				return answer;
			});

		// 67 UserArticleSheet: the user's (ourid or the caller) bubbles (type 1) and articles (type 2), newest first; paged
		s.on("user/content?", call -> {
			String uid = call.get("ourid").isEmpty() ? call.get("urid") : call.get("ourid");
			if (uid.isEmpty())
				return Answers.fail("201", "请先登录");
			return Answers.page(userPosts(s, posts, uid, call.get("urid")), call.getInt("page", 1), 30);
		});

		// 68 UserArticleDel: only one's own (5, content/delete, is the discover area's on the same list)
		s.on("user/contentdel?", call -> {
			synchronized (posts) {
				for (int i = 0; i < posts.length(); i++) {
					JSONObject a = posts.getJSONObject(i);
					if (a.optString("id").equals(call.get("id"))) {
						if (!a.optString("urid").equals(call.get("urid")))
							return Answers.fail("201", "只能删除自己的内容");
						posts.remove(i);
						return Answers.ok("删除成功");
					}
				}
			}
			return Answers.fail("201", "内容不存在");
		});

		// 60 FavSheet: the caller's favourite articles (kept by the ground area's 75), newest first; paged
		s.on("user/favlist?", call -> {
			if (call.get("urid").isEmpty())
				return Answers.fail("201", "请先登录");
			JSONArray list = new JSONArray();
			for (String id : GroundEndpoints.favIds(s, call.get("urid"), 1)) {
				JSONObject a = Answers.find(articles, "id", id);
				if (a == null)
					a = Answers.find(posts, "id", id);
				if (a != null)
					list.put(new JSONObject(a.toString()).put("iscollection", 1));
			}
			return Answers.page(list, call.getInt("page", 1), 30);
		});
	}

	/** Whether the code is the one last sent to the phone. */
	private static boolean checked(Map<String, String> codes, String phone, String code) {
		synchronized (codes) {
			return !code.isEmpty() && code.equals(codes.get(phone));
		}
	}

	/** The ids in column {@code out} of the follows whose column {@code key} is {@code value}. */
	private static List<String> related(JSONArray follows, String key, String value, String out) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < follows.length(); i++) {
			JSONObject f = follows.optJSONObject(i);
			if (value.equals(f.optString(key)))
				ids.add(f.optString(out));
		}
		return ids;
	}

	/** A user as MemberInfo: urid, name, avatarurl, signature, verify, and isfriends 1 when the caller follows them. */
	private static JSONObject member(StandInServer s, JSONObject u, String caller) throws Exception {
		return new JSONObject().put("urid", u.getString("urid")).put("name", u.optString("name"))
				.put("avatarurl", u.optString("avatarurl")).put("signature", u.optString("signature"))
				.put("verify", u.optString("verify")).put("isfriends", followed(s, caller).contains(u.getString("urid")) ? 1 : 0);
	}

	/** The user's posts: bubbles through the discover area's feed (type 1), articles (type 2); newest first. */
	private static JSONArray userPosts(StandInServer s, JSONArray posts, String uid, String caller) throws Exception {
		List<JSONObject> items = new ArrayList<>();
		JSONObject feed = ask(s, "moment/index", new JSONObject().put("ourid", uid).put("urid", caller).put("page", "1"));
		JSONArray bubbles = feed == null || feed.optJSONObject("data") == null ? null : feed.getJSONObject("data").optJSONArray("list");
		for (int i = 0; bubbles != null && i < bubbles.length(); i++)
			items.add(bubbles.getJSONObject(i).put("type", 1));
		synchronized (posts) {
			for (int i = 0; i < posts.length(); i++)
				if (uid.equals(posts.getJSONObject(i).optString("urid")))
					items.add(new JSONObject(posts.getJSONObject(i).toString()).put("type", 2));
		}
		items.sort((x, y) -> y.optString("time").compareTo(x.optString("time")));
		return new JSONArray(items);
	}

	/** Another area's answer to a call with these params, in-process; null when the path has no endpoint. */
	private static JSONObject ask(StandInServer s, String path, JSONObject params) throws Exception {
		StandInServer.Endpoint e = s.endpoint(path);
		return e == null ? null : e.answer(new Call("application/json", params.toString().getBytes(StandardCharsets.UTF_8)));
	}

}
