/*
 * Shows a mission row with a title, an optional tag and an optional formatted price. An empty tag
 * hides its view as INVISIBLE, which keeps its space. An empty price removes the whole price block
 * with GONE.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.mission.Mission;
import com.solririo.pioneer.util.NumberParser;
import com.solririo.pioneer.util.StringUtils;

public class MissionHolder extends ViewHolder {
	public static int layoutRes = R.layout.mission_item;

	@Override
	public void setInfo(Object object, int position) {
		super.setInfo(object, position);
		Mission mp = (Mission) object;
		titleView.setText(mp.getTitle());
		if (StringUtils.isNotEmpty(mp.getTag())) {
			tagView.setVisibility(View.VISIBLE);
			tagView.setText(mp.getTag());
		} else {
			tagView.setVisibility(View.INVISIBLE);
		}
		if (StringUtils.isNotEmpty(mp.getPrice())) {
			priceLayout.setVisibility(View.VISIBLE);
			priceView.setText(NumberParser.formatPrice(mp.getPrice()));
		} else {
			priceLayout.setVisibility(View.GONE);
		}
	}

	TextView titleView;
	View priceLayout;
	TextView priceView;
	TextView tagView;

	@Override
	public void inflateView(View v) {
		// Views are found only when v is non-null, and setInfo assumes they were found.
		if (v != null) {
			titleView = (TextView) v.findViewById(R.id.tv_title);
			priceLayout = v.findViewById(R.id.layout_price);
			priceView = (TextView) v.findViewById(R.id.tv_price);
			tagView = (TextView) v.findViewById(R.id.tv_tag);
		}
	}
}
