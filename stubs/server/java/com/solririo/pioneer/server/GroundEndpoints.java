// Stand-in server, ground area: ground list, filter, detail, new grounds, and favourites of every type.
package com.solririo.pioneer.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroundEndpoints {
	/** The server's favourites, {"type", "id", "urid"} each (type 1 article, 2 ground, 3 mission), newest last. */
	public static JSONArray favourites(StandInServer s) {
		return s.state("favourites", JSONArray::new);
	}

	static boolean isFav(StandInServer s, String urid, int type, String id) {
		JSONArray favs = favourites(s);
		synchronized (favs) {
			return index(favs, urid, type, id) >= 0;
		}
	}

	/** Ids of one user's favourites of one type, newest first. */
	static List<String> favIds(StandInServer s, String urid, int type) {
		List<String> ids = new ArrayList<>();
		JSONArray favs = favourites(s);
		synchronized (favs) {
			for (int i = favs.length() - 1; i >= 0; i--) {
				JSONObject f = favs.optJSONObject(i);
				if (f.optString("urid").equals(urid) && f.optInt("type") == type)
					ids.add(f.optString("id"));
			}
		}
		return ids;
	}

	private static int index(JSONArray favs, String urid, int type, String id) {
		for (int i = 0; i < favs.length(); i++) {
			JSONObject f = favs.optJSONObject(i);
			if (f.optString("urid").equals(urid) && f.optInt("type") == type && f.optString("id").equals(id))
				return i;
		}
		return -1;
	}

	private static int favCount(StandInServer s, int type, String id) {
		int n = 0;
		JSONArray favs = favourites(s);
		synchronized (favs) {
			for (int i = 0; i < favs.length(); i++) {
				JSONObject f = favs.optJSONObject(i);
				if (f.optInt("type") == type && f.optString("id").equals(id))
					n++;
			}
		}
		return n;
	}

	/** Kilometres between two points, or -1 when a coordinate is missing. */
	static double distance(String lat1, String lng1, String lat2, String lng2) {
		try {
			double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(lat2));
			double d = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
			double c = Math.sin(a1) * Math.sin(a2) + Math.cos(a1) * Math.cos(a2) * Math.cos(d);
			return 6371.0 * Math.acos(Math.min(1, Math.max(-1, c)));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** Distance text from the caller's position ("lat"/"lng" sent with every request) to the item. */
	static String distanceText(Call call, JSONObject item) {
		double km = distance(call.get("lat"), call.get("lng"), item.optString("lat"), item.optString("lng"));
		return km < 0 ? "" : String.format(java.util.Locale.US, "%.1fkm", km);
	}

	/** A ground as the app reads it: favourite flag and count for the caller, distance, activity count. */
	static JSONObject ground(StandInServer s, JSONObject g, Call call) throws Exception {
		JSONObject o = new JSONObject(g.toString());
		String id = g.getString("id");
		o.put("iscollection", isFav(s, call.get("urid"), 2, id) ? 1 : 0);
		o.put("collectionscount", "" + (g.optInt("collectionscount") + favCount(s, 2, id)));
		o.put("distance", distanceText(call, g));
		o.put("activitycount", "" + g.optJSONArray("activities").length());
		return o;
	}

	/** Whether the asked id is none, "0" (any) or one of the item's values. */
	private static boolean matches(String wanted, String... values) {
		return wanted.isEmpty() || "0".equals(wanted) || Arrays.asList(values).contains(wanted);
	}

	public static void install(StandInServer s) {
		JSONArray grounds = s.data("ground_list.json");
		JSONArray missions = MissionEndpoints.missions(s);
		JSONArray articles = MissionEndpoints.articles(s);
		JSONArray comments = s.data("ground_comments.json");
		try {
			for (int i = 0; i < grounds.length(); i++) {
				JSONObject g = grounds.getJSONObject(i);
				g.put("imgurl", s.store("ground_" + g.getString("id") + ".png",
						CoreEndpoints.png(Integer.parseInt(g.getString("color"), 16), 64, 36)));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		// 20 GroundSheet: type 1 all, 2 map (maplat/maplng/radius km), 3 search/filter, 4 the caller's favourites;
		// filtered by keyword, provinceid, cityid ("-" + the province id: the whole province, CityDlg's 全部), categoryid,
		// labelid; sort 1 distance, 2 level, 3 favourites
		s.on("ground/list?", call -> {
			List<JSONObject> list = new ArrayList<>();
			synchronized (grounds) {
				int type = call.getInt("type", 1);
				List<String> favIds = favIds(s, call.get("urid"), 2);
				JSONArray source = grounds;
				if (type == 4) {
					source = new JSONArray();
					for (String id : favIds)
						source.put(Answers.find(grounds, "id", id));
				}
				String keyword = call.get("keyword");
				for (int i = 0; i < source.length(); i++) {
					JSONObject g = source.getJSONObject(i);
					if (!keyword.isEmpty() && !(g.optString("title") + g.optString("description") + g.optString("address")).contains(keyword))
						continue;
					if (!matches(call.get("provinceid"), g.optString("provinceid"))
							|| !matches(call.get("cityid"), g.optString("cityid"), "-" + g.optString("provinceid"))
							|| !matches(call.get("categoryid"), g.optString("categoryid")) || !matches(call.get("labelid"), g.optString("labelid")))
						continue;
					if (type == 2 && !call.get("radius").isEmpty()) {
						double km = distance(call.get("maplat"), call.get("maplng"), g.optString("lat"), g.optString("lng"));
						if (km < 0 || km > Double.parseDouble(call.get("radius")))
							continue;
					}
					list.add(ground(s, g, call));
				}
			}
			String sort = call.get("sort");
			Comparator<JSONObject> order = null;
			if ("1".equals(sort))
				order = Comparator.comparingDouble(g -> distance(call.get("lat"), call.get("lng"), g.optString("lat"), g.optString("lng")));
			else if ("2".equals(sort))
				order = Comparator.comparingDouble((JSONObject g) -> g.optDouble("level", 0)).reversed();
			else if ("3".equals(sort))
				order = Comparator.comparingInt((JSONObject g) -> g.optInt("collectionscount")).reversed();
			if (order != null)
				list.sort(order);
			int limit = call.getInt("limit", 0);
			return Answers.page(new JSONArray(list), call.getInt("page", 1), limit > 0 ? limit : 30);
		});

		// 21 GroundFilter: data.category, data.label, data.sort (CategoryNode trees)
		JSONArray filters = s.data("ground_filter.json");
		s.on("ground/filter?", call -> {
			JSONObject data = new JSONObject();
			for (int i = 0; i < filters.length(); i++)
				data.put(filters.getJSONObject(i).getString("key"), filters.getJSONObject(i).getJSONArray("list"));
			return Answers.ok(data);
		});

		// 22 GroundDetail: the ground, its owner (ownerid/ownername), contentlist, activitylist, related articles
		// (list) and its comments (commentlist, type 2)
		s.on("ground/detail?", call -> {
			JSONObject g;
			synchronized (grounds) {
				g = Answers.find(grounds, "id", call.get("id"));
			}
			if (g == null)
				return Answers.fail("201", "钓场不存在");
			JSONObject o = ground(s, g, call);
			o.put("shareurl", s.url() + "files/ground_" + g.getString("id") + ".png");
			JSONArray acts = new JSONArray();
			JSONArray ids = g.getJSONArray("activities");
			for (int i = 0; i < ids.length(); i++)
				acts.put(Answers.find(missions, "id", ids.getString(i)));
			o.put("activitylist", acts);
			JSONArray related = new JSONArray();
			ids = g.getJSONArray("articles");
			for (int i = 0; i < ids.length(); i++)
				related.put(Answers.find(articles, "id", ids.getString(i)));
			o.put("list", related);
			String gid = g.getString("id");
			o.put("commentlist", ArticleEndpoints.comments(s, 2, gid, Answers.filter(comments, c -> c.optString("targetid").equals(gid))));
			return Answers.ok(o);
		});

		// 64 CommitGround: name (required), contact, phone, groundlat/groundlng; the new ground joins the list
		s.on("ground/add?", call -> {
			if (call.get("name").trim().isEmpty())
				return Answers.fail("201", "请填写钓场名称");
			synchronized (grounds) {
				JSONObject g = new JSONObject().put("id", "" + (100 + grounds.length())).put("title", call.get("name"))
						.put("contact", call.get("contact")).put("phone", call.get("phone"))
						.put("lat", call.get("groundlat")).put("lng", call.get("groundlng"))
						.put("description", "联系人：" + call.get("contact")).put("collectionscount", "0")
						.put("level", "0").put("activities", new JSONArray()).put("articles", new JSONArray())
						.put("contentlist", new JSONArray());
				grounds.put(g);
			}
			return Answers.ok("提交成功，感谢您的分享");
		});

		// 75 Fav: type (1 article, 2 ground, 3 mission), id, fav (true add / false remove); needs a user
		s.on("user/fav?", call -> {
			String urid = call.get("urid");
			if (urid.isEmpty())
				return Answers.fail("201", "请先登录");
			int type = call.getInt("type", 1);
			String id = call.get("id");
			JSONArray favs = favourites(s);
			synchronized (favs) {
				int at = index(favs, urid, type, id);
				if ("true".equals(call.get("fav"))) {
					if (at < 0)
						favs.put(new JSONObject().put("type", type).put("id", id).put("urid", urid));
					return Answers.ok("收藏成功");
				}
				if (at >= 0)
					favs.remove(at);
				return Answers.ok("已取消收藏");
			}
		});
	}
}
