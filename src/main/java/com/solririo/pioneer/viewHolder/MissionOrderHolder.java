/*
 * Binds an order row for a mission purchase from a MissionOrder. inflateView must run first: it
 * caches the text views and gives the thumbnail a fixed width and height. setInfo then loads the
 * image through the base class and fills name, tips, deadline, total, ground name and status. It
 * hides the tips and total rows when their values fail Validator.isEffective. The status badge's
 * background comes from getOrderStatusColorRes.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.image.ScaleType;
import com.solririo.pioneer.mall.MissionOrder;
import com.solririo.pioneer.mall.OrderStatus;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.Validator;

public class MissionOrderHolder extends ViewHolder {

	public static int layoutRes=R.layout.missionorder_item;
	
	TextView titleView;
	TextView contentView;
	TextView timeView;
	TextView amountView;
	TextView statusView;
	TextView groundNameView;
	
	@Override
	public void inflateView(View rootView) {
		if(rootView!=null){
			imageview=(ImageView)rootView.findViewById(R.id.imageview);
			// Both thumbnail dimensions come from HardWare.getScale with the ThumNail ratios;
			// index 0 is used as width and index 1 as height.
			int[] scales=HardWare.getScale(ScaleType.getScreenWidthRatio(ScaleType.ThumNail), ScaleType.getScaleRatio(ScaleType.ThumNail));
			imageview.getLayoutParams().width=scales[0];
			imageview.getLayoutParams().height = scales[1];
			titleView=(TextView)rootView.findViewById(R.id.tv_title);
			contentView=(TextView)rootView.findViewById(R.id.tv_description);
			amountView=(TextView)rootView.findViewById(R.id.tv_price);
			timeView=(TextView)rootView.findViewById(R.id.tv_time);
			statusView=(TextView)rootView.findViewById(R.id.tv_status);
			groundNameView=(TextView)rootView.findViewById(R.id.textview);
		}
	}

	@Override
	public void setInfo(Object Info, int Position) {
		super.setInfo(Info, Position,R.drawable.default_card);
		MissionOrder info=(MissionOrder)Info;
		titleView.setText(info.getName());
		
		if(Validator.isEffective(info.getTips())){
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(info.getTips());
		}else{
			contentView.setVisibility(View.GONE);
		}
		
		timeView.setText("有效期: "+info.getDeadLine());
		
		if(Validator.isEffective(info.getAmount())){
			amountView.setVisibility(View.VISIBLE);
			amountView.setText("总价: ¥"+info.getAmount());
		}else{
			amountView.setVisibility(View.GONE);
		}
		
		// The ground-name and status views are null-checked, so a layout lacking those ids still
		// binds the other fields.
		if(groundNameView!=null){
			groundNameView.setText(info.getGroundName());
		}
		
		if(statusView!=null){
			statusView.setText(info.getOrderStatusName());
			statusView.setBackgroundResource(getOrderStatusColorRes(info.getOrderStatus()));
		}
	}
	
	/**
	 * Maps an OrderStatus code to a badge drawable: Payed through Finish, five states, share
	 * btn_payed, and any code not listed keeps the btn_canceled default.
	 */
	public static int getOrderStatusColorRes(int orderStatus) {
		int drawRes=R.drawable.btn_canceled;
		switch(orderStatus){
		case OrderStatus.WaitPay:
			drawRes=R.drawable.btn_waittingpay;
			break;
		case OrderStatus.Payed:
		case OrderStatus.WaitSend:
		case OrderStatus.WaitReceive:
		case OrderStatus.UserChecked:
		case OrderStatus.Finish:
			drawRes=R.drawable.btn_payed;
			break;
		case OrderStatus.Refunding:
			drawRes=R.drawable.btn_refunding;
			break;
		case OrderStatus.RefundSuccess:
			drawRes=R.drawable.btn_refundsuccess;
			break;
		}
		return drawRes;
	}

}
