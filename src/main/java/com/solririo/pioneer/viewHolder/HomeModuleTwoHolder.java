/*
 * Lays out a home module as two side-by-side tiles. setInfo empties both containers, builds a tile
 * for each action item through HomeItemHolder.inflateView, passes this holder's Invoker to each
 * tile's holder, and adds items 0 and 1 to the left and right. Later items are built and dropped.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.view.ViewGroup;

import com.solririo.pioneer.R;
import com.solririo.pioneer.home.HomeActionItem;
import com.solririo.pioneer.home.HomeModule;
import com.solririo.pioneer.util.ImageUtils;

import java.util.List;

/**
 * 两个模块
 */
public class HomeModuleTwoHolder extends ViewHolder {
	public static int layoutRes = R.layout.home_module_item6;
	ViewGroup layout_left;
	ViewGroup layout_right;

	@Override
	public void setInfo(Object obj, int position) {
		super.setInfo(obj, position);
		HomeModule moduleItem = (HomeModule) obj;
		List<HomeActionItem> actionItems = moduleItem.getActionItems();
		// Clearing first stops a rebound holder from keeping the previous module's tiles.
		layout_left.removeAllViews();
		layout_right.removeAllViews();

		if (actionItems != null) {
			for (int i = 0; i < actionItems.size(); i++) {
				View view = HomeItemHolder.inflateView(getRootView(), actionItems.get(i), i);
				// HomeItemHolder.inflateView stores its holder as the tag, which is how the
				// Invoker reaches the tile.
				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder != null)
					holder.setInvoker(Invoker);

				if (i == 0 && view != null)
					layout_left.addView(view);
				else if (i == 1 && view != null)
					layout_right.addView(view);

				// Each added view gets the root height less 10dp. For example, a 300px root
				// with 10dp equal to 20px gives 280px.
				if (i < 2)
					view.getLayoutParams().height = getRootView().getLayoutParams().height
							- ImageUtils.dipToPx(view.getContext(), 10);
			}
		}
	}

	@Override
	public void inflateView(View v) {
		if (v != null) {
			setRootView(v);
			layout_left = (ViewGroup) v.findViewById(R.id.layout_left);
			layout_right = (ViewGroup) v.findViewById(R.id.layout_right);
		}
	}
}
