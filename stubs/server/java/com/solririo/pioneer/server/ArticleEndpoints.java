// Stand-in for the app's skill/article server and its comment service (comments of articles, grounds, bubbles and missions).
package com.solririo.pioneer.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleEndpoints {
	/** A server's comments: "type:id" → the item's comments, newest first. */
	static class Comments {
		final Map<String, JSONArray> lists = new HashMap<>();
		final Set<String> seeded = new HashSet<>();
		int next = 1;
	}

	/**
	 * The comments of one item (type as the app's CommentType: 1 article, 2 ground, 4 bubble, 5 mission), newest first.
	 * Commit (70) and delete (74) change this list, so every area that shows an item's comments (its "commentlist")
	 * reads them here. {@code seed} is the item's own comments from its area's data (may be null); it is taken in once.
	 */
	public static synchronized JSONArray comments(StandInServer s, int type, String id, JSONArray seed) {
		Comments c = s.state("comments", Comments::new);
		String key = type + ":" + id;
		JSONArray list = c.lists.computeIfAbsent(key, k -> new JSONArray());
		if (seed != null && c.seeded.add(key))
			for (int i = 0; i < seed.length(); i++) {
				JSONObject o = seed.optJSONObject(i);
				if (o != null)
					try {
						list.put(o.put("type", type));
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
			}
		return list;
	}

	public static void install(StandInServer s) throws Exception {
		final JSONArray topics = s.data("article_topics.json");
		final JSONObject root = s.data("article_categories.json").getJSONObject(0);
		final JSONArray articles = s.data("article_articles.json");
		final Comments store = s.state("comments", Comments::new);
		for (int i = 0; i < topics.length(); i++)
			image(s, topics.getJSONObject(i), "imgurl");
		for (int i = 0; i < articles.length(); i++) {
			JSONObject a = articles.getJSONObject(i);
			image(s, a, "imgurl");
			image(s, a, "avatarurl");
			JSONArray fields = a.getJSONArray("contentlist");
			for (int f = 0; f < fields.length(); f++) {
				JSONObject field = fields.getJSONObject(f);
				if (field.getInt("type") == 2)
					image(s, field, "content");
				if (field.getInt("type") == 3) {
					field.put("content", s.store(field.getString("content"), "stand-in video".getBytes(StandardCharsets.UTF_8)));
					image(s, field, "imgurl");
				}
				if (field.has("ground"))
					image(s, field.getJSONObject("ground"), "imgurl");
			}
			a.put("shareurl", s.store("article_" + a.getString("id") + ".html",
					("<html><body><h3>" + a.getString("title") + "</h3></body></html>").getBytes(StandardCharsets.UTF_8)));
			comments(s, 1, a.getString("id"), (JSONArray) a.remove("commentlist"));
		}

		// 10 topics
		s.on("fishing/topic?", call -> Answers.page(topics, call.getInt("page", 1), 30));
		// 3 category tree: the asked node with its children
		s.on("fishing/category?", call -> {
			JSONObject node = node(root, call.get("categoryid").isEmpty() ? "0" : call.get("categoryid"));
			return node == null ? Answers.fail("201", "分类不存在") : Answers.ok(node);
		});
		// 2 articles of a topic or a category, filtered and sorted; a topic sheet carries the topic
		s.on("fishing/list?", call -> {
			String topicId = call.get("topicid");
			JSONObject topic = topicId.isEmpty() ? null : Answers.find(topics, "id", topicId);
			Set<String> cates = new HashSet<>();
			if (!call.get("categoryid").isEmpty()) {
				JSONObject node = node(root, call.get("categoryid"));
				if (node != null)
					descendants(node, cates);
			}
			String cateType = call.get("catetype");
			String keyword = call.get("keyword");
			List<JSONObject> found = new ArrayList<>();
			for (int i = 0; i < articles.length(); i++) {
				JSONObject a = articles.getJSONObject(i);
				if (!topicId.isEmpty() && !topicId.equals(a.optString("topicid")))
					continue;
				if (!call.get("categoryid").isEmpty() && !cates.contains(a.optString("categoryid")))
					continue;
				if ("2".equals(cateType) && "1".equals(a.optString("tip")) || "3".equals(cateType) && !"1".equals(a.optString("tip")))
					continue;
				if (!keyword.isEmpty() && !(a.optString("title") + a.optString("description")).contains(keyword))
					continue;
				found.add(item(s, a, call));
			}
			if ("2".equals(call.get("sorttype")))
				found.sort((x, y) -> Integer.compare(Integer.parseInt(y.optString("collectionscount", "0")),
						Integer.parseInt(x.optString("collectionscount", "0"))));
			else
				found.sort((x, y) -> y.optString("time").compareTo(x.optString("time")));
			JSONObject answer = Answers.page(new JSONArray(found), call.getInt("page", 1), 30);
			if (topic != null && answer.has("data"))
				for (String k : new String[] { "id", "title", "description", "imgurl" })
					answer.getJSONObject("data").put(k, topic.optString(k));
			return answer;
		});
		// 4 article detail with its first comments
		s.on("fishing/detail?", call -> {
			JSONObject a = Answers.find(articles, "id", call.get("id"));
			if (a == null)
				return Answers.fail("201", "文章不存在");
			JSONObject detail = item(s, a, call);
			JSONArray all = comments(s, 1, a.getString("id"), null);
			JSONArray first = new JSONArray();
			for (int i = 0; i < Math.min(3, all.length()); i++)
				first.put(all.get(i));
			return Answers.ok(detail.put("commentlist", first));
		});

		// 72 comments of any item, paged
		s.on("comment/list?", call -> Answers.page(comments(s, call.getInt("type", 1), call.get("id"), null),
				call.getInt("page", 1), 30));
		// 70 comment, or reply when replyurid is given; names and avatars are the server's users'
		s.on("comment/commit?", call -> {
			String urid = call.get("urid");
			if (urid.isEmpty())
				return Answers.fail("201", "请先登录");
			if (call.get("content").trim().isEmpty())
				return Answers.fail("201", "请写点评论");
			int type = call.getInt("type", 1);
			if (type == 1 && Answers.find(articles, "id", call.get("id")) == null)
				return Answers.fail("201", "文章不存在");
			JSONObject comment;
			synchronized (ArticleEndpoints.class) {
				JSONObject user = UserEndpoints.user(s, urid);
				comment = new JSONObject().put("id", "n" + store.next++).put("urid", urid)
						.put("name", user == null ? "钓友" + urid : user.optString("name"))
						.put("avatarurl", user == null ? "" : user.optString("avatarurl"))
						.put("verify", user == null ? "" : user.optString("verify"))
						.put("content", call.get("content").trim()).put("type", type)
						.put("time", Answers.now());
				String reply = call.get("replyurid");
				if (!reply.isEmpty()) {
					JSONObject to = UserEndpoints.user(s, reply);
					comment.put("replyurid", reply).put("replyname", to == null ? "钓友" + reply : to.optString("name"));
				}
				Answers.insertFirst(comments(s, type, call.get("id"), null), comment);
			}
			return Answers.ok("评论成功");
		});
		// 74 delete one's own comment
		s.on("comment/delete?", call -> {
			synchronized (ArticleEndpoints.class) {
				String prefix = call.getInt("type", 0) + ":";
				for (Map.Entry<String, JSONArray> e : store.lists.entrySet()) {
					if (!e.getKey().startsWith(prefix))
						continue;
					JSONArray list = e.getValue();
					for (int i = 0; i < list.length(); i++) {
						JSONObject c = list.getJSONObject(i);
						if (!c.optString("id").equals(call.get("id")))
							continue;
						if (!c.optString("urid").equals(call.get("urid")))
							return Answers.fail("201", "只能删除自己的评论");
						list.remove(i);
						return Answers.ok("删除成功");
					}
				}
			}
			return Answers.fail("201", "评论不存在");
		});
		// 73 complain about an article or a ground
		s.on("comment/complain?", call -> Answers.ok("举报成功，我们会尽快处理"));
	}

	/** A list item / detail of an article with its live comment count and the caller's favourite flag. */
	private static JSONObject item(StandInServer s, JSONObject a, Call call) throws Exception {
		JSONObject o = new JSONObject(a.toString());
		o.put("iscollection", GroundEndpoints.isFav(s, call.get("urid"), 1, a.getString("id")) ? 1 : 0);
		return o.put("commentscount", String.valueOf(comments(s, 1, a.getString("id"), null).length()));
	}

	private static JSONObject node(JSONObject n, String id) {
		if (id.equals(n.optString("id")))
			return n;
		JSONArray list = n.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject found = node(list.optJSONObject(i), id);
			if (found != null)
				return found;
		}
		return null;
	}

	private static void descendants(JSONObject n, Set<String> ids) {
		ids.add(n.optString("id"));
		JSONArray list = n.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++)
			descendants(list.optJSONObject(i), ids);
	}

	/** A data file's image name becomes the URL of a tiny picture this server serves. */
	private static void image(StandInServer s, JSONObject o, String key) throws Exception {
		String name = o.optString(key);
		if (!name.isEmpty() && !name.startsWith("http"))
			o.put(key, s.store(name, CoreEndpoints.png(0x3baae0 + Math.floorMod(name.hashCode(), 0x40), 64, 40)));
	}

}
