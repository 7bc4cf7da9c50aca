/*
 * Checks the wrap with numbers: three 100x40 views in a layout exactly 250 wide give two on the
 * first row and one on the second.
 */
package com.solririo.pioneer.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

/** TiledLinearLayout lays children left to right and wraps the one that does not fit to a new line. */
@RunWith(RobolectricTestRunner.class)
public class TiledLinearLayoutTest {
	@Test
	public void wrapsChildToNewLine() {
		TiledLinearLayout layout = new TiledLinearLayout(RuntimeEnvironment.getApplication());
		View[] items = new View[3];
		for (int i = 0; i < 3; i++) {
			items[i] = new View(layout.getContext());
			layout.addView(items[i], new LinearLayout.LayoutParams(100, 40));
		}
		// The width is fixed at 250 and the height is left unspecified, so the measured height
		// comes only from the rows. 100+100=200 fits, but a third view would need 300, so it
		// wraps.
		layout.measure(MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Children get their positions only in layout(), so it must run before getLeft/getTop are
		// read.
		layout.layout(0, 0, 250, layout.getMeasuredHeight());
		// 80 is two rows of 40.
		assertEquals(80, layout.getMeasuredHeight());
		assertEquals(100, items[1].getLeft());
		assertEquals(0, items[1].getTop());
		assertEquals(0, items[2].getLeft());
		assertEquals(40, items[2].getTop());
	}
}
