/*
 * Binds a member row with avatar, nickname, signature and an operation button that sends a
 * FansRequest with fans false, the member's id, the row position and fansType, with the result
 * delivered to the Invoker. fansType defaults to MyFans. A subclass may change it in an instance
 * initializer, which finishes during construction, so the value is in place before inflateView
 * reads it.
 */
package com.solririo.pioneer.viewHolder;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.datacenter.MemberInfo;
import com.solririo.pioneer.usercenter.FansRequest;
import com.solririo.pioneer.usercenter.FansType;
import com.solririo.pioneer.usercenter.OtherUserActivity;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.volley.VolleyWrapper;

public class FansHolder extends ViewHolder {

	public static int layoutRes = R.layout.fans_item;
	int fansType = FansType.MyFans;

	TextView nameView;
	TextView contentView;

	Button opView;

	@Override
	public void setInfo(Object Info, final int Position) {
		super.setInfo(Info, Position,R.drawable.default_user);
		final MemberInfo info = (MemberInfo)Info;
		nameView.setText(info.getNickName());
		contentView.setText(info.getSignature());
		opView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				FansRequest request = new FansRequest();
				request.setUrid(info.getUserId());
				request.setPosition(Position);
				request.setFans(false);
				request.setFansType(fansType);
				VolleyWrapper.makeJSONRequest(DataType.Fans, request, Invoker);
			}
		});
		// The profile opens only for a user id that parses to a positive number.
		imageview.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(DataConverter.parseInt(info.getUserId()) > 0){
					Intent intent = new Intent(imageview.getContext(), OtherUserActivity.class);
					intent.putExtra("urid", info.getUserId());
					imageview.getContext().startActivity(intent);	
				}
			}
		});

	}

	@Override
	public void inflateView(View rootView) {
		if(rootView !=null){
			imageview = (ImageView)rootView.findViewById(R.id.imageview);
			nameView = (TextView)rootView.findViewById(R.id.tv_name);
			contentView = (TextView)rootView.findViewById(R.id.tv_signature);
			opView = (Button)rootView.findViewById(R.id.btn_operation);
			// Only MyFans gets the delete-fans background; other types leave the button background
			// as inflated.
			if(FansType.MyFans == fansType){
				opView.setBackgroundResource(R.drawable.deletefans);
			}
		}
	}

}
