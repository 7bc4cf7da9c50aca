/*
 * Binds an article row with a cover image, title, publish time, description, author name and
 * avatar, a label and a delete action. inflateView runs first: it stores the root view and sizes
 * the cover and avatar images from ScaleType ratios. setInfo then binds one article, and the base
 * class handles the cover. Tapping the row opens the article detail and tapping the author opens
 * that user's page. The delete action sends a request whose result goes to the holder's Invoker.
 */
package com.solririo.pioneer.viewHolder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.R;
import com.solririo.pioneer.article.ArticleBaseInfo;
import com.solririo.pioneer.article.ArticleDetailActivity;
import com.solririo.pioneer.article.DeleteArticleRequest;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.datacenter.MemberInfo;
import com.solririo.pioneer.image.ScaleType;
import com.solririo.pioneer.usercenter.OtherUserActivity;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.view.ImageTextViewHor;
import com.solririo.pioneer.volley.VolleyWrapper;

public class ArticlelHolder3 extends ViewHolder {
	
    public static int layoutRes = R.layout.article_item3;
	
	TextView titleView;
	TextView timeView;
	TextView labelView;
	TextView descriptionView;
	ImageTextViewHor authorView;	

	View deleteView;

	
	int  defaultAuthorRes = R.drawable.default_user;
	public  void inflateView(View rootView)
	{
		
		if(rootView!=null)
		{
			this.setRootView(rootView);
			imageview = (ImageView)rootView.findViewById(R.id.img_view);
			// Width and height both come from the Large ratio at scale factor 1, so the cover size
			// depends on the device, not on the layout.
			int[] scales = HardWare.getScale(1, ScaleType.getScaleRatio(ScaleType.Large));
			imageview.getLayoutParams().width =scales[0];
			imageview.getLayoutParams().height =scales[1];
			titleView = (TextView) (rootView.findViewById(R.id.tv_title));
			descriptionView = (TextView) (rootView.findViewById(R.id.tv_description));
			timeView = (TextView) (rootView.findViewById(R.id.tv_time));
			labelView = (TextView) (rootView.findViewById(R.id.tv_label));
			
			
			
			authorView = (ImageTextViewHor)(rootView.findViewById(R.id.authorview));
			
						
			
			// The avatar inside the composite author view is cropped to fill, and sized by the
			// AvartarSmall screen-width share and aspect ratio.
			ImageView  image = authorView.getImageView();
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if(image!=null)
			{
				int[] scales1 = HardWare.getScale(ScaleType.getScreenWidthRatio(ScaleType.AvartarSmall),ScaleType.getScaleRatio(ScaleType.AvartarSmall));
				image.getLayoutParams().width = scales1[0];
				image.getLayoutParams().height = scales1[1];
			}

			
			deleteView = rootView.findViewById(R.id.tv_delete);
		}
	}
	@Override
	public void setInfo(Object Info, int Position) {
		 // Hands the cover placeholder to the base class before the row's own views are bound.
		 super.setInfo(Info, Position, R.drawable.default_card);
		
		
		 final ArticleBaseInfo info = (ArticleBaseInfo)Info;
		 final MemberInfo member  = info.getAuthor();
		 rootView.setOnClickListener(new View.OnClickListener() {
				
			 @Override
				public void onClick(View v) {
					{
						Intent intent = new Intent(v.getContext(), ArticleDetailActivity.class);
						intent.putExtra("ID", info.getId());
						v.getContext().startActivity(intent);
					}
				}
			});
		 titleView.setText(info.getTitle());
		 timeView.setText(info.getPublishtime());
		 
		 // Here the label depends only on the choice flag being "1"; the check state plays no
		 // part.
		 if("1".equals(info.getChoice()))
		 {
			 labelView.setVisibility(View.VISIBLE);
		 }
		 else
		 {
			 labelView.setVisibility(View.GONE);
		 }
		 descriptionView.setText(info.getDescription());
		 authorView.setText(member.getNickName());
		 // The composite view loads the avatar URL itself and falls back to the default user
		 // picture.
		 authorView.setImageUrl(member.getImgUrl(),defaultAuthorRes);
		 authorView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An id that does not parse to a value above zero leaves the tap without
					// effect.
					if(DataConverter.parseInt(member.getUserId())>0)
					{
						Intent intent = new Intent(authorView.getContext(), OtherUserActivity.class);
						intent.putExtra("urid", member.getUserId());
						authorView.getContext().startActivity(intent);
					}
				}
			});
		 // Visible only on the signed-in user's own article with check state "1" or "3". Otherwise
		 // it is hidden, so a reused row does not keep a stale delete button.
		 if(Config.getUserId(deleteView.getContext()).equals(member.getUserId())&&(("1".equals(info.getCheckState()))||
		 ("3".equals(info.getCheckState()))))
		 {
			 deleteView.setVisibility(View.VISIBLE);
			 deleteView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The request carries the article id, type "1" and this bind's row
						// position, and goes out under DataType.DeleteArticle.
						DeleteArticleRequest request = new DeleteArticleRequest();
						request.setId(info.getId());
						request.setType("1");
						request.setPosition(Position);
						VolleyWrapper.makeJSONRequest(DataType.DeleteArticle, request, Invoker);
					}
				});
		 }
		 else
		 {
			 deleteView.setVisibility(View.GONE);
		 }
	}
	
}
