/*
 * Binds an article summary row: the base class handles the cover image, and this class fills in
 * the title, favourite and comment counts, author name and avatar, a status label and a delete
 * action. inflateView must run first to look up the child views and size the cover. setInfo is
 * then called on each bind and may reuse the same holder for another article, so it resets every
 * view it touches and cancels the previous avatar request. Deletion goes through VolleyWrapper
 * with the row position, and its result goes to the holder's Invoker.
 */
package com.solririo.pioneer.viewHolder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.R;
import com.solririo.pioneer.article.ArticleBaseInfo;
import com.solririo.pioneer.article.DeleteArticleRequest;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.datacenter.MemberInfo;
import com.solririo.pioneer.image.ImagesManager;
import com.solririo.pioneer.image.ScaleType;
import com.solririo.pioneer.usercenter.OtherUserActivity;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.volley.VolleyWrapper;

public class ArticlelHolder extends ViewHolder {
    /**
     * Layout resource whose child views inflateView looks up by id.
     */
    public static int layoutRes = R.layout.article_item;
	
	TextView titleView;
	TextView favView;
	TextView commentView;
	TextView nameView;
	TextView descriptionView;
	ImageView topRightView;
	ImageView authorView;
	View deleteView;
	
	int defaultAuthorRes = R.drawable.default_user;
	/**
	 * Avatar request from the last bind, kept so a rebind can cancel it before the old author's
	 * picture lands in a recycled row.
	 */
	private ImageLoader.ImageContainer authorContainer;
	public void  setInfo(Object Info, int Position)
	{
		// Hands the cover placeholder and the 800 by 400 size to the base class before the
		// article's own views are filled.
		super.setInfo(Info, Position, R.drawable.default_card,800,400);
		final ArticleBaseInfo info = (ArticleBaseInfo)Info;
		final MemberInfo member = info.getAuthor();
		
		titleView.setText(info.getTitle());
		favView.setText(info.getFavnum());
		commentView.setText(info.getCommentnum());
		nameView.setText(member.getNickName());
		// Cancelling first keeps a slow response for the previous article from overwriting this
		// author's avatar.
		if(authorContainer!=null) authorContainer.cancelRequest();

		if(Validator.isEffective(member.getImgUrl()))
		{
			 // Each bind makes a new loader on the shared image queue and cache. The same default
			 // picture serves as both placeholder and error image.
			 ImageLoader imageLoader = new ImageLoader(VolleyWrapper.getImageRequestQueue(),ImagesManager.getImageCache());
			 ImageLoader.ImageListener listener = ImageLoader.getImageListener(authorView,defaultAuthorRes, defaultAuthorRes);
			 authorContainer = imageLoader.get(member.getImgUrl(), listener);
		}
		else
		{
			authorView.setImageResource(defaultAuthorRes);
		}
		authorView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only ids that parse to a value above zero open another user's page, so a row
				// without such an id ignores the tap.
				if(DataConverter.parseInt(member.getUserId())>0)
				{
					Intent intent = new Intent(authorView.getContext(), OtherUserActivity.class);
					intent.putExtra("urid", member.getUserId());
					authorView.getContext().startActivity(intent);
				}
			}
		});
		 
		 if(info.isTop())
		 {
			 topRightView.setVisibility(View.VISIBLE);
			 
			 // The choice flag wins over the check state. A top article with neither choice "1"
			 // nor check state "1" or "3" shows no label at all.
			 if("1".equals(info.getChoice()))
				{
					topRightView.setImageResource(R.drawable.label_pop);
				}else if("1".equals(info.getCheckState()))
				{
					topRightView.setImageResource(R.drawable.label_wait);
				}
				else if("3".equals(info.getCheckState()))
				{
					topRightView.setImageResource(R.drawable.label_unpass);
				}else
				{
					topRightView.setVisibility(View.GONE);
				}
		 }
		 else
		 {
			 topRightView.setVisibility(View.GONE);
		 }
		 
		 // The delete action appears only on the signed-in user's own articles in check state "1"
		 // or "3". On every other row it is hidden, so a recycled view does not keep it.
		 if(Config.getUserId(deleteView.getContext()).equals(member.getUserId())&&(("1".equals(info.getCheckState()))||
		 ("3".equals(info.getCheckState()))))
		 {
			 deleteView.setVisibility(View.VISIBLE);
			 deleteView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Position is captured from this bind. The request, tagged with article
						// type "1", goes out under DataType.DeleteArticle with the holder's
						// Invoker.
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
	public  void inflateView(View rootView)
	{
		
		if(rootView!=null)
		{
			imageview = (ImageView)rootView.findViewById(R.id.imageview);
			// Only index 1 of the scaled size, the height, is applied. The cover keeps its layout
			// width and takes its height from the MissionCard ratio.
			int[] scales = HardWare.getScale(1, ScaleType.getScaleRatio(ScaleType.MissionCard));
			imageview.getLayoutParams().height =scales[1];
			titleView = (TextView) (rootView.findViewById(R.id.tv_title));
			favView = (TextView) (rootView.findViewById(R.id.tv_fav));
			commentView = (TextView) (rootView.findViewById(R.id.tv_comment));
			authorView = (ImageView)rootView.findViewById(R.id.authorview);
			nameView = (TextView) (rootView.findViewById(R.id.tv_name));
			topRightView = (ImageView) (rootView.findViewById(R.id.topright));
			deleteView = rootView.findViewById(R.id.tv_delete);
			
		}
	}
	
}
