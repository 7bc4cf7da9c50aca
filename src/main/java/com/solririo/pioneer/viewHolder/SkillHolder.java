/*
 * List row for an article. inflateView caches the title, description, time and play-icon views and
 * gives the thumbnail fixed ThumNail dimensions. setInfo then lets the base class load the image
 * capped at 200 by 200, with default_card as fallback, and fills the texts from an
 * ArticleBaseInfo.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.article.ArticleBaseInfo;
import com.solririo.pioneer.image.ScaleType;
import com.solririo.pioneer.util.HardWare;

public class SkillHolder extends ViewHolder {

	public static int layoutRes=R.layout.skill_item;
	
	TextView titleView;
	TextView contentView;
	TextView timeView;
	View videoView;
	
	@Override
	public void inflateView(View rootView) {
		if(rootView!=null){
			imageview=(ImageView)rootView.findViewById(R.id.imageview);
			int[] scales=HardWare.getScale(ScaleType.getScreenWidthRatio(ScaleType.ThumNail), ScaleType.getScaleRatio(ScaleType.ThumNail));
			imageview.getLayoutParams().width=scales[0];
			imageview.getLayoutParams().height = scales[1];
			titleView=(TextView)rootView.findViewById(R.id.tv_maintitle);
			contentView=(TextView)rootView.findViewById(R.id.tv_sub1content);
			timeView=(TextView)rootView.findViewById(R.id.tv_time);
			videoView=rootView.findViewById(R.id.img_play);
		}
	}

	@Override
	public void setInfo(Object Info, int Position) {
		super.setInfo(Info, Position,R.drawable.default_card,200,200);
		ArticleBaseInfo info=(ArticleBaseInfo)Info;
		titleView.setText(info.getTitle());
		contentView.setText(info.getDescription());
		timeView.setText(info.getPublishtime());
		
		// The play icon is removed from layout for articles without a video, so a reused row never
		// keeps the previous item's icon.
		if(info.hasVideo()){
			videoView.setVisibility(View.VISIBLE);
		}else{
			videoView.setVisibility(View.GONE);
		}
	}

}
