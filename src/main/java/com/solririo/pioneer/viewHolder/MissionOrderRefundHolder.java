/*
 * Shows one step of a refund list: a 1-based step number, the content followed by the points
 * suffix, and an action title. Status "2" gives the number a blue background and any other status
 * a yellow one. The vertical divider shows only when the entry reports having one.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.solririo.pioneer.R;

public class MissionOrderRefundHolder extends ViewHolder {
	public static int layoutRes = R.layout.mission_order_refund_item;
	TextView contentView;
	TextView actionView;
	TextView numberView;
	View verticalDivider;

	@Override
	public void setInfo(Object object, int position) {
		com.solririo.pioneer.datacenter.RefundInfo ri = (com.solririo.pioneer.datacenter.RefundInfo) object;
		// Position 0 displays 1, position 1 displays 2.
		numberView.setText("" + (position + 1));
		if ("2".equals(ri.getStatus())) {
			numberView.setBackgroundResource(R.drawable.img_icon_blue_background);
		} else {
			numberView.setBackgroundResource(R.drawable.img_icon_yellow_background);
		}
		if (ri.hasDivider()) {
			verticalDivider.setVisibility(View.VISIBLE);
		} else {
			verticalDivider.setVisibility(View.GONE);
		}

		contentView.setText(ri.getContent() + "积分");
		actionView.setText(ri.getAction());
	}

	@Override
	public void inflateView(View v) {
		if (v != null) {
			contentView = (TextView) v.findViewById(R.id.tv_content);
			actionView = (TextView) v.findViewById(R.id.tv_title);
			numberView = (TextView) v.findViewById(R.id.tv_num);
			verticalDivider = v.findViewById(R.id.view_divider_vertical);
		}
	}
}
