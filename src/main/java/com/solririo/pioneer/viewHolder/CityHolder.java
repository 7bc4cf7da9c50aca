/*
 * Shows a city name and marks it selected exactly when the row's checkbox is checked; unlike
 * CategoryHolder, the checkbox stays clickable.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.city.CityInfo;

public class CityHolder extends ViewHolder{

	public static int layoutRes = R.layout.city_item;
	
	TextView nameview;
	
	@Override
	public void setInfo(Object Info, int Position) {
		CityInfo info = (CityInfo)Info;
		nameview.setText(info.getName());
		// Both branches set the state, so a reused row never keeps an earlier city's selection.
		if(checkBox.isChecked()){
			nameview.setSelected(true);
		}
		else{
			nameview.setSelected(false);
		}
	}

	@Override
	public void inflateView(View rootView) {
		if(rootView !=null){
			nameview = (TextView)rootView.findViewById(R.id.textview);
			checkBox = (CheckBox)rootView.findViewById(R.id.checkbox);
		}
	}

}
