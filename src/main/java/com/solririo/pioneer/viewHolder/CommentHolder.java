/*
 * Binds one CommentInfo into the comment_item row: author name, avatar, VIP badge, time and text,
 * which collapses to four lines with a more view by the same line-count scheme BubbleHolder uses.
 * Tapping the text expands it, or, once logged in, reports an item click with the row position to
 * the Invoker. Tapping the avatar opens the author's profile. The comment's author also sees a
 * delete action whose request carries the row position, so the receiver can remove the right row.
 */
package com.solririo.pioneer.viewHolder;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.MyURLSpan;
import com.solririo.pioneer.R;
import com.solririo.pioneer.comment.CommentInfo;
import com.solririo.pioneer.comment.DeleteCommentRequest;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.usercenter.LoginActivity;
import com.solririo.pioneer.usercenter.OtherUserActivity;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.volley.VolleyWrapper;

public class CommentHolder extends ViewHolder {

	public static int layoutRes = R.layout.comment_item;

	TextView nameView;
	TextView contentView;
	TextView deleteView;
	TextView timeView;
	View moreView;
	ImageView vipView;

	@Override
	public void setInfo(Object Info, final int Position) {
		super.setInfo(Info, Position,R.drawable.default_user);
		final CommentInfo info = (CommentInfo)Info;
		nameView.setText(info.getNickName());

		// Type "2" gives the yellow badge, "3" the blue one; anything else hides it.
		if("2".equals(info.getVipType()) || "3".equals(info.getVipType())){
			vipView.setVisibility(View.VISIBLE);
			if("2".equals(info.getVipType())){
				vipView.setImageResource(R.drawable.vip_yellow_s);
			}
			else{
				vipView.setImageResource(R.drawable.vip_blue_s);
			}
		}
		else{
			vipView.setVisibility(View.GONE);
		}

		if(Validator.isEffective(info.getReplyUserId())){
			final String html = "<a href =\"userid://"+TextUtils.htmlEncode(String.valueOf(info.getReplyUserId()))+"\"> "+"<font color="+"\"#3baae0\">@"+TextUtils.htmlEncode(String.valueOf(info.getReplyUserName())) +"</font></a>"+TextUtils.htmlEncode(String.valueOf(info.getContent()));
			contentView.setText(MyURLSpan.fromHtml(html));
			contentView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else{
			contentView.setText(info.getContent());
		}
		// a line count of 5 marks content collapsed to four lines with a "more" view
		if(info.getLineCount() != -1 && info.getLineCount() == 5){
			contentView.setMaxLines(4);
		}
		else{
			contentView.setMaxLines(Integer.MAX_VALUE);
		}
		if(info.getLineCount() == 5){
			moreView.setVisibility(View.VISIBLE);
		}
		else{
			moreView.setVisibility(View.GONE);
		}
		// The count is measured after layout and stored on the comment: more than four lines
		// collapse to four and store 5, and a capped view reading 4 while the more view shows also
		// stays at 5.
		contentView.post(new Runnable() {

			@Override
			public void run() {
				if(info.getLineCount() == Integer.MAX_VALUE){
					return;
				}
				int lineCount = contentView.getLineCount();
				info.setLineCount(lineCount);

				if(lineCount == 4 && moreView.isShown()){
					info.setLineCount(lineCount+1);
				}

				if(info.getLineCount() > 4){
					info.setLineCount(5);
					contentView.setMaxLines(4);
					moreView.setVisibility(View.VISIBLE);
				}
				else{
					moreView.setVisibility(View.GONE);
				}
			}
		});

		View.OnClickListener clickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(moreView.isShown()){
					// Integer.MAX_VALUE keeps the comment expanded through the posted check and
					// later binds; the full text is rebuilt, with the reply link when present.
					info.setLineCount(Integer.MAX_VALUE);
					contentView.setMaxLines(Integer.MAX_VALUE);
					if(Validator.isEffective(info.getReplyUserId())){
						final String html = "<a href =\"userid://"+TextUtils.htmlEncode(String.valueOf(info.getReplyUserId()))+"\"> "+"<font color="+"\"#3baae0\">@"+TextUtils.htmlEncode(String.valueOf(info.getReplyUserName())) +"</font></a>"+TextUtils.htmlEncode(String.valueOf(info.getContent()));
						contentView.setText(MyURLSpan.fromHtml(html));
						contentView.setMovementMethod(LinkMovementMethod.getInstance());
					}
					else{
						contentView.setText(info.getContent());
					}
					
					moreView.setVisibility(View.GONE);
				}
				else{
					// Logged-out users are sent to the login screen instead.
					if(!Config.isUserLogin(contentView.getContext())){
						Intent intent = new Intent(contentView.getContext(), LoginActivity.class);
						contentView.getContext().startActivity(intent);
					}
					else if(Invoker != null){
						Invoker.onDataLoadSucess(DataType.ItemClick, Position, null);
					}
				}
			}
		};

		contentView.setOnClickListener(clickListener);
		moreView.setOnClickListener(clickListener);
		timeView.setText(info.getActiontime());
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
		// Delete appears only when the comment has a user id equal to the logged-in user's; the
		// request sends the comment's own type and the row position, and the Invoker receives the
		// result.
		if(Validator.isEffective(info.getUserId()) && Config.getUserId(deleteView.getContext()).equals(info.getUserId())){
			deleteView.setVisibility(View.VISIBLE);
			deleteView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					DeleteCommentRequest request = new DeleteCommentRequest();
					request.setPosition(Position);
					request.setId(info.getId());
					request.setType(info.getCommentType());
					VolleyWrapper.makeJSONRequest(DataType.DeleteComment, request, Invoker);
				}
			});
		}
		else{
			deleteView.setVisibility(View.GONE);
		}
	}

	@Override
	public void inflateView(View rootView) {
		if(rootView !=null){
			this.setRootView(rootView);
			imageview = (ImageView)rootView.findViewById(R.id.imageview);
			nameView = (TextView)rootView.findViewById(R.id.tv_name);
			contentView = (TextView)rootView.findViewById(R.id.tv_comment);
			timeView = (TextView)rootView.findViewById(R.id.tv_time);
			deleteView = (TextView)rootView.findViewById(R.id.delete);
			moreView = rootView.findViewById(R.id.img_more);
			vipView = (ImageView)rootView.findViewById(R.id.vip);
		}
	}

}
