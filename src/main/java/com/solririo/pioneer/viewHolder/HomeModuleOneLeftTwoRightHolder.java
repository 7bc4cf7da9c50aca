/*
 * Lays out a home module as one tile on the left and two stacked tiles on the right. setInfo
 * clears the three containers, builds a tile for each action item through
 * HomeItemHolder.inflateView, and places items 0, 1 and 2 into left, right-top and right-bottom.
 * Further items are built but not added. Each tile's holder gets this holder's Invoker, so clicks
 * go to the same handler.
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
 * 左边一个，右边堆叠两个
 */
public class HomeModuleOneLeftTwoRightHolder extends ViewHolder {
	public static int layoutRes = R.layout.home_module_item5;
	ViewGroup layout_left;
	ViewGroup layout_righttop;
	ViewGroup layout_rightbottom;

	@Override
	public void setInfo(Object obj, int position) {
		super.setInfo(obj, position);
		HomeModule moduleItem = (HomeModule) obj;
		List<HomeActionItem> actionItems = moduleItem.getActionItems();
		// Clearing first keeps a rebound holder from stacking tiles from the previous module.
		layout_left.removeAllViews();
		layout_righttop.removeAllViews();
		layout_rightbottom.removeAllViews();

		if (actionItems != null) {
			for (int i = 0; i < actionItems.size(); i++) {
				View view = HomeItemHolder.inflateView(getRootView(), actionItems.get(i), i);
				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder != null)
					holder.setInvoker(Invoker);
				if (i == 0 && view != null) {
					layout_left.addView(view);
					// Height is set after addView because the inflated view only has layout params
					// once added. It is the root height less 10dp; for example, a 300px root with
					// 10dp as 20px gives 280px.
					view.getLayoutParams().height = getRootView().getLayoutParams().height
							- ImageUtils.dipToPx(view.getContext(), 10);
				}
				else if (i == 1 && view != null) {
					layout_righttop.addView(view);
					// Both right tiles fill their own containers.
					view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				else if (i == 2 && view != null) {
					layout_rightbottom.addView(view);
					view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
			}
		}
	}

	@Override
	public void inflateView(View v) {
		if (v != null) {
			setRootView(v);
			layout_left = (ViewGroup) v.findViewById(R.id.layout_left);
			layout_righttop = (ViewGroup) v.findViewById(R.id.layout_righttop);
			layout_rightbottom = (ViewGroup) v.findViewById(R.id.layout_rightbottom);
		}
	}
}
