/*
 * Checks that each tab of MainActivity's bottom bar shows its own fragment alone and marks itself
 * selected, and how the ground list pages. Before each test the server's ground/list endpoint is
 * replaced by one that serves 35 copies of the first ground in ground_list.json, 30 per page, and
 * notes every requested page number in groundPages. The tests compare that record with the data
 * rows of the list: a full page lets scrolling to the footer ask for the next page, a short page
 * ends paging, and both a pulled refresh and a return to the ground tab ask for page 1 again.
 */
package com.solririo.pioneer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Fragment;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;

import com.solririo.pioneer.article.SkillMainFragment;
import com.solririo.pioneer.discover.DiscoverFragment;
import com.solririo.pioneer.ground.GroundSheetFragment;
import com.solririo.pioneer.mission.RecommendSheetFragment;
import com.solririo.pioneer.server.Answers;
import com.solririo.pioneer.view.BottomBar;
import com.solririo.pioneer.view.PullRefreshListView;

/** The bottom tabs of the main screen and the paging of the ground list (PullRefreshListView). */
public class MainTabsTest extends AppTest {
	/**
	 * Appended from the server's request handler and read by the test, so a thread-safe list is
	 * used.
	 */
	final List<Integer> groundPages = new CopyOnWriteArrayList<>();

	/** 35 grounds: a full page 1 and a short page 2; every asked page is noted. */
	@Before
	public void groundList() throws Exception {
		JSONArray grounds = new JSONArray();
		JSONObject ground = server.data("ground_list.json").getJSONObject(0);
		// Each copy is parsed afresh from the JSON text so the 35 entries are separate objects,
		// with ids "1" to "35" and matching titles.
		for (int i = 0; i < 35; i++)
			grounds.put(new JSONObject(ground.toString()).put("id", "" + (i + 1)).put("title", "钓场" + (i + 1)));
		server.on("ground/list?", call -> {
			// A request without a page parameter counts as page 1.
			groundPages.add(call.getInt("page", 1));
			// With 30 per page, page 1 holds grounds 1 to 30 and page 2 the remaining 5, which is
			// why the row counts below go 30, then 35.
			return Answers.page(grounds, call.getInt("page", 1), 30);
		});
	}

	static int rows(PullRefreshListView list) {
		// The list's adapter is wrapped in a HeaderViewListAdapter; counting the wrapped one
		// leaves out header and footer rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static boolean shown(MainActivity activity, String tag) {
		Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
		// A fragment that is missing, not added or hidden counts as not shown.
		return fragment != null && fragment.isAdded() && !fragment.isHidden();
	}

	@Test
	public void eachTabShowsItsFragmentAndGroundReloads() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		BottomBar bar = (BottomBar) activity.findViewById(R.id.bottombar);
		String[] tags = { GroundSheetFragment.class.getName(), RecommendSheetFragment.class.getName(),
				SkillMainFragment.class.getName(), DiscoverFragment.class.getName() };
		for (String tag : tags) {
			bar.getTabView(tag).performClick();
			// The result is ignored; the assertions below fail instead if the fragment never
			// shows.
			waitFor(() -> shown(activity, tag));
			for (String other : tags) {
				// The tag is the failure message, so a failing check names the fragment.
				assertEquals(other, other.equals(tag), shown(activity, other));
			}
			assertTrue(bar.getTabView(tag).isSelected());
		}
		// Pages asked so far; coming back to the ground tab must ask exactly one more, and for
		// page 1.
		int asked = groundPages.size();
		bar.getTabView(tags[0]).performClick();
		assertTrue(waitFor(() -> groundPages.size() == asked + 1));
		assertEquals(1, (int) groundPages.get(asked));
	}

	/** Jumps to the last row (the footer is not selectable), lets a frame lay the list out, then scrolls to the bottom. */
	static void scrollToEnd(PullRefreshListView list) {
		// getCount includes header and footer rows, so subtracting the footer count selects the
		// last data row.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// At most ten half-height scrolls, stopping once the last position, the footer, is
		// visible.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++)
			list.scrollListBy(list.getHeight() / 2);
	}

	@Test
	public void groundListAsksForMoreOnlyAfterFullPage() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullRefreshListView list = ((GroundSheetFragment) activity.getFragmentManager()
				.findFragmentByTag(GroundSheetFragment.class.getName())).listView;
		assertTrue(waitFor(() -> rows(list) == 30));
		assertEquals(List.of(1), groundPages);
		// scrolling to the footer asks for page 2, a short page
		scrollToEnd(list);
		assertTrue(waitFor(() -> rows(list) == 35));
		assertEquals(List.of(1, 2), groundPages);
		scrollToEnd(list);
		// After the short page a second scroll must ask nothing; the sleep and a single waitFor
		// pass, which idles the looper for 20 ms, give a stray request time to show up in
		// groundPages.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(List.of(1, 2), groundPages);
		// a refresh, pulled at the top of the list, starts again from page 1
		list.setSelection(0);
		// Starts the refresh as a pull on the header would.
		list.changeHeaderViewToRefresh();
		// Back to 30 rows: the refreshed page replaces the list instead of being appended.
		assertTrue(waitFor(() -> rows(list) == 30));
		assertEquals(List.of(1, 2, 1), groundPages);
	}
}
