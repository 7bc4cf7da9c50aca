/*
 * Shows a product comment with a masked user name, the comment text and its time.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.comment.CommentInfo;

/**
 * 商品评论
 */
public class ProductCommentHolder extends ExpandableViewHolder {
	public static int layoutRes = R.layout.product_comment_item2_update;

	@Override
	public void setInfo(Object obj, int position) {
		super.setInfo(obj, position);
		CommentInfo comment = (CommentInfo) obj;
		// Mask the user name, keeping only its first and, for longer names, its last character
		String name = comment.getUserName();
		// end is the index of the last character, or 0 when there is no name.
		int end = name == null ? 0 : name.length() - 1;
		if (name == null) {
			name = "";
		} else if (name.length() > 1) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(name.substring(0, 1));
			for (int i = 0; i < 3; i++) {
				buffer.append("*");
			}
			if (end > 1 && end <= name.length()) {
				buffer.append(name.substring(end));
			}
			name = buffer.toString();
		}
		nameView.setText(name);
		commentView.setText(comment.getContent());
		timeView.setText(comment.getTime());
	}

	TextView nameView;
	TextView commentView;
	TextView timeView;

	@Override
	public void inflateView(View v) {
		if (v != null) {
			nameView = (TextView) v.findViewById(R.id.tv_info);
			commentView = (TextView) v.findViewById(2131427393);
			timeView = (TextView) v.findViewById(R.id.tv_time);
		}
	}
}
