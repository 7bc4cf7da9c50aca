/*
 * Exercises the 钓场 tab and the screens it opens against the test server. These are the list and
 * its filter dialog, each card's buttons, the map with its clusters, the draft place picker, the
 * detail page and the new-ground form. Most tests start with main, which waits for the app's
 * location fix and then for the six grounds of the first answer, and they read rows through row so
 * that indexes skip list headers. Results of the filter, region, map and edit screens are handed
 * back by hand with receiveResult, in the order the app would deliver them. Cluster is also tested
 * alone on hand-made markers.
 */
package com.solririo.pioneer.ground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.solririo.pioneer.AppTest;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.MainActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.city.CityDlg;
import com.solririo.pioneer.city.CityInfo;
import com.solririo.pioneer.comment.CommentSheetActivity;
import com.solririo.pioneer.datacenter.CategoryNode;
import com.solririo.pioneer.map.Cluster;
import com.solririo.pioneer.map.ClusterMarker;
import com.solririo.pioneer.mission.MissionDetailActivity;
import com.solririo.pioneer.mission.RecommendSheetFragment;
import com.solririo.pioneer.more.SettingsActivity;
import com.solririo.pioneer.server.ArticleEndpoints;
import com.solririo.pioneer.share.ShareDialog;
import com.solririo.pioneer.usercenter.NotLoginActivity;
import com.solririo.pioneer.usercenter.OtherUserActivity;
import com.solririo.pioneer.view.BottomBar;
import com.solririo.pioneer.view.TabBar;
import com.solririo.pioneer.view.TitleBar;

/** The 钓场 tab: list, filter and search, card actions, map and clustering, detail, new ground. */
public class GroundTest extends AppTest {

	static MainActivity main() {
		// the app has its location fix (LuresApplication starts LocationUtil) before the tab asks for grounds
		assertTrue(waitFor(() -> !Config.getLat(RuntimeEnvironment.getApplication()).isEmpty()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Six is the full set of grounds the tab lists with no filter.
		assertTrue(waitFor(() -> rows(groundTab(main)) == 6));
		return main;
	}

	static GroundSheetFragment groundTab(MainActivity main) {
		// The tab fragment is tagged with its class name.
		return (GroundSheetFragment) main.getFragmentManager().findFragmentByTag(GroundSheetFragment.class.getName());
	}

	static int rows(GroundSheetFragment f) {
		// -1 means no answer yet, so a wait for 0 rows passes only after a real empty answer.
		return f.groundSheet == null ? -1 : f.groundSheet.getSize();
	}

	/** Row i of the list, freshly bound. */
	static View row(GroundSheetFragment f, int i) {
		ListView list = f.listView;
		// Adding the header count makes i a ground index, so i = -1 binds the last header, just
		// above the first row.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	@Test
	public void groundTabListsFiltersSearchesAndResetsOnReselect() {
		MainActivity main = main();
		GroundSheetFragment tab = groundTab(main);
		// the card, with the distance from the device's location fix (West Lake, Hangzhou)
		assertEquals(List.of("东湖垂钓园 - 黑坑", "湖面开阔，鲫鱼鲤鱼为主，设施齐全。", "南京 - 237.6km", "南京市玄武区东湖路18号",
				"夜钓", "2个活动", "12"), texts(row(tab, 0)));
		// Row 3 is the ground 7.5 km from the fix.
		assertEquals("杭州 - 7.5km", text(row(tab, 3), R.id.tv_location));
		View first = row(tab, 0);
		assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.ratingbar)).getRating(), 0);
		// A resource id of -1 means the drawable was not made from a resource, which shows the
		// loaded picture has taken the place of any placeholder.
		assertTrue(waitFor(() -> shadowOf(((ImageView) first.findViewById(R.id.imageview)).getDrawable()).getCreatedFromResId() == -1));

		// title-bar search icon → filter screen: 标签 亲子, then 排序 评分最高: the two family grounds, the better rated first
		refine(main, tab, "label", "亲子");
		// Label 亲子 leaves two of the six grounds.
		assertTrue(waitFor(() -> rows(tab) == 2));
		refine(main, tab, "sort", "评分最高");
		assertTrue(waitFor(() -> text(row(tab, 0), R.id.tv_title).equals("西溪湿地钓场 - 黑坑")));

		// 地区 江苏 → 苏州 on top (the filter reopens on 排序): the family ground there
		GroundFilterDlg filter = filter(main, tab);
		((TabBar) filter.findViewById(R.id.tabbar)).performClick("region");
		// Idling runs the tab switch, so the region's CityDlg can be found by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		CityDlg region = (CityDlg) filter.getFragmentManager().findFragmentByTag("region");
		pick((ListView) region.getView().findViewById(R.id.list_province), "江苏");
		pick((ListView) region.getView().findViewById(R.id.list_city), "苏州");
		// Picking a city finishes the filter at once, with no confirm step.
		assertTrue(filter.isFinishing());
		// The filter's own starting intent is reused as the request that the main screen answers.
		shadowOf(main).receiveResult(filter.getIntent(), Activity.RESULT_OK, parcelled(shadowOf(filter).getResultIntent()));
		assertTrue(waitFor(() -> rows(tab) == 1));
		assertEquals("太湖渔家乐 - 农家乐", text(row(tab, 0), R.id.tv_title));

		// 类型 野钓 on top of it: nothing left, the list shows the server's message
		refine(main, tab, "cate", "野钓");
		// Zero rows, not -1, shows the server did answer.
		assertTrue(waitFor(() -> rows(tab) == 0));
		assertTrue(texts(row(tab, -1)).contains("暂无信息"));

		// back on the tab after another one: the filter is dropped and page 1 replaces the rows
		BottomBar bar = (BottomBar) main.findViewById(R.id.bottombar);
		// Leaving for the mission tab and coming back drops the filter, so all six grounds return.
		bar.performClick(RecommendSheetFragment.class.getName());
		bar.performClick(GroundSheetFragment.class.getName());
		assertTrue(waitFor(() -> rows(tab) == 6));

		// a keyword opens the search sheet
		filter = filter(main, tab);
		// A keyword opens a separate GroundSheetActivity rather than filtering the tab.
		filter.onSearch(null, "水库");
		GroundSheetFragment sheet = next(filter, GroundSheetActivity.class).fragment;
		assertTrue(waitFor(() -> rows(sheet) == 1));
		assertEquals("怀柔水库野钓 - 野钓", text(row(sheet, 0), R.id.tv_title));
	}

	/** Opens the filter from the tab, picks the named row on the tab tag and hands the result back to the list. */
	static void refine(MainActivity main, GroundSheetFragment tab, String tag, String name) {
		GroundFilterDlg filter = filter(main, tab);
		((TabBar) filter.findViewById(R.id.tabbar)).performClick(tag);
		// Idling lets the chosen tab's list fragment attach before it is looked up by tag.
		shadowOf(Looper.getMainLooper()).idle();
		pick((ListView) filter.getFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listview), name);
		shadowOf(main).receiveResult(filter.getIntent(), Activity.RESULT_OK, parcelled(shadowOf(filter).getResultIntent()));
	}

	static GroundFilterDlg filter(MainActivity main, GroundSheetFragment tab) {
		((TitleBar) tab.getView().findViewById(R.id.titlebar)).rightOperationPerformClick();
		GroundFilterDlg filter = next(main, GroundFilterDlg.class);
		// Waits until the dialog's filter field is set before any of its tabs is tapped.
		assertTrue(waitFor(() -> filter.filter != null));
		return filter;
	}

	/** Taps the row whose item is named so. */
	static void pick(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Region lists hold CityInfo items and the other lists CategoryNode items; any other
			// item type would fail the cast.
			if (name.equals(item instanceof CityInfo ? ((CityInfo) item).getName() : ((CategoryNode) item).getName())) {
				// No row view is passed to the click; idling then runs whatever the click posted
				// before the caller looks again.
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A name that is not found fails the test and states the name, rather than silently doing
		// nothing.
		throw new AssertionError(name + " not in the list");
	}

	@Test
	public void cardActionsFavouriteNavigateCallShareAndOpen() throws Exception {
		MainActivity main = main();
		GroundSheetFragment tab = groundTab(main);
		// card is bound once, before login, and its buttons are still used for the later actions.
		View card = row(tab, 0);
		card.findViewById(R.id.img_fav).performClick();
		// A guest's favourite tap opens the not-logged-in screen.
		started(main, NotLoginActivity.class);

		login("1");
		row(tab, 0).findViewById(R.id.img_fav).performClick();
		// Each tap toggles the favourite; fresh rows are bound so the selected state comes from
		// the sheet after the answer.
		assertTrue(waitFor(() -> row(tab, 0).findViewById(R.id.img_fav).isSelected()));
		row(tab, 0).findViewById(R.id.img_fav).performClick();
		assertTrue(waitFor(() -> !row(tab, 0).findViewById(R.id.img_fav).isSelected()));

		card.findViewById(R.id.img_nav).performClick();
		// The navigation intent names no activity class, hence null; its URI carries the fix as
		// origin and the ground's coordinates as destination.
		Uri route = started(main, null).getData();
		assertEquals("latlng:30.259,120.14|name:出发点", route.getQueryParameter("origin"));
		assertEquals("latlng:32.0603,118.7969|name:东湖垂钓园", route.getQueryParameter("destination"));

		card.findViewById(R.id.img_tel).performClick();
		ListView phones = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_content);
		assertEquals(2, phones.getAdapter().getCount());
		// Position 1 is the second of the ground's two numbers, and the dial intent carries it as
		// a tel: URI.
		phones.performItemClick(null, 1, 1);
		Intent dial = started(main, null);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13905170001", dial.getDataString());

		card.findViewById(R.id.img_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

		card.findViewById(R.id.imageview).performClick();
		// The picture opens the detail screen with the ground's id in the ID extra.
		assertEquals("1", started(main, GroundDetailActivity.class).getStringExtra("ID"));
	}

	@Test
	public void mapClustersGroundsZoomsIntoAClusterAndOpensAGround() {
		// Started with an empty request, so the map shows every ground.
		GroundFilterDlg filter = start(GroundFilterDlg.class, new Intent().putExtra("sheetRequest", new GroundSheetRequest()));
		((TabBar) filter.findViewById(R.id.tabbar)).performClick("map");
		GroundSheetMapActivity map = next(filter, GroundSheetMapActivity.class);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.mapview)).getMap();
		// six grounds: the five around Shanghai in one cluster, Beijing alone
		assertTrue(waitFor(() -> counts(baidu).equals(List.of(5, 1))));
		// The map starts at zoom 6.
		assertEquals(6, (int) baidu.getMapStatus().zoom);

		baidu.clickMarker(baidu.getMarkers().get(0));
		// Clicking a cluster zooms in one level; the 200 ms idle lets that run, after which the
		// five split into 2 and 3 while Beijing stays alone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(7, (int) baidu.getMapStatus().zoom);
		assertEquals(List.of(2, 3, 1), counts(baidu));

		// Marker 2 is the lone Beijing ground; a single ground shows its card instead of zooming.
		baidu.clickMarker(baidu.getMarkers().get(2));
		View card = map.findViewById(R.id.bottom_layout);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals(List.of("怀柔水库野钓", "北京市怀柔区怀柔水库西岸", "详情"), texts(card));
		card.findViewById(R.id.tv_more).performClick();
		assertEquals("5", started(map, GroundDetailActivity.class).getStringExtra("ID"));
		// Back first closes the card rather than leaving the screen.
		map.onBackPressed();
		assertEquals(View.GONE, card.getVisibility());

		// A search on the map redraws only the grounds that match.
		map.onSearch(null, "东湖");
		assertTrue(waitFor(() -> counts(baidu).equals(List.of(1))));
	}

	@Test
	public void draftPicksTheCentrePinEvenWithoutAnAddressOrAGround() {
		assertTrue(waitFor(() -> !Config.getLat(RuntimeEnvironment.getApplication()).isEmpty()));
		// Clearing the stored address makes the centre pin work without one.
		Config.setLocationAddr(RuntimeEnvironment.getApplication(), "");
		GroundSheetMapActivity map = start(GroundSheetMapActivity.class, new Intent().putExtra("fromDraft", true));
		BaiduMap baidu = ((MapView) map.findViewById(R.id.mapview)).getMap();
		// within 80 km of the fix: 西溪湿地 and the centre pin
		assertTrue(waitFor(() -> baidu.getMarkers().size() == 2));
		baidu.clickMarker(baidu.getMarkers().get(1));
		map.findViewById(R.id.tv_add).performClick();
		Intent picked = shadowOf(map).getResultIntent();
		// The centre pin hands back the fix's latitude and no groundId; picking the ground then
		// hands back its id.
		assertEquals(LocationClient.fixLatitude, picked.getDoubleExtra("lat", 0), 1e-9);
		assertFalse(picked.hasExtra("groundId"));
		baidu.clickMarker(baidu.getMarkers().get(0));
		map.findViewById(R.id.tv_add).performClick();
		assertEquals("4", shadowOf(map).getResultIntent().getStringExtra("groundId"));

		// a long press, then a drag, moves the shown centre pin to the point that is picked
		baidu.longClick(new LatLng(30.3, 120.2));
		// The long press moves the pin to the pressed point.
		assertEquals(30.3, baidu.getMarkers().get(1).getPosition().latitude, 1e-9);
		baidu.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.0, 121.0)));
		// After the pan and a 1.5 s idle, the pin has moved again, so the picked latitude is the
		// pin's and no longer 30.3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		baidu.clickMarker(baidu.getMarkers().get(1));
		map.findViewById(R.id.tv_add).performClick();
		assertEquals(shadowOf(map).getResultIntent().getDoubleExtra("lat", 0), baidu.getMarkers().get(1).getPosition().latitude, 1e-9);
		assertNotEquals(30.3, baidu.getMarkers().get(1).getPosition().latitude, 1e-9);
	}

	static List<Integer> counts(BaiduMap map) {
		// Kept in getMarkers order, which the tests rely on when they take markers by index.
		List<Integer> counts = new ArrayList<>();
		for (Marker m : map.getMarkers())
			counts.add(m.getExtraInfo().getInt("count"));
		return counts;
	}

	@Test
	public void clusterJoinsMarkersCloserThanTheRadiusOnly() {
		Cluster cluster = new Cluster(10);
		List<MarkerOptions> markers = new ArrayList<>();
		// All four markers lie on one meridian, so their distances depend on latitude alone.
		for (double lat : new double[] { 30.0, 30.08, 30.17, 31.0 }) {
			Bundle extra = new Bundle();
			extra.putParcelable("ground", new BaseGroundInfo());
			markers.add(new MarkerOptions().position(new LatLng(lat, 120)).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red)).extraInfo(extra));
		}
		// 30.08 is 8.9 km from 30.0 and joins; 30.17 is 10.0 km from their centre (30.04) and does not
		List<ClusterMarker> clusters = cluster.resetCluster(markers, RuntimeEnvironment.getApplication());
		// Three results: the first two markers joined, then 30.17 and 31.0 each on its own.
		assertEquals(3, clusters.size());
		assertEquals(2, clusters.get(0).getOverLay().getExtraInfo().getInt("count"));
		// The joined cluster sits at the mean of its two latitudes.
		assertEquals(30.04, clusters.get(0).getPosition().latitude, 1e-9);
		// A joined cluster drops the ground extra because it stands for several grounds; a lone
		// marker keeps its BaseGroundInfo.
		assertFalse(clusters.get(0).getOverLay().getExtraInfo().containsKey("ground"));
		assertTrue(clusters.get(2).getOverLay().getExtraInfo().getParcelable("ground") instanceof BaseGroundInfo);
	}

	@Test
	public void detailShowsGroundOwnerContentRelatedAndComments_favouriteUpdatesTheList() throws Exception {
		login("1");
		MainActivity main = main();
		GroundDetailActivity detail = start(GroundDetailActivity.class, new Intent().putExtra("ID", "1"));
		// ground is set when the detail answer arrives; views read before that would still be
		// empty.
		assertTrue(waitFor(() -> detail.ground != null));
		assertEquals("东湖垂钓园 - 黑坑", text(detail, R.id.tv_title));
		assertTrue(texts(detail.fieldsLayout).contains("东湖垂钓园位于玄武湖东侧，水深两到三米，常年放养鲫鱼、鲤鱼和草鱼。"));
		// Each mission reads as kind, title, currency sign and price.
		assertEquals(List.of("活动", "东湖夜钓大赛", "¥", "88", "团购", "东湖垂钓团购票", "¥", "45"), texts(detail.missionsLayout));
		assertEquals(4, detail.articlesLayout.getChildCount());
		ViewGroup comments = (ViewGroup) detail.commentsLayout.findViewById(R.id.content_layout);
		assertEquals(4, comments.getChildCount());

		detail.findViewById(R.id.ownername).performClick();
		assertEquals("1001", started(detail, OtherUserActivity.class).getStringExtra("urid"));
		detail.missionsLayout.getChildAt(0).performClick();
		assertEquals("1", started(detail, MissionDetailActivity.class).getStringExtra("ID"));
		detail.findViewById(R.id.tv_allcomments).performClick();
		Intent all = started(detail, CommentSheetActivity.class);
		// Ground comments use type 2, the same type the server's comments are queried with further
		// down.
		assertEquals(2, all.getIntExtra("commentType", 0));
		detail.findViewById(R.id.img_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		detail.findViewById(R.id.img_nav).performClick();
		assertEquals("latlng:32.0603,118.7969|name:东湖垂钓园", started(detail, null).getData().getQueryParameter("destination"));
		detail.findViewById(R.id.img_tel).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_content)).performItemClick(null, 0, 0);
		assertEquals("tel:025-84561234", started(detail, null).getDataString());

		// a comment, then a reply picked by tapping a comment (only its leading mention goes), then deleting one's own comment
		detail.editView.setText("水很清");
		detail.commitView.performClick();
		assertTrue(toasted("评论成功"));
		// The new comment is shown first.
		assertTrue(waitFor(() -> comments.getChildCount() == 6));
		assertEquals("水很清", text(comments.getChildAt(0), R.id.tv_comment));
		comments.getChildAt(2).findViewById(R.id.tv_comment).performClick();
		// Only the mention of the tapped comment's author is prefilled.
		assertEquals("@钓鱼小王 ", detail.editView.getText().toString());
		detail.editView.append("谢谢推荐，下次和@钓鱼小王一起去");
		detail.commitView.performClick();
		assertTrue(waitFor(() -> comments.getChildCount() == 6 && text(comments.getChildAt(0), R.id.tv_comment).contains("谢谢推荐")));
		// The server's newest comment on ground 1 records the tapped author as reply target and
		// keeps the later mention inside its text.
		JSONObject reply = ArticleEndpoints.comments(server, 2, "1", null).getJSONObject(0);
		assertEquals("1002", reply.getString("replyurid"));
		assertEquals("谢谢推荐，下次和@钓鱼小王一起去", reply.getString("content"));
		comments.getChildAt(0).findViewById(R.id.delete).performClick();
		assertTrue(toasted("删除成功"));
		// Deleting the reply at the top brings 水很清 back to index 0.
		assertTrue(waitFor(() -> text(comments.getChildAt(0), R.id.tv_comment).equals("水很清")));

		// favourite here, then back: message 125 updates the ground tab's row
		detail.findViewById(R.id.img_fav).performClick();
		assertTrue(toasted("收藏成功"));
		assertTrue(detail.findViewById(R.id.img_fav).isSelected());
		// Going back delivers the update to the tab, whose first row is then selected with its
		// count raised from 12 to 13.
		detail.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		View row = row(groundTab(main), 0);
		assertTrue(row.findViewById(R.id.img_fav).isSelected());
		assertEquals("13", text(row, R.id.tv_favsnum));
	}

	@Test
	public void newGroundFromSettings_markerStartsAtTheFixAndMovesOnLongPress() {
		login("1");
		SettingsActivity settings = start(SettingsActivity.class, new Intent());
		settings.findViewById(R.id.tv_newground).performClick();
		NewGroundActivity add = next(settings, NewGroundActivity.class);
		BaiduMap map = add.mapView.getMap();
		// The form's single marker starts at the fix latitude.
		assertEquals(LocationClient.fixLatitude, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		map.longClick(new LatLng(31.2, 121.4));
		// A long press moves that marker rather than adding a second one.
		assertEquals(1, map.getMarkers().size());

		TitleBar titlebar = (TitleBar) add.findViewById(R.id.titlebar);
		titlebar.rightOperationPerformClick();
		// Submitting with no name is refused with a prompt, and the screen stays open.
		assertTrue(toasted("请填写钓场名称"));
		((TextView) add.findViewById(R.id.et_name).findViewById(R.id.edit_field_value)).setText("滴水湖钓点");
		((TextView) add.findViewById(R.id.et_phone).findViewById(R.id.edit_field_value)).setText("13800000000");
		titlebar.rightOperationPerformClick();
		assertTrue(toasted("提交成功，感谢您的分享"));
		assertTrue(add.isFinishing());

		GroundSheetRequest search = new GroundSheetRequest();
		search.setKeyword("滴水湖");
		GroundSheetFragment sheet = start(GroundSheetActivity.class, new Intent().putExtra("sheetRequest", search)).fragment;
		assertTrue(waitFor(() -> rows(sheet) == 1));
		// The search finds the new ground at the long-pressed latitude 31.2, so the moved marker
		// is what was submitted.
		assertEquals("31.2", sheet.groundSheet.getItem(0).getLat());
		// turned, the restored list is the only one
		GroundSheetActivity turned = recreated(GroundSheetActivity.class, new Intent().putExtra("sheetRequest", search));
		// recreated rebuilds the activity with the same intent; a single child in content_layout
		// shows that the restored list was not added twice.
		assertEquals(1, ((ViewGroup) turned.findViewById(R.id.content_layout)).getChildCount());
		assertTrue(waitFor(() -> rows(turned.fragment) == 1));
	}
}
