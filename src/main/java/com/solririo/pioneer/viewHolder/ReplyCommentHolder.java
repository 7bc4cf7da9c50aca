/*
 * Shows a CommentInfo's reply count and content on one line, with its time beside it. For a count
 * of 3 and content "Nice" the text reads "3回复: Nice". setInfo needs inflateView to have found both
 * text views.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.comment.CommentInfo;

public class ReplyCommentHolder extends ExpandableViewHolder {

	TextView commentView;
	TextView timeView;

	public static int layoutRes = 2130903198;

	@Override
	public void setInfo(Object obj, int order) {
		super.setInfo(obj, order);
		CommentInfo info = (CommentInfo) obj;
		StringBuilder sb = new StringBuilder();
		sb.append(info.getReplyCount()).append("回复: ").append(info.getContent());
		commentView.setText(sb.toString());
		timeView.setText(info.getTime());
	}

	@Override
	public void inflateView(View view) {
		if (view != null) {
			commentView = (TextView) view.findViewById(R.id.tv_comment);
			timeView = (TextView) view.findViewById(R.id.time);
		}
	}
}
