/*
 * Binds a mission card row. inflateView caches the image, title, price and description views and
 * sizes the image. setInfo, called afterwards for each item, lets the base class load the picture
 * with default_card as fallback and then fills the texts from a MissionBaseInfo.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.image.ScaleType;
import com.solririo.pioneer.mission.MissionBaseInfo;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.Validator;

public class MissionCardHolder extends ViewHolder {

	public static int layoutRes=R.layout.missioncard;
	
	TextView priceView;
	TextView titleView;
	TextView descriptionView;
	
	@Override
	public void inflateView(View rootView) {
		if(rootView!=null){
			imageview=(ImageView)rootView.findViewById(R.id.imageview);
			if(imageview!=null){
				// Only the height is set, from index 1 of the returned pair; the width stays
				// whatever the layout gives.
				int[] scales=HardWare.getScale(1.0, ScaleType.getScaleRatio(ScaleType.MissionCard));
				imageview.getLayoutParams().height = scales[1];
			}
			
			titleView=(TextView)rootView.findViewById(R.id.tv_title);
			priceView=(TextView)rootView.findViewById(R.id.tv_price);
			descriptionView=(TextView)rootView.findViewById(R.id.tv_description);
		}
	}

	@Override
	public void setInfo(Object Info, int Position) {
		super.setInfo(Info, Position,R.drawable.default_card);
		MissionBaseInfo mission=(MissionBaseInfo)Info;
		titleView.setText(mission.getName());
		descriptionView.setText(mission.getDuration());
		// Without an effective price the price view is removed from the layout, not just blanked.
		if(Validator.isEffective(mission.getPrice())){
			priceView.setVisibility(View.VISIBLE);
			priceView.setText("¥"+mission.getPrice());
		}else{
			priceView.setVisibility(View.GONE);
		}
	}

}
