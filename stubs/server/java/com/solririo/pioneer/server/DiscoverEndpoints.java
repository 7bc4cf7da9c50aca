// Stand-in for the server's 渔友圈 endpoints: the bubble feed (40), uploads of bubbles and article drafts (6), deleting one's own post (5).
package com.solririo.pioneer.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverEndpoints {
	/** The bubbles (discover_bubbles.json, the posted ones first), kept once per server. */
	static JSONArray bubbles(StandInServer s) {
		return s.state("bubbles", () -> s.data("discover_bubbles.json"));
	}

	public static void install(StandInServer s) throws Exception {
		JSONArray bubbles = bubbles(s);
		JSONArray hotKeywords = s.data("discover_hotkeywords.json");
		s.on("fishing/hotkeywords?", call -> Answers.ok(new JSONObject().put("list", hotKeywords)));
		for (int i = 0; i < bubbles.length(); i++) {
			JSONObject b = bubbles.optJSONObject(i);
			b.put("avatarurl", served(s, b.optString("avatarurl"), 0x3baae0));
			JSONArray images = b.optJSONArray("images");
			for (int j = 0; images != null && j < images.length(); j++)
				images.put(j, served(s, images.getString(j), 0x4caf50 + 0x202020 * j));
		}
		JSONArray articles = s.shared("posts");
		int[] nextId = { 1000 };
		// comments on its own posts that the user has already seen in the 互动列表
		Map<String, Integer> seen = s.state("seen", HashMap::new);

		// mode 1 whom the caller follows (62's list) and the caller's own, 2 all, 3 the caller's own; ourid one user's
		s.on("moment/index?", call -> {
			String urid = call.get("urid"), ourid = call.get("ourid");
			int mode = call.getInt("mode", 2);
			if (mode == 1 && urid.isEmpty())
				return Answers.fail("201", "请先登录");
			List<String> followed = UserEndpoints.followed(s, urid);
			JSONArray items = Answers.filter(bubbles, b -> ourid.isEmpty() ? mode == 2
					|| mode == 1 && (followed.contains(b.optString("urid")) || urid.equals(b.optString("urid")))
					|| mode == 3 && urid.equals(b.optString("urid")) : ourid.equals(b.optString("urid")));
			JSONArray shown = new JSONArray();
			for (int i = 0; i < items.length(); i++)
				shown.put(withComments(s, items.getJSONObject(i))
						.put("isfriends", followed.contains(items.getJSONObject(i).optString("urid")) ? 1 : 0));
			JSONObject answer = Answers.page(shown, call.getInt("page", 1), 30);
			int unseen = newReplies(s, urid);
			if (mode == 3)
				seen.put(urid, replies(s, bubbles, urid));
			else if (unseen > 0)
				answer.put("newreply", unseen + "条新回复");
			return answer;
		});

		// bubble: content + list [{image_key}] + one file part per key
		s.on("moment/upload?", call -> {
			String urid = call.get("urid");
			if (urid.isEmpty())
				return Answers.fail("201", "请先登录");
			String id = String.valueOf(nextId[0]++);
			JSONArray images = new JSONArray();
			JSONArray list = new JSONArray(call.get("list").isEmpty() ? "[]" : call.get("list"));
			for (int i = 0; i < list.length(); i++) {
				byte[] file = call.files.get(list.getJSONObject(i).optString("image_key"));
				if (file == null)
					return Answers.fail("201", "图片上传失败");
				images.put(s.store("moment_" + id + "_" + i + ".jpg", file));
			}
			if (call.get("content").isEmpty() && images.length() == 0)
				return Answers.fail("201", "内容不能为空");
			JSONObject author = UserEndpoints.user(s, urid);
			JSONObject b = new JSONObject().put("id", id).put("urid", urid)
					.put("name", author == null ? "渔友" + urid : author.optString("name"))
					.put("avatarurl", author == null ? "" : author.optString("avatarurl"))
					.put("content", call.get("content")).put("time", Answers.now()).put("images", images)
					.put("collectionscount", "0").put("commentlist", new JSONArray());
			Answers.insertFirst(bubbles, b);
			return Answers.ok("发布成功");
		});

		// article draft: title + list of items (1 text, 2 picture by file key, 4 ground, 5 location), kept for review
		s.on("file/upload?", call -> {
			String urid = call.get("urid");
			if (urid.isEmpty())
				return Answers.fail("201", "请先登录");
			JSONArray list = new JSONArray(call.get("list").isEmpty() ? "[]" : call.get("list"));
			if (list.length() == 0)
				return Answers.fail("201", "内容不能为空");
			String id = String.valueOf(nextId[0]++);
			JSONArray fields = new JSONArray();
			String cover = "";
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = new JSONObject(list.getJSONObject(i).toString());
				if ("2".equals(item.optString("type"))) {
					byte[] file = call.files.get(item.optString("content"));
					if (file == null)
						return Answers.fail("201", "图片上传失败");
					item.put("content", s.store("article_" + id + "_" + i + ".jpg", file));
					if (cover.isEmpty() || "1".equals(item.optString("iscover")))
						cover = item.getString("content");
				}
				fields.put(item);
			}
			articles.put(new JSONObject().put("id", id).put("urid", urid).put("title", call.get("title"))
					.put("imgurl", cover).put("fields", fields).put("time", Answers.now()).put("state", "1"));
			return Answers.ok("提交成功，等待审核");
		});

		// type "2" a bubble, "1" an article: only one's own
		s.on("content/delete?", call -> {
			JSONArray items = "2".equals(call.get("type")) ? bubbles : articles;
			for (int i = 0; i < items.length(); i++) {
				JSONObject o = items.getJSONObject(i);
				if (o.optString("id").equals(call.get("id"))) {
					if (!o.optString("urid").equals(call.get("urid")))
						return Answers.fail("201", "只能删除自己的内容");
					items.remove(i);
					return Answers.ok("删除成功");
				}
			}
			// articles of the other areas' lists
			return "2".equals(call.get("type")) ? Answers.fail("201", "内容不存在") : Answers.ok("删除成功");
		});
	}

	/** A copy of the bubble with its comments, kept by the comment service (type 4) from the data's own on. */
	static JSONObject withComments(StandInServer s, JSONObject bubble) throws Exception {
		JSONObject b = new JSONObject(bubble.toString());
		JSONArray comments = ArticleEndpoints.comments(s, 4, b.optString("id"), bubble.optJSONArray("commentlist"));
		return b.put("commentlist", comments).put("commentscount", String.valueOf(comments.length()));
	}

	/** Comments by others on the user's bubbles not yet seen in the 互动列表 (mode 3), as newreply and red point 11 count them. */
	static int newReplies(StandInServer s, String urid) throws Exception {
		return replies(s, bubbles(s), urid) - s.<Map<String, Integer>>state("seen", HashMap::new).getOrDefault(urid, 0);
	}

	/** Comments by others on the user's bubbles. */
	static int replies(StandInServer s, JSONArray bubbles, String urid) throws Exception {
		int n = 0;
		for (int i = 0; !urid.isEmpty() && i < bubbles.length(); i++) {
			if (!urid.equals(bubbles.getJSONObject(i).optString("urid")))
				continue;
			JSONArray comments = withComments(s, bubbles.getJSONObject(i)).getJSONArray("commentlist");
			for (int j = 0; j < comments.length(); j++)
				if (!urid.equals(comments.getJSONObject(j).optString("urid")))
					n++;
		}
		return n;
	}

	/** The URL of a served placeholder picture for a file name of the data, "" for none. */
	static String served(StandInServer s, String name, int rgb) {
		return name.isEmpty() || name.startsWith("http") ? name : s.store(name, CoreEndpoints.png(rgb, 64, 64));
	}
}
