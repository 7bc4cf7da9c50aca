// Stand-in for the app's order and payment server: mission orders (commit, list, detail, cancel/delete), refunds and pay info, each user's own.
package com.solririo.pioneer.server;

import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallEndpoints {
	public static void install(StandInServer s) throws Exception {
		// the missions orders are made for (the mission area's); orders newest first, each with the urid that committed it;
		// refund traces by order number
		final JSONArray missions = MissionEndpoints.missions(s);
		final JSONArray orders = s.data("mall_orders.json");
		final Map<String, JSONArray> traces = new HashMap<>();
		JSONArray seeded = s.data("mall_refunds.json");
		for (int i = 0; i < seeded.length(); i++)
			traces.put(seeded.getJSONObject(i).getString("orderno"), seeded.getJSONObject(i).getJSONArray("traces"));
		for (int i = 0; i < orders.length(); i++)
			fillMission(missions, orders.getJSONObject(i));
		// the Alipay signing key the pay info hands out (PKCS8, Base64), made once per server
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		final String alipayKey = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
		final int[] next = { 1 };

		s.on("order/commit?", call -> {
			// the server prices the order itself from the mission; the app's "price" is only what it showed
			JSONObject mission = Answers.find(missions, "id", call.get("id"));
			int count = call.getInt("count", 0);
			if (mission == null)
				return Answers.fail("201", "活动不存在");
			if (count < 1)
				return Answers.fail("201", "购买数量不正确");
			String no = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + String.format("%04d", 9000 + next[0]);
			JSONObject order = new JSONObject().put("orderid", String.valueOf(9000 + next[0]++)).put("orderno", no)
					.put("urid", call.get("urid")).put("type", call.getInt("type", 1)).put("state", 1).put("time", Answers.now())
					.put("price", String.format(Locale.US, "%.2f", count * Double.parseDouble(mission.getString("price"))))
					.put("count", String.valueOf(count))
					.put("missionid", call.get("id")).put("codes", new JSONArray());
			fillMission(missions, order);
			Answers.insertFirst(orders, order);
			return Answers.ok(order);
		});
		s.on("order/list?", call -> Answers.page(Answers.filter(orders, o -> o.optString("urid").equals(call.get("urid"))),
				call.getInt("page", 1), 30));
		s.on("order/detail?", call -> {
			JSONObject order = own(orders, call);
			return order == null ? Answers.fail("201", "订单不存在") : Answers.ok(order);
		});
		s.on("order/pay?", call -> {
			JSONObject order = own(orders, call);
			if (order == null)
				return Answers.fail("201", "订单不存在");
			if (order.getInt("state") != 1)
				return Answers.fail("201", "订单不是待支付状态");
			JSONObject shipment;
			if (call.getInt("paytype", 2) == 1) {
				// The sign field here carries the Base64 encoding of a freshly made RSA private
				// key, whereas Alipay's mobile pay expects an RSA signature computed over the
				// order parameters.
				shipment = new JSONObject().put("partner", "2088000000000000").put("seller_id", "pay@pioneer.example")
						.put("out_trade_no", order.getString("orderno")).put("subject", order.optString("title"))
						.put("body", order.optString("title") + " x" + order.optString("count"))
						.put("total_fee", order.optString("price")).put("notify_url", s.url() + "order/notify")
						.put("service", "mobile.securitypay.pay").put("_input_charset", "utf-8").put("payment_type", "1")
						.put("it_b_pay", "30m").put("return_url", "m.alipay.com").put("sign", alipayKey).put("sign_type", "RSA");
			} else {
				// The sign is the fixed string "0000", whereas WeChat Pay expects a signature
				// computed over the other request fields with the merchant key.
				shipment = new JSONObject().put("appid", "wx0000000000000000").put("partnerid", "1900000000")
						.put("prepayid", "wx" + order.getString("orderno")).put("package", "Sign=WXPay")
						.put("noncestr", Long.toHexString(System.nanoTime()))
						.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", "0000");
			}
			return Answers.ok(new JSONObject().put("shipment", shipment));
		});
		s.on("order/cancel?", call -> {
			JSONObject order = own(orders, call);
			if (order == null)
				return Answers.fail("201", "订单不存在");
			if ("2".equals(call.get("operation"))) {
				if (order.getInt("state") != 999)
					return Answers.fail("201", "只能删除已取消的订单");
				for (int i = 0; i < orders.length(); i++)
					if (orders.getJSONObject(i) == order)
						orders.remove(i);
				return Answers.ok("订单已删除");
			}
			if (order.getInt("state") != 1)
				return Answers.fail("201", "只能取消未支付的订单");
			order.put("state", 999);
			return Answers.ok("订单已取消");
		});
		s.on("order/refund?", call -> {
			JSONObject order = own(orders, call);
			if (order == null)
				return Answers.fail("201", "订单不存在");
			int state = order.getInt("state");
			if (state < 2 || state > 6)
				return Answers.fail("201", "该订单不能退款");
			order.put("state", 11);
			traces.put(order.getString("orderno"), new JSONArray()
					.put(new JSONObject().put("type", "2").put("action", "退款申请已提交").put("content", "等待商家审核").put("time", Answers.now())));
			return Answers.ok("退款申请已提交");
		});
		s.on("order/refunddetail?", call -> {
			JSONObject order = own(orders, call);
			if (order == null)
				return Answers.fail("201", "订单不存在");
			if (!traces.containsKey(order.getString("orderno")))
				return Answers.fail("201", "没有退款信息");
			return Answers.ok(new JSONObject().put("count", order.optString("count")).put("price", order.optString("price"))
					.put("payment", order.optString("payment", "支付宝")).put("traces", traces.get(order.getString("orderno"))));
		});
	}

	/** The caller's own order of the asked number; null for none or another's. */
	private static JSONObject own(JSONArray orders, Call call) {
		JSONObject order = Answers.find(orders, "orderno", call.get("orderno"));
		return order != null && order.optString("urid").equals(call.get("urid")) ? order : null;
	}

	/** Gives the order its mission's title, image, ground name and deadline. */
	static void fillMission(JSONArray missions, JSONObject order) throws Exception {
		JSONObject mission = Answers.find(missions, "id", order.optString("missionid"));
		if (mission == null)
			return;
		order.put("title", mission.optString("title")).put("imgurl", mission.optString("imgurl"))
				.put("deadline", mission.optString("endtime").split(" ")[0])
				.put("groundname", mission.optString("groundname"));
	}
}
