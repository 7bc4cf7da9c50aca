/*
 * Base for holders with an indicator image; the store-based setInfo overload ignores expand and
 * delegates to the plain setInfo.
 */
package com.solririo.pioneer.viewHolder;

import android.widget.ImageView;

/**
 * An Expandable view holder with Indicator
 */
public abstract class ExpandableViewHolder extends ViewHolder {
	ImageView imgIndicator;

	public boolean isSelectAll() {
		return false;
	}

	public void setInfo(com.solririo.pioneer.store.StoreInfo info, boolean expand, int position) {
		setInfo(info, position);
	}
}
