/*
 * Walks the mall flows against the test server. These cover buying a mission from its detail,
 * choosing a payment, cancelling and deleting orders, and browsing my orders. They also cover
 * asking a refund, reading its trace, and parsing and signing payment data. Before each test the
 * user is logged in as 1001 with a phone number stored in Config, and after each PayTask.answer
 * goes back to CANCELLED. Screens are reached from one another through next and started, and their
 * state is read through fields such as orderInfo, dataSheet and listAdapter.
 */
package com.solririo.pioneer.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.solririo.pioneer.AppTest;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.R;
import com.solririo.pioneer.alipay.Result;
import com.solririo.pioneer.alipay.Rsa;
import com.solririo.pioneer.mission.MissionDetailActivity;
import com.solririo.pioneer.server.Answers;
import com.solririo.pioneer.usercenter.LoginActivity;
import com.solririo.pioneer.usercenter.UserActivity;
import com.solririo.pioneer.view.PullRefreshListView;

/** Buying a mission, paying, my orders, order detail, refunds and refund progress. */
public class MallTest extends AppTest {

	@Before
	public void login() {
		login("1001");
		Config.setUserPhone(RuntimeEnvironment.getApplication(), "13800000000");
	}

	@After
	public void unpaid() {
		// answer is a static field, so a paid answer set by one test would otherwise carry into
		// the next.
		PayTask.answer = PayTask.CANCELLED;
	}

	static void click(Activity a, int id) {
		// performClick returns true only when a click listener ran, so a view with no listener
		// fails here instead of silently doing nothing.
		assertTrue(a.findViewById(id).performClick());
	}

	@Test
	public void buyAMissionThePaymentStandInsLeaveItUnpaidAndTheOrderIsCancelled() {
		// With the user id cleared, the first buy tap must open LoginActivity. login() then
		// restores user 1001, so the second tap reaches the order screen.
		Config.setUserId(RuntimeEnvironment.getApplication(), "");
		MissionDetailActivity detail = start(MissionDetailActivity.class, new Intent().putExtra("ID", "1"));
		assertTrue(waitFor(() -> "立即购买".equals(text(detail, R.id.tv_buy))));
		click(detail, R.id.tv_buy);
		started(detail, LoginActivity.class);
		login();
		click(detail, R.id.tv_buy);
		CommitOrderActivity commit = next(detail, CommitOrderActivity.class);
		// tv_add raises the count from 1 to 2, so the total is 2 × 88.00 = 176.00. The payment
		// screen shows the same total.
		click(commit, R.id.tv_add);
		assertEquals("2", text(commit, R.id.tv_num));
		assertEquals("¥176.00", text(commit, R.id.tv_totalprice));
		click(commit, R.id.tv_commit);
		PaymentChooseActivity pay = next(commit, PaymentChooseActivity.class);
		assertEquals("¥176.00", text(pay, R.id.tv_totalprice));

		// With PayTask.answer at CANCELLED, the first route toasts 用户取消 and the second toasts
		// 支付失败. Neither failure closes the payment screen.
		click(pay, R.id.layout_pay_ali);
		click(pay, R.id.tv_commit);
		assertTrue(toasted("用户取消"));
		click(pay, R.id.layout_pay_weixin);
		click(pay, R.id.tv_commit);
		assertTrue(toasted("支付失败"));
		assertFalse(pay.isFinishing());

		// Cancelling toasts and opens the order detail. There a cancelled order shows tv_cancel,
		// used for deletion in a later test, and hides tv_commit.
		click(pay, R.id.tv_cancel);
		assertTrue(toasted("订单已取消"));
		OrderDetailActivity order = next(pay, OrderDetailActivity.class);
		assertTrue(waitFor(() -> order.orderInfo != null));
		assertEquals("已取消", order.orderInfo.getOrderStatusName());
		assertEquals(View.VISIBLE, order.findViewById(R.id.tv_cancel).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.tv_commit).getVisibility());
	}

	@Test
	public void paidAndUnknownAlipayResultsOpenTheOrderDetail_onlyPaidToastsSuccess() {
		// 6004 runs first, so no toast exists yet and the expected latest toast is null. Both
		// statuses open the detail for the same order code and finish the payment screen, but only
		// 9000 toasts 支付成功.
		for (String status : new String[] { "6004", "9000" }) {
			// The answer uses the key={value} form that Result parses, as the last test shows.
			PayTask.answer = "resultStatus={" + status + "};memo={};result={success=\"true\"}";
			PaymentChooseActivity pay = start(PaymentChooseActivity.class, new Intent().putExtra("orderCode", "201612150005")
					.putExtra("name", "东湖夜钓大赛").putExtra("num", "1").putExtra("amount", "88.00"));
			click(pay, R.id.layout_pay_ali);
			click(pay, R.id.tv_commit);
			assertEquals("201612150005", next(pay, OrderDetailActivity.class).orderCode);
			assertTrue(pay.isFinishing());
			assertEquals("9000".equals(status) ? "支付成功" : null, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void myOrdersOpenTheDetailWhereARefundIsAskedAndItsProgressShown() throws Exception {
		UserActivity user = start(UserActivity.class, new Intent());
		click(user, R.id.orderslayout);
		OrderSheetActivity sheet = next(user, OrderSheetActivity.class);
		// Five orders come from the server. The first data row, just after the headers, is unpaid
		// and opens the payment screen; the second opens the order detail.
		assertTrue(waitFor(() -> sheet.dataSheet != null && sheet.dataSheet.getSize() == 5));
		ListView list = (ListView) ((ViewGroup) sheet.findViewById(R.id.content_layout)).getChildAt(0);
		assertEquals(Arrays.asList("东湖夜钓大赛", "请在30分钟内完成支付", "东湖垂钓园", "有效期: 2035-07-02", "总价: ¥88.00", "未支付"), texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals("201612150005", next(sheet, PaymentChooseActivity.class).orderCode);
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		OrderDetailActivity order = next(sheet, OrderDetailActivity.class);

		// This order holds two ticket codes: one used, and one still valid until its end date.
		assertTrue(waitFor(() -> order.listAdapter.getCount() == 2));
		assertEquals(Arrays.asList("5812 3307 6645", "已使用"), texts(order.listAdapter.getView(0, null, order.listView)));
		assertEquals(Arrays.asList("5812 3307 9021", "有效期: 2035-07-02"), texts(order.listAdapter.getView(1, null, order.listView)));
		// Tapping the order content opens the order's mission, id 1.
		order.findViewById(R.id.ordercontent_layout).performClick();
		assertEquals("1", started(order, MissionDetailActivity.class).getStringExtra("ID"));
		assertEquals("申请退款", text(order, R.id.tv_commit));
		// The first tap asks for the refund and turns tv_commit into 退款进度:退款中. A second tap then
		// opens the refund progress screen.
		click(order, R.id.tv_commit);
		assertTrue(waitFor(() -> "退款进度:退款中".equals(text(order, R.id.tv_commit))));
		click(order, R.id.tv_commit);
		RefundDetailActivity refund = next(order, RefundDetailActivity.class);
		assertTrue(waitFor(() -> refund.listAdapter.getCount() == 1));
		assertEquals("微信支付", text(refund, R.id.tv_payment));
		// The refund total is shown without the ¥ sign, unlike the order screens.
		assertEquals("176.00", text(refund, R.id.tv_totalprice));

		// a refresh gives a full page 1; the footer then adds page 2 below it
		JSONArray many = new JSONArray();
		for (int i = 0; i < 31; i++)
			many.put(new JSONObject().put("orderno", "" + (3000 + i)).put("title", "订单" + i).put("state", 2));
		// Answers.page serves 30 rows per page from the 31 built here, so page 1 has 30 and page 2
		// the one left. A call with no page parameter counts as page 1.
		server.on("order/list?", call -> Answers.page(many, call.getInt("page", 1), 30));
		((PullRefreshListView) list).changeHeaderViewToRefresh();
		assertTrue(waitFor(() -> sheet.dataSheet.getSize() == 30));
		// The last adapter position is the footer. Clicking it loads page 2 and brings the sheet
		// to 31.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		assertTrue(waitFor(() -> sheet.dataSheet.getSize() == 31));
	}

	@Test
	public void refundTraceRowsAreNumberedAndShowTheStepWithoutPoints() {
		// Order 201611200002 has three trace rows. The third row's number comes from its position,
		// 2 + 1 = 3.
		RefundDetailActivity refund = start(RefundDetailActivity.class, new Intent().putExtra("orderCode", "201611200002"));
		assertTrue(waitFor(() -> refund.listAdapter.getCount() == 3));
		View row = refund.listAdapter.getView(2, null, refund.listView);
		assertEquals(Arrays.asList("3", "退款成功", "¥45.00 已退回支付宝账户"), texts(row));
		// getCreatedFromResId shows which drawable resource the number's background was inflated
		// from.
		assertEquals(R.drawable.circle_brown, shadowOf(row.findViewById(R.id.tv_num).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aRefundedOrderShowsItsProgressAndOnlyACancelledOrderIsDeleted() {
		// A refunded order shows its progress on tv_commit and hides tv_cancel.
		OrderDetailActivity refunded = start(OrderDetailActivity.class, new Intent().putExtra("orderCode", "201611200002"));
		assertTrue(waitFor(() -> "退款进度:已退款".equals(text(refunded, R.id.tv_commit))));
		assertEquals(View.GONE, refunded.findViewById(R.id.tv_cancel).getVisibility());

		// A cancelled order hides tv_commit instead. Its tv_cancel deletes the order, toasts and
		// closes the screen.
		OrderDetailActivity cancelled = start(OrderDetailActivity.class, new Intent().putExtra("orderCode", "201611050001"));
		assertTrue(waitFor(() -> cancelled.orderInfo != null));
		assertEquals(View.GONE, cancelled.findViewById(R.id.tv_commit).getVisibility());
		click(cancelled, R.id.tv_cancel);
		assertTrue(toasted("订单已删除"));
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void alipayResultsAreParsedAndOrdersSignedWithTheServerKey() throws Exception {
		// Result reads key={value} pairs split by ';' in any order. The second input checks that
		// braces and a semicolon inside the result value, as in body="{x};y", stay part of it.
		Result r = new Result("resultStatus={6001};memo={用户中途取消};result={}");
		assertEquals("6001", r.resultStatus);
		assertEquals("用户中途取消", r.memo);
		r = new Result("memo={};result={partner=\"2088\"&body=\"{x};y\"&success=\"true\"};resultStatus={9000}");
		assertEquals("9000", r.resultStatus);
		assertEquals("partner=\"2088\"&body=\"{x};y\"&success=\"true\"", r.result);

		// A fresh 1024-bit RSA pair is made. Rsa.sign receives the Base64 of the PKCS#8-encoded
		// private key. Its Base64 output must verify as SHA1withRSA over the order's UTF-8 bytes
		// with the matching public key.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair keys = gen.generateKeyPair();
		String order = "partner=\"2088\"&subject=\"东湖夜钓大赛\"&total_fee=\"88.00\"";
		String sign = Rsa.sign(order, Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT));
		Signature verify = Signature.getInstance("SHA1WithRSA");
		verify.initVerify(keys.getPublic());
		verify.update(order.getBytes("UTF-8"));
		assertTrue(verify.verify(Base64.decode(sign, Base64.DEFAULT)));
	}
}
