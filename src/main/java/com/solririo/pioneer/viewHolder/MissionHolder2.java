/*
 * Shows a mission card with an image, title, description and an optional formatted price, which is
 * hidden with GONE when the price string is empty. inflateView sets the image height from a
 * computed size.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.image.ImageSize;
import com.solririo.pioneer.mission.Mission;
import com.solririo.pioneer.util.ImageUtils;
import com.solririo.pioneer.util.NumberParser;
import com.solririo.pioneer.util.StringUtils;

public class MissionHolder2 extends ViewHolder {
	public static int layoutRes = R.layout.mission_item2;

	@Override
	public void setInfo(Object object, int position) {
		super.setInfo(object, position);
		Mission mp = (Mission) object;
		titleView.setText(mp.getTitle());
		descView.setText(mp.getDescription());
		if (StringUtils.isNotEmpty(mp.getPrice())) {
			priceView.setVisibility(View.VISIBLE);
			priceView.setText(NumberParser.formatPrice(mp.getPrice()));
		} else {
			priceView.setVisibility(View.GONE);
		}
	}

	TextView descView;
	TextView titleView;
	TextView priceView;

	@Override
	public void inflateView(View v) {
		if (v != null) {
			imageview = (ImageView) v.findViewById(R.id.iv_pic);
			// computeSize returns width then height; only the height at index 1 is applied, so the
			// width comes from the layout.
			int[] wh = ImageUtils.computeSize(v.getContext(), (double) 1,
					(ImageSize.getHeightRatio(11)));
			imageview.getLayoutParams().height = wh[1];
			titleView = (TextView) v.findViewById(R.id.tv_title);
			priceView = (TextView) v.findViewById(R.id.tv_price);
			descView = (TextView) v.findViewById(R.id.tv_content);
		}
	}
}
