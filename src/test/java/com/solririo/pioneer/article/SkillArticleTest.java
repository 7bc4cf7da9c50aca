/*
 * Exercises the skill tab's screens against the test server. Topics and categories listed on
 * MainActivity's tab open SkillSheetActivity, and a type chosen in SkillFilterView comes back
 * through an activity result that reloads the sheet. ArticleDetailActivity shows fields,
 * favourite, share and a short comment list, while CommentSheetActivity pages, replies, deletes
 * and hands its first four comments back. VideoActivity asks before it plays on mobile data. Every
 * screen is built directly from the intent the previous one started, so each hand-off is checked
 * through its extras, and the static helpers search only visible views.
 */
package com.solririo.pioneer.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solririo.pioneer.AppTest;
import com.solririo.pioneer.MainActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.comment.CommentInfo;
import com.solririo.pioneer.comment.CommentSheetActivity;
import com.solririo.pioneer.image.ShowBigImageActivity;
import com.solririo.pioneer.server.ArticleEndpoints;
import com.solririo.pioneer.server.StandInServer;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.video.VideoActivity;
import com.solririo.pioneer.video.VideoView;
import com.solririo.pioneer.view.BottomBar;
import com.solririo.pioneer.view.PullRefreshListView;

/** The jobs of the 钓技 tab: topics and categories, skill sheets, article detail, all comments, video. */
public class SkillArticleTest extends AppTest {

	@Test
	public void skillTabOpensTopicAndCategorySheetsWithFilter() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((BottomBar) main.findViewById(R.id.bottombar)).getTabView(SkillMainFragment.class.getName()).performClick();
		View tab = main.findViewById(R.id.content_layout);
		// Waits for the labels of both the topic list and the category grid before anything is
		// tapped.
		assertTrue(waitFor(() -> texts(tab).containsAll(Arrays.asList("新手入门", "路亚专题", "淡水", "装备"))));
		PullRefreshListView topics = findShown(tab, PullRefreshListView.class);
		// a topic: its sheet has the topic card and description as headers, then its articles
		topics.performItemClick(null, topics.getHeaderViewsCount(), 0);
		Activity topic = sheet(shadowOf(main).getNextStartedActivity());
		assertTrue(waitFor(() -> texts(content(topic)).containsAll(
				Arrays.asList("新手入门", "从调漂到选饵，新手钓鱼必看的基础知识。", "鲫鱼调漂入门", "夜钓灯光怎么选"))));
		// a category: its sheet has the parent grid (from "Node") and the sub-category grid
		click(tab, "路亚");
		Activity cate = sheet(shadowOf(main).getNextStartedActivity());
		assertTrue(waitFor(() -> texts(content(cate)).containsAll(
				Arrays.asList("淡水", "海钓", "翘嘴", "鲈鱼", "路亚抛投技巧", "翘嘴的季节规律"))));
		// filter 类型 → 视频: the sheet reloads with video articles only
		cate.findViewById(R.id.title_rightOperation).performClick();
		// The filter is started for a result, so its intent is taken from the for-result record
		// and the answer is handed back to the sheet with receiveResult.
		Intent toFilter = shadowOf(cate).getNextStartedActivityForResult().intent;
		SkillFilterView filter = Robolectric.buildActivity(SkillFilterView.class, toFilter).setup().get();
		click(filter.findViewById(R.id.content_layout), "视频");
		// Choosing a type finishes the filter screen at once, with its result already set.
		assertTrue(filter.isFinishing());
		shadowOf(cate).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		// The reload is proven by a non-video article dropping out, and the check after it shows
		// the video article stayed.
		assertTrue(waitFor(() -> !texts(content(cate)).contains("翘嘴的季节规律")));
		assertTrue(texts(content(cate)).contains("路亚抛投技巧"));
	}

	@Test
	public void topicWithoutArticlesShowsTheServerMessage() {
		// "208": the fail view already in the screen shows the message (it was added to the list again and threw)
		Activity empty = sheet(new Intent().putExtra("Type", "0").putExtra("ID", "t3").putExtra("Title", "专题"));
		assertTrue(waitFor(() -> texts(content(empty)).contains("暂无信息")));
	}

	@Test
	public void articleDetailShowsFieldsFavouritesSharesAndComments() {
		login("2002");
		ArticleDetailActivity detail = detail("1001");
		View comments = detail.findViewById(R.id.commentslayout);
		assertTrue(waitFor(() -> texts(comments).contains("讲得很清楚，收藏了。")));
		assertTrue(texts(detail.findViewById(R.id.articlecontent)).containsAll(
				Arrays.asList("江边老钓", "鲫鱼调漂入门", "青浦区淀山湖大道", "上海市青浦区朱家角镇")));
		// Article 1001 on the server has five fields, each laid out as one child.
		assertEquals(5, ((ViewGroup) detail.findViewById(R.id.fields_layout)).getChildCount());
		// The detail screen shows only part of the comments; this one is reached on the
		// all-comments page in the next test.
		assertFalse(texts(comments).contains("试了一下，终于看懂漂相了。"));
		// image card → big pictures
		findShown(detail.findViewById(R.id.fields_layout), ImageView.class).performClick();
		assertEquals(ShowBigImageActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// favourite (75, type 1) and share
		detail.findViewById(R.id.img_fav).performClick();
		// The favourite state only changes after the server answers, so it is polled.
		assertTrue(waitFor(() -> detail.findViewById(R.id.img_fav).isSelected()));
		detail.findViewById(R.id.img_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.dismiss();
		// the comment box, once closed, comes back when a comment is tapped, with "@name "
		View box = detail.findViewById(R.id.editcomment_layout);
		box.performClick();
		// Tapping the open box closes it.
		assertEquals(View.GONE, box.getVisibility());
		text(comments, "调四钓二适合什么水深？").performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		EditText edit = detail.findViewById(R.id.edittext);
		assertEquals("@夜钓阿强 ", edit.getText().toString());
		// comment (70, then 72)
		edit.setText("学到了，谢谢分享");
		detail.findViewById(R.id.tv_commit).performClick();
		assertTrue(waitFor(() -> texts(comments).contains("学到了，谢谢分享")));
		// delete one's own comment (74, then 72)
		click(comments, "删除");
		assertTrue(waitFor(() -> !texts(comments).contains("学到了，谢谢分享")));
	}

	@Test
	public void allCommentsPageReplyDeleteAndReturnTheFirstComments() throws Exception {
		login("2002");
		ArticleDetailActivity detail = detail("1001");
		// The link to all comments appears only after the comments have loaded.
		assertTrue(waitFor(() -> detail.findViewById(R.id.tv_allcomments).isShown()));
		detail.findViewById(R.id.tv_allcomments).performClick();
		Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
		CommentSheetActivity all = Robolectric.buildActivity(CommentSheetActivity.class, open).setup().get();
		View root = all.findViewById(R.id.content_layout);
		assertTrue(waitFor(() -> texts(root).contains("试了一下，终于看懂漂相了。")));
		// tapping a row prefills "@name "; that leading mention makes the comment a reply to its author
		PullRefreshListView list = findShown(root, PullRefreshListView.class);
		// One past the header count is the second comment row.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		EditText edit = all.findViewById(R.id.edittext);
		assertEquals("@夜钓阿强 ", edit.getText().toString());
		edit.append("一米五就行");
		all.findViewById(R.id.tv_commit).performClick();
		assertTrue(waitFor(() -> shows(list, "一米五就行")));
		// The stored reply names as replyurid the user "2003" behind the mention, which shows the
		// "@name " prefix was turned into a reply.
		JSONObject reply = ArticleEndpoints.comments(server, 1, "1001", null).getJSONObject(0);
		assertEquals("2003", reply.getString("replyurid"));
		assertEquals("一米五就行", reply.getString("content"));
		// back hands the first four comments to the detail screen
		all.onBackPressed();
		ArrayList<CommentInfo> datas = shadowOf(all).getResultIntent().getParcelableArrayListExtra("datas");
		// Four, although the article has more comments.
		assertEquals(4, datas.size());
		shadowOf(detail).receiveResult(open, Activity.RESULT_OK, shadowOf(all).getResultIntent());
		// A substring check, since the row shows the mention and the content run together.
		assertTrue(shows(detail.findViewById(R.id.commentslayout), "@夜钓阿强一米五就行"));

		// a ground's comments (type 2): one's own comment is deleted with the ground's type
		Intent ground = new Intent().putExtra("ID", "101").putExtra("commentType", 2);
		// its first load fails: the footer offers a retry, which loads again
		StandInServer.Endpoint commentList = server.endpoint("comment/list?");
		server.on("comment/list?", call -> {
			server.on("comment/list?", commentList);
			throw new IOException("down");
		});
		CommentSheetActivity groundComments = Robolectric.buildActivity(CommentSheetActivity.class, ground).setup().get();
		View groundRoot = groundComments.findViewById(R.id.content_layout);
		ListView retry = findShown(groundRoot, PullRefreshListView.class);
		assertTrue(waitFor(() -> texts(retry).contains("加载失败,点击重试")));
		// The last adapter position is the footer; its view is made and clicked as a tap on the
		// retry row.
		retry.getAdapter().getView(retry.getAdapter().getCount() - 1, null, retry).performClick();
		// Waits until the footer shows neither the failure nor the loading text.
		assertTrue(waitFor(() -> !texts(retry).contains("加载失败,点击重试") && !texts(retry).contains("正在加载...")));
		groundComments.findViewById(R.id.title_rightOperation).performClick();
		((EditText) groundComments.findViewById(R.id.edittext)).setText("水很清");
		groundComments.findViewById(R.id.tv_commit).performClick();
		View groundList = findShown(groundRoot, PullRefreshListView.class);
		assertTrue(waitFor(() -> texts(groundList).contains("水很清")));
		groundComments.findViewById(R.id.title_rightOperation).performClick();
		((EditText) groundComments.findViewById(R.id.edittext)).setText("鱼很多");
		groundComments.findViewById(R.id.tv_commit).performClick();
		assertTrue(waitFor(() -> texts(groundList).contains("鱼很多")));
		// both deleted before either answer is in: each answer drops its own row
		for (int row = 0; row < ((ViewGroup) groundList).getChildCount(); row++) {
			View delete = ((ViewGroup) groundList).getChildAt(row).findViewById(R.id.delete);
			if (delete != null && delete.isShown())
				delete.performClick();
		}
		assertTrue(waitFor(() -> !texts(groundList).contains("水很清") && !texts(groundList).contains("鱼很多")));
		// Nothing of type 2 remains on the server for ground 101.
		assertEquals(0, ArticleEndpoints.comments(server, 2, "101", null).length());
		// fewer than four comments: back returns what there is
		groundComments.onBackPressed();
		// With no comments left the result still carries a list, an empty one.
		assertEquals(0, shadowOf(groundComments).getResultIntent().getParcelableArrayListExtra("datas").size());
	}

	@Test
	public void videoFieldPlaysWithItsControllerAndAsksAgainOnMobileData() {
		ArticleDetailActivity detail = detail("1002");
		ViewGroup fields = detail.findViewById(R.id.fields_layout);
		// Article 1002 has two fields; the second is the video card.
		assertTrue(waitFor(() -> fields.getChildCount() == 2));
		findShown(fields.getChildAt(1), ImageView.class).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("路亚抛投技巧", play.getStringExtra("displayName"));
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
		VideoView view = video.findViewById(R.id.videoview);
		// on mobile data the player asks first; "继续播放" starts it
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("非Wifi模式，确认播放吗?"));
		click(ask.getWindow().getDecorView(), "继续播放");
		// The player was given the very URI the intent carried as its data.
		assertEquals(play.getData(), view.getVideoURI());
		// No real media player prepares under Robolectric, so the prepared callback is fired by
		// hand to start playback.
		shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertTrue(view.isPlaying());
		// a network change (90) on mobile data pauses and asks again
		CommonTool.sendMessage(90);
		// The message is only handled once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(view.isPlaying());
		// A new dialog, not the first one shown again.
		assertTrue(ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
	}

	private ArticleDetailActivity detail(String id) {
		return Robolectric.buildActivity(ArticleDetailActivity.class, new Intent().putExtra("ID", id)).setup().get();
	}

	private Activity sheet(Intent intent) {
		return Robolectric.buildActivity(SkillSheetActivity.class, intent).setup().get();
	}

	private static View content(Activity a) {
		return a.findViewById(R.id.content_layout);
	}

	/**
	 * Matches part of a text, for rows that join a name and the content.
	 */
	private static boolean shows(View root, String part) {
		return texts(root).stream().anyMatch(t -> t.contains(part));
	}

	/**
	 * Runs the main looper through waitFor until the given milliseconds of wall time have passed.
	 */
	private static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The first shown view of the class under the view. */
	static <T extends View> T findShown(View v, Class<T> cls) {
		// A view that isn't VISIBLE hides its whole subtree, even children that are themselves
		// VISIBLE.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (cls.isInstance(v))
			return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = findShown(((ViewGroup) v).getChildAt(i), cls);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The first shown TextView with exactly this text. */
	static TextView text(View v, String s) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// The text must match exactly; a longer text containing s is passed over.
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = text(((ViewGroup) v).getChildAt(i), s);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Clicks the text as a user would: the view or the nearest ancestor listening for clicks, else its list row. */
	static void click(View root, String s) {
		View v = text(root, s);
		assertNotNull(s, v);
		View row = v;
		// Climbs until a view listens for clicks, its parent is an AdapterView (so it is a list
		// row) or the parent is no longer a View.
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View)
			v = (View) v.getParent();
		if (v.hasOnClickListeners())
			v.performClick();
		else {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			// The position is asked for with the text view itself; getPositionForView also accepts
			// a descendant of a row.
			int pos = list.getPositionForView(row);
			list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		}
		// Runs the work the click posted before the caller checks its result.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
