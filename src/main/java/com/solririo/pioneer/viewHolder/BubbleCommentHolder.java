package com.solririo.pioneer.viewHolder;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.MyURLSpan;
import com.solririo.pioneer.R;
import com.solririo.pioneer.comment.CommentInfo;
import com.solririo.pioneer.comment.CommentType;
import com.solririo.pioneer.comment.DeleteCommentRequest;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.volley.VolleyWrapper;

public class BubbleCommentHolder extends ViewHolder {
	public static int layoutRes = R.layout.comment_item2;
	TextView contentView;
	View moreView;
	TextView deleteView;
	
	@Override
	public void inflateView(View rootView) {
		if (rootView != null) {
			this.setRootView(rootView);
			contentView = (TextView) (rootView.findViewById(R.id.tv_comment));
			deleteView = (TextView) (rootView.findViewById(R.id.delete));
			moreView = rootView.findViewById(R.id.img_more);
		}
	}

	@Override
	public void setInfo(final Object Info, final int Position) {
		final CommentInfo info = (CommentInfo) Info;
		final String htmlContent;
		// A reply adds a second link, "@" plus the replied-to name, between the commenter and the
		// content.
		if (Validator.isEffective(info.getReplyUserId())) 
		{
			
			htmlContent = "<a href =\"userid://" + encode(info.getUserId()) +"\"> <font color=\"#3baae0\">" + encode(info.getNickName()) + ": </font></a>"
					+ "<a href =\"userid://"+encode(info.getReplyUserId())+"\"> <font color=\"#3baae0\">@" + encode(info.getReplyUserName()) + "</font></a> " + encode(info.getContent())
					 + "";
			
		} else
		{
			htmlContent = "<a href =\"userid://" + encode(info.getUserId()) +"\"> <font color=\"#3baae0\">" + encode(info.getNickName()) + ": </font></a>" + encode(info.getContent())+ "";
		}

		contentView.setText(MyURLSpan.fromHtml(htmlContent));
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		


		// -1 means the line count has not been measured yet
		if (info.getLineCount() != -1&&info.getLineCount()==5) 
		{
			contentView.setMaxLines(4);
		}
		else
		{
			contentView.setMaxLines(Integer.MAX_VALUE);
		}

		
		if (info.getLineCount() == 5) 
		{
			moreView.setVisibility(View.VISIBLE);

		} 
		else
		{
			moreView.setVisibility(View.GONE);
		}
		
		
		contentView.post(new Runnable() {

			@Override
			public void run() {
				// Text the user expanded stays expanded when the row is bound again.
				if (info.getLineCount() == Integer.MAX_VALUE)
				{
					return;
				}
				// Example: a seven-line comment measures 7 on its first bind, is stored as 5 and
				// clipped to four lines. On a later bind the clipped view reports 4 lines, and the
				// showing more view turns that back into 5, so the comment stays clipped and keeps
				// its more view.
				int linecount = contentView.getLineCount();
				info.setLineCount(linecount);

				if (linecount == 4 && moreView.isShown()) 
				{
					info.setLineCount(linecount + 1);
				}

				if (info.getLineCount() > 4)
				{

					info.setLineCount(5);

					contentView.setMaxLines(4);
					moreView.setVisibility(View.VISIBLE);
				}else
				{
					moreView.setVisibility(View.GONE);
				}

			}
		});

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the more view is showing, a tap on the text or on the more view expands
				// the comment and records Integer.MAX_VALUE. Otherwise the tap is passed on to the
				// row's own click handler.
				if (moreView.isShown()) {
					info.setLineCount(Integer.MAX_VALUE);
					contentView.setMaxLines(Integer.MAX_VALUE);
					contentView.setText(MyURLSpan.fromHtml(htmlContent));
					moreView.setVisibility(View.GONE);
				}else
				{
					getRootView().performClick();
				}

			}
		};

		contentView.setOnClickListener(clickListener);
		moreView.setOnClickListener(clickListener);
		
		// Only the author of the comment sees the delete view. The request carries the row
		// position and the comment id.
		if(Config.getUserId(deleteView.getContext()).equals(info.getUserId()))
		{
			deleteView.setVisibility(View.VISIBLE);
			deleteView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DeleteCommentRequest request = new DeleteCommentRequest();
					request.setPosition(Position);
					request.setId(info.getId());
					request.setType(CommentType.Bubble);
					VolleyWrapper.makeJSONRequest(DataType.DeleteComment, request, Invoker);
				}
			});
		}
		else
		{
			deleteView.setVisibility(View.GONE);
		}
	
	}

	/**
	 * Escapes every value, so a name or content containing markup shows as plain text and cannot
	 * alter the links. A null value becomes the text "null".
	 */
	private static String encode(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

}
