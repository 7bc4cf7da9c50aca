/*
 * Binds a picker row by attaching a click listener that carries the row position to the root view;
 * the bound object is not used.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;

import com.solririo.pioneer.R;

public class PickerHolder extends ViewHolder {
	public static int layoutRes = R.layout.spinner_item_view3;

	@Override
	public void setInfo(Object obj, int position) {
		if (rootView != null) {
			rootView.setOnClickListener(new PickerItemClickListener(this, position));
		}
	}

	@Override
	public void inflateView(View v) {
		if (v != null) {
			setRootView(v);
		}
	}
}
