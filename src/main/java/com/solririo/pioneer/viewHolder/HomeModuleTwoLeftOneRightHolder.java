/*
 * Lays out a home module with two stacked tiles on the left and one tall tile on the right, as in
 * the class table. setInfo empties the three containers and builds each action item with
 * HomeItemHolder.inflateView. It hands this holder's Invoker to each tile's holder, then places
 * items 0, 1 and 2 into left-top, left-bottom and right. Items beyond the third are built but not
 * shown.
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
 * 一个模块三个action ,LeftTop、LeftBottom、Right，结构如下： <br>
 * <table border="1">
 * <tr>
 * <td>LeftTop</td>
 * <td rowspan=2>Right</td>
 * </tr>
 * <tr>
 * <td>LeftBottom</td>
 * </tr>
 * </table>
 */
public class HomeModuleTwoLeftOneRightHolder extends ViewHolder {
	public static int layoutRes = R.layout.home_module_item8_update;
	ViewGroup layout_lefttop;
	ViewGroup layout_leftbottom;
	ViewGroup layout_right;

	@Override
	public void setInfo(Object obj, int position) {
		super.setInfo(obj, position);
		HomeModule moduleItem = (HomeModule) obj;
		List<HomeActionItem> actionItems = moduleItem.getActionItems();
		// Clearing first stops a rebound holder from keeping tiles from the last module.
		layout_lefttop.removeAllViews();
		layout_leftbottom.removeAllViews();
		layout_right.removeAllViews();

		if (actionItems != null) {
			for (int i = 0; i < actionItems.size(); i++) {
				View view = HomeItemHolder.inflateView(getRootView(), actionItems.get(i), i);
				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder != null)
					holder.setInvoker(Invoker);
				if (i == 0 && view != null) {
					layout_lefttop.addView(view);
					// Heights are set after addView, which gives the inflated view layout params;
					// the left tiles fill their own containers.
					view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				else if (i == 1 && view != null) {
					layout_leftbottom.addView(view);
					view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				else if (i == 2 && view != null) {
					layout_right.addView(view);
					// The right tile spans the root height less 10dp; with a 400px root and 10dp
					// as 30px, it gets 370px.
					view.getLayoutParams().height = getRootView().getLayoutParams().height
							- ImageUtils.dipToPx(view.getContext(), 10);
				}
			}
		}
	}

	@Override
	public void inflateView(View v) {
		if (v != null) {
			setRootView(v);
			layout_lefttop = (ViewGroup) v.findViewById(R.id.layout_lefttop);
			layout_leftbottom = (ViewGroup) v.findViewById(R.id.layout_leftbottom);
			layout_right = (ViewGroup) v.findViewById(R.id.layout_right);
		}
	}

}
