/*
 * Copies a RefundInfo's title, time and description into three text views. inflateView must run
 * before setInfo. Neither method checks for null, so the layout must contain all three ids.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.RefundInfo;

public class RefundHolder extends ViewHolder {
	
	TextView titleView;
	TextView timeView;
	TextView descripView;

	public static int layoutRes = 2130903195;
	
	@Override
	public void setInfo(Object obj, int order) {
		super.setInfo(obj, order);
		RefundInfo refund = (RefundInfo) obj;
		titleView.setText(refund.getTitle());
		timeView.setText(refund.getTime());
		descripView.setText(refund.getDescription());
	}

	@Override
	public void inflateView(View view) {
		titleView = (TextView) view.findViewById(R.id.title);
		timeView = (TextView) view.findViewById(R.id.time);
		descripView = (TextView) view.findViewById(R.id.description);
	}
	
}
