/*
 * Robolectric tests cover login, registration, password reset, the user centre, profile editing,
 * other users' pages, follows and fans, favourites, the points track and the user's posts, all
 * against the `server` of `AppTest`. Screens are often started separately, and a result is passed
 * back by hand with `receiveResult`, so each hand-off is tested step by step. The static helpers
 * `type`, `fragment`, `rows` and `rowCount` serve these tests; `type` is also imported by the more
 * tests. `rows` and `rowCount` skip a list's header and footer views, so only data rows are read
 * and counted.
 */
package com.solririo.pioneer.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.solririo.pioneer.AppTest;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.MainActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.WebViewActivity;
import com.solririo.pioneer.mall.OrderSheetActivity;
import com.solririo.pioneer.more.SettingsActivity;
import com.solririo.pioneer.ground.GroundSheetFragment;
import com.solririo.pioneer.mission.MisssionCardSheetFragment;
import com.solririo.pioneer.server.Answers;
import com.solririo.pioneer.server.GroundEndpoints;
import com.solririo.pioneer.server.UserEndpoints;
import com.solririo.pioneer.view.CommonFieldEditBar;
import com.solririo.pioneer.view.PullRefreshListView;
import com.solririo.pioneer.view.RoundImageView;
import com.solririo.pioneer.view.TabBar;
import com.solririo.pioneer.view.TitleBar;

/** The user-centre jobs: login, register, reset, user centre, profile, other users, follows, favourites, points, posts. */
public class UserTest extends AppTest {

	/**
	 * A `CommonFieldEditBar` gets the text through its own `setText`. Any other view is cast to
	 * `EditText`, so a view of another type throws `ClassCastException`.
	 */
	public static void type(Activity a, int id, String text) {
		View v = a.findViewById(id);
		if (v instanceof CommonFieldEditBar)
			((CommonFieldEditBar) v).setText(text);
		else
			((EditText) v).setText(text);
	}

	/** The fragment of the tag once it is added. */
	static <T extends Fragment> T fragment(Activity a, String tag) {
		// The lambda stores the found fragment in a one-element array. The assertion fails if the
		// tag never appears. The cast is unchecked, so a wrong expected type fails only where the
		// caller uses the result.
		Object[] f = new Object[1];
		assertTrue(waitFor(() -> (f[0] = a.getFragmentManager().findFragmentByTag(tag)) != null));
		@SuppressWarnings("unchecked")
		T t = (T) f[0];
		return t;
	}

	/** The shown texts of the list's rows. */
	static List<String> rows(ListView list) {
		// Runs over positions after the headers and before the footers. For example, 1 header, 3
		// rows and 1 footer give a count of 5 and i from 1 to 3. Each row is built afresh with a
		// null convert view, and all its texts are added in order, so one row may add several
		// strings.
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		return out;
	}

	static int rowCount(ListView list) {
		// The same data-row range as `rows`, counted without building any view.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void loggedOutUserCentreLogsInWrongPasswordThenRight() {
		UserActivity user = start(UserActivity.class, new Intent());
		// Before login, the header shows the placeholder nickname and hides the fans row.
		assertEquals("- - - - -", text(user.userLayout, R.id.tv_nickname));
		assertFalse(user.findViewById(R.id.fanslayout).isShown());
		assertTrue(waitFor(() -> user.findViewById(R.id.tv_login) != null && user.findViewById(R.id.tv_login).isShown()));
		user.findViewById(R.id.tv_login).performClick();
		Intent toLogin = started(user, LoginActivity.class);
		LoginActivity login = start(LoginActivity.class, toLogin);
		type(login, R.id.et_phone, "13800001001");
		type(login, R.id.et_password, "654321");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password only toasts; the login screen stays open for another try.
		assertTrue(toasted("密码错误"));
		assertFalse(login.isFinishing());
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(waitFor(login::isFinishing));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// Success ends login with result 202, and that same code is handed to the user centre. The
		// counters that follow come from the server's user 1001.
		assertEquals(202, shadowOf(login).getResultCode());
		assertEquals("13800001001", Config.getUserPhone(login));
		// back in the user centre: header, counters, the user's ground with its activities
		shadowOf(user).receiveResult(toLogin, 202, null);
		assertTrue(waitFor(() -> "钓鱼达人".equals(text(user.userLayout, R.id.tv_nickname))));
		assertTrue(user.findViewById(R.id.fanslayout).isShown());
		assertEquals("2", text(user, R.id.tv_fansnum));
		assertEquals("3", text(user, R.id.tv_articlesnum));
		assertEquals("320", text(user, R.id.tv_coinsnum));
		assertTrue(Config.getUserAvartar(user).endsWith("user_1001.png"));
	}

	@Test
	public void notLoginScreenLeadsToLoginAndBack() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The avatar is the `RoundImageView` inside the ground tab of the main screen; the later
		// wait watches it change from the default.
		ImageView tabAvatar = find(fragment(main, GroundSheetFragment.class.getName()).getView(), RoundImageView.class);
		assertEquals(R.drawable.default_user, shadowOf(tabAvatar.getDrawable()).getCreatedFromResId());
		NotLoginActivity notLogin = start(NotLoginActivity.class, new Intent());
		assertTrue(waitFor(() -> notLogin.findViewById(R.id.tv_login) != null));
		assertTrue(notLogin.findViewById(R.id.titlebar).isShown());
		notLogin.findViewById(R.id.tv_login).performClick();
		ShadowActivity.IntentForResult toLogin = shadowOf(notLogin).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		// The not-login screen asks for login with request code 201. Once login's result comes
		// back, it must finish itself with 202.
		assertEquals(201, toLogin.requestCode);
		LoginActivity login = start(LoginActivity.class, toLogin.intent);
		type(login, R.id.et_phone, "13800001001");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(waitFor(login::isFinishing));
		// the tabs' title bars show the user's avatar
		assertTrue(waitFor(() -> shadowOf(tabAvatar.getDrawable()).getCreatedFromResId() != R.drawable.default_user));
		shadowOf(notLogin).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
		assertTrue(notLogin.isFinishing());
		assertEquals(202, shadowOf(notLogin).getResultCode());
	}

	@Test
	public void registerWithCheckCodeThenInviterThenResetPassword() {
		UserActivity user = start(UserActivity.class, new Intent());
		LoginActivity login = start(LoginActivity.class, new Intent());
		((TitleBar) login.findViewById(R.id.titlebar)).rightOperationPerformClick();
		Intent toRegister = started(login, UserRegisterActivity.class);
		UserRegisterActivity register = start(UserRegisterActivity.class, toRegister);
		type(register, R.id.et_phone, "13900000001");
		register.findViewById(R.id.btn_getcheckcode).performClick();
		// The code button's label must turn into a countdown ending in the seconds mark once the
		// code has been requested.
		assertTrue(waitFor(() -> text(register, R.id.btn_getcheckcode).endsWith("秒")));
		type(register, R.id.et_password, "abcdef");
		type(register, R.id.et_password2, "abcdeg");
		type(register, R.id.et_checkcode, "1234");
		// The passwords differ and the code is wrong. Only the mismatch toast is expected, so the
		// password check comes before the code check.
		register.findViewById(R.id.tv_commit).performClick();
		assertTrue(toasted("两次密码填写不一致"));
		type(register, R.id.et_password2, "abcdef");
		register.findViewById(R.id.tv_commit).performClick();
		assertTrue(toasted("验证码错误"));
		type(register, R.id.et_checkcode, UserEndpoints.CHECK_CODE);
		register.findViewById(R.id.tv_commit).performClick();
		assertTrue(waitFor(register::isFinishing));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(202, shadowOf(register).getResultCode());
		// The already running user centre must show the new user's nickname without any result
		// being passed to it.
		assertTrue(waitFor(() -> "渔友0001".equals(text(user.userLayout, R.id.tv_nickname))));
		// the success screen takes the inviter's phone
		UserRegisterSuccessActivity success = next(register, UserRegisterSuccessActivity.class);
		// The inviter's phone must be looked up and named in the toast.
		type(success, R.id.et_invite, "13800002001");
		success.findViewById(R.id.tv_confirm).performClick();
		assertTrue(toasted("已记录邀请人江边老钓"));
		// Passing 202 back as the register result must finish the login screen too.
		shadowOf(login).receiveResult(toRegister, 202, null);
		assertTrue(login.isFinishing());

		// forgotten password: a code of type 2, then the new password logs in
		Config.setLoginout(login);
		ResetPasswordActivity reset = start(ResetPasswordActivity.class, new Intent());
		// Opened with no extras, the reset screen uses its forgotten-password title.
		assertEquals("忘记密码", ((TitleBar) reset.findViewById(R.id.titlebar)).getTitle());
		type(reset, R.id.et_phone, "13800001001");
		reset.findViewById(R.id.btn_getcheckcode).performClick();
		assertTrue(waitFor(() -> text(reset, R.id.btn_getcheckcode).endsWith("秒")));
		// the code's answer is in before the reset is sent (the title bar's progress goes)
		assertTrue(waitFor(() -> reset.findViewById(R.id.title_progressbar).getVisibility() != View.VISIBLE));
		type(reset, R.id.et_checkcode, UserEndpoints.CHECK_CODE);
		type(reset, R.id.et_password, "qwerty");
		type(reset, R.id.et_password2, "qwerty");
		// After the reset succeeds, a fresh login with the new password must set the login flag.
		reset.findViewById(R.id.tv_commit).performClick();
		assertTrue(waitFor(reset::isFinishing));
		LoginActivity again = start(LoginActivity.class, new Intent());
		type(again, R.id.et_phone, "13800001001");
		type(again, R.id.et_password, "qwerty");
		again.findViewById(R.id.btn_login).performClick();
		assertTrue(waitFor(again::isFinishing));
		assertTrue(Config.isUserLogin(again));
	}

	@Test
	public void userCentreRowsGroundCardAndFansRowOpensFansTab() {
		login("1001");
		UserActivity user = start(UserActivity.class, new Intent());
		View grounds = user.findViewById(R.id.groundsLayout);
		assertTrue(waitFor(() -> grounds.isShown() && texts(grounds).contains("东湖垂钓园 - 黑坑")));
		assertTrue(texts(grounds).contains("东湖夜钓大赛"));
		// a favourite tap on the ground card reaches the server
		grounds.findViewById(R.id.img_fav).performClick();
		assertTrue(waitFor(() -> GroundEndpoints.favourites(server).length() == 1));

		user.findViewById(R.id.fanslayout).performClick();
		Intent toFans = started(user, FansActivity.class);
		// The fans row opens `FansActivity` with `fansType` 2, and tab "2" must then be selected
		// and list 1001's fans.
		assertEquals(2, toFans.getIntExtra("fansType", 0));
		FansActivity fans = start(FansActivity.class, toFans);
		assertEquals("2", ((TabBar) fans.findViewById(R.id.tabbar)).getCurTabTag());
		FansSheetFragment fansTab = fragment(fans, "2");
		assertTrue(waitFor(() -> rows(fansTab.listView).containsAll(List.of("路亚小王", "夜钓阿强"))));

		// The two arrays are matched by index: each row must start its screen, for example the
		// coins row opening `UserTrackActivity`.
		int[] rowsIds = { R.id.favslayout, R.id.articleslayout, R.id.orderslayout, R.id.coinslayout };
		Class<?>[] screens = { FavsActivity.class, UserArticleSheetActivity.class, OrderSheetActivity.class, UserTrackActivity.class };
		for (int i = 0; i < rowsIds.length; i++) {
			user.findViewById(rowsIds[i]).performClick();
			started(user, screens[i]);
		}
		((TitleBar) user.findViewById(R.id.titlebar)).getRightOperationView().performClick();
		ShadowActivity.IntentForResult toSettings = shadowOf(user).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), toSettings.intent.getComponent().getClassName());
		// Settings is opened for a result with request code 301.
		assertEquals(301, toSettings.requestCode);
		// logged out there: the user's grounds go with the user
		Config.setLoginout(user);
		shadowOf(user).receiveResult(toSettings.intent, 203, null);
		assertTrue(waitFor(() -> "- - - - -".equals(text(user.userLayout, R.id.tv_nickname))));
		assertFalse(grounds.isShown());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editProfileWithNewAvatar() throws Exception {
		login("1001");
		UserActivity user = start(UserActivity.class, new Intent());
		assertTrue(waitFor(() -> "钓鱼达人".equals(text(user.userLayout, R.id.tv_nickname))));
		user.findViewById(R.id.modifylayout).performClick();
		Intent toEdit = started(user, EditUserInfoActivity.class);
		EditUserInfoActivity edit = start(EditUserInfoActivity.class, toEdit);
		assertEquals("钓鱼达人", text(edit, R.id.et_nickname));
		// An empty nickname must be refused with a toast before anything is sent.
		type(edit, R.id.et_nickname, "");
		edit.findViewById(R.id.tv_save).performClick();
		assertTrue(toasted("请填写昵称"));
		type(edit, R.id.et_nickname, "钓鱼大师");
		edit.findViewById(R.id.female).performClick();
		// a picked and cropped picture comes back as the picker's result (shown by the native graphics)
		edit.findViewById(R.id.imageview).performClick();
		Intent pick = started(edit, com.solririo.pioneer.image.SelectPictureActivity.class);
		// The avatar picker must be asked for crop style 1.
		assertEquals(1, pick.getIntExtra("cutStyle", 0));
		// An 8x8 PNG in the cache plays the cropped picture, returned through the `imagePaths`
		// extra as the picker's result.
		File png = new File(edit.getCacheDir(), "avatar.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imagePaths", new ArrayList<>(List.of(png.getPath()))));
		edit.findViewById(R.id.tv_save).performClick();
		assertTrue(waitFor(edit::isFinishing));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		shadowOf(user).receiveResult(toEdit, Activity.RESULT_OK, null);
		assertTrue(waitFor(() -> "钓鱼大师".equals(text(user.userLayout, R.id.tv_nickname))));
		// After saving, the stored avatar name must contain `avatar_1001_`, and the gender icon
		// must show the female drawable.
		assertTrue(Config.getUserAvartar(user).contains("avatar_1001_"));
		assertEquals(R.drawable.female, shadowOf(((ImageView) user.findViewById(R.id.img_gender)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void otherUserPageFollowShowsInBothLists() {
		// User 2001 views 1001's page. The follow must flip the icon to the unfollow drawable and
		// appear in 2001's follows.
		login("2001");
		OtherUserActivity other = start(OtherUserActivity.class, new Intent().putExtra("urid", "1001"));
		assertTrue(waitFor(() -> "钓鱼达人".equals(text(other.userLayout, R.id.tv_nickname))));
		ListView posts = find(other.findViewById(R.id.content_layout), PullRefreshListView.class);
		assertTrue(waitFor(() -> rows(posts).contains("东湖夜钓记")));
		View grounds = other.userLayout.findViewById(R.id.groundsLayout);
		assertTrue(waitFor(() -> texts(grounds).contains("东湖垂钓园 - 黑坑")));
		grounds.findViewById(R.id.img_fav).performClick();
		assertTrue(waitFor(() -> GroundEndpoints.favourites(server).length() == 1));
		ImageView follow = (ImageView) other.userLayout.findViewById(R.id.img_follow);
		follow.performClick();
		assertTrue(waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.usercenter_unfollow));
		// the follow is in my follows and in 1001's fans
		FansSheetFragment follows = fragment(start(FansActivity.class, new Intent()), "1");
		assertTrue(waitFor(() -> rows(follows.listView).containsAll(List.of("路亚小王", "钓鱼达人"))));
		// Logging in as 1001 shows the other side of the same follow: 2001's nickname in 1001's
		// fans tab.
		login("1001");
		FansSheetFragment fans = fragment(start(FansActivity.class, new Intent().putExtra("fansType", 2)), "2");
		assertTrue(waitFor(() -> rows(fans.listView).contains("江边老钓")));
		// unfollow: gone from my follows
		login("2001");
		follow.performClick();
		assertTrue(waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.usercenter_follow));
		FansSheetFragment after = fragment(start(FansActivity.class, new Intent()), "1");
		assertTrue(waitFor(() -> rows(after.listView).contains("路亚小王")));
		assertFalse(rows(after.listView).contains("钓鱼达人"));
		// a urid that is no number closes the page
		assertTrue(start(OtherUserActivity.class, new Intent().putExtra("urid", "x")).isFinishing());
		// with no profile to be had, a follow tap does nothing
		server.on("user/info?", call -> { throw new Exception("down"); });
		OtherUserActivity unknown = start(OtherUserActivity.class, new Intent().putExtra("urid", "1001"));
		assertTrue(waitFor(() -> !unknown.pd.isShowing()));
		unknown.userLayout.findViewById(R.id.img_follow).performClick();
		assertFalse(unknown.isFinishing());
	}

	@Test
	public void followsAndFansRowsUnfollowAndRemove() {
		login("1001");
		FansActivity fans = start(FansActivity.class, new Intent());
		FansSheetFragment follows = fragment(fans, "1");
		// The exact texts of both follows, in order. The first row includes a signature line, and
		// each row ends with its operation button's text.
		assertTrue(waitFor(() -> rows(follows.listView).equals(List.of("江边老钓", "守得住寂寞，钓得到大鱼", "移除", "夜钓阿强", "移除"))));
		// Taps the operation button of the first data row. The list must drop to one row.
		follows.listView.getAdapter().getView(follows.listView.getHeaderViewsCount(), null, follows.listView)
				.findViewById(R.id.btn_operation).performClick();
		assertTrue(waitFor(() -> rowCount(follows.listView) == 1));
		((TabBar) fans.findViewById(R.id.tabbar)).performClick("2");
		FansSheetFragment fansTab = fragment(fans, "2");
		assertTrue(waitFor(() -> rowCount(fansTab.listView) == 2));
		fansTab.listView.getAdapter().getView(fansTab.listView.getHeaderViewsCount(), null, fansTab.listView)
				.findViewById(R.id.btn_operation).performClick();
		assertTrue(waitFor(() -> rowCount(fansTab.listView) == 1));
		// the server kept both: a new screen lists the same
		FansActivity again = start(FansActivity.class, new Intent().putExtra("fansType", 2));
		FansSheetFragment fresh = fragment(again, "2");
		assertTrue(waitFor(() -> rowCount(fresh.listView) == 1));
	}

	@Test
	public void favouritesTabsAndUnfavouriteArticle() throws Exception {
		login("1001");
		// Seeds three favourites straight into the server's list: a ground (type 2), a mission
		// (type 3) and an article (type 1, id 1001).
		for (String[] f : new String[][] { { "2", "1" }, { "3", "1" }, { "1", "1001" } })
			GroundEndpoints.favourites(server).put(new JSONObject().put("type", Integer.parseInt(f[0])).put("id", f[1]).put("urid", "1001"));
		FavsActivity favs = start(FavsActivity.class, new Intent());
		View content = favs.findViewById(R.id.content_layout);
		assertTrue(waitFor(() -> texts(content).contains("东湖垂钓园 - 黑坑")));
		TabBar tabbar = (TabBar) favs.findViewById(R.id.tabbar);
		tabbar.performClick(com.solririo.pioneer.mission.MisssionCardSheetFragment.class.getName());
		assertTrue(waitFor(() -> texts(content).contains("东湖夜钓大赛")));
		tabbar.performClick(FavSheetFragment.class.getName());
		FavSheetFragment articles = fragment(favs, FavSheetFragment.class.getName());
		assertTrue(waitFor(() -> rows(articles.listView).contains("鲫鱼调漂入门")));
		ListView list = articles.listView;
		int at = list.getHeaderViewsCount();
		// A long press on the first article, then `choose(1)`, must empty the article list and
		// leave the server with 3 − 1 = 2 favourites.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(at, null, list), at, at);
		choose(1);
		assertTrue(waitFor(() -> rowCount(list) == 0));
		assertEquals(2, GroundEndpoints.favourites(server).length());
	}

	@Test
	public void twoQuickUnfavouritesEachDropTheirOwnRowForGood() throws Exception {
		login("1001");
		// articles, grounds, missions: 33 favourites each, so a second page follows the first 30
		String[][] tabs = { { FavSheetFragment.class.getName(), "user/favlist?", "article_articles.json" },
				{ GroundSheetFragment.class.getName(), "ground/list?", "ground_list.json" },
				{ MisssionCardSheetFragment.class.getName(), "ground/activitylist?", "mission_missions.json" } };
		for (String[] tab : tabs) {
			JSONArray favourites = new JSONArray();
			// Ids 100 to 132 make 33 favourites, titled `收藏100` to `收藏132`.
			for (int i = 100; i < 133; i++)
				favourites.put(server.data(tab[2]).getJSONObject(0).put("id", "" + i).put("title", "收藏" + i));
			// Pages of 30: page 1 answers 30 rows and page 2 the remaining 3.
			server.on(tab[1], call -> Answers.page(favourites, call.getInt("page", 1), 30));
		}
		FavsActivity favs = start(FavsActivity.class, new Intent());
		for (String[] tab : tabs) {
			((TabBar) favs.findViewById(R.id.tabbar)).performClick(tab[0]);
			ListView list = find(fragment(favs, tab[0]).getView(), ListView.class);
			assertTrue(waitFor(() -> rowCount(list) == 30));
			int at = list.getHeaderViewsCount();
			// The third row's texts are kept before any removal.
			List<String> third = texts(list.getAdapter().getView(at + 2, null, list));
			for (int row = at; row <= at + 1; row++) {
				list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
				choose(1);
			}
			// 30 − 2 = 28, and the row that was third must now be first.
			assertTrue(waitFor(() -> rowCount(list) == 28));
			assertEquals(third, texts(list.getAdapter().getView(at, null, list)));
			// the next page adds its three, and the two unfavourited stay gone
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
			assertTrue(waitFor(() -> rowCount(list) == 31));
			assertFalse(rows(list).toString().contains("收藏100") || rows(list).toString().contains("收藏101"));
		}
	}

	@Test
	public void pointsTrackWithDividersAndRules() {
		login("1001");
		UserTrackActivity track = start(UserTrackActivity.class, new Intent().putExtra("trackType", 1));
		assertTrue(waitFor(() -> rowCount(track.listView) == 4));
		// 320 points held plus 180 still needed puts the next level at 500.
		assertEquals("距下次升级还需：180积分", text(track, R.id.tv_nextlevel));
		assertEquals("当前持有积分：320", text(track, R.id.tv_coinsnum));
		assertEquals("Lv3", text(track, R.id.tv_level));
		ListView list = track.listView;
		int first = list.getHeaderViewsCount();
		assertEquals(List.of("发表文章", "2015-06-25 09:00", "+20"), texts(list.getAdapter().getView(first, null, list)));
		// a new day starts with a divider
		assertEquals(View.GONE, list.getAdapter().getView(first + 1, null, list).findViewById(R.id.divider).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(first + 2, null, list).findViewById(R.id.divider).getVisibility());
		((TitleBar) track.findViewById(R.id.titlebar)).rightOperationPerformClick();
		// The title bar's right action opens the points rules page.
		assertEquals("http://moneyrule.app.example", started(track, WebViewActivity.class).getStringExtra("uri"));
	}

	@Test
	public void myPostsListAndDeleteArticle() {
		login("1001");
		UserArticleSheetActivity mine = start(UserArticleSheetActivity.class, new Intent());
		PullRefreshListView list = find(mine.fragment.getView(), PullRefreshListView.class);
		assertTrue(waitFor(() -> rowCount(list) == 3));
		assertTrue(rows(list).containsAll(List.of("新手选竿心得", "东湖夜钓记")));
		int at = list.getHeaderViewsCount();
		// Steps past headers and rows until the row showing the post to delete.
		while (!texts(list.getAdapter().getView(at, null, list)).contains("东湖夜钓记"))
			at++;
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(at, null, list), at, at);
		choose(1);
		assertTrue(waitFor(() -> rowCount(list) == 2));
		assertFalse(rows(list).contains("东湖夜钓记"));
		// the server dropped it too
		PullRefreshListView again = find(start(UserArticleSheetActivity.class, new Intent()).fragment.getView(), PullRefreshListView.class);
		assertTrue(waitFor(() -> rowCount(again) == 2));
		assertFalse(rows(again).contains("东湖夜钓记"));
		// turned, the restored list is the only one
		assertEquals(1, recreated(UserArticleSheetActivity.class, new Intent()).getFragmentManager().getFragments().size());
	}
}
