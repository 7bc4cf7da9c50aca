/*
 * Binds city rows like the parent holder, then swaps the checkbox drawable between the active and
 * inactive images according to the city's selected flag.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;

import com.solririo.pioneer.R;
import com.solririo.pioneer.city.CityInfo;

public class CityHolder2 extends CityHolder {
	@Override
	public void setInfo(Object info, int position) {
		super.setInfo(info, position);
		CityInfo pid = (CityInfo) info;
		if (!pid.isSelected()) {
			checkBox.setButtonDrawable(R.drawable.img_color_check_inactive);
		} else {
			checkBox.setButtonDrawable(R.drawable.img_color_check);
		}
	}

	@Override
	public void inflateView(View view) {
		super.inflateView(view);
		// Starts with the active image; setInfo replaces it for each bound row.
		checkBox.setButtonDrawable(R.drawable.img_color_check);
	}
}
