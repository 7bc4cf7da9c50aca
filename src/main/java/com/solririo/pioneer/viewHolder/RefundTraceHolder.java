/*
 * Numbered step in a refund trace list, filled from a TraceInfo. setInfo does not call the base
 * setInfo, so no image loading or check-box handling happens here.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.usercenter.TraceInfo;

public class RefundTraceHolder extends ViewHolder {

	public static int layoutRes=R.layout.refundtrace_item;
	
	TextView contentView;
	TextView actionView;
	TextView numberView;
	View verticalDivider;
	
	@Override
	public void inflateView(View rootView) {
		if(rootView!=null){
			contentView=(TextView)rootView.findViewById(R.id.tv_description);
			actionView=(TextView)rootView.findViewById(R.id.tv_title);
			numberView=(TextView)rootView.findViewById(R.id.tv_num);
			verticalDivider=rootView.findViewById(R.id.divider);
		}
	}

	@Override
	public void setInfo(Object Info, int Position) {
		TraceInfo traceinfo=(TraceInfo)Info;
		// Positions are zero-based, so the first item shows "1". The circle is brown for type "2"
		// and gray for any other type, including null, and the vertical divider follows
		// isDividerShow.
		numberView.setText(Position+1+"");
		if("2".equals(traceinfo.getType())){
			numberView.setBackgroundResource(R.drawable.circle_brown);
		}else{
			numberView.setBackgroundResource(R.drawable.circle_gray);
		}
		if(traceinfo.isDividerShow()){
			verticalDivider.setVisibility(View.VISIBLE);
		}else{
			verticalDivider.setVisibility(View.GONE);
		}
		contentView.setText(traceinfo.getContent());
		actionView.setText(traceinfo.getAction());
	}

}
