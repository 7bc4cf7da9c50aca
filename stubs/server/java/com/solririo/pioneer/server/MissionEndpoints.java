// Stand-in server, mission area: the 钓行 recommend list, mission detail and the caller's favourite missions.
package com.solririo.pioneer.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissionEndpoints {
	/** mission_missions.json with each mission's image served here; made once per server, which every area only reads. */
	static JSONArray missions(StandInServer s) {
		return s.state("missions", () -> {
			JSONArray missions = s.data("mission_missions.json");
			try {
				for (int i = 0; i < missions.length(); i++) {
					JSONObject m = missions.getJSONObject(i);
					m.put("imgurl", s.store("mission_" + m.getString("id") + ".png",
							CoreEndpoints.png(Integer.parseInt(m.getString("color"), 16), 64, 36)));
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return missions;
		});
	}

	/**
	 * The article area's articles (article_articles.json), images pointing at the files that area serves; made once
	 * per server, which every area only reads.
	 */
	static JSONArray articles(StandInServer s) {
		return s.state("articles", () -> {
			JSONArray articles = s.data("article_articles.json");
			try {
				for (int i = 0; i < articles.length(); i++) {
					JSONObject a = articles.getJSONObject(i);
					a.remove("contentlist");
					a.remove("commentlist");
					for (String key : new String[] { "imgurl", "avatarurl" })
						if (!a.optString(key).isEmpty() && !a.optString(key).startsWith("http"))
							a.put(key, s.url() + "files/" + a.getString(key));
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return articles;
		});
	}

	public static void install(StandInServer s) {
		JSONArray missions = missions(s);
		JSONArray articles = articles(s);
		JSONArray recommend = s.data("mission_recommend.json");

		// 11 RecommendSheet: recommended articles (ArticleInfo keys), filtered by keyword, paged
		s.on("ground/recommend?", call -> {
			List<JSONObject> list = new ArrayList<>();
			String keyword = call.get("keyword");
			for (int i = 0; i < recommend.length(); i++) {
				JSONObject a = Answers.find(articles, "id", recommend.getString(i));
				if (a == null || !keyword.isEmpty() && !(a.optString("title") + a.optString("description")).contains(keyword))
					continue;
				JSONObject o = new JSONObject(a.toString());
				o.put("iscollection", GroundEndpoints.isFav(s, call.get("urid"), 1, a.getString("id")) ? 1 : 0);
				o.put("commentscount", "" + ArticleEndpoints.comments(s, 1, a.getString("id"), null).length());
				list.add(o);
			}
			return Answers.page(new JSONArray(list), call.getInt("page", 1), 30);
		});

		// 24 MissionDetail -> MissionInfo: the mission with the caller's favourite flag, distance, share URL,
		// contentlist and its comments (commentlist, type 5)
		s.on("ground/activitydetail?", call -> {
			JSONObject m = Answers.find(missions, "id", call.get("id"));
			if (m == null)
				return Answers.fail("201", "活动不存在");
			JSONObject o = new JSONObject(m.toString());
			o.put("iscollection", GroundEndpoints.isFav(s, call.get("urid"), 3, m.getString("id")) ? 1 : 0);
			o.put("distance", GroundEndpoints.distanceText(call, m));
			o.put("shareurl", m.getString("imgurl"));
			o.put("commentlist", ArticleEndpoints.comments(s, 5, m.getString("id"), null));
			return Answers.ok(o);
		});

		// 25 MissionSheet: the caller's favourite missions, newest first, paged
		s.on("ground/activitylist?", call -> {
			JSONArray list = new JSONArray();
			for (String id : GroundEndpoints.favIds(s, call.get("urid"), 3)) {
				JSONObject m = Answers.find(missions, "id", id);
				if (m != null)
					list.put(m);
			}
			return Answers.page(list, call.getInt("page", 1), 30);
		});
	}
}
