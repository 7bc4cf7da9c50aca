/*
 * Launches MainActivity on a 360 by 640 dp xhdpi screen with native graphics and waits until the
 * first ListView found under the decor view holds a row beyond its headers and footers. It then
 * lets another 1.5 seconds of looper time pass so images and late answers can land. Each visible
 * non-empty text is printed in layout order, and the decor view is drawn into an ARGB_8888 bitmap
 * saved as target/screenshots/main.png. Nothing is asserted; the run fails only if an exception is
 * thrown.
 */
package com.solririo.pioneer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

/** The start: launches the launcher activity against the stand-in server, prints the screen's texts and saves its picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp extends AppTest {
	@Test
	public void run() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View root = controller.get().getWindow().getDecorView();
		waitFor(() -> {
			ListView list = find(root, ListView.class);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
		});
		long settled = System.currentTimeMillis() + 1500;
		// The wait's result is ignored: the condition only becomes true once the deadline passes,
		// and until then waitFor keeps running the main looper.
		waitFor(() -> System.currentTimeMillis() > settled);
		System.out.println("=== screen texts ===");
		for (String text : texts(root))
			System.out.println(text);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "main.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("=== saved " + new File(dir, "main.png").getAbsolutePath());
	}
}
