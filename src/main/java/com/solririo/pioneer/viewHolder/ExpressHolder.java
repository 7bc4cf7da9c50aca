/*
 * Shows one refund tracking entry with its time and content text. Position 0, the first entry,
 * gets the theme colour on both lines. Later entries get a gray time and content text coloured
 * with the app background colour.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.solririo.pioneer.R;

public class ExpressHolder extends ViewHolder {
	public static int layoutRes = R.layout.my_order_return_express;

	@Override
	public void setInfo(Object obj, int position) {
		if (position == 0) {
			timeView.setTextColor(timeView.getResources().getColor(R.color.theme_color));
			contentView.setTextColor(contentView.getResources().getColor(R.color.theme_color));
		} else {
			timeView.setTextColor(timeView.getResources().getColor(R.color.gray_D9));
			contentView.setTextColor(contentView.getResources().getColor(R.color.app_background));
		}
		// Colours are applied before this cast, so they are set even when the cast then fails.
		com.solririo.pioneer.datacenter.RefundInfo item = (com.solririo.pioneer.datacenter.RefundInfo) obj;
		timeView.setText(item.getTime());
		contentView.setText(item.getContent());
	}

	TextView timeView;
	TextView contentView;

	@Override
	public void inflateView(View v) {
		if (v != null) {
			setRootView(v);
			timeView = (TextView) v.findViewById(R.id.tv_time);
			contentView = (TextView) v.findViewById(2131427435);
		}
	}
}
