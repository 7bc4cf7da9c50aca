/*
 * Album grid cell with an image and a check box. The image is sized from HardWare.getScale(0.25,
 * 1.0) and loaded through the base class, capped at 180 by 180. The base class shows or hides the
 * check box according to hasCheckview.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.util.HardWare;

public class PhotoAlbumHolder extends ViewHolder {

	public static int layoutRes=R.layout.photoalbum_item;
	
	@Override
	public void inflateView(View rootView) {
		imageview=(ImageView)rootView.findViewById(R.id.imageview);
		checkBox=(CheckBox)rootView.findViewById(R.id.checkbox);
		int[] scale=HardWare.getScale(0.25, 1.0);
		imageview.getLayoutParams().width=scale[0];
		imageview.getLayoutParams().height = scale[1];
	}

	@Override
	public void setInfo(Object Info, int Position) {
		super.setInfo(Info, Position,R.drawable.default_card,180,180);
	}

}
