/*
 * Builds and binds one home page tile made of an image, a title and a subtitle, with a click
 * listener on its root. The static inflateView picks a layout by action code, inflates it, creates
 * a holder, finds its views, binds the item and stores the holder as the view's tag, so module
 * holders can fetch it. Actions 6, 8 and 10 hide the subtitle. Action 15 shows the praise count
 * from account data instead of the item's subtitle.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.AccountUtils;
import com.solririo.pioneer.R;
import com.solririo.pioneer.home.HomeActionItem;

/**
 * 首页模块中的一项，由一张图片、一个标题、一串文字构成
 */
public class HomeItemHolder extends ViewHolder {

	@Override
	public void setInfo(Object object, int position) {
		int index = position;
		// Loads the image at 400 by 400 with gray_F3 as placeholder.
		super.setInfo(object, index, R.color.gray_F3, 400, 400);
		HomeActionItem data = (HomeActionItem) object;
		titleView.setText(data.getTitle());
		// The subtitle is only ever hidden here, so its visible state comes from the layout.
		if (!shouldShowSubtitle(data.getAction())) {
			subtitleView.setVisibility(View.GONE);
		}
		if (15 == data.getAction()) {
			// set dz count
			subtitleView.setText(AccountUtils.getPraiseCount(subtitleView.getContext()));
		} else {
			subtitleView.setText(data.getSubtitle());
		}
		getRootView().setOnClickListener(new HomeItemClickListener(this, data));
	}

	private boolean shouldShowSubtitle(int action) {
		boolean ret = true;
		switch (action) {
		case 6:
		case 8:
		case 10:
			ret = false;
			break;
		default:
			break;
		}
		return ret;
	}

	TextView titleView;
	TextView subtitleView;

	/**
	 * Unlisted actions use home_small_item1. Actions 3 and 4 use home_small_item2. Actions 6, 10
	 * and 14 share one numeric layout id, and 8 uses another.
	 */
	public static int getInflateViewRes(int action) {
		int layoutRes = R.layout.home_small_item1;
		switch (action) {
		case 3:
		case 4:
			layoutRes = R.layout.home_small_item2;
			break;
		case 6:
		case 10:
		case 14:
			layoutRes = 2130903125;
			break;
		case 8:
			layoutRes = 2130903124;
			break;
		default:
			break;
		}
		return layoutRes;
	}

	/**
	 * Returns null when either argument is null. For example, an item with action 4 inflates
	 * home_small_item2 and gets its holder stored as the tag.
	 */
	public static View inflateView(View containerView, HomeActionItem item, int position) {
		View itemContainer = null;
		if (containerView != null && item != null) {
			int layoutRes = getInflateViewRes(item.getAction());
			itemContainer = View.inflate(containerView.getContext(), layoutRes, null);
			ViewHolder itemViewHolder = new HomeItemHolder();
			itemViewHolder.inflateView(itemContainer);
			itemViewHolder.setInfo(item, position);
			itemContainer.setTag(itemViewHolder);
		}
		return itemContainer;
	}

	@Override
	public void inflateView(View v) {
		if (v != null) {
			setRootView(v);
			imageview = (ImageView) v.findViewById(R.id.iv_pic);
			titleView = (TextView) v.findViewById(R.id.tv_title);
			subtitleView = (TextView) v.findViewById(R.id.tv_subtitle);
		}
	}

}
