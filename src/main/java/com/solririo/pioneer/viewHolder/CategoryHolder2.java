/*
 * Binds category rows as the parent holder does, then sets a fixed background resource on the row.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;

public class CategoryHolder2 extends CategoryHolder {
	@Override
	public void inflateView(View view) {
		super.inflateView(view);
		if (view != null)
			view.setBackgroundResource(2131099683);
	}
}
