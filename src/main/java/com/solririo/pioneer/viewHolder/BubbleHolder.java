/*
 * Binds one Bubble post into the bubble_item row: author and avatar, VIP badge, collapsible text,
 * favourite count, comment and delete actions, an image grid and inline comments. inflateView must
 * run before setInfo, because setInfo reads context and state from the views it caches. Each
 * inline comment gets a BubbleCommentHolder with this holder as invoker, so its load callbacks
 * arrive here and are relayed to this holder's own Invoker. A successful comment delete is also
 * applied to the row and to the kept Bubble.
 */
package com.solririo.pioneer.viewHolder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.R;
import com.solririo.pioneer.article.DeleteArticleRequest;
import com.solririo.pioneer.comment.CommentInfo;
import com.solririo.pioneer.comment.DeleteCommentRequest;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.discover.Bubble;
import com.solririo.pioneer.draft.DraftItemInfo;
import com.solririo.pioneer.image.ScaleType;
import com.solririo.pioneer.image.ShowBigImageActivity;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.usercenter.LoginActivity;
import com.solririo.pioneer.usercenter.OtherUserActivity;
import com.solririo.pioneer.usercenter.UserArticleSheet;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.ImageTextViewHor;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.ArrayList;

public class BubbleHolder extends ViewHolder implements DataLoadListener{

	public static int layoutRes = R.layout.bubble_item;
	public static int defualtCardRes = R.drawable.default_card;

	ImageTextViewHor authorView;
	TextView timeView;

	TextView contentView;
	View moreView;
	TextView favView;
	TextView commentView;
	TextView deleteView;
	ImageView vipView;
	View galleryViewLayout;
	GridView gridView;
	ViewGroup commentsLayout;
	ListAdapter listAdapter;

	/**
	 * Last Bubble passed to setInfo; onDataLoadSucess edits its comment list, and it stays null
	 * until the first bind.
	 */
	Bubble bubble;

	@Override
	public void setInfo(Object Info, final int Position) {
		// The avatar is requested at 25dp, converted to pixels, for both width and height.
		int thumbsize = HardWare.dip2px(contentView.getContext(), 25);
		super.setInfo(Info, Position, R.drawable.default_user,thumbsize,thumbsize);
		final Bubble info = (Bubble)Info;
		bubble = info;

		timeView.setText(info.getActiontime());

		// VIP type "2" shows the yellow badge and "3" the blue one; any other value, including
		// null, hides it so a reused row drops an earlier badge.
		if("2".equals(info.getVipType()) || "3".equals(info.getVipType())){
			vipView.setVisibility(View.VISIBLE);
			if("2".equals(info.getVipType())){
				vipView.setImageResource(R.drawable.vip_yellow_s);
			}
			else{
				vipView.setImageResource(R.drawable.vip_blue_s);
			}
		}
		else{
			vipView.setVisibility(View.GONE);
		}

		if(Validator.isEffective(info.getContent())){
			contentView.setText(info.getContent());
			contentView.setVisibility(View.VISIBLE);

			// a line count of 5 marks content collapsed to four lines with a "more" view
			if(info.getLineCount() != -1 && info.getLineCount() == 5){
				contentView.setMaxLines(4);
			}
			else{
				// Any other count, such as -1 or the Integer.MAX_VALUE set by an expand tap, shows
				// the full text.
				contentView.setMaxLines(Integer.MAX_VALUE);
			}
			if(info.getLineCount() == 5){
				moreView.setVisibility(View.VISIBLE);
			}
			else{
				moreView.setVisibility(View.GONE);
			}
			// After layout the real line count is measured and stored on the Bubble so a rebind
			// restores the state. Example: seven lines give 7, stored as 5 with four lines and the
			// more view shown; on a rebind the capped view reports 4 with more visible, which is
			// bumped back to 5 so it stays collapsed.
			contentView.post(new Runnable() {

				@Override
				public void run() {
					if(info.getLineCount() == Integer.MAX_VALUE){
						return;
					}
					int lineCount = contentView.getLineCount();
					info.setLineCount(lineCount);

					if(lineCount == 4 && moreView.isShown()){
						info.setLineCount(lineCount+1);
					}

					if(info.getLineCount() > 4){
						info.setLineCount(5);
						contentView.setMaxLines(4);
						moreView.setVisibility(View.VISIBLE);
					}
					else{
						moreView.setVisibility(View.GONE);
					}
				}
			});
		}
		else{
			moreView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
		}

		View.OnClickListener clickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A tap while collapsed expands the text and pins the count at Integer.MAX_VALUE,
				// so neither the posted check nor later binds collapse it; otherwise the tap goes
				// to the Invoker as an item click with this row's position.
				if(moreView.isShown()){
					info.setLineCount(Integer.MAX_VALUE);
					contentView.setMaxLines(Integer.MAX_VALUE);
					contentView.setText(info.getContent());
					moreView.setVisibility(View.GONE);
				}
				else if(Invoker != null){
					Invoker.onDataLoadSucess(DataType.ItemClick, Position, null);
				}
			}
		};
		contentView.setOnClickListener(clickListener);
		moreView.setOnClickListener(clickListener);

		favView.setText(info.getFavnum());

		// Static flags in UserArticleSheet hide the comment action while a user's article list is
		// showing.
		if(UserArticleSheet.inOthers || UserArticleSheet.inMyArticle){
			commentView.setVisibility(View.GONE);
		}
		else{
			commentView.setVisibility(View.VISIBLE);
		}
		commentView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!Config.isUserLogin(commentView.getContext())){
					Intent intent = new Intent(commentView.getContext(), LoginActivity.class);
					commentView.getContext().startActivity(intent);	
				}
				else if(Invoker != null){
					Invoker.onDataLoadSucess(DataType.BubbleCommentClick, info, null);
				}
			}});
		// Delete shows only when the logged-in user's id equals the post's user id; its request
		// carries type "2" and the row position, and the result goes straight to the Invoker, not
		// through this holder.
		if(Config.getUserId(deleteView.getContext()).equals(info.getUserId())){
			deleteView.setVisibility(View.VISIBLE);
			deleteView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					DeleteArticleRequest request = new DeleteArticleRequest();
					request.setId(info.getId());
					request.setType("2");
					request.setPosition(Position);
					VolleyWrapper.makeJSONRequest(DataType.DeleteArticle, request, Invoker);
				}
			});
		}
		else{
			deleteView.setVisibility(View.GONE);
		}

		authorView.setText(info.getNickName());
		authorView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The profile opens only for a user id that parses to a positive number.
				if(DataConverter.parseInt(info.getUserId()) > 0){
					Intent intent = new Intent(authorView.getContext(), OtherUserActivity.class);
					intent.putExtra("urid", info.getUserId());
					authorView.getContext().startActivity(intent);
				}
			}});

		final ArrayList<DraftItemInfo> imgUrls = info.getImageDrafts();		
		if(imgUrls != null && imgUrls.size() > 0){
			galleryViewLayout.setVisibility(View.VISIBLE);
			listAdapter.setData(imgUrls);
			listAdapter.notifyDataSetChanged();
			// One 100dp row per three images, rounded up: 4 images give (4+2)/3 = 2 rows, so
			// 200dp.
			gridView.getLayoutParams().height = (imgUrls.size() +2)/3 * HardWare.dip2px(gridView.getContext(), 100);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(view.getContext(), ShowBigImageActivity.class);
					intent.putExtra("cur_pos", position);
					intent.putParcelableArrayListExtra("images", imgUrls);
					view.getContext().startActivity(intent);
				}
				
			});
		}
		else{
			galleryViewLayout.setVisibility(View.GONE);
		}

		final ArrayList<CommentInfo> comments = info.getComments();
		if(comments != null && comments.size() > 0){
			int count = comments.size();
			commentsLayout.setVisibility(View.VISIBLE);
			// Comment rows are rebuilt on every bind; without clearing, rows from an earlier
			// Bubble would stay in this reused view. Children are added in list order, which the
			// delete handling relies on.
			commentsLayout.removeAllViews();
			LayoutInflater layoutInflater = 
					LayoutInflater.from(commentsLayout.getContext());
			for(int i=0; i<count; i++){
				final CommentInfo comment = comments.get(i);
				View view = layoutInflater.inflate(R.layout.comment_item2, null, false);
				view.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if(!Config.isUserLogin(commentsLayout.getContext())){
							Intent intent = new Intent(commentsLayout.getContext(), LoginActivity.class);
							commentsLayout.getContext().startActivity(intent);	
						}
						else if(Invoker != null){
							// After the login check, the Bubble and the tapped comment both go to
							// the Invoker.
							Invoker.onDataLoadSucess(DataType.BubbleCommentItemClick, info, comment);
						}
					}});
				BubbleCommentHolder bubbleCommentHolder = new BubbleCommentHolder();
				// Passing this holder as invoker routes the comment holder's callbacks into the
				// listener methods below.
				bubbleCommentHolder.setInvoker(this);
				bubbleCommentHolder.inflateView(view);
				bubbleCommentHolder.setInfo(comment, i);
				commentsLayout.addView(view);
			}
		}
		else{
			commentsLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void inflateView(View rootView) {
		if(rootView !=null){
			this.setRootView(rootView);
			timeView =(TextView)rootView.findViewById(R.id.timeView);
			contentView = (TextView)rootView.findViewById(R.id.tv_description);
			moreView = rootView.findViewById(R.id.tv_more);
			favView = (TextView)rootView.findViewById(R.id.tv_fav);
			commentView = (TextView)rootView.findViewById(R.id.tv_comment);
			deleteView = (TextView)rootView.findViewById(R.id.tv_delete);
			vipView = (ImageView)rootView.findViewById(R.id.vip);
			authorView = (ImageTextViewHor)rootView.findViewById(R.id.authorview);
			// The avatar is taken from the author view and sized from the small-avatar width and
			// scale ratios.
			imageview = authorView.getImageView();
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if(imageview != null){
				int[] wh = HardWare.getScale(ScaleType.getScreenWidthRatio(ScaleType.AvartarSmall),ScaleType.getScaleRatio(ScaleType.AvartarSmall));
				imageview.getLayoutParams().width = wh[0];
				imageview.getLayoutParams().height = wh[1];
			}

			galleryViewLayout = rootView.findViewById(R.id.gallery);
			gridView = (GridView)rootView.findViewById(R.id.gridview);
			// One adapter per holder; setInfo only swaps its data on each bind.
			listAdapter = new ListAdapter(LayoutInflater.from(rootView.getContext()),HolderType.DraftPic);
			gridView.setAdapter(listAdapter);
			commentsLayout = (ViewGroup)rootView.findViewById(R.id.commentslayout);

			if(UserArticleSheet.inMyArticle){
				commentView.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onDataLoading(int dataType) {
		if(Invoker != null){
			Invoker.onDataLoading(dataType);
		}
	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object params) {
		if(Invoker != null){
			Invoker.onDataLoadSucess(dataType, data, params);
		}
		switch(dataType){
		case DataType.DeleteComment:
			BaseInfo baseinfo = (BaseInfo)data;
			DeleteCommentRequest request = (DeleteCommentRequest)params;
			// On success the comment is removed from the Bubble's list and the child view at the
			// same index; an error, or no bound Bubble, shows the result's message as a short
			// toast instead.
			if(!baseinfo.isError() && bubble != null){
				ArrayList<CommentInfo> comments = bubble.getComments();
				comments.remove(request.getPosition());
				commentsLayout.removeViewAt(request.getPosition());
			}
			else{
				CommonTool.ToastShort(rootView.getContext(), baseinfo.getMessage());
			}
			break;
		}
	}

	@Override
	public void onDataLoadFailure(int dataType) {
		if(Invoker != null){
			Invoker.onDataLoadFailure(dataType);
		}
	}

}
