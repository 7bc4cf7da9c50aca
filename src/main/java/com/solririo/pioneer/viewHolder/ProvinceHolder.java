/*
 * Province row built on CityHolder that swaps the check box's button drawable: the entry with id
 * "0" gets checkbox_2, and every other entry gets the arrow drawable, which inflateView also sets
 * up front.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;

import com.solririo.pioneer.R;
import com.solririo.pioneer.city.CityInfo;

public class ProvinceHolder extends CityHolder {

	@Override
	public void setInfo(Object Info, int Position) {
		super.setInfo(Info, Position);
		CityInfo cityinfo=(CityInfo)Info;
		if("0".equals(cityinfo.getId())){
			checkBox.setButtonDrawable(R.drawable.checkbox_2);
		}else{
			checkBox.setButtonDrawable(R.drawable.checkbox_arrow);
		}
	}
	
	@Override
	public void inflateView(View rootView) {
		super.inflateView(rootView);
		checkBox.setButtonDrawable(R.drawable.checkbox_arrow);
	}

}
