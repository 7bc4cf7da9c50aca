/*
 * Row in a user's track history, filled from a TraceInfo with time, content, action and a divider
 * whose visibility follows isDividerShow. It skips the base setInfo, so no image is loaded.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.usercenter.TraceInfo;

public class TrackHolder extends ViewHolder {
	
	public static int layoutRes=R.layout.usertrack_item;
	
	TextView timeView;
	TextView contentView;
	TextView actionView;
	View divider;
	/**
	 * Mode switch read by setInfo: 1 shows the content as is, and any other value appends "积分"
	 * (points) to it; PointTrackHolder sets it in its constructor.
	 */
	int trackType=1;
	
	@Override
	public void inflateView(View rootView) {
		if(rootView!=null){
			setRootView(rootView);
			timeView=(TextView)rootView.findViewById(R.id.tv_time);
			contentView=(TextView)rootView.findViewById(R.id.textview);
			actionView=(TextView)rootView.findViewById(R.id.tv_action);
			divider=rootView.findViewById(R.id.divider);
		}
	}

	@Override
	public void setInfo(Object Info, int Position) {
		
		TraceInfo traceinfo=(TraceInfo)Info;
		timeView.setText(traceinfo.getTime());
		if(1==trackType){
			contentView.setText(traceinfo.getContent());
		}else{
			contentView.setText(traceinfo.getContent()+"积分");
		}
		actionView.setText(traceinfo.getAction());
		
		if(traceinfo.isDividerShow()){
			divider.setVisibility(View.VISIBLE);
		}else{
			divider.setVisibility(View.GONE);
		}
	}

}
