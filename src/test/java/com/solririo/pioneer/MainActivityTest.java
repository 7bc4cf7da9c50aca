/*
 * Launches MainActivity against the test server and checks what its start-up work leaves behind:
 * region rows rebuilt in CityDBHelper, the red point, city version and latitude stored in Config,
 * and the dot on the discover tab. A second test registers an upgrade offer before launch,
 * confirms the forced CommonDialog, and expects the downloaded apk to be gone with no activity
 * started. A third reaches the ground fragment's banner and follows each of its two items to
 * GroundDetailActivity and WebViewActivity. The last builds an ImageTextView from an attribute set
 * to check its label colour.
 */
package com.solririo.pioneer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.LocationClient;
import com.solririo.pioneer.city.CityDBHelper;
import com.solririo.pioneer.discover.DiscoverFragment;
import com.solririo.pioneer.download.DownloadJobInfo;
import com.solririo.pioneer.ground.GroundDetailActivity;
import com.solririo.pioneer.ground.GroundSheetFragment;
import com.solririo.pioneer.more.MoreTest;
import com.solririo.pioneer.server.MoreEndpoints;
import com.solririo.pioneer.view.CommonDialog;
import com.solririo.pioneer.view.BannerBar;
import com.solririo.pioneer.view.BottomBar;
import com.solririo.pioneer.view.ImageTextView;

/** The start-up chain of the main screen (regions, red points, location), its banner routing and the label colour of ImageTextView. */
public class MainActivityTest extends AppTest {

	@Test
	public void startupRebuildsRegionsAndShowsDiscoverDot() {
		// Reset before the activity is built, so the city checks below read what this start-up
		// writes.
		CityDBHelper.Destroy();
		login("1001");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		BottomBar bar = (BottomBar) activity.findViewById(R.id.bottombar);
		// The dot is the second child of the first child of the discover tab's view in the bottom
		// bar.
		View dot = ((ViewGroup) bar.getTabView(DiscoverFragment.class.getName()).getChildAt(0)).getChildAt(1);
		CityDBHelper cities = CityDBHelper.getInstance(activity);
		// Both results arrive through asynchronous answers, so they are polled together; four
		// provinces under "1" marks the region rebuild as finished.
		assertTrue(waitFor(() -> dot.getVisibility() == View.VISIBLE && cities.getProvinceList("1").size() == 4));
		assertEquals(2, cities.getCityList("1", "32").size());
		assertEquals("1", Config.getRedPoint(activity, "11"));
		assertEquals("20150601", Config.getCityVersion(activity));
		// Config keeps the latitude as a string, so the fixed value reported by LocationClient is
		// compared in its String.valueOf form.
		assertEquals(String.valueOf(LocationClient.fixLatitude), Config.getLat(activity));
	}

	@Test
	public void startupOffersAForcedUpdateAndDropsADownloadNotSignedAsTheApp() throws Exception {
		// Registered before the launch because the upgrade check is part of start-up.
		MoreEndpoints.offerUpgrade(server, MoreTest.apk(), true, true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog));
		CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).get(0).endsWith("立即升级"));
		// A forced update must not be dismissable with back or by touching outside.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.confirmView.performClick();
		// the test apk has the app's package but not its signing certificate: deleted, never installed
		assertTrue(waitFor(() -> MainActivity.download.getStatus() == DownloadJobInfo.JobStatus.Finish
				&& !new File(MainActivity.download.getFilePath()).exists()));
		// The deleted apk leaves nothing for the activity to start.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void groundBannerOpensGroundDetailByIdAndTheWebPage() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// bannerbar is read by reflection from the fragment found by its class-name tag, the only
		// handle the test has on the BannerBar.
		Field field = GroundSheetFragment.class.getDeclaredField("bannerbar");
		field.setAccessible(true);
		BannerBar banner = (BannerBar) field.get(activity.getFragmentManager().findFragmentByTag(GroundSheetFragment.class.getName()));
		assertTrue(waitFor(() -> banner.getBannerChildCount() == 2));
		banner.getBannerChild(0).performClick();
		// The first banner item's intent is read at once; the second goes through started, which
		// polls until an intent appears and checks its class.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GroundDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("ID"));
		banner.getBannerChild(1).performClick();
		assertEquals(server.url() + "files/adv_news.html", started(activity, WebViewActivity.class).getStringExtra("uri"));
	}

	@Test
	public void imageTextViewTakesTextColorAttribute() {
		// The attribute set carries only android:textColor, so the red can come from nowhere else.
		ImageTextView view = new ImageTextView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.textColor, "#ff0000").build());
		assertEquals(Color.RED, view.getTextView().getCurrentTextColor());
	}
}
