/*
 * Binds a draft picture into the draftpic_item row, passing 240 by 240 and the default card to the
 * shared setInfo, and shows the cover label only for the draft marked as cover.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.ImageView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.draft.DraftItemInfo;

public class DraftPicHolder extends ViewHolder {

	public static int layoutRes = R.layout.draftpic_item;
	View coverView;
	@Override
	public void setInfo(Object Info, int Position) {
		super.setInfo(Info, Position,R.drawable.default_card,240,240);
		DraftItemInfo draft = (DraftItemInfo)Info;
		if(draft.isCover()){
			coverView.setVisibility(View.VISIBLE);
		}
		else{
			coverView.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void inflateView(View rootView) {
		if(rootView !=null){
			imageview =(ImageView)rootView.findViewById(R.id.imageview);
			coverView = rootView.findViewById(R.id.imagelabel);
		}
	}

}
