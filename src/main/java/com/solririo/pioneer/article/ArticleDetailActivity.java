/*
 * Shows one article, fetched by the id in the launching intent. onCreate sends an ArticleRequest
 * through VolleyWrapper with this activity as the listener, and onDataLoadSucess sends each reply
 * by data type to view updates, comment reloads, favourite toggling or a toast. updateViews builds
 * one view per article field through the static fillFieldViews and records each in fieldViews by
 * index, then shows at most three comments. The favourite reply for a fishing ground uses
 * fieldViews to refresh one card, and the lifecycle callbacks use it to find MapViews. On back
 * press, a changed favourite status is broadcast.
 */
package com.solririo.pioneer.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.comment.CommentInfo;
import com.solririo.pioneer.comment.CommentSheet;
import com.solririo.pioneer.comment.CommentSheetActivity;
import com.solririo.pioneer.comment.CommentSheetRequest;
import com.solririo.pioneer.comment.CommentType;
import com.solririo.pioneer.comment.CommitCommentRequest;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.datacenter.FieldInfo;
import com.solririo.pioneer.datacenter.ImageAble;
import com.solririo.pioneer.datacenter.MemberInfo;
import com.solririo.pioneer.image.ImagesManager;
import com.solririo.pioneer.image.ScaleType;
import com.solririo.pioneer.image.ShowBigImageActivity;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.share.ShareDialog;
import com.solririo.pioneer.share.ShareRequest;
import com.solririo.pioneer.share.ShareTool;
import com.solririo.pioneer.share.ShareType;
import com.solririo.pioneer.usercenter.FavRequest;
import com.solririo.pioneer.usercenter.FavType;
import com.solririo.pioneer.usercenter.LoginActivity;
import com.solririo.pioneer.usercenter.OtherUserActivity;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.video.VideoActivity;
import com.solririo.pioneer.view.DividerLineView;
import com.solririo.pioneer.view.ImageTextViewHor;
import com.solririo.pioneer.viewHolder.CommentHolder;
import com.solririo.pioneer.viewHolder.FishingGroundHolder;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Every request this activity sends names itself as the DataLoadListener, so all replies arrive in
 * onDataLoadSucess or onDataLoadFailure.
 */
public class ArticleDetailActivity  extends BaseActivity implements DataLoadListener{
	
	final static String TAG="ArticleDetailActivity";
	View contentRoot;
	ImageTextViewHor authorView;
	TextView timeView;
	TextView articleTitleView;
	TextView descriptionView;
	LinearLayout fieldsLayout;
	View shareIcon;
	View favIcon;
	LinearLayout commentsLayout;
	
	String articleId;
	ArticleInfo article;
	
	/**
	 * Maps a field's index in article.getFields() to the view built for it. It stays null until
	 * the article loads, and then getMapViews returns an empty list, so the lifecycle loops do
	 * nothing.
	 */
	HashMap<Integer,View> fieldViews;
	ArticleRequest artcileRequest;

	View.OnClickListener shareListener;
	View.OnClickListener favListener;
	
	ShareRequest sharRequest;
	
	View commentlayout;
	EditText editView;
	CommitCommentRequest commitComment;
	TextView commitView;
	
	/**
	 * Replaced by the article load, a comment sheet reply or a comment sheet activity result;
	 * onCommentItemClick indexes into it by the position the comment holder reports.
	 */
	ArrayList<CommentInfo> comments;
	
	// fav status when the article was loaded, compared on back press
	boolean oldFavStatus=false; 
	/**
	 * When true, sharing uses the Bubble share type, a fixed title, the description as text and a
	 * local logo image.
	 */
	boolean isBubble;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.articledetail);
		
		// The header and field views are looked up under the article content root rather than the
		// whole window.
		contentRoot=findViewById(R.id.articlecontent);
		authorView=(ImageTextViewHor)contentRoot.findViewById(R.id.authorview);
		timeView=(TextView)contentRoot.findViewById(R.id.timeView);
		articleTitleView=(TextView)contentRoot.findViewById(R.id.tv_article_title);
		descriptionView=(TextView)contentRoot.findViewById(R.id.tv_article_description);
		fieldsLayout=(LinearLayout)contentRoot.findViewById(R.id.fields_layout);
		
		View backView=findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		shareIcon=findViewById(R.id.img_share);
		favIcon=findViewById(R.id.img_fav);
		
		commentsLayout=(LinearLayout)findViewById(R.id.commentslayout);
		
		commentlayout=findViewById(R.id.editcomment_layout);
		editView=(EditText)findViewById(R.id.edittext);
		commitView=(TextView)findViewById(R.id.tv_commit);
		// Tapping the comment editor area hides it and the soft keyboard.
		commentlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dLog.d(TAG, "contentLayout click");
					if(commentlayout!=null)
					{
					   commentlayout.setVisibility(View.GONE);
					}
					 hideSoftInput(editView);
			}
		});
		
		// Must run after commentlayout and commitView are found, since initListeners uses both
		// without a null check.
		initListeners();
		
		Intent intent=getIntent();
		articleId=intent.getStringExtra("ID");
		isBubble=intent.getBooleanExtra("isBubble", false);
		artcileRequest=new ArticleRequest();
		artcileRequest.setContentId(articleId);
		// The reply comes back as DataType.Article and is handed to updateViews.
		VolleyWrapper.makeJSONRequest(DataType.Article, artcileRequest, this);
	}
	public void initListeners()
	{
		// Does nothing until the article has loaded. A logged-out user is sent to login; otherwise
		// the request asks for the opposite of the current favourite state, and the reply is
		// applied in the DataType.Fav case.
		favListener=new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(article!=null)
				{
					if(!Config.isUserLogin(getBaseContext()))
					{
  					  Intent intent=new Intent(ArticleDetailActivity.this,LoginActivity.class);
					  startActivity(intent);
					}else{
						FavRequest request=new FavRequest();
						request.setId(articleId);
						// The article branch of the Fav reply does not read this position; only
						// the fishing-ground branch uses it.
						request.setPosition(-1);
						if(article.isFav())
						{
						  request.setFav(false);
						}
						else
						{
						  request.setFav(true);
						}
						VolleyWrapper.makeJSONRequest(DataType.Fav, request, ArticleDetailActivity.this);
					}
				}
			}
			
		};
		shareListener=new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				if(article!=null)
				{
					ShareDialog share=new ShareDialog(ArticleDetailActivity.this);
				    // A non-empty title is used by default, and bubble mode then replaces it with
				    // the fixed title.
				    if(Validator.isEffective(article.getTitle()))
				    {
				      share.setShareTitle(article.getTitle());
				    }
				    if(isBubble)
				    {
				    	share.setShareType(ShareType.Bubble);
				    	share.setShareTitle("【渔乐宝典】钓友圈");
				    	share.setText(article.getDescription());
				    	share.setImagePath(ShareTool.makeShareImagePath(ArticleDetailActivity.this, R.drawable.sharelogo));
				    }
				    dLog.d(TAG,"onshare, imgurl="+article.getImgUrl());
					share.setUrl(article.getShareUrl());
					share.setImageUrl(article.getImgUrl());
					share.setContentId(articleId);
					share.show();
				}
			}
			
		};
		if(favIcon!=null)
		  favIcon.setOnClickListener(favListener);
		if(shareIcon!=null)
		  shareIcon.setOnClickListener(shareListener);
		
		
		// Losing focus also hides the editor, as does tapping it.
		commentlayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				dLog.e(TAG, "commentlayout, onFocusChange, hasFocus="+arg1);
				if(!arg1)
				{
				   commentlayout.setVisibility(View.GONE);
				}
			}
		});
		commitView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Logged-out users go to login first. Empty content only shows a toast, and a
				// successful commit is handled in the CommitComment case, which reloads the
				// comments and clears the text.
				if(!Config.isUserLogin(arg0.getContext()))
				{
  					  Intent intent=new Intent(arg0.getContext(),LoginActivity.class);
  					  arg0.getContext().startActivity(intent);
				}else{
				  String content=editView.getText().toString();
				  if(Validator.isEffective(content))
				  {  
					  CommitCommentRequest request=new CommitCommentRequest();
					  request.setId(articleId);
					  request.setType(CommentType.Article);
					  request.setContent(content);
				      VolleyWrapper.makeJSONRequest(DataType.CommitComment, request, ArticleDetailActivity.this);
				  }else{
					  CommonTool.ToastShort(ArticleDetailActivity.this, "请写点评论");
				  }
				}
			}
			
		});
		
	}

	/**
	 * Stores the article even when it is null, and records oldFavStatus for the back-press
	 * comparison. Each call creates a new fieldViews map and appends the field views to
	 * fieldsLayout.
	 */
	private void updateViews(ArticleInfo article)
	{
		this.article=article;
		if(article!=null)
		{
		   oldFavStatus=article.isFav();
		   MemberInfo author=article.getAuthor();
		   if(author!=null)
		   {
			  authorView.setText(author.getNickName());
			  authorView.setImageUrl(author.getImgUrl(),R.drawable.default_user);
			  authorView.setOnClickListener(new View.OnClickListener()
			  {
				@Override
				public void onClick(View arg0) {
					// Only author ids that DataConverter parses to a positive number open the
					// other user's page.
					if(DataConverter.parseInt(author.getUserId())>0)
					{
					  Intent intent=new Intent(ArticleDetailActivity.this,OtherUserActivity.class);
					  intent.putExtra("urid", author.getUserId());
					  startActivity(intent);
					}
				}});
		   }
		   timeView.setText(article.getPublishtime());
		   if(Validator.isEffective(article.getTitle()))
		   {
		      articleTitleView.setText(article.getTitle());
		      articleTitleView.setVisibility(View.VISIBLE);
		   }else{
			  articleTitleView.setVisibility(View.GONE); 
		   }
		   descriptionView.setText(article.getDescription());
		   favIcon.setSelected(article.isFav());
		   fieldViews=new HashMap<Integer,View>();
		   ArrayList<FieldInfo> fields=article.getFields();
		   fillFieldViews(this, this, fieldsLayout, fields,fieldViews,article.getTitle());
		   comments=article.getComments();
		   fillCommentViews(comments);
		}
	}
    /**
     * Wraps the content of each image field in an ImageAble, keeping their order, for the
     * big-image viewer.
     */
    private static ArrayList<ImageAble> getImages(ArrayList<FieldInfo> fields)
    {
    	ArrayList<ImageAble> imgUrls=new ArrayList<ImageAble>();
    	if(fields!=null)
    	{
    		Iterator<FieldInfo> it=fields.iterator();
    		while(it.hasNext())
    		{
    			FieldInfo field=(FieldInfo)it.next();
    			if(2==field.getType())
    			{
    				ImageAble imageAble=new ImageAble();
    				imageAble.setImgUrl(field.getContent());
    				imgUrls.add(imageAble);
    			}
    			
    		}
    	}
    	return imgUrls;
    }
	/**
	 * Keeps image fields in their original order, so a field's index here equals its position in
	 * the viewer. Example: for fields [text, image A, video, image B] this gives [A, B], and
	 * tapping B sends cur_pos 1.
	 */
	private static ArrayList<FieldInfo> getImageFields(ArrayList<FieldInfo> fields)
    {
    	ArrayList<FieldInfo> imgFields=new ArrayList<FieldInfo>();
    	if(fields!=null)
    	{
    		Iterator<FieldInfo> it=fields.iterator();
    		while(it.hasNext())
    		{
    			FieldInfo field=(FieldInfo)it.next();
    			if(2==field.getType())
    			{
    				imgFields.add(field);
    			}
    			
    		}
    	}
    	return imgFields;
    }
	/**
	 * Without a map, the built views are not recorded, so neither the fishing-ground refresh nor
	 * the map lifecycle forwarding can reach them.
	 */
	public static void fillFieldViews(final Context context,final DataLoadListener listener,LinearLayout fieldsLayout,ArrayList<FieldInfo> fields)
	{
		fillFieldViews(context, listener, fieldsLayout, fields, null);
	}
	/**
	 * Passes a null title, which becomes the video player's displayName.
	 */
	public static void fillFieldViews(final Context context,final DataLoadListener listener,LinearLayout fieldsLayout,ArrayList<FieldInfo> fields,HashMap<Integer,View> fieldViews)
	{
		fillFieldViews(context, listener, fieldsLayout, fields, fieldViews,null);
	}
	/**
	 * Returns silently if any of the four required arguments is null. Views are appended in list
	 * order, and the loop index i is the key in fieldViews and the position given to
	 * fishing-ground holders.
	 */
	public static void fillFieldViews(final Context context,final DataLoadListener listener,LinearLayout fieldsLayout,ArrayList<FieldInfo> fields,HashMap<Integer,View> fieldViews,final String title)
	{
		if(listener==null) return;
		if(context==null) return;
		if(fieldsLayout==null) return;
		if(fields==null) return;
			
	    // dip is 5dp in pixels. Text padding is then 20dp left, 10dp top, 10dp right and 20dp
	    // bottom.
	    int dip=HardWare.dip2px(context, 5);
		// Index 1 of the result is the card height used for image and video cards before any image
		// arrives.
		int[] scales=HardWare.getScale(1,ScaleType.getScaleRatio(ScaleType.Card));
		 final ArrayList<FieldInfo> imgFields=getImageFields(fields);
		 int i=0;
		 for(i=0;i<fields.size();i++)
		 {
		   final	FieldInfo field=fields.get(i);
		   // field types: 1 text, 2 image, 3 video, 4 fishing ground, 5 location
		   switch(field.getType())
		   {
		    case 1:
		    	TextView textView=new TextView(context); 
		    	textView.setLineSpacing(3, 1.5f);
		    	textView.setText(field.getContent());
		    	textView.setTextColor(context.getResources().getColor(R.color.contents_text));
		    	textView.setTextSize(14);
		    	textView.setPadding(dip*4, dip*2, dip*2, dip*4);
		    	fieldsLayout.addView(textView);
		    	if(fieldViews!=null)
		    	  fieldViews.put(i, textView);
		    	break;
		    case 2:
		    	View imagecard=LayoutInflater.from(context).inflate(R.layout.imagecard, null);
		    	final ImageView imageView=(ImageView)imagecard.findViewById(R.id.imageview);
		    	// This height is a placeholder; once a bitmap arrives it is recomputed from the
		    	// bitmap's height-to-width ratio. Example: a 400x300 bitmap passes 0.75 with
		    	// 0.875.
		    	imageView.getLayoutParams().height=scales[1];
		    	if(Validator.isEffective(field.getContent()))
		    	{
		    		 ImageLoader imageLoader = new ImageLoader(VolleyWrapper.getImageRequestQueue(), ImagesManager.getImageCache());
		    		 // Volley scales the decoded bitmap to fit within 800 by 1600. On a cache miss
		    		 // it first calls onResponse at once with a null bitmap, so default_card shows
		    		 // until the real image replaces it.
		    		 imageLoader.get(field.getContent(),new ImageLoader.ImageListener() {
		    			
		    			@Override
		    			public void onErrorResponse(VolleyError error) {
		    				imageView.setImageResource(R.drawable.default_card);
		    			}
		    			
		    			@Override
		    			public void onResponse(ImageLoader.ImageContainer response,
		    					boolean isImmediate) {
		    				if(response.getBitmap()!=null)
		    				{
		    					imageView.setImageBitmap(response.getBitmap());
		    					
		    					int[] scales=HardWare.getScale(0.875,(double)response.getBitmap().getHeight()/response.getBitmap().getWidth());
		    					imageView.getLayoutParams().height=scales[1];
		    				}else{
		    					imageView.setImageResource(R.drawable.default_card);
		    				}
		    			}
		    			
		    		}, 800, 1600);
		    	}else{
		    		imageView.setImageResource(R.drawable.default_card);
		    	}
                  // Opens the big-image viewer on all image fields of this article, starting at
                  // the tapped one.
                  imageView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
					  Intent intent=new Intent(arg0.getContext(),ShowBigImageActivity.class);
					  intent.putExtra("cur_pos",imgFields.indexOf(field));
					  intent.putParcelableArrayListExtra("images", getImages(imgFields));
					  arg0.getContext().startActivity(intent);
					}
                  });
                  fieldsLayout.addView(imagecard);
		    	  if(fieldViews!=null)
		    	    fieldViews.put(i, imagecard);
		    	break;
		    case 3:
		    	// The thumbnail comes from the field's image URL. A tap plays the field's content
		    	// as a URI in VideoActivity, titled with the article title.
		    	View videocard=LayoutInflater.from(context).inflate(R.layout.videocard, null);
		    	ImageView videoView=(ImageView)videocard.findViewById(R.id.imageview);
		    	videoView.getLayoutParams().height=scales[1];
		    	videoView.setOnClickListener(new View.OnClickListener()
		    	{
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent(context,VideoActivity.class);
						intent.putExtra("displayName", title);
						intent.setData(Uri.parse(field.getContent()));
					    context.startActivity(intent);
					}
		    	});
		    	if(Validator.isEffective(field.getImgUrl()))
		    	{
		    		 ImageLoader imageLoader = new ImageLoader(VolleyWrapper.getImageRequestQueue(), ImagesManager.getImageCache());
		    		 // default_card is used both while the image loads and when it fails.
		    		 ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(videoView,
 		    			        R.drawable.default_card, R.drawable.default_card);
		    		 imageLoader.get(field.getImgUrl(),imageListener);
		    	}else{
		    		videoView.setImageResource(R.drawable.default_card);
		    	}
		    	fieldsLayout.addView(videocard);
		    	if(fieldViews!=null)
			    	fieldViews.put(i, videocard);
		    	break;
		    case 4:
		    	// The holder gets the listener as its invoker and i as its position, and is stored
		    	// as the view's tag. The Fav reply finds it again through
		    	// fieldViews.get(pos).getTag().
		    	View groundcardView=LayoutInflater.from(context).inflate(R.layout.groundcard, null);
		    	FishingGroundHolder groundViewHoler=new FishingGroundHolder();
	    		groundViewHoler.inflateView(groundcardView);
	    		groundViewHoler.setInvoker(listener);
	    		groundViewHoler.setInfo(field.getGround(), i);
	    		groundcardView.setTag(groundViewHoler);
	    		fieldsLayout.addView(groundcardView);
	    		if(fieldViews!=null)
			    	fieldViews.put(i, groundcardView);
		    	break;
		    case 5:
		    	// Shows the address text, hides the cancel button and centres a zoom-13 map on the
		    	// parsed coordinates with a marker. getMapViews finds this MapView later through
		    	// R.id.mapview.
		    	View locationView=LayoutInflater.from(context).inflate(R.layout.draftmaps, null,false);
		    	TextView addrView=(TextView)locationView.findViewById(R.id.textview);
		    	addrView.setText(field.getContent());
		    	locationView.findViewById(R.id.img_cancel).setVisibility(View.GONE);
		    	MapView mapView=(MapView)locationView.findViewById(R.id.mapview);
		    	if(mapView!=null)
		    	{
		    		mapView.showZoomControls(false);
		    		LatLng latlng=new LatLng(DataConverter.parseDouble(field.getLat()), DataConverter.parseDouble(field.getLng()));
		    	    MapStatusUpdate mapStatus=MapStatusUpdateFactory.newLatLngZoom(latlng, 13);
	           	    BaiduMap map=mapView.getMap();
		    		map.setMapStatus(mapStatus);
		    	    MarkerOptions overlay= new MarkerOptions().position(latlng)
		        			.icon(BitmapDescriptorFactory
		        				.fromResource(R.drawable.map_location_part1));
		    	    map.addOverlay(overlay);
		    	}
		    	fieldsLayout.addView(locationView);
		    	if(fieldViews!=null)
			    	fieldViews.put(i, locationView);
		    	break;
		   }
		 }
	}
	/**
	 * Re-wires the "all comments" link and clears the list on each call, then adds up to three
	 * comments, each followed by a divider. Example: 5 comments give 3 items and 3 dividers; an
	 * empty or null list hides the link.
	 */
	private void fillCommentViews(ArrayList<CommentInfo> datas)
	{
		if(commentsLayout!=null)
		{
			View view=commentsLayout.findViewById(R.id.tv_allcomments);
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ArticleDetailActivity.this,CommentSheetActivity.class);
					intent.putExtra("ID", article.getId());
					intent.putExtra("commentType", CommentType.Article);
					// The sheet returns its comment list as "datas", which onActivityResult uses
					// to redraw this preview.
					startActivityForResult(intent, Constant.ActTag.CommentSheet);
				}
			});
			ViewGroup content_layout=(ViewGroup)commentsLayout.findViewById(R.id.content_layout);
			content_layout.removeAllViews();
			if(datas!=null&&datas.size()>0)
			{
				view.setVisibility(View.VISIBLE);
				int i=0;
				for(i=0;i<datas.size()&&i<3;i++)
				{
					View rootView=LayoutInflater.from(this).inflate(R.layout.comment_item, null);
					CommentHolder viewHolder=new CommentHolder();
					CommentInfo comment=datas.get(i);
					viewHolder.inflateView(rootView);
					// With this activity as invoker, a tapped comment reports its index i, which
					// reaches onCommentItemClick.
					viewHolder.setInvoker(this);
					viewHolder.setInfo(comment,i);
					rootView.setTag(viewHolder);
					content_layout.addView(rootView);
					DividerLineView lineView=new DividerLineView(this);
                    content_layout.addView(lineView);
				}
			}else{
				view.setVisibility(View.GONE);
			}
		}
	}
	void onCommentItemClick(int pos)
	{
		if(comments!=null&&pos>=0&&pos<comments.size())
		{
			CommentInfo comment=comments.get(pos);
			commentlayout.setVisibility(View.VISIBLE);
			editView.setText("@"+comment.getNickName()+" ");
			editView.setSelection(editView.getText().toString().length()-1);
			editView.requestFocus();
			showSoftInput(editView);
		}
	}
	@Override
	public void onDataLoading(int dataType) {
		// Every request shows the progress dialog.
		pd.show();
	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
		// 500: a comment item was clicked, data is its position
		if(dataType==DataType.ItemClick)
		{
			// Item clicks skip the dialog dismissal and the BaseInfo cast below.
			onCommentItemClick((Integer)data);
		}else{
		 pd.dismiss();
		 // Every other reply is treated as a BaseInfo, so its error flag and message can be read
		 // before the type-specific cast.
		 BaseInfo response=(BaseInfo)data;
		 switch(dataType)
		 {
		  case DataType.Article:
		      updateViews((ArticleInfo)data);
		      break;
		  case DataType.CommentSheet:
			   if(!response.isError())
			   {
				   CommentSheet sheet=(CommentSheet)response; 
				   comments=sheet.getDatas();
				   fillCommentViews(comments);
			   }
			  break;
		  case DataType.CommitComment:
			  CommonTool.ToastShort(getBaseContext(), response.getMessage());
		      if(!response.isError())
		      {
		    	  this.requestComments();
		    	  editView.setText("");
		    	  hideSoftInput(editView);
		      }
		      break;
		  case DataType.Fav:
			  CommonTool.ToastShort(getBaseContext(), response.getMessage());
			  if(!response.isError())
			  {
				  // request is the FavRequest that was sent. Its position indexes both fieldViews
				  // and article.getFields(), so the ground's favourite flag and its card are
				  // updated together.
				  FavRequest favRequest=(FavRequest)request;
				  boolean isfav=favRequest.isFav();
				  if(favRequest.getFavType()==FavType.FishingGroud)
				  {
					  if(fieldViews!=null)
					  {
						  int pos=favRequest.getPosition();
						  View view=fieldViews.get(pos);
						  FieldInfo field=article.getFields().get(pos);
						  field.getGround().setFav(isfav);
						  if(view!=null)
						  {
							FishingGroundHolder groundViewHoler=(FishingGroundHolder)view.getTag();
				    		groundViewHoler.setInfo(field.getGround(),pos);
						  }
					  }
				  }else if(favRequest.getFavType()==FavType.Article)
				  {
					  // oldFavStatus is left unchanged so that onBackPressed can detect the
					  // change.
					  favIcon.setSelected(isfav);
					  article.setFav(isfav);
				  }
			  }
			  break;
		  case DataType.Complain:
			  CommonTool.ToastShort(getBaseContext(), response.getMessage());
			  break;
		  case DataType.DeleteComment:
			  CommonTool.ToastShort(getBaseContext(), response.getMessage());
			  if(!response.isError())
			  {
				  this.requestComments();
			  }
			  break;
		 }
		}
	}



	/**
	 * Any failed request dismisses the dialog and shows the same network-error toast.
	 */
	@Override
	public void onDataLoadFailure(int dataType) {
		pd.dismiss();
		CommonTool.ToastShort(this, "网络异常");
	}
	/**
	 * The reply is handled in the CommentSheet case, which replaces comments and redraws the
	 * preview.
	 */
	void requestComments()
	{
	    CommentSheetRequest commentSheetRequest=new CommentSheetRequest();
	    commentSheetRequest.setId(articleId);
	    commentSheetRequest.setCommentType(CommentType.Article);
	    VolleyWrapper.makeJSONRequest(DataType.CommentSheet, commentSheetRequest, this);
	}
	@Override
	public void onBackPressed() {
	    // Broadcasts only when the favourite state differs from its state at load time, so
	    // toggling twice sends nothing.
	    if(article!=null&&oldFavStatus!=article.isFav())
	    {
	    	Intent intent=new Intent();
            intent.putExtra("isFav", article.isFav());
            intent.putExtra("ID", articleId);
            CommonTool.sendMessage(Constant.MSG_ArticleFavChanged, intent);
	    }
		super.onBackPressed();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Before the article loads, fieldViews is null, so no maps are resumed.
		for(MapView mapView:getMapViews(fieldViews))
			mapView.onResume();
	}
	@Override
	protected void onPause() {
		// Maps are paused, and later destroyed, before the superclass call.
		for(MapView mapView:getMapViews(fieldViews))
			mapView.onPause();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		dLog.d(TAG, "onDestroy");
		for(MapView mapView:getMapViews(fieldViews))
			mapView.onDestroy();
		super.onDestroy();
	}
	/**
	 * Looks for a mapview child in each recorded field view and keeps only those that are MapView
	 * instances; a null map gives an empty list.
	 */
	public static ArrayList<MapView> getMapViews(HashMap<Integer,View> fieldViews)
	{
		ArrayList<MapView> maps=new ArrayList<MapView>();
		if(fieldViews!=null)
		{
			for(View view:fieldViews.values())
			{
				View mapView=view.findViewById(R.id.mapview);
				if(mapView instanceof MapView)
					maps.add((MapView)mapView);
			}
		}
		return maps;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		  case Constant.ActTag.CommentSheet:
			   // Only an OK result carrying data replaces the comment list.
			   if(Activity.RESULT_OK==resultCode&&data!=null)
			   {
				   comments=data.getParcelableArrayListExtra("datas");
				   fillCommentViews(comments);
			   }
			  break;
		}
	}

}
