/*
 * Topic banner row: only the image height is fixed, from the Large scale ratio. setInfo loads the
 * picture capped at 800 by 300, with the default_maskcard fallback, before writing the topic
 * title.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.article.SkillTopicBaseInfo;
import com.solririo.pioneer.image.ScaleType;
import com.solririo.pioneer.util.HardWare;

public class SkillTopicHolder extends ViewHolder {

	public static int layoutRes=R.layout.skilltopic_item;
	
	TextView textView;
	
	@Override
	public void inflateView(View rootView) {
		if(rootView!=null){
			imageview=(ImageView)rootView.findViewById(R.id.imageview);
			// Width is left to the layout; only index 1 of the returned pair is applied.
			int[] scales=HardWare.getScale(1.0, ScaleType.getScaleRatio(ScaleType.Large));
			imageview.getLayoutParams().height = scales[1];
			textView=(TextView)rootView.findViewById(R.id.tv_title);
		}
	}

	@Override
	public void setInfo(Object Info, int Position) {
		super.setInfo(Info, Position,R.drawable.default_maskcard,800,300);
		SkillTopicBaseInfo info=(SkillTopicBaseInfo)Info;
		textView.setText(info.getTitle());
	}

}
