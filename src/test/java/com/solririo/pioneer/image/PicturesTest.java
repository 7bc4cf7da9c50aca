/*
 * Drives the picture picker and the big-image viewer through Robolectric. Each child activity's
 * result intent is handed back to its parent by hand with receiveResult, so the chains picker →
 * folders → album and picker → camera → crop are walked one step at a time. The helpers at the top
 * mark storage as mounted before the picker starts. They also advance the main looper in 20 ms
 * steps between checks of a condition, and tap or read grid cells by position. The viewer test
 * loads two pictures from the test server and checks the page counter, pinch zoom, saving and
 * toggling of the title bar.
 */
package com.solririo.pioneer.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.solririo.pioneer.AppTest;
import com.solririo.pioneer.R;
import com.solririo.pioneer.discover.DiscoverTest;
import com.solririo.pioneer.draft.DraftItemInfo;
import com.solririo.pioneer.util.FileUtil;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.view.ZoomAbleGallery;
import com.solririo.pioneer.view.ZoomAbleImageView;

/** Picking pictures (album folders, pictures with a limit, the camera and cropping) and the big-image viewer. */

public class PicturesTest extends AppTest {

	/** A picker over a mounted storage card. */
	static SelectPictureActivity select(Intent intent) {
		// Set before start, so the mounted state is already in place when the activity's creation
		// code runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return start(SelectPictureActivity.class, intent);
	}

	/** Frames of the screen for the given time (the gallery selects and lays out its pages in them). */
	static boolean frames(BooleanSupplier condition) {
		// Each poll first runs the main-looper work due in the next 20 ms and then checks the
		// condition, so posted layout and selection steps move forward between checks. waitFor
		// decides how long polling goes on.
		return waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.getAsBoolean();
		});
	}

	static void tap(GridView grid, int pos) {
		// The cell view is built fresh from the adapter rather than taken from the laid-out grid,
		// so a tap works even if the grid was never measured. Both position and id are pos.
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
	}

	static String path(GridView grid, int pos) {
		// Reads the adapter's own item, so expected paths follow the grid's order rather than the
		// names the test wrote.
		return ((PhotoDirectoryInfo) grid.getAdapter().getItem(pos)).getFilePath();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void albumPicksCheckedPicturesWithinTheLimit() throws Exception {
		// Three 64×64 pictures of one colour go into DCIM/Camera. The picker allows multiple
		// images with maxMultiNum 2, and after choose(1) it must have started the folder list.
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		for (String name : new String[] { "a.png", "b.png", "c.png" })
			DiscoverTest.picture(camera, name, 0x224466, 64, 64);
		SelectPictureActivity select = select(new Intent().putExtra("multiImages", true).putExtra("maxMultiNum", 2));
		choose(1);
		Intent dirs = started(select, PhotoDirectoryActivity.class);
		PhotoDirectoryActivity folders = start(PhotoDirectoryActivity.class, dirs);
		ListView list = (ListView) folders.findViewById(R.id.listview);
		assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));
		// The Camera row is looked up by name rather than assumed to be position 0, since the
		// order is the adapter's. row stays -1 if no such folder exists.
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if ("Camera".equals(((PhotoDirectoryInfo) list.getAdapter().getItem(i)).getFileName()))
				row = i;
		View folder = list.getAdapter().getView(row, null, list);
		// The folder row shows its name and then its picture count in brackets, 3 for the three
		// files written above.
		assertEquals(Arrays.asList("Camera", "(3)"), texts(folder));
		assertTrue(DiscoverTest.shows(folder, 0x224466));
		// A null view is passed; the list handles the click by position alone.
		list.performItemClick(null, row, row);
		Intent pics = started(folders, PhotoAlbumActivity.class);
		PhotoAlbumActivity album = start(PhotoAlbumActivity.class, pics);
		GridView grid = (GridView) album.findViewById(R.id.gridview);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 3));
		for (int i = 0; i < 3; i++)
			assertTrue(DiscoverTest.shows(DiscoverTest.cell(grid, i), 0x224466));

		// check 0 and 1, uncheck 0, check 2; a third check is over the limit and undone
		tap(grid, 0);
		tap(grid, 1);
		tap(grid, 0);
		tap(grid, 2);
		tap(grid, 0);
		// With maxMultiNum 2, the fifth tap finds 1 and 2 already checked, so the toast carries
		// that limit of 2.
		assertEquals("您最多能选择2张图片!", ShadowToast.getTextOfLatestToast());
		((TitleBar) album.findViewById(R.id.titlebar)).getRightOperationView().performClick();
		// After the taps only positions 1 and 2 stay checked. The list is compared in full, so
		// their order matters too.
		List<String> chosen = Arrays.asList(path(grid, 1), path(grid, 2));
		assertEquals(chosen, shadowOf(album).getResultIntent().getStringArrayListExtra("selectedDataList"));

		// The album's intent goes to the folder list, which must then finish. The folder list's
		// intent goes to the picker, whose own result carries the same paths under imagePaths
		// instead of selectedDataList.
		shadowOf(folders).receiveResult(pics, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		assertTrue(folders.isFinishing());
		shadowOf(select).receiveResult(dirs, Activity.RESULT_OK, shadowOf(folders).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals(chosen, shadowOf(select).getResultIntent().getStringArrayListExtra("imagePaths"));
	}

	@Test
	public void cameraShotIsRotatedAndCropped() throws Exception {
		SelectPictureActivity select = select(new Intent());
		// With no extras, choose(0) takes the camera route. It must ask for ACTION_IMAGE_CAPTURE
		// with EXTRA_OUTPUT set to the file Uri of FileUtil's temporary image path.
		choose(0);
		Intent shot = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		File photo = new File(FileUtil.getExTmpImagePath());
		assertEquals(Uri.fromFile(photo), shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// a wide shot: turned a quarter, the saved crop stands upright
		Bitmap wide = Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888);
		wide.eraseColor(0xff884422);
		// The parent directory is created before the stream opens, since the temporary path's
		// folder may not exist yet. PNG is lossless, so the quality 100 has no effect.
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			wide.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The data intent is null: the shot is read from the file given as EXTRA_OUTPUT, and the
		// picker must then start the crop screen.
		shadowOf(select).receiveResult(shot, Activity.RESULT_OK, null);
		Intent cut = started(select, CutPictureActivity.class);
		CutPictureActivity crop = start(CutPictureActivity.class, cut);
		// R.id.action is clicked before R.id.cutpicture, and only after cutpicture must the crop
		// screen be finishing.
		crop.findViewById(R.id.action).performClick();
		crop.findViewById(R.id.cutpicture).performClick();
		assertTrue(crop.isFinishing());
		String dest = shadowOf(crop).getResultIntent().getStringExtra("destPath");
		Bitmap saved = BitmapFactory.decodeFile(dest);
		// On failure the message shows the saved size as WIDTHxHEIGHT.
		assertTrue(saved.getWidth() + "x" + saved.getHeight(), saved.getHeight() > saved.getWidth());
		// The crop's destPath comes back to the picker as the single entry of imagePaths.
		shadowOf(select).receiveResult(cut, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		assertEquals(Arrays.asList(dest), shadowOf(select).getResultIntent().getStringArrayListExtra("imagePaths"));
	}

	@Test
	public void bigImagesSwipeToggleBarsLoadAndSave() {
		// Two 64×64 PNGs are stored on the test server, coloured 0x113355 and 0x113355 × 2 =
		// 0x2266AA. The viewer opens at cur_pos 1, the second picture.
		ArrayList<DraftItemInfo> images = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			DraftItemInfo image = new DraftItemInfo();
			image.setImgUrl(server.store("big" + i + ".png", com.solririo.pioneer.server.CoreEndpoints.png(0x113355 * (i + 1), 64, 64)));
			images.add(image);
		}
		ShowBigImageActivity big = start(ShowBigImageActivity.class,
				new Intent().putParcelableArrayListExtra("images", images).putExtra("cur_pos", 1));
		ZoomAbleGallery gallery = (ZoomAbleGallery) big.findViewById(R.id.gallery);
		// tv_num shows the position counted from one over the total: cur_pos 1 of 2 reads 2/2, and
		// position 0 reads 1/2.
		assertTrue(frames(() -> "2/2".equals(text(big, R.id.tv_num))));
		assertEquals("保存", text(big, R.id.tv_right));
		gallery.setSelection(0);
		assertTrue(frames(() -> "1/2".equals(text(big, R.id.tv_num))));
		// The selected page is kept for the rest of the test. The wait passes only once its
		// progress bar is gone and its zoom view holds a decoded bitmap.
		View page = gallery.getSelectedView();
		assertTrue(frames(() -> page.findViewById(R.id.progressbar).getVisibility() == View.GONE
				&& ((android.widget.ImageView) page.findViewById(R.id.img_zoom)).getDrawable() instanceof BitmapDrawable));
		// two fingers spreading from 100 to 200 px apart double the picture's scale
		ZoomAbleImageView zoom = (ZoomAbleImageView) page.findViewById(R.id.img_zoom);
		float fitted = zoom.getScale();
		// A single-finger down at (50, 200) starts the gesture. Each move then carries two
		// pointers on the same y, the second at 50 + apart. The first move sets a 100 px base and
		// the second spreads it to 200 px, a ratio of 2.
		gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 200, 0));
		for (int apart : new int[] { 100, 200 })
			gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, new int[] { 0, 1 },
					new MotionEvent.PointerCoords[] { finger(50), finger(50 + apart) }, 0, 1, 1, 0, 0, 0, 0));
		// 1e-3 is the tolerance on the float scale.
		assertEquals(2 * fitted, zoom.getScale(), 1e-3);
		big.findViewById(R.id.tv_right).performClick();
		// tv_right is the save button, and the save is checked only by the toast's prefix.
		// String.valueOf turns a missing toast into "null", so startsWith cannot throw while
		// frames keeps polling.
		assertTrue(frames(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("图片保存到")));
		// Two taps on the same page hide the title layout and then show it again.
		gallery.performItemClick(page, 0, 0);
		assertEquals(View.GONE, big.findViewById(R.id.rL_title).getVisibility());
		gallery.performItemClick(page, 0, 0);
		assertEquals(View.VISIBLE, big.findViewById(R.id.rL_title).getVisibility());
	}

	/**
	 * Each pointer sits at y 200, on the line of the ACTION_DOWN, so only the horizontal distance
	 * between fingers changes.
	 */
	static MotionEvent.PointerCoords finger(float x) {
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		c.x = x;
		c.y = 200;
		return c;
	}
}
