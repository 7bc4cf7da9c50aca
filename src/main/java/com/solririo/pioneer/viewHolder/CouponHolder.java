/*
 * Shows a coupon code and its status: a used or expired code is struck through in the contents
 * color with a status label, otherwise the code is dark and its deadline day is shown.
 */
package com.solririo.pioneer.viewHolder;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.mall.CouponInfo;
import com.solririo.pioneer.util.DateUtil;

public class CouponHolder extends ViewHolder {

	public static int layoutRes = R.layout.coupon_item;

	TextView codeView;
	TextView timeView;

	@Override
	public void setInfo(Object Info, int Position) {
		super.setInfo(Info, Position);
		CouponInfo info = (CouponInfo)Info;
		codeView.setText(info.getCode());
		// Used takes precedence over expired when both are true; the strike-through flag is ORed
		// into the existing paint flags rather than replacing them.
		if(info.isUsed()){
			codeView.getPaint().setFlags(codeView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// The color is set on every branch, since rows are reused.
			codeView.setTextColor(codeView.getContext().getResources().getColor(R.color.contents_text));
			timeView.setText("已使用");
		}
		else if(info.isOuttime()){
			codeView.getPaint().setFlags(codeView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			codeView.setTextColor(codeView.getContext().getResources().getColor(R.color.contents_text));
			timeView.setText("已过期");
		}
		else{
			timeView.setText("有效期: " + DateUtil.getDay(info.getDeadLine()));
			codeView.setTextColor(codeView.getContext().getResources().getColor(R.color.dark));
			// Needed because views are reused. Only the strike-through flag is removed, so
			// strike-through from an earlier coupon is cleared.
			codeView.getPaint().setFlags(codeView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}

	@Override
	public void inflateView(View rootView) {
		if(rootView !=null){
			codeView =(TextView)rootView.findViewById(R.id.tv_code);
			timeView =(TextView)rootView.findViewById(R.id.tv_time);
		}
	}

}
