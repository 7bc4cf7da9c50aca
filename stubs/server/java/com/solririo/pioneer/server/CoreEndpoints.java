// Stand-in server, core area: start-up version check, region tree, red points and banners.
package com.solririo.pioneer.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoreEndpoints {
	/** Version of the region data the server holds; a client that sends it gets "204" (no change). */
	static final String CITY_VERSION = "20150601";

	public static void install(StandInServer s) {
		// 55 Startup -> StartupInfo: data.version is a VersionInfo; "3.0.1" is the built-in version, so no update
		s.on("api/startup?", call -> Answers.ok(new JSONObject().put("version", MoreEndpoints.version(s))));

		// 54 City -> CityDbParser: top-level "ver" and data.country[].province[].city[].district[]
		s.on("api/city?", call -> CITY_VERSION.equals(call.get("ver")) ? Answers.fail("204", "地区数据已是最新")
				: Answers.ok(new JSONObject().put("country", s.data("core_city.json"))).put("ver", CITY_VERSION));

		// 7 RedPoint -> RedPointList: data.list of {id, name}; id "11" is the 渔友圈 tab, its name the number of the caller's
		// unseen replies (moment/index?'s newreply), "-1" for none
		s.on("api/redpoint?", call -> {
			int unseen = DiscoverEndpoints.newReplies(s, call.get("urid"));
			return Answers.ok(new JSONObject().put("list",
					new JSONArray().put(new JSONObject().put("id", "11").put("name", "" + (unseen > 0 ? unseen : -1)))));
		});

		// 1 Adv -> MediaSheet: data.list of MediaInfo for the asked advtype; images and the web page are served here
		String web = s.store("adv_news.html", "<html><body><h3>渔乐宝典新版上线</h3></body></html>".getBytes(StandardCharsets.UTF_8));
		JSONArray banners = s.data("core_adv.json");
		try {
			for (int i = 0; i < banners.length(); i++) {
				JSONObject b = banners.getJSONObject(i);
				b.put("imgurl", s.store("adv_" + b.getString("id") + ".png", png(Integer.parseInt(b.getString("color"), 16), 64, 24)));
				if (b.has("website"))
					b.put("website", web);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		s.on("api/adv?", call -> Answers.ok(new JSONObject().put("list",
				Answers.filter(banners, b -> b.optString("advtype").equals(call.get("advtype"))))));
	}

	/** A solid-colour PNG of w x h pixels. */
	public static byte[] png(int rgb, int w, int h) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < h; y++) {
					z.write(0);
					for (int x = 0; x < w; x++) {
						z.write(rgb >> 16);
						z.write(rgb >> 8);
						z.write(rgb);
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);
			d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			DataOutputStream hd = new DataOutputStream(head);
			hd.writeInt(w);
			hd.writeInt(h);
			hd.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(d, "IHDR", head.toByteArray());
			chunk(d, "IDAT", raw.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] body) throws Exception {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		d.writeInt(body.length);
		d.write(t);
		d.write(body);
		d.writeInt((int) crc.getValue());
	}
}
