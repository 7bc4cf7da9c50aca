/*
 * Row showing a fishing ground with its missions beneath it. It delegates the ground part to an
 * embedded FishingGroundHolder bound to the same root view and builds the mission list itself. For
 * each MissionBaseInfo it inflates a mission_item1 row, binds it with a fresh MissionHolder and
 * makes a tap open MissionDetailActivity for that mission. The Invoker set on this holder is
 * passed on to the ground holder and to every mission holder.
 */
package com.solririo.pioneer.viewHolder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solririo.pioneer.R;
import com.solririo.pioneer.ground.GroundDetailInfo;
import com.solririo.pioneer.mission.MissionBaseInfo;
import com.solririo.pioneer.mission.MissionDetailActivity;
import com.solririo.pioneer.mission.MissionHolder;
import com.solririo.pioneer.view.DividerLineView;

import java.util.ArrayList;

public class UserGroundHolder extends ViewHolder {

	public static int layoutRes = R.layout.userground_item;
	
	LinearLayout missionsLayout;
	
	FishingGroundHolder groundHolder=new FishingGroundHolder();
	
	@Override
	public void inflateView(View rootView) {
		setRootView(rootView);
		missionsLayout=(LinearLayout)rootView.findViewById(R.id.missionsLayout);
		groundHolder.inflateView(rootView);
	}

	@Override
	public void setInfo(Object Info, int Position) {
		GroundDetailInfo ground=(GroundDetailInfo)Info;
		fillMissionViews(ground);
		groundHolder.setInvoker(Invoker);
		groundHolder.setInfo(ground, Position);
	}
	
	private void fillMissionViews(GroundDetailInfo ground){
		if(ground!=null&&missionsLayout!=null){
			ArrayList<MissionBaseInfo> datas=ground.getExps();
			// Old rows are cleared first, so a ground without missions shows none.
			missionsLayout.removeAllViews();
			if(datas!=null&&datas.size()>0){
				for(int i=0;i<datas.size();i++){
					View view= LayoutInflater.from(missionsLayout.getContext()).inflate(R.layout.mission_item1, null);
					// A DividerLineView goes before each mission row, the first included, so two
					// missions give divider, row, divider, row.
					missionsLayout.addView(new DividerLineView(missionsLayout.getContext()));
					missionsLayout.addView(view);
					final MissionBaseInfo mission=datas.get(i);
					MissionHolder viewHolder=new MissionHolder();
					viewHolder.inflateView(view);
					viewHolder.setInvoker(Invoker);
					viewHolder.setInfo(mission, i);
					view.setTag(viewHolder);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(v.getContext(),MissionDetailActivity.class);
							// The mission id travels to the detail screen in the "ID" extra.
							intent.putExtra("ID", mission.getId());
							v.getContext().startActivity(intent);
						}
					});
				}
			}
		}
	}
}
