/*
 * Drives the 钓行 tab and the mission screens against the test server. It covers the recommend list
 * and its links to an article, drafts, the user page and search, plus paging of a search result.
 * It also covers the mission detail with map, dates, buy rows, phone, navigation, share, comments
 * and favourite, and the favourite missions list with three ways to unfavourite. rows and count
 * read list sizes, and favourites reads the server's favourite store directly, so screen state is
 * checked against what the server holds.
 */
package com.solririo.pioneer.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.solririo.pioneer.AppTest;
import com.solririo.pioneer.MainActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.article.ArticleDetailActivity;
import com.solririo.pioneer.comment.CommentSheetActivity;
import com.solririo.pioneer.draft.DraftActivity;
import com.solririo.pioneer.server.Answers;
import com.solririo.pioneer.server.ArticleEndpoints;
import com.solririo.pioneer.server.GroundEndpoints;
import com.solririo.pioneer.share.ShareDialog;
import com.solririo.pioneer.usercenter.FavsActivity;
import com.solririo.pioneer.usercenter.UserActivity;
import com.solririo.pioneer.view.BottomBar;
import com.solririo.pioneer.view.PullRefreshListView;
import com.solririo.pioneer.view.SearchBar;
import com.solririo.pioneer.view.TabBar;
import com.solririo.pioneer.view.TitleBar;

/** The 钓行 tab, its search, mission detail and the favourite missions. */
public class MissionTest extends AppTest {

	static int rows(RecommendSheetFragment f) {
		// Returns -1 until the fragment's sheet exists, so a wait for a real count cannot pass
		// before the first load.
		return f.recommendSheet == null ? -1 : f.recommendSheet.getSize();
	}

	/** Rows of the list, headers and footers left out. */
	static int count(ListView list) {
		// A ListView's adapter counts its header and footer views as well. With one header and one
		// footer, 3 data rows report 5, and this returns 3.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void recommendTabOpensArticlesDraftUserAndSearch() throws Exception {
		// setup brings the activity to resumed. The bottom-bar tap adds the fragment tagged with
		// its class name, and idling the looper lets that transaction commit before
		// findFragmentByTag runs.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((BottomBar) main.findViewById(R.id.bottombar)).performClick(RecommendSheetFragment.class.getName());
		shadowOf(Looper.getMainLooper()).idle();
		RecommendSheetFragment tab = (RecommendSheetFragment) main.getFragmentManager().findFragmentByTag(RecommendSheetFragment.class.getName());
		assertTrue(waitFor(() -> rows(tab) == 4));
		ListView list = (ListView) ((ViewGroup) tab.getView().findViewById(R.id.content_layout)).getChildAt(0);
		// first is the adapter position of the first data row, right after the header views.
		int first = list.getHeaderViewsCount();
		assertTrue(texts(list.getAdapter().getView(first, null, list)).contains("夜钓灯光怎么选"));
		list.performItemClick(null, first, 0);
		assertEquals("1003", started(main, ArticleDetailActivity.class).getStringExtra("ID"));

		TitleBar titlebar = (TitleBar) tab.getView().findViewById(R.id.titlebar);
		((ViewGroup) titlebar.findViewById(R.id.title_rightOperation_layout)).getChildAt(0).performClick();
		started(main, DraftActivity.class);
		tab.avartarview.performClick();
		started(main, UserActivity.class);

		// search icon → keyword → a list of that keyword's articles
		titlebar.rightOperationPerformClick();
		SearchFilterView search = next(main, SearchFilterView.class);
		((SearchBar) search.findViewById(R.id.searchbar)).setText("路亚");
		((TextView) search.findViewById(R.id.input_keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		MissionSheetActivity found = next(search, MissionSheetActivity.class);
		assertTrue(waitFor(() -> rows(found.fragment) == 1));
		assertEquals("路亚抛投技巧", ((com.solririo.pioneer.article.ArticleBaseInfo) found.fragment.recommendSheet.getItem(0)).getTitle());
		// Recreated with the keyword in its intent, the screen must still hold one child in
		// content_layout, so the list is not added twice, and must load its one row again.
		MissionSheetActivity turned = recreated(MissionSheetActivity.class, new Intent().putExtra("keyword", "路亚"));
		assertEquals(1, ((ViewGroup) turned.findViewById(R.id.content_layout)).getChildCount());
		assertTrue(waitFor(() -> rows(turned.fragment) == 1));

		// a refresh gives a full page 1; the footer then adds page 2 below it
		JSONArray many = new JSONArray();
		for (int i = 0; i < 31; i++)
			many.put(new JSONObject().put("id", "" + (2000 + i)).put("title", "路亚" + i));
		// With 30 per page over 31 rows, the refresh gives 30 rows and the footer click adds the
		// 31st.
		server.on("ground/recommend?", call -> Answers.page(many, call.getInt("page", 1), 30));
		PullRefreshListView pages = (PullRefreshListView) ((ViewGroup) found.fragment.getView().findViewById(R.id.content_layout)).getChildAt(0);
		pages.changeHeaderViewToRefresh();
		assertTrue(waitFor(() -> rows(found.fragment) == 30));
		// pages.getCount() - 1 is the footer's position.
		pages.getAdapter().getView(pages.getCount() - 1, null, pages).performClick();
		assertTrue(waitFor(() -> rows(found.fragment) == 31));
	}

	@Test
	public void missionDetailShowsMapDatesAndBuyRows_favouriteCommentShareNavigate() throws Exception {
		// Four comments of type 5 are seeded on mission 1, all by user 1002. Passing null instead
		// of a seed later reads the stored comments back.
		login("1");
		JSONArray seed = new JSONArray();
		for (int i = 1; i <= 4; i++)
			seed.put(new JSONObject().put("id", "m" + i).put("urid", "1002").put("name", "钓鱼小王").put("content", "第" + i + "条"));
		ArticleEndpoints.comments(server, 5, "1", seed);
		// Mission 3 has ended, so its buy button reads 活动结束 and is disabled.
		MissionDetailActivity ended = start(MissionDetailActivity.class, new Intent().putExtra("ID", "3"));
		assertTrue(waitFor(() -> "活动结束".equals(text(ended, R.id.tv_buy))));
		assertFalse(ended.findViewById(R.id.tv_buy).isEnabled());

		MissionDetailActivity detail = start(MissionDetailActivity.class, new Intent().putExtra("ID", "1"));
		assertTrue(waitFor(() -> detail.mission != null));
		assertEquals("东湖夜钓大赛", text(detail, R.id.tv_title));
		assertEquals("南京市玄武区东湖路18号", text(detail, R.id.tv_location));
		// Start and end dates are joined by " ~ ".
		assertEquals("2015-07-01 ~ 2035-07-02", text(detail, R.id.tv_time));
		assertEquals(List.of("¥", "88", "¥128", "36人已购买", "立即购买"), texts(detail.buyLayout1));
		assertEquals(View.VISIBLE, detail.buyLayout2.getVisibility());
		assertTrue(texts(detail.fieldsLayout).contains("报名即送夜光漂一套，前三名有奖。"));
		// Exactly one marker is placed, and the map is centred at latitude 32.0603 to within 1e-9.
		BaiduMap map = detail.mapView.getMap();
		assertEquals(1, map.getMarkers().size());
		assertEquals(32.0603, map.getMapStatus().target.latitude, 1e-9);

		detail.findViewById(R.id.img_nav).performClick();
		// The navigation Uri's destination parameter holds "latlng:" with latitude,longitude, then
		// "|name:" with the mission name.
		assertEquals("latlng:32.0603,118.7969|name:东湖夜钓大赛", started(detail, null).getData().getQueryParameter("destination"));
		detail.findViewById(R.id.img_tel).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_content)).performItemClick(null, 0, 0);
		assertEquals("tel:025-84561234", started(detail, null).getDataString());
		detail.findViewById(R.id.img_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

		// the first three comments (each with a divider) and all of them; a reply picked by tapping a comment, then
		// deleting it (the comments of type 5 live in the comment service)
		ViewGroup comments = (ViewGroup) detail.commentsLayout.findViewById(R.id.content_layout);
		// Three comments, each followed by a divider, make 6 children even though four are stored.
		assertEquals(6, comments.getChildCount());
		detail.findViewById(R.id.tv_allcomments).performClick();
		assertEquals(5, started(detail, CommentSheetActivity.class).getIntExtra("commentType", 0));
		// Tapping a comment's text makes the next post a reply to that comment's author. The
		// stored entry's replyurid of 1002 confirms it.
		comments.getChildAt(0).findViewById(R.id.tv_comment).performClick();
		detail.editView.append("报名了");
		detail.commitView.performClick();
		assertTrue(toasted("评论成功"));
		// The new reply appears at the top, at child 0.
		assertTrue(waitFor(() -> text(comments.getChildAt(0), R.id.tv_comment).contains("报名了")));
		assertEquals("1002", ArticleEndpoints.comments(server, 5, "1", null).getJSONObject(0).getString("replyurid"));
		comments.getChildAt(0).findViewById(R.id.delete).performClick();
		// Deleting the top comment brings 第1条 back to child 0.
		assertTrue(waitFor(() -> text(comments.getChildAt(0), R.id.tv_comment).equals("第1条")));

		detail.findViewById(R.id.img_fav).performClick();
		assertTrue(toasted("收藏成功"));
		// Favouriting toasts and selects the icon, and the server then holds one type 3 entry with
		// id 1.
		assertTrue(detail.findViewById(R.id.img_fav).isSelected());
		assertEquals(List.of("1"), favourites());
	}

	/** Ids of user 1's favourite missions on the server, newest last. */
	List<String> favourites() {
		List<String> ids = new java.util.ArrayList<>();
		// The store is read again for each index. Entries of other types are skipped, so only type
		// 3 ids are returned.
		for (int i = 0; i < GroundEndpoints.favourites(server).length(); i++) {
			JSONObject f = GroundEndpoints.favourites(server).optJSONObject(i);
			if (f.optInt("type") == 3)
				ids.add(f.optString("id"));
		}
		return ids;
	}

	@Test
	public void favouriteMissionsOpenAndUnfavouriteByDetailDialogAndSwipe() throws Exception {
		login("1");
		// Missions 3, 2 and 1 are stored as favourites of user 1.
		for (String id : new String[] { "3", "2", "1" })
			GroundEndpoints.favourites(server).put(new JSONObject().put("type", 3).put("id", id).put("urid", "1"));
		FavsActivity favs = start(FavsActivity.class, new Intent());
		((TabBar) favs.findViewById(R.id.tabbar)).performClick(MisssionCardSheetFragment.class.getName());
		shadowOf(Looper.getMainLooper()).idle();
		MisssionCardSheetFragment tab = (MisssionCardSheetFragment) favs.getFragmentManager().findFragmentByTag(MisssionCardSheetFragment.class.getName());
		ListView list = tab.listView;
		assertTrue(waitFor(() -> tab.dataSheet != null && count(list) == 3));
		int first = list.getHeaderViewsCount();
		// The row shows the name, the dates joined by "~" with no spaces (unlike the detail), and
		// the price without decimals.
		assertEquals(List.of("东湖夜钓大赛", "2015-07-01~2035-07-02", "¥88"), texts(list.getAdapter().getView(first, null, list)));
		// The third row, at first + 2, is marked 已过期.
		assertEquals("已过期", text(list.getAdapter().getView(first + 2, null, list), R.id.tv_description));

		// open the first, unfavourite it there, back: message 126 drops the row
		list.performItemClick(null, first, 0);
		MissionDetailActivity detail = next(favs, MissionDetailActivity.class);
		assertTrue(waitFor(() -> detail.mission != null && detail.mission.isFav()));
		detail.findViewById(R.id.img_fav).performClick();
		assertTrue(toasted("已取消收藏"));
		// Going back lets the list drop the unfavourited row, from 3 down to 2.
		detail.onBackPressed();
		assertTrue(waitFor(() -> count(list) == 2));

		// long press → 取消收藏
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(first, null, list), first, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_content)).performItemClick(null, 1, 1);
		assertTrue(waitFor(() -> count(list) == 1));

		// swipe left on the last row → 删除
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View row = list.getChildAt(first);
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// The touch lands at the row's vertical centre. Down at x 400 and a move to x 200 within
		// 50 ms is a 200 px swipe to the left, which must show mPopup; its content view deletes
		// the row.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, y, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
		tab.mPopup.getContentView().performClick();
		assertTrue(waitFor(() -> count(list) == 0));
		// With all three unfavourited, the server holds no type 3 entries.
		assertEquals(List.of(), favourites());
	}
}
