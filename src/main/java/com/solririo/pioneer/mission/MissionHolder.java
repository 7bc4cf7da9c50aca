/*
 * Binds a MissionBaseInfo to a list row with title, tag and price. inflateView must run on the row
 * first, so that setInfo finds its views.
 */
package com.solririo.pioneer.mission;

import android.view.View;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.viewHolder.ViewHolder;

public class MissionHolder extends ViewHolder{
	TextView titleView;
	View priceLayout;
	TextView priceView;
	TextView tagView;
	@Override
	public void setInfo(Object Info, int Position) {
		super.setInfo(Info, Position);
		MissionBaseInfo info=(MissionBaseInfo) Info;
		titleView.setText(info.getName());
		if(Validator.isEffective(info.getTag())){
			tagView.setVisibility(View.VISIBLE);
			tagView.setText(info.getTag());
		}else{
			// An empty tag leaves its space in the layout (INVISIBLE), while a missing price
			// removes its whole layout (GONE).
			tagView.setVisibility(View.INVISIBLE);
		}
		if(Validator.isEffective(info.getPrice())){
			priceLayout.setVisibility(View.VISIBLE);
			priceView.setText(info.getPrice());
		}else{
			priceLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Layout to inflate for rows that this holder binds.
	 */
	public static int layoutRes=R.layout.mission_item1;

	@Override
	public void inflateView(View rootView) {
		// A null root is skipped, so the view fields stay unset.
		if(rootView!=null){
			titleView=(TextView) rootView.findViewById(R.id.tv_title);
			priceLayout=rootView.findViewById(R.id.price_layout);
			priceView=(TextView) rootView.findViewById(R.id.tv_price);
			tagView=(TextView) rootView.findViewById(R.id.tv_tag);
		}
	}
	
}
