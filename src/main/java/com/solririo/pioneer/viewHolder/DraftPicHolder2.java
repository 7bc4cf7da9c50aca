/*
 * Shows a draft picture thumbnail loaded at 240 by 240, with the default product image as
 * placeholder, and a delete icon whose listener carries the row position.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.ImageView;

import com.solririo.pioneer.R;

public class DraftPicHolder2 extends ViewHolder {
	public static int layoutRes = R.layout.draft_pic_item2;

	@Override
	public void setInfo(Object obj, int position) {
		super.setInfo(obj, position, R.drawable.default_product_image, 240, 240);
		// Needs inflateView to have found the delete icon first.
		deleteView.setOnClickListener(new DraftPicDeleteClickListener(this, position));
	}

	View deleteView;

	@Override
	public void inflateView(View v) {
		if (v != null) {
			imageview = (ImageView) v.findViewById(R.id.iv_pic);
			deleteView = v.findViewById(R.id.iv_delete);
		}
	}
}
