/*
 * Drives the 渔友圈 tab end to end under Robolectric. Each test logs a user in through AppTest's
 * login and builds MainActivity or a draft screen. It then taps real views and waits for the test
 * server's answers before checking the fragment's bubbleSheet, the started intents and the toasts.
 * The static helpers are shared: feed opens the tab and waits for a row count, row binds one row
 * by bubble index, and picture, shows and cell write a real PNG and check that it is drawn.
 * Screens started for a result are never run; their results are handed back by hand with
 * receiveResult, in the order the app expects them.
 */
package com.solririo.pioneer.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solririo.pioneer.AppTest;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.MainActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.draft.DraftActivity;
import com.solririo.pioneer.draft.DraftBubbleActivity;
import com.solririo.pioneer.draft.DraftTextActivity;
import com.solririo.pioneer.ground.GroundSheetMapActivity;
import com.solririo.pioneer.image.SelectPictureActivity;
import com.solririo.pioneer.image.ShowBigImageActivity;
import com.solririo.pioneer.server.Answers;
import com.solririo.pioneer.usercenter.UserArticleSheetActivity;
import com.solririo.pioneer.usercenter.LoginActivity;
import com.solririo.pioneer.usercenter.OtherUserActivity;
import com.solririo.pioneer.view.BottomBar;
import com.solririo.pioneer.view.TabBar;
import com.solririo.pioneer.view.TitleBar;

/** The 渔友圈 tab: the feeds, a post's actions, new replies, posting a bubble and an article draft. */
public class DiscoverTest extends AppTest {
	/**
	 * Application context from Robolectric, used for Config's red points and as the directory for
	 * test pictures.
	 */
	final Context ctx = RuntimeEnvironment.getApplication();

	/** Opens the 渔友圈 tab of a new main screen and waits for its 广场 list to be answered. */
	static BubbleSheetFragment feed(MainActivity main, int rows) {
		BottomBar bar = (BottomBar) main.findViewById(R.id.bottombar);
		bar.getTabView(DiscoverFragment.class.getName()).performClick();
		// The 广场 list is a child fragment tagged "now" that exists only once the tab's transaction
		// has run, so it is awaited before it is looked up.
		assertTrue(waitFor(() -> main.getFragmentManager().findFragmentByTag("now") != null));
		BubbleSheetFragment f = (BubbleSheetFragment) main.getFragmentManager().findFragmentByTag("now");
		// rows is the expected size of the first answer; because size gives -1 until a sheet is
		// loaded, a wait for any count cannot pass before the answer arrives.
		assertTrue(waitFor(() -> size(f) == rows));
		return f;
	}

	/** The 渔友圈 tab's own view. */
	static View tab(MainActivity main) {
		return main.getFragmentManager().findFragmentByTag(DiscoverFragment.class.getName()).getView();
	}

	static int size(BubbleSheetFragment f) {
		// -1 stands for no fragment or no answer yet, which keeps it apart from an answered but
		// empty sheet (0).
		return f == null || f.bubbleSheet == null ? -1 : f.bubbleSheet.getSize();
	}

	/** A freshly bound row of the feed. */
	static View row(BubbleSheetFragment f, int i) {
		ListView list = f.listView;
		// Adding the header count makes i a bubble index rather than a list position; a null
		// convertView makes the adapter inflate and bind a new row instead of reusing one.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	static TitleBar titlebar(Activity a) {
		return (TitleBar) a.findViewById(R.id.titlebar);
	}

	/** A real picture file of w x h pixels on the device's storage. */
	public static File picture(File dir, String name, int rgb, int w, int h) throws Exception {
		// Creates the directory if it is absent; the PNG bytes are written unchanged, so the file
		// length is later the exact size an unscaled upload must have.
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(com.solririo.pioneer.server.CoreEndpoints.png(rgb, w, h));
		}
		return file;
	}

	/** Whether the row's picture shows the colour (read as RGB_565, so each channel within 8). */
	public static boolean shows(View row, int rgb) {
		// Any drawable that is not a BitmapDrawable, including none at all, yields false.
		Drawable d = ((ImageView) row.findViewById(R.id.imageview)).getDrawable();
		if (!(d instanceof BitmapDrawable))
			return false;
		int shown = ((BitmapDrawable) d).getBitmap().getPixel(0, 0);
		// Shifts 0, 8 and 16 compare blue, green and red in turn and leave alpha out. For example,
		// a shown 0x96 against a wanted 0x99 differs by 3 and passes, while 0x88 differs by 17 and
		// fails.
		for (int shift = 0; shift < 24; shift += 8)
			if (Math.abs((shown >> shift & 0xff) - (rgb >> shift & 0xff)) > 8)
				return false;
		return true;
	}

	/** A freshly bound cell of the grid. */
	public static View cell(GridView grid, int i) {
		// No offset is added because the grid has no headers; the null convertView again forces a
		// fresh bind.
		return grid.getAdapter().getView(i, null, grid);
	}

	@Test
	public void feedListsPublicAndFriendsPostsAndClearsRedPoint() {
		login("1001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BottomBar bar = (BottomBar) main.findViewById(R.id.bottombar);
		// the red badge beside the tab's icon, shown once the start's red points (11: 1001's one unseen reply) are answered
		View dot = ((ViewGroup) bar.getTabView(DiscoverFragment.class.getName()).getChildAt(0)).getChildAt(1);
		assertTrue(waitFor(() -> dot.getVisibility() == View.VISIBLE));
		BubbleSheetFragment now = feed(main, 4);
		// Opening the list stores "-1" for red point 11, which marks it as seen, and the badge is
		// then expected to hide.
		assertEquals("-1", Config.getRedPoint(ctx, "11"));
		assertTrue(waitFor(() -> dot.getVisibility() != View.VISIBLE));
		// The first row's texts hold author, time and a count, with the shown comment's text last.
		List<String> first = texts(row(now, 0));
		assertTrue(first.toString(), first.containsAll(Arrays.asList("江边老钓", "2015-06-20 08:30", "5")));
		assertTrue(first.toString(), first.get(first.size() - 1).contains("厉害了，用的什么饵？"));

		// 关注 asks a guest (1001 logged out) to log in; after logging in it lists the followed users' posts and one's own
		login("");
		((TabBar) tab(main).findViewById(R.id.tabbar)).performClick("friend");
		assertTrue(waitFor(() -> main.getFragmentManager().findFragmentByTag("friend") != null));
		BubbleSheetFragment friend = (BubbleSheetFragment) main.getFragmentManager().findFragmentByTag("friend");
		// With no user logged in, the fragment shows its login prompt instead of a list.
		assertEquals(View.VISIBLE, friend.notLoginLayout.getVisibility());
		friend.loginView.performClick();
		Intent login = started(main, LoginActivity.class);
		login("2002");
		// The login screen itself is not run: the user is switched first, then result 202 is
		// delivered by hand, after which the list is expected to load.
		shadowOf(main).receiveResult(login, 202, null);
		assertTrue(waitFor(() -> size(friend) == 2));
		// Checked by id and order, not only by count.
		assertEquals(Arrays.asList("302", "304"), Arrays.asList(friend.bubbleSheet.getItem(0).getId(), friend.bubbleSheet.getItem(1).getId()));

		// low on memory, the shown tab lets go of its views; chosen again, it shows its list once more
		main.getFragmentManager().findFragmentByTag(DiscoverFragment.class.getName()).onLowMemory();
		assertTrue(waitFor(friend::isDetached));
		((TabBar) tab(main).findViewById(R.id.tabbar)).performClick("now");
		((TabBar) tab(main).findViewById(R.id.tabbar)).performClick("friend");
		// The same fragment instance must come back, so its listView is attached to a window
		// again.
		assertTrue(waitFor(() -> friend.getView() != null && friend.listView.isAttachedToWindow()));
	}

	@Test
	public void feedPagesAndRefreshesFromPageOne() throws Exception {
		JSONArray bubbles = new JSONArray();
		// Makes 35 copies of the fourth sample bubble, each with its own id from 500 to 534.
		for (int i = 0; i < 35; i++)
			bubbles.put(server.data("discover_bubbles.json").getJSONObject(3).put("id", "" + (500 + i)));
		// The handler reads the page parameter (1 if absent) and answers 30 a page, so page 1
		// fills 30 rows and page 2 the remaining 5.
		server.on("moment/index?", call -> Answers.page(bubbles, call.getInt("page", 1), 30));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BubbleSheetFragment now = feed(main, 30);
		// tapping the footer adds page 2 below page 1; a refresh starts again from page 1
		ListView list = now.listView;
		// The footer is the adapter's last item, and clicking it asks for the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		assertTrue(waitFor(() -> size(now) == 35));
		// Index 34 is the 35th bubble, whose id is 500 + 34.
		assertEquals("534", now.bubbleSheet.getItem(34).getId());
		// Starts a pull refresh; the size dropping back to 30 shows the sheet was replaced rather
		// than appended to.
		now.listView.changeHeaderViewToRefresh();
		assertTrue(waitFor(() -> size(now) == 30));
	}

	@Test
	public void postActionsReplyDeleteAndOpen() {
		login("2002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BubbleSheetFragment now = feed(main, 4);

		// tapping 江边老钓's comment prefills a reply; sending it reloads the feed with the reply on top
		ViewGroup comments = (ViewGroup) row(now, 0).findViewById(R.id.commentslayout);
		// Child 0 is the first shown comment; tapping it sets the edit box to a mention of that
		// comment's author.
		comments.getChildAt(0).performClick();
		assertEquals("@江边老钓 ", now.editView.getText().toString());
		now.editView.append("谢谢分享");
		now.commitView.performClick();
		// The count rises from 2 to 3 and the reply is at index 0, with the tapped comment's
		// author (2001) as its reply target.
		assertTrue(waitFor(() -> now.bubbleSheet.getItem(0).getComments().size() == 3));
		assertEquals("谢谢分享", now.bubbleSheet.getItem(0).getComments().get(0).getContent());
		assertEquals("2001", now.bubbleSheet.getItem(0).getComments().get(0).getReplyUserId());
		assertEquals(View.GONE, now.editcommentLayout.getVisibility());

		// one's own comment has 删除: the row goes
		View bubble = row(now, 0);
		ViewGroup rows = (ViewGroup) bubble.findViewById(R.id.commentslayout);
		// The reply just sent belongs to 2002, so it carries a delete control.
		rows.getChildAt(0).findViewById(R.id.delete).performClick();
		// rows is the view bound before the click, so the removal is checked on the bound view as
		// well as on the sheet.
		assertTrue(waitFor(() -> rows.getChildCount() == 2));
		assertEquals(2, now.bubbleSheet.getItem(0).getComments().size());

		// the author's page and the pictures
		bubble.findViewById(R.id.authorview).performClick();
		assertEquals("2001", started(main, OtherUserActivity.class).getStringExtra("urid"));
		GridView grid = (GridView) bubble.findViewById(R.id.gridview);
		// Clicks item 1 of the post's two pictures; the viewer is asked to open at that index and
		// is given the full list.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent big = started(main, ShowBigImageActivity.class);
		assertEquals(1, big.getIntExtra("cur_pos", 0));
		assertEquals(2, big.getParcelableArrayListExtra("images").size());

		// one's own post (the second) has 删除; others' have none
		assertEquals(View.GONE, bubble.findViewById(R.id.tv_delete).getVisibility());
		row(now, 1).findViewById(R.id.tv_delete).performClick();
		// The deleted post leaves the sheet right away; the refresh then shows the server no
		// longer returns 302 in that place.
		assertTrue(waitFor(() -> size(now) == 3));
		now.listView.changeHeaderViewToRefresh();
		assertTrue(waitFor(() -> size(now) == 3 && !"302".equals(now.bubbleSheet.getItem(1).getId())));
	}

	@Test
	public void newRepliesBannerOpensInteractions() {
		login("1001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BubbleSheetFragment now = feed(main, 4);
		// 1001's unseen reply shows the banner together with its count.
		assertEquals(View.VISIBLE, now.newmessageLayout.getVisibility());
		assertEquals("1条新回复", now.tv_newmessage.getText().toString());
		// Setting the red point to "1" first proves that the tap, not the earlier feed load,
		// resets it to "-1".
		Config.setRedPoint(ctx, "11", "1");
		now.newmessageLayout.performClick();
		assertEquals("-1", Config.getRedPoint(ctx, "11"));
		Intent mine = started(main, BubbleSheetActivity.class);
		assertEquals(BubbleType.Mine, mine.getIntExtra("BubbleType", 0));
		BubbleSheetActivity interactions = start(BubbleSheetActivity.class, mine);
		// The interactions screen hosts its list as a fragment tagged "bubble_mine", which holds
		// the single post 304.
		BubbleSheetFragment list = (BubbleSheetFragment) interactions.getFragmentManager().findFragmentByTag("bubble_mine");
		assertTrue(waitFor(() -> size(list) == 1));
		assertEquals("304", list.bubbleSheet.getItem(0).getId());
		// seen: the feed shows no banner any more
		now.listView.changeHeaderViewToRefresh();
		assertTrue(waitFor(() -> now.newmessageLayout.getVisibility() == View.GONE));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void postedBubbleReloadsTheFeed() throws Exception {
		login("2003");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BubbleSheetFragment now = feed(main, 4);
		((TitleBar) tab(main).findViewById(R.id.titlebar)).getRightOperationView().performClick();
		Intent asked = started(main, DraftBubbleActivity.class);
		DraftBubbleActivity draft = start(DraftBubbleActivity.class, asked);
		((EditText) draft.findViewById(R.id.edittext)).setText("新鲜出炉的鲈鱼");
		draft.findViewById(R.id.add_picture).performClick();
		Intent pick = started(draft, SelectPictureActivity.class);
		// A 1200 x 2000 picture is larger than a grid cell, so a scaled copy can be told apart
		// from the original.
		File pic = picture(ctx.getExternalFilesDir(null), "catch.png", 0x336699, 1200, 2000);
		// The picker is not run; its result is built by hand, with the file's path under
		// imagePaths.
		shadowOf(draft).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("imagePaths", new ArrayList<>(Arrays.asList(pic.getPath()))));
		assertEquals(View.VISIBLE, draft.findViewById(R.id.draftpicture).getVisibility());
		// NATIVE graphics mode makes the grid really decode the PNG, so the colour of its first
		// pixel can be read.
		assertTrue(shows(cell((GridView) draft.findViewById(R.id.gridview), 0), 0x336699));
		// the picked file gone before sending: the post fails and stays, instead of going out without it
		File away = new File(pic.getPath() + ".away");
		// Renaming the file makes it unreachable at send time without deleting it, so it can be
		// put back for the second try.
		assertTrue(pic.renameTo(away));
		titlebar(draft).getRightOperationView().performClick();
		assertTrue(waitFor(() -> "网络服务异常".equals(ShadowToast.getTextOfLatestToast())));
		// The draft stays open with its content, so the user can retry.
		assertFalse(draft.isFinishing());
		assertTrue(away.renameTo(pic));
		titlebar(draft).getRightOperationView().performClick();
		assertTrue(waitFor(draft::isFinishing));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(draft).getResultCode());

		// Delivering RESULT_OK for the original request reloads the feed, which now has five rows
		// with the new post first.
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
		assertTrue(waitFor(() -> size(now) == 5));
		Bubble posted = now.bubbleSheet.getItem(0);
		assertEquals("新鲜出炉的鲈鱼", posted.getContent());
		assertEquals("夜钓阿强", posted.getNickName());
		// the picture as picked: the 800 x 1600 bound keeps 1200 x 2000 whole, where the grid's 200 x 200 copy is a quarter of it
		try (InputStream in = new URL(posted.getImages().get(0)).openStream()) {
			// Equal byte counts show that the uploaded picture is the picked file itself, not a
			// re-encoded copy.
			assertEquals(pic.length(), in.readAllBytes().length);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void articleDraftUploads() throws Exception {
		login("2001");
		// The article draft is built directly rather than reached from the tab.
		DraftActivity draft = Robolectric.buildActivity(DraftActivity.class).setup().get();
		((EditText) draft.findViewById(R.id.add_title)).setText("淀山湖鲫鱼记");
		ViewGroup items = (ViewGroup) draft.findViewById(R.id.lL_content);
		// two new texts, then the first one tapped and edited
		String[] typed = { "早上五点出门", "删掉的一段", "，六点到湖边" };
		// Passes 0 and 1 add new text items; pass 2 taps item 0 and appends to it, which gives
		// 早上五点出门，六点到湖边.
		for (int i = 0; i < typed.length; i++) {
			(i < 2 ? draft.findViewById(R.id.add_text) : items.getChildAt(0)).performClick();
			Intent asked = started(draft, DraftTextActivity.class);
			DraftTextActivity edit = start(DraftTextActivity.class, asked);
			((EditText) edit.findViewById(R.id.edittext)).append(typed[i]);
			titlebar(edit).getRightOperationView().performClick();
			// Forwards the edit screen's own result code and intent, so the draft receives exactly
			// what DraftTextActivity returned.
			shadowOf(draft).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		}
		// Cancelling item 1 removes 删掉的一段, so the picture added next becomes item 1.
		items.getChildAt(1).findViewById(R.id.img_cancel).performClick();
		draft.findViewById(R.id.add_picture).performClick();
		Intent pick = started(draft, SelectPictureActivity.class);
		File pic = picture(ctx.getExternalFilesDir(null), "fish.png", 0x996633, 640, 480);
		shadowOf(draft).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("imagePaths", new ArrayList<>(Arrays.asList(pic.getPath()))));
		assertTrue(shows(cell((GridView) items.getChildAt(1).findViewById(R.id.gridview), 0), 0x996633));
		draft.findViewById(R.id.add_map).performClick();
		Intent map = started(draft, GroundSheetMapActivity.class);
		// The map screen is asked for in draft mode through the fromDraft extra.
		assertTrue(map.getBooleanExtra("fromDraft", false));
		shadowOf(draft).receiveResult(map, Activity.RESULT_OK,
				new Intent().putExtra("addr", "上海市青浦区淀山湖").putExtra("lat", 31.1).putExtra("lng", 120.95));
		// Text, picture and place make three items in screen order.
		assertEquals(3, items.getChildCount());
		titlebar(draft).getRightOperationView().performClick();
		assertTrue(waitFor(draft::isFinishing));
		assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(draft).getResultCode());
		// what the server kept: the title, then the items in screen order, the picture uploaded as a file part
		JSONObject article = Answers.find(server.shared("posts"), "title", "淀山湖鲫鱼记");
		JSONArray list = article.getJSONArray("fields");
		assertEquals(3, list.length());
		assertEquals("早上五点出门，六点到湖边", list.getJSONObject(0).getString("content"));
		JSONObject image = list.getJSONObject(1), place = list.getJSONObject(2);
		// The picture item's content is the uploaded URL, the same one stored as the article's
		// imgurl.
		assertEquals(article.getString("imgurl"), image.getString("content"));
		try (InputStream in = new URL(image.getString("content")).openStream()) {
			assertEquals(pic.length(), in.readAllBytes().length);
		}
		// Place items carry type 5, with the address as content and the coordinates in fields of
		// their own.
		assertEquals("5 上海市青浦区淀山湖 31.1 120.95", place.getString("type") + " " + place.getString("content") + " "
				+ place.getDouble("groundlat") + " " + place.getDouble("groundlng"));
		// and the user's own list shows it
		View mine = start(UserArticleSheetActivity.class, new Intent()).getWindow().getDecorView();
		// The user's article list is started fresh, and the new title must appear among its drawn
		// texts.
		assertTrue(waitFor(() -> texts(mine).contains("淀山湖鲫鱼记")));
	}
}
