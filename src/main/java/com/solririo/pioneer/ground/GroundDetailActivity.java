/*
 * Shows the details of one fishing ground, loaded by the id from the launching intent, and handles
 * actions on it: navigation, dialing, favorite, share and comments. Every network call goes
 * through VolleyWrapper with this activity as the DataLoadListener, and onDataLoadSucess
 * dispatches each result by data type. A ground-detail result fills the views, a favorite result
 * updates the ground and its icon, and a commit or delete result reloads the comment list. Clicks
 * from comment holders come through the same callback to prefill a reply. On back, a change in
 * favorite status since load is broadcast, and the lifecycle calls are forwarded to the map views
 * found among fieldViews.
 */
package com.solririo.pioneer.ground;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.article.ArticleBaseInfo;
import com.solririo.pioneer.article.ArticleDetailActivity;
import com.solririo.pioneer.comment.CommentInfo;
import com.solririo.pioneer.comment.CommentSheet;
import com.solririo.pioneer.comment.CommentSheetActivity;
import com.solririo.pioneer.comment.CommentSheetRequest;
import com.solririo.pioneer.comment.CommentType;
import com.solririo.pioneer.comment.CommitCommentRequest;
import com.solririo.pioneer.comment.ComplainRequest;
import com.solririo.pioneer.comment.ComplainType;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.datacenter.FieldInfo;
import com.solririo.pioneer.datacenter.MemberInfo;
import com.solririo.pioneer.image.ImagesManager;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.mission.MissionBaseInfo;
import com.solririo.pioneer.mission.MissionDetailActivity;
import com.solririo.pioneer.mission.MissionHolder;
import com.solririo.pioneer.share.ShareDialog;
import com.solririo.pioneer.share.ShareRequest;
import com.solririo.pioneer.share.ShareType;
import com.solririo.pioneer.usercenter.FavRequest;
import com.solririo.pioneer.usercenter.FavType;
import com.solririo.pioneer.usercenter.LoginActivity;
import com.solririo.pioneer.usercenter.OtherUserActivity;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.DividerLineView;
import com.solririo.pioneer.view.ListDialog;
import com.solririo.pioneer.viewHolder.ArticlelHolder2;
import com.solririo.pioneer.viewHolder.CommentHolder;
import com.solririo.pioneer.viewHolder.FishingGroundHolder;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.ArrayList;
import java.util.HashMap;

public class GroundDetailActivity extends BaseActivity implements DataLoadListener{
	static final String TAG = GroundDetailActivity.class.getSimpleName();

	/**
	 * Taken from the intent extra "ID" and reused by every follow-up request (favorite, complain,
	 * comment, comment sheet).
	 */
	String groundId;
	/**
	 * Stays null until the detail response arrives. The click handlers check it, so taps before
	 * loading do nothing.
	 */
	GroundDetailInfo ground;
	ArrayList<CommentInfo> comments;
	GroundRequest request;
	/**
	 * Favorite state at load time. onBackPressed compares it with the current state to decide
	 * whether to broadcast.
	 */
	boolean oldFavStatus = false;
	
	ShareRequest sharRequest;
	FavRequest favRequest;
	CommitCommentRequest commitComment;
	
	View groundcardView;
	LinearLayout fieldsLayout;
	LinearLayout articlesLayout;
	LinearLayout missionsLayout;
	LinearLayout commentsLayout;

	View backView;
	View ownerlayout;
	View favIcon;
	View shareIcon;
	View naviIcon;
	View telIcon;
	View commentIcon;
	View complainIcon;
	EditText editView;
	View editcommentLayout;
	TextView  commitView;
	
	/**
	 * Key -1 maps to the ground card; the other entries are added by
	 * ArticleDetailActivity.fillFieldViews and scanned for MapViews in the lifecycle methods.
	 */
	HashMap<Integer, View> fieldViews;
	HashMap<Integer, View> articleViews;
	View.OnClickListener favListener;
	View.OnClickListener shareListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grounddetail);
		groundcardView = findViewById(R.id.groundcard_layout);
		fieldsLayout = (LinearLayout)findViewById(R.id.fieldslayout);
		articlesLayout = (LinearLayout)findViewById(R.id.articleslayout);
		missionsLayout = (LinearLayout)findViewById(R.id.expslayout);
		commentsLayout = (LinearLayout)findViewById(R.id.commentslayout);
		ownerlayout = findViewById(R.id.ownerlayout);
		View backView = findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		shareIcon = findViewById(R.id.img_share);
		favIcon = findViewById(R.id.img_fav);
		telIcon = findViewById(R.id.img_tel);
		naviIcon = findViewById(R.id.img_nav);
		editcommentLayout = findViewById(R.id.editcomment_layout);
		editView = (EditText)findViewById(R.id.edittext);
		commitView = (TextView) findViewById(R.id.tv_commit);
		
		// Must run after the findViewById calls above: it uses editcommentLayout, editView and
		// commitView without null checks.
		initListeners();
		groundId = getIntent().getStringExtra("ID");
		request = new GroundRequest();
		request.setId(groundId);
		// The response arrives asynchronously in onDataLoadSucess as DataType.GroundDetail.
		VolleyWrapper.makeJSONRequest(DataType.GroundDetail, request, this);
	}
	
	public void initListeners(){
		if(naviIcon != null)
			naviIcon.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(ground != null){					
					Context ctx = v.getContext();
					// The start point is the user's location as stored in Config, parsed from
					// strings; the end point is the ground's own coordinates.
					LatLng myLatLng = new LatLng(DataConverter.parseDouble(Config.getLat(ctx)), DataConverter.parseDouble(Config.getLng(ctx)));
					LatLng groundLatLng = new LatLng(DataConverter.parseDouble(ground.getLat()), DataConverter.parseDouble(ground.getLng()));
					NaviParaOption para = new NaviParaOption();
					para.startName("出发点");
					para.startPoint(myLatLng);
					para.endName(ground.getName());
					para.endPoint(groundLatLng);
					// Any exception from launching navigation is printed and otherwise ignored, so
					// the tap simply has no effect.
					try {
						BaiduMapNavigation.openBaiduMapNavi(para, ctx);
					} catch (Exception e) {
						e.printStackTrace();
					} 			
				}
			}});
		
		if(telIcon != null)
			telIcon.setOnClickListener(new View.OnClickListener(){
	
			@Override
			public void onClick(final View v) {
				if(ground != null && Validator.isEffective(ground.getPhones())){
					// Phones are stored as one comma-separated string. For example, "111,222"
					// gives a two-row dialog, and pos indexes this same array.
					final String[] phones = ground.getPhones().split(",");
					ListDialog dlg = new ListDialog(v.getContext());
					dlg.setData(phones);
					dlg.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long row) {		
	                       try {
	                    	   // ACTION_DIAL opens the dialer with the number filled in; it does
	                    	   // not place the call.
	                    	   Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones[pos]));
	                    	   v.getContext().startActivity(dialIntent);
						} catch (Exception e) {
						}
					}});					
					dlg.show();
				}

			}});

		favListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(ground != null){
					// A user who is not logged in is sent to the login screen and no favorite
					// request is sent.
					if(!Config.isUserLogin(v.getContext())){
						Intent intent = new Intent(v.getContext(), LoginActivity.class);					
						v.getContext().startActivity(intent);
					}
					else{
						FavRequest request = new FavRequest();
						request.setFavType(FavType.FishingGroud);
						request.setId(groundId);
						request.setPosition(-1);
						// Requests the opposite of the current state. ground.isFav is only updated
						// once the server confirms, in the DataType.Fav branch.
						if(ground.isFav())
							request.setFav(false);
						else
							request.setFav(true);
						VolleyWrapper.makeJSONRequest(DataType.Fav, request, GroundDetailActivity.this);
					}
				}				
			}
		};
		
		shareListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(ground != null){
					ShareDialog share = new ShareDialog(GroundDetailActivity.this);
					share.setShareType(ShareType.FishingGroud);
					// The title is only set when the name is non-empty; otherwise it is left
					// unset.
					if(Validator.isEffective(ground.getName()))
						share.setShareTitle(ground.getName());
					share.setUrl(ground.getShareUrl());
					share.setImageUrl(ground.getImgUrl());
					share.setContentId(ground.getId());
					share.show();
				}
			}
		};
		
		if(favIcon != null)
			favIcon.setOnClickListener(favListener);
		
		if(shareIcon != null)
			shareIcon.setOnClickListener(shareListener);
		
		if(complainIcon != null)
			complainIcon.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					ComplainRequest  request = new ComplainRequest();
					request.setId(groundId);
					request.setType(ComplainType.FishingGroud);
					VolleyWrapper.makeJSONRequest(DataType.Complain, request, GroundDetailActivity.this);
				}});
		
		if(commentIcon != null)
			commentIcon.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(!Config.isUserLogin(getBaseContext())){
						Intent intent = new Intent(GroundDetailActivity.this, LoginActivity.class);
						startActivity(intent);	
					}
					else{
							editcommentLayout.setVisibility(View.VISIBLE);	
							// Focus moves to the commit view. When the edit layout later loses
							// focus, the listener below hides it again.
							commitView.requestFocus();
						}
					}
			});
		
		editcommentLayout.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus == false)
					editcommentLayout.setVisibility(View.GONE);
			}});
			
		editView.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override  
            public boolean onEditorAction(TextView v, int actionId,  
                    KeyEvent event) {  
            	boolean consumed;
            	// The keyboard's Send action runs the same path as tapping commit. Other actions
            	// are returned unconsumed so the default handling still applies.
            	if(EditorInfo.IME_ACTION_SEND == actionId)
            	{
            		commitView.performClick();
            		consumed = true;
            	}
            	else
            		consumed = false;
                return consumed;  
            }  
        });

		commitView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Config.isUserLogin(v.getContext())){
					Intent intent = new Intent(v.getContext(), LoginActivity.class);					
					v.getContext().startActivity(intent);
				}
				else{
					String oricontent = editView.getText().toString();
					String content = oricontent;
					String replyUrid = null;
					// Reply detection: if the text starts with "@" plus the nickname of a loaded
					// comment, that commenter becomes the reply target and the prefix is removed.
					// For example, "@Ann nice spot" gives replyUrid = Ann's user id and content
					// "nice spot". The first matching comment wins.
					if(comments != null){
						for(CommentInfo comment : comments){
							if(content.startsWith("@"+comment.getNickName())){
								replyUrid = comment.getUserId();
								content = oricontent.substring(("@"+comment.getNickName()).length()).trim();
								break;
							}
						}
					}
					// Text that is empty after the prefix is stripped only shows a toast; no
					// request is sent.
					if(!Validator.isEffective(content))
						CommonTool.ToastShort(GroundDetailActivity.this, "请写点评论");
					else{
						CommitCommentRequest request = new CommitCommentRequest();			
						request.setId(groundId);
						request.setType(CommentType.FishingGroud);
						request.setReplyUrid(replyUrid);
						request.setContent(content);
						VolleyWrapper.makeJSONRequest(DataType.CommitComment, request, GroundDetailActivity.this);
					}
				}							
			}
		});
	}
	
	private void updateViews(GroundDetailInfo ground){
		// Stored before the helpers run, because updateOwnerView, fillMissionViews,
		// fillArticleViews and fillCommentViews all read the field.
		this.ground = ground;
		if(ground != null){
			// Baseline for the favorite-change check in onBackPressed.
			oldFavStatus = ground.isFav();
			FishingGroundHolder groundViewHoler = new FishingGroundHolder();
			groundViewHoler.inflateView(groundcardView);
			groundViewHoler.setInvoker(this);
			groundViewHoler.setInfo(ground, 0);
			updateOwnerView();
			fillMissionViews();
			favIcon.setSelected(ground.isFav());
			fieldViews = new HashMap<Integer, View>();
			fieldViews.put(-1, groundcardView);
			ArrayList<FieldInfo> fields = ground.getFields();
			ArticleDetailActivity.fillFieldViews(this, this, fieldsLayout, fields, fieldViews);
			// Created before fillArticleViews, which only records the article rows when this map
			// is non-null.
			articleViews = new HashMap<Integer, View>();
			fillArticleViews();			
			comments = ground.getComments();
			fillCommentViews(comments);
		}
	}
	private void updateOwnerView(){
		if(ground == null || ownerlayout == null)
			return;
		final MemberInfo owner = ground.getOwner();
		// An owner is shown only when its user id parses to a positive number; otherwise the whole
		// owner section is hidden.
		if(DataConverter.parseInt(owner.getUserId()) > 0){
			ImageView imageView = (ImageView) ownerlayout.findViewById(R.id.ownerview);
			if(Validator.isEffective(owner.getImgUrl()))
			{			
				// The avatar loads through Volley's ImageLoader, with default_user shown both
				// while loading and on error.
				ImageLoader imageLoader = new ImageLoader(VolleyWrapper.getImageRequestQueue(), ImagesManager.getImageCache());
				ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(imageView, R.drawable.default_user, R.drawable.default_user);
				imageLoader.get(owner.getImgUrl(), imageListener);
			}
			
			View.OnClickListener owerClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GroundDetailActivity.this, OtherUserActivity.class);
					intent.putExtra("urid", owner.getUserId());
					startActivity(intent);
				}
			};
			TextView nameView = (TextView)ownerlayout.findViewById(R.id.ownername);
			nameView.setText(owner.getNickName());
			imageView.setOnClickListener(owerClickListener);
			nameView.setOnClickListener(owerClickListener);
			ownerlayout.setVisibility(View.VISIBLE);
		}
		else
			ownerlayout.setVisibility(View.GONE);

	}
	
	private void fillMissionViews(){
		if(ground == null || missionsLayout == null)
			return;
		ArrayList<MissionBaseInfo> datas = ground.getExps();
		if(datas != null && datas.size() > 0){
			for(int i=0; i<datas.size();++i){
				// Each mission gets an inflated row followed by a divider. Tapping the row opens
				// MissionDetailActivity with that mission's id.
				View rootView = LayoutInflater.from(this).inflate(R.layout.mission_item1, null);
				final MissionBaseInfo mission = datas.get(i);
				MissionHolder viewHolder = new MissionHolder();
				viewHolder.inflateView(rootView);
				viewHolder.setInvoker(this);
				viewHolder.setInfo(mission, i);
				rootView.setTag(viewHolder);
				missionsLayout.addView(rootView);
				missionsLayout.addView(new DividerLineView(this));
				rootView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GroundDetailActivity.this, MissionDetailActivity.class);
						intent.putExtra("ID", mission.getId());
						startActivity(intent);
					}});
			}
		}
	}

	private void fillArticleViews(){
		if(ground == null || articlesLayout == null)
			return;
		ArrayList<ArticleBaseInfo> articles = ground.getRelatives();
		if(articles != null && articles.size() > 0){
			articlesLayout.setVisibility(View.VISIBLE);
			for(int i=0; i<articles.size();++i){
				View articleItemView = LayoutInflater.from(this).inflate(R.layout.article_item2, null);
				ArticlelHolder2 articleViewHoler = new ArticlelHolder2();
				articleViewHoler.inflateView(articleItemView);
				articleViewHoler.setInvoker(this);
				articleViewHoler.setInfo(articles.get(i), i);
				articleItemView.setTag(articleViewHoler);
				// The divider is added before each article row, unlike the mission and comment
				// lists, which add it after.
				articlesLayout.addView(new DividerLineView(this));				
				articlesLayout.addView(articleItemView);
				if(articleViews != null)
					articleViews.put(i, articleItemView);
			}
		}
	}

	private void fillCommentViews(ArrayList<CommentInfo> datas){
		if(ground == null || commentsLayout == null)
			return;
		// The "all comments" link opens CommentSheetActivity for a result, which onActivityResult
		// uses to redraw this preview.
		View view = commentsLayout.findViewById(R.id.tv_allcomments);
		view.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroundDetailActivity.this,
						CommentSheetActivity.class);
				intent.putExtra("ID", ground.getId());
				intent.putExtra("commentType", CommentType.FishingGroud);
				startActivityForResult(intent, Constant.ActTag.CommentSheet);
			}
		});
		ViewGroup content_layout = (ViewGroup) commentsLayout.findViewById(R.id.content_layout);
		// Cleared first so that refilling after a reload replaces the preview rows instead of
		// appending to them.
		content_layout.removeAllViews();
		if(datas != null && datas.size() > 0){

				view.setVisibility(View.VISIBLE);
				// Shows at most the first three comments. For example, 5 comments give 3 rows,
				// each followed by a divider.
				for(int i=0; i<datas.size() && i< 3;++i){
					View rootView = LayoutInflater.from(this).inflate(R.layout.comment_item, null);				
					CommentHolder viewHolder = new CommentHolder();
					CommentInfo comment = datas.get(i);
					viewHolder.inflateView(rootView);
					viewHolder.setInvoker(this);
					viewHolder.setInfo(comment, i);
					rootView.setTag(viewHolder);
					content_layout.addView(rootView);
					content_layout.addView(new DividerLineView(this));
				}		
			}
		else
			view.setVisibility(View.GONE);
	}
	
	void onCommentItemClick(int pos){
		if(comments != null && pos >= 0 && pos < comments.size()){
			final CommentInfo comment = comments.get(pos);
			editView.setText("@"+comment.getNickName()+" ");
			editView.setSelection(editView.getText().toString().length()-1);
			editView.requestFocus();
			showSoftInput(editView);
		}
	}

	
	
	@Override
	public void onDataLoading(int dataType) { 	
		pd.show();
	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
		// 500: a comment item was clicked, data holds its position
		if(dataType == DataType.ItemClick){
			// Returns early and skips pd.dismiss and the BaseInfo cast below, since data here is
			// an Integer position, not a response.
			onCommentItemClick((Integer)data);
			return;
		}
		pd.dismiss();;
		// The cast runs before the switch, so every result other than an item click must be a
		// BaseInfo, including the ground detail.
		BaseInfo response = (BaseInfo)data;
		switch(dataType){
		case DataType.GroundDetail:
			updateViews((GroundDetailInfo)data);
			break;
		case DataType.Fav:
			CommonTool.ToastShort(getBaseContext(), response.getMessage());
			if(!response.isError()){
				// This is the request object that was sent, so isFav gives the state that was
				// asked for. It is applied only when the server reports no error.
				FavRequest favRequest = (FavRequest)request;
				boolean isfav = favRequest.isFav();
				if(favRequest.getFavType() == FavType.FishingGroud){
					ground.setFav(isfav);
					favIcon.setSelected(isfav);
				}
	 		}
			break;
		case DataType.CommitComment:
			CommonTool.ToastShort(getBaseContext(), response.getMessage());
			if(!response.isError()){
				// After a successful commit, the list is refetched from the server rather than
				// updated locally, then the input is cleared and the keyboard hidden.
				requestComments();
				editView.setText("");
				hideSoftInput(editView);
			}
			break;						
		case DataType.CommentSheet:
			if(!response.isError()){
				CommentSheet sheet = (CommentSheet)response;
				// Replacing comments also refreshes the list that reply detection and
				// onCommentItemClick index into.
				comments = sheet.getDatas();
				fillCommentViews(comments);
			}	
			break;
		case DataType.DeleteComment:
			CommonTool.ToastShort(getBaseContext(), response.getMessage());
			if(!response.isError()){		
				requestComments();
			}
			break;		
		case DataType.Complain:
			CommonTool.ToastShort(getBaseContext(), response.getMessage());
			break;
		}
		}
	
	/**
	 * Fetches the comment list for this ground. The result comes back as DataType.CommentSheet and
	 * redraws the preview.
	 */
	void requestComments(){
		CommentSheetRequest commentSheetRequest = new CommentSheetRequest();
		commentSheetRequest.setId(groundId);
		commentSheetRequest.setCommentType(CommentType.FishingGroud);
		VolleyWrapper.makeJSONRequest(DataType.CommentSheet, commentSheetRequest, this);
	}
	
	@Override
	public void onDataLoadFailure(int dataType) {
		// A failure of any request type shows the same generic toast.
		pd.dismiss();;
		CommonTool.ToastShort(this, "网络异常");	
	}

    @Override
    public void onBackPressed(){
    	// Broadcasts only when the favorite state differs from the state at load. For example,
    	// favorited at load and then unfavorited sends isFav false with this ground's id.
    	if(ground != null && oldFavStatus != ground.isFav()){
    		Intent intent = new Intent();
    		intent.putExtra("isFav", ground.isFav());
    		intent.putExtra("ID", groundId);
    		CommonTool.sendMessage(Constant.MSG_GroundFavChanged, intent);
    		
    	}
    	super.onBackPressed();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Map views need the activity's lifecycle calls forwarded to them: resume after super
		// here, and pause and destroy before super below.
		for(MapView mapView:ArticleDetailActivity.getMapViews(fieldViews))
			mapView.onResume();
	}

	@Override
	protected void onPause() {
		for(MapView mapView:ArticleDetailActivity.getMapViews(fieldViews))
			mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		for(MapView mapView:ArticleDetailActivity.getMapViews(fieldViews))
			mapView.onDestroy();
		super.onDestroy();
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case Constant.ActTag.CommentSheet:
			if(RESULT_OK == resultCode && data != null){
				// The comment sheet returns its full list under "datas". It replaces the local
				// list, and the preview redraws the first three.
				comments = data.getParcelableArrayListExtra("datas");
				fillCommentViews(comments);
			}		
			break;
		}
	}    
}
