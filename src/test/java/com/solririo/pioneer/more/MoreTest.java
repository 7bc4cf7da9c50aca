/*
 * Robolectric tests drive the settings, version update, feedback, share, account bind, push and
 * WeChat pay screens against the `server` of `AppTest`. They check started intents, toasts,
 * `Config` values and the records the endpoints keep. Each test clicks views and then waits on a
 * condition before asserting, because the screens answer asynchronously. The static share answer,
 * the `WXAPIFactory` fields and `MainActivity.download` outlive a single test. `resetStandIns`
 * puts them back after every test so that one test's settings do not reach the next.
 */
package com.solririo.pioneer.more;

import static com.solririo.pioneer.usercenter.UserTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.solririo.pioneer.AppTest;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.MainActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.WebViewActivity;
import com.solririo.pioneer.article.ArticleDetailActivity;
import com.solririo.pioneer.download.DownloadJobInfo;
import com.solririo.pioneer.ground.GroundDetailActivity;
import com.solririo.pioneer.ground.NewGroundActivity;
import com.solririo.pioneer.mall.PaymentChooseActivity;
import com.solririo.pioneer.mission.MissionDetailActivity;
import com.solririo.pioneer.pay.WXPayUtil;
import com.solririo.pioneer.push.BaiduPushTagManager;
import com.solririo.pioneer.push.PushMessageReceiver;
import com.solririo.pioneer.server.MoreEndpoints;
import com.solririo.pioneer.share.InviteActivity;
import com.solririo.pioneer.share.ShareDialog;
import com.solririo.pioneer.usercenter.ResetPasswordActivity;
import com.solririo.pioneer.usercenter.UserActivity;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.wxapi.WXEntryActivity;
import com.solririo.pioneer.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Settings, version update, feedback, share, bind, push and the WeChat entry. */
public class MoreTest extends AppTest {

	/**
	 * Runs after every test. It restores the share answer to "complete" and WeChat to not
	 * installed, and it stops and clears any download job left in the static
	 * `MainActivity.download`.
	 */
	@After
	public void resetStandIns() {
		Platform.answer = "complete";
		WXAPIFactory.installed = false;
		// Only the version test creates a job, so for the other tests the field is null here and
		// `stopDownload` is skipped.
		if (MainActivity.download != null)
			MainActivity.download.stopDownload();
		MainActivity.download = null;
	}

	/**
	 * The intent that opened settings is kept so that, after logout, settings' result code can be
	 * fed back to the user centre as the answer to that intent.
	 */
	@Test
	public void settingsRowsAndLogOut() throws Exception {
		login("1001");
		UserActivity user = start(UserActivity.class, new Intent());
		assertTrue(waitFor(() -> "钓鱼达人".equals(text(user.userLayout, R.id.tv_nickname))));
		((TitleBar) user.findViewById(R.id.titlebar)).getRightOperationView().performClick();
		Intent toSettings = started(user, SettingsActivity.class);
		SettingsActivity settings = start(SettingsActivity.class, toSettings);
		// wifi alert switch
		ImageView wifi = (ImageView) settings.findViewById(R.id.switch_wifialert);
		// A single click must leave the alert off both in `Config` and in the switch's drawable.
		wifi.performClick();
		assertFalse(Config.isWifiAlert(settings));
		assertEquals(R.drawable.switchoff, shadowOf(wifi.getDrawable()).getCreatedFromResId());
		// A one-byte file under the cache's volley directory gives clear-cache something to
		// remove. The file may go only after the toast, so the test waits on it separately.
		File cached = new File(settings.getCacheDir(), "volley/cached");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] { 1 });
		settings.findViewById(R.id.tv_clearcache).performClick();
		assertTrue(toasted("已清除"));
		assertTrue(waitFor(() -> !cached.exists()));
		// Matched by index: row i must open `WebViewActivity` with uri i, for example
		// `tv_agreement` with the terms address.
		int[] pages = { R.id.tv_help, R.id.tv_agreement, R.id.layout_about };
		String[] uris = { "http://help.app.example", "http://terms.app.example", "http://about.app.example" };
		for (int i = 0; i < pages.length; i++) {
			settings.findViewById(pages[i]).performClick();
			assertEquals(uris[i], started(settings, WebViewActivity.class).getStringExtra("uri"));
		}
		settings.findViewById(R.id.layout_password).performClick();
		// `true` is the default, so the test also fails if the extra is missing; settings must
		// send it explicitly as false.
		assertFalse(started(settings, ResetPasswordActivity.class).getBooleanExtra("forgotten", true));
		settings.findViewById(R.id.tv_newground).performClick();
		started(settings, NewGroundActivity.class);
		settings.findViewById(R.id.tv_invite).performClick();
		started(settings, InviteActivity.class);
		// a bind that succeeds hides its row
		settings.findViewById(R.id.tv_bindaccount).performClick();
		Intent toBind = started(settings, BindAccountActivity.class);
		// Handing RESULT_OK to settings as the bind screen's answer is what must hide the bind
		// row.
		shadowOf(settings).receiveResult(toBind, Activity.RESULT_OK, null);
		assertFalse(settings.findViewById(R.id.tv_bindaccount).isShown());
		// (the user centre reloads the user on it)
		assertTrue(waitFor(() -> !user.findViewById(R.id.title_progressbar).isShown()));
		// log out: the user centre shows the logged-out state
		settings.findViewById(R.id.tv_logout).performClick();
		// Logout finishes settings and clears the login. Its result code is then handed to the
		// user centre, which must show the placeholder nickname and hide the fans row.
		assertTrue(settings.isFinishing());
		assertFalse(Config.isUserLogin(settings));
		shadowOf(user).receiveResult(toSettings, shadowOf(settings).getResultCode(), null);
		assertTrue(waitFor(() -> "- - - - -".equals(text(user.userLayout, R.id.tv_nickname))));
		assertFalse(user.findViewById(R.id.fanslayout).isShown());
	}

	/** The app's own packaged resources: an archive of this package, as the installer would check. */
	public static byte[] apk() throws Exception {
		// Reads the archive path from Robolectric's `test_config.properties` on the classpath and
		// returns the file's bytes, which the tests offer as the upgrade file.
		Properties p = new Properties();
		try (InputStream in = MoreTest.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
			p.load(in);
		}
		return Files.readAllBytes(Paths.get(p.getProperty("android_resource_apk")));
	}

	@Test
	public void versionCheckDownloadsWithMd5() throws Exception {
		SettingsActivity settings = start(SettingsActivity.class, new Intent());
		settings.findViewById(R.id.tv_versionupdate).performClick();
		assertTrue(waitFor(() -> "已经是最新版本".equals(text(settings, R.id.tv_versionupdate_status))));

		// a newer version whose file does not match its MD5: deleted, never handed to the installer
		byte[] apk = apk();
		// With no upgrade offered, the first click has already shown the up-to-date status. From
		// here on the server offers a newer version.
		MoreEndpoints.offerUpgrade(server, apk, false, false);
		settings.findViewById(R.id.tv_versionupdate).performClick();
		// The job must end in `Md5Error` while the status still reads as downloading, and the file
		// at its path must already be gone.
		assertTrue(waitFor(() -> MainActivity.download != null && MainActivity.download.getStatus() == DownloadJobInfo.JobStatus.Md5Error));
		assertEquals("下载中...", text(settings, R.id.tv_versionupdate_status));
		assertFalse(new File(MainActivity.download.getFilePath()).exists());

		// the right MD5, over half a file left by a run that was killed: downloaded whole, then the installer is opened with it
		File half = new File(MainActivity.download.getFilePath());
		MainActivity.download = null;
		Files.write(half.toPath(), Arrays.copyOf(apk, apk.length / 2));
		MoreEndpoints.offerUpgrade(server, apk, true, false);
		settings.findViewById(R.id.tv_versionupdate).performClick();
		Intent install = started(settings, null);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The planted half must not be kept and appended to. For an archive of N bytes, the file
		// must end at N, not at N/2 + N.
		assertEquals(apk.length, new File(MainActivity.download.getFilePath()).length());
		// A successful download also stores the offered version in `Config`.
		assertEquals("3.0.2", Config.getNewVersion(settings));
		// a finished job started again reports its finish once more (its MD5 still matches)
		MainActivity.download.startDownload();
		assertEquals(Intent.ACTION_VIEW, started(settings, null).getAction());
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsText() throws Exception {
		login("1001");
		FeedbackActivity feedback = start(FeedbackActivity.class, new Intent());
		// The phone is set after the first screen exists. Only a freshly started screen is checked
		// for the prefilled contact; the first screen is used for the rest of the test.
		Config.setUserPhone(feedback, "13800001001");
		assertEquals("13800001001", text(start(FeedbackActivity.class, new Intent()), R.id.contact));
		// Text of spaces only counts as empty: the screen toasts and stays open.
		type(feedback, R.id.edit, "   ");
		feedback.findViewById(R.id.tv_commit).performClick();
		assertTrue(toasted("请填写您要反馈的信息"));
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.edit, "希望增加钓场天气");
		type(feedback, R.id.contact, "fish@qq.com");
		feedback.findViewById(R.id.tv_commit).performClick();
		assertTrue(waitFor(feedback::isFinishing));
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// This test sends one feedback, so it is entry 0 of what the server kept.
		JSONObject sent = MoreEndpoints.feedbacks(server).getJSONObject(0);
		assertEquals("希望增加钓场天气", sent.getString("content"));
		assertEquals("fish@qq.com", sent.getString("contact"));
	}

	@Test
	public void shareToEachPlatformIsRecordedAndInvite() throws Exception {
		login("1001");
		Activity ground = start(GroundDetailActivity.class, new Intent().putExtra("ID", "1"));
		Activity mission = start(MissionDetailActivity.class, new Intent().putExtra("ID", "1"));
		Activity article = start(ArticleDetailActivity.class, new Intent().putExtra("ID", "1001"));
		// The three arrays are matched by index. The ground screen appears twice, so its second
		// share goes through a different platform, Sina.
		Activity[] screens = { ground, mission, article, ground };
		String[] titles = { "东湖垂钓园 - 黑坑", "东湖夜钓大赛", "鲫鱼调漂入门", "东湖垂钓园 - 黑坑" };
		int[] platforms = { R.id.itv_mm, R.id.itv_mmfriends, R.id.itv_qq, R.id.itv_sina };
		for (int i = 0; i < platforms.length; i++) {
			ShareDialog dialog = shareDialog(screens[i], titles[i]);
			dialog.findViewById(platforms[i]).performClick();
			// `i` changes in the loop, so its value is copied into `n` for the lambda. The wait
			// needs both the n-th record and the dialog closed.
			int n = i + 1;
			assertTrue(waitFor(() -> MoreEndpoints.shares(server).length() == n && !dialog.isShowing()));
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		}
		JSONArray shares = MoreEndpoints.shares(server);
		// One type and id pair per share, in order. For example, the ground shares are type 2 with
		// id 1, and the article is type 1 with its id 1001.
		String[][] recorded = { { "2", "1" }, { "3", "1" }, { "1", "1001" }, { "2", "1" } };
		for (int i = 0; i < recorded.length; i++)
			assertEquals(List.of(recorded[i]), List.of(shares.getJSONObject(i).getString("type"), shares.getJSONObject(i).getString("id")));
		// a mission's WeChat text stays as it was set, click after click
		ShareDialog twice = shareDialog(mission, "东湖夜钓大赛");
		// With the answer set to cancel, two WeChat taps must leave the mission's text unchanged
		// and add no record, so the count stays at 4.
		Platform.answer = "cancel";
		twice.findViewById(R.id.itv_mm).performClick();
		twice.findViewById(R.id.itv_mm).performClick();
		waitFor(() -> true);
		assertEquals("价格 ¥88", twice.getText());
		assertEquals(4, shares.length());

		// invite: WeChat share recorded as type 5, SMS carries the user's phone
		Platform.answer = "complete";
		// The phone is stored in `Config` before the invite screen opens, so the SMS body can
		// include it.
		Config.setUserPhone(ground, "13800001001");
		InviteActivity invite = start(InviteActivity.class, new Intent());
		invite.findViewById(R.id.mm).performClick();
		// The invite's WeChat share is the fifth record and has its own type, 5.
		assertTrue(waitFor(() -> MoreEndpoints.shares(server).length() == 5));
		assertEquals("5", shares.getJSONObject(4).getString("type"));
		invite.findViewById(R.id.sms).performClick();
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains("13800001001"));
	}

	/** The share dialog of the screen's share icon, once the screen shows its title. */
	static ShareDialog shareDialog(Activity screen, String title) {
		// Waits until some view under the window shows the title, meaning the detail has loaded,
		// before tapping share. It returns the latest dialog.
		assertTrue(waitFor(() -> texts(screen.getWindow().getDecorView()).contains(title)));
		screen.findViewById(R.id.img_share).performClick();
		return (ShareDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void bindOldAccountThroughSignIn() throws Exception {
		login("1001");
		// A cancelled QQ bind must leave the screen open. The Sina bind that follows, with answer
		// "complete", must finish it with RESULT_OK.
		Platform.answer = "cancel";
		BindAccountActivity bind = start(BindAccountActivity.class, new Intent());
		bind.findViewById(R.id.layout_bind_qq).performClick();
		waitFor(() -> true);
		assertFalse(bind.isFinishing());
		Platform.answer = "complete";
		bind.findViewById(R.id.layout_bind_sina).performClick();
		assertTrue(waitFor(bind::isFinishing));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		// the user centre's settings no longer offer the bind row
		UserActivity user = start(UserActivity.class, new Intent());
		assertTrue(waitFor(() -> "钓鱼达人".equals(text(user.userLayout, R.id.tv_nickname))));
		((TitleBar) user.findViewById(R.id.titlebar)).getRightOperationView().performClick();
		// Settings opened from the user centre after the bind must no longer show the bind row.
		SettingsActivity settings = next(user, SettingsActivity.class);
		assertFalse(settings.findViewById(R.id.tv_bindaccount).isShown());
	}

	@Test
	public void pushBindStoresIdsAndTagAndMessageNotifies() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BaiduPushTagManager.free();
		// Building and setting up the main screen is what starts the push bind.
		Robolectric.buildActivity(MainActivity.class).setup(); // the app's start binds push
		// The empty-string default makes a missing key keep the wait going, until the bind has
		// stored `push_userid`.
		assertTrue(waitFor(() -> !app.getSharedPreferences("lures_config", Context.MODE_PRIVATE).getString("push_userid", "").isEmpty()));
		// `tags` is a private static field of `PushManager`, read by reflection. An access failure
		// counts as the tag not being there yet.
		Field tags = PushManager.class.getDeclaredField("tags");
		tags.setAccessible(true);
		assertTrue(waitFor(() -> {
			try {
				return ((List<?>) tags.get(null)).contains("android_ver_3.0.1");
			} catch (IllegalAccessException e) {
				return false;
			}
		}));
		// a message becomes a notification that opens the main screen
		Intent message = new Intent().putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, "onMessage")
				.putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, "{\"title\":\"新活动\",\"content\":\"东湖夜钓大赛报名开始\",\"ID\":\"24\",\"cid\":\"1\"}");
		// An `onMessage` intent must produce exactly one notification. It carries the message
		// title, a registered channel and a content intent aimed at `MainActivity`.
		new PushMessageReceiver().onReceive(app, message);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("新活动", shadowOf(shown.get(0)).getContentTitle());
		assertNotNull(nm.getNotificationChannel(shown.get(0).getChannelId()));
		assertEquals(MainActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
		// "notify" 0 opens the main screen at once
		new PushMessageReceiver().onReceive(app, new Intent(message).putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, "{\"notify\":\"0\",\"title\":\"t\",\"content\":\"c\"}"));
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertNotNull(main.getParcelableExtra("PushMessage"));
	}

	@Test
	public void wechatPayResultReachesThePayScreen() {
		login("1001");
		PaymentChooseActivity pay = start(PaymentChooseActivity.class, new Intent().putExtra("name", "东湖夜钓大赛")
				.putExtra("num", "1").putExtra("amount", "88").putExtra("orderCode", "1"));
		// Marks WeChat as installed and sets the pay result code to 0 before paying.
		WXAPIFactory.installed = true;
		WXAPIFactory.payErrCode = 0;
		new WXPayUtil(pay).pay("{\"appid\":\"wx123\",\"prepayid\":\"p1\"}");
		Application app = RuntimeEnvironment.getApplication();
		// The lambda cannot assign a local variable, so a one-element array keeps the intent it
		// found.
		Intent[] answer = new Intent[1];
		assertTrue(waitFor(() -> (answer[0] = shadowOf(app).getNextStartedActivity()) != null));
		assertEquals(WXPayEntryActivity.class.getName(), answer[0].getComponent().getClassName());
		// Building the pay entry from that intent must finish it at once. The pay screen must then
		// finish and toast its success text.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup().get();
		assertTrue(entry.isFinishing());
		assertTrue(waitFor(pay::isFinishing));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// the ShareSDK WeChat entry: a message request brings the app forward, a shown one toasts its info
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// A message request must bring `MainActivity` forward. A shown message with an app-extend
		// object must toast that object's `extInfo`.
		wx.onGetMessageFromWXReq(new WXMediaMessage());
		assertEquals(MainActivity.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());
		WXMediaMessage shown = new WXMediaMessage();
		WXAppExtendObject info = new WXAppExtendObject();
		info.extInfo = "来自微信的活动";
		shown.mediaObject = info;
		wx.onShowMessageFromWXReq(shown);
		assertEquals("来自微信的活动", ShadowToast.getTextOfLatestToast());
	}
}
