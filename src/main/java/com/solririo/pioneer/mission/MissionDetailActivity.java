/*
 * Shows one mission's detail screen. onCreate reads the "ID" extra and requests MissionDetail
 * through VolleyWrapper with this activity as the DataLoadListener. When the response reaches
 * onDataLoadSucess, updateViews fills the title, time, address, map marker, buy sections, field
 * views and the first comments. Favourite toggles, comment commits and deletes and comment-list
 * reloads come back through the same callback, switched on data type. The favourite state seen at
 * load is kept so onBackPressed can broadcast a change, and the lifecycle overrides pass resume,
 * pause and destroy to every MapView on the screen.
 */
package com.solririo.pioneer.mission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.article.ArticleDetailActivity;
import com.solririo.pioneer.comment.CommentInfo;
import com.solririo.pioneer.comment.CommentSheet;
import com.solririo.pioneer.comment.CommentSheetActivity;
import com.solririo.pioneer.comment.CommentSheetRequest;
import com.solririo.pioneer.comment.CommentType;
import com.solririo.pioneer.comment.CommitCommentRequest;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.datacenter.FieldInfo;
import com.solririo.pioneer.image.ScaleType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.share.ShareDialog;
import com.solririo.pioneer.share.ShareRequest;
import com.solririo.pioneer.share.ShareType;
import com.solririo.pioneer.usercenter.FavRequest;
import com.solririo.pioneer.usercenter.FavType;
import com.solririo.pioneer.usercenter.LoginActivity;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.DateUtil;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.DividerLineView;
import com.solririo.pioneer.view.ListDialog;
import com.solririo.pioneer.viewHolder.CommentHolder;
import com.solririo.pioneer.viewHolder.MissionBuyHolder;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.ArrayList;
import java.util.HashMap;

public class MissionDetailActivity extends BaseActivity implements DataLoadListener {
	/**
	 * Null until the MissionDetail response arrives; the navigation, phone, favourite and share
	 * handlers do nothing while it is null.
	 */
	MissionInfo mission;
	MapView mapView;
	TextView titleView;
	TextView locationView;
	TextView timeView;
	LinearLayout fieldsLayout;
	LinearLayout commentsLayout;
	LinearLayout buyLayout1;
	LinearLayout buyLayout2;
	MissionBuyHolder buyHolder1;
	MissionBuyHolder buyHolder2;
	HashMap<Integer, View> articleViews;
	/**
	 * Views built for the mission's fields by ArticleDetailActivity.fillFieldViews, kept so the
	 * lifecycle overrides can find the map views among them.
	 */
	HashMap<Integer, View> fieldViews;
	/**
	 * Comments currently shown; replaced by the detail response, by a CommentSheet reload or by
	 * the comment screen's result, and searched by the reply-tag logic and onCommentItemClick.
	 */
	ArrayList<CommentInfo> comments;
	String missionId;
	View backView;
	View favIcon;
	View shareIcon;
	View naviIcon;
	View telIcon;
	View editcommentLayout;
	EditText editView;
	TextView commitView;
	CommitCommentRequest commitComment;
	FavRequest favRequest;
	ShareRequest sharRequest;
	/**
	 * Field views and listeners are set up before the detail request is sent, since the response
	 * may call updateViews, which uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.missiondetail);
		mapView=(MapView) findViewById(R.id.mapview);
		if(mapView!=null){
			// The map height comes from the second element of the size HardWare.getScale returns
			// for the map ratio; the zoom is fixed at 14 until updateViews centres the map.
			int[] dim=HardWare.getScale(1.0,ScaleType.getScaleRatio(ScaleType.Map));
			mapView.getLayoutParams().height=dim[1];
			mapView.showZoomControls(false);
			MapStatus ms = new MapStatus.Builder().zoom(14).build();
			BaiduMap map = mapView.getMap();
			map.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
		}
		titleView=(TextView) findViewById(R.id.tv_title);
		timeView=(TextView) findViewById(R.id.tv_time);
		locationView=(TextView) findViewById(R.id.tv_location);
		fieldsLayout=(LinearLayout) findViewById(R.id.fieldslayout);
		commentsLayout=(LinearLayout) findViewById(R.id.commentslayout);
		buyLayout1=(LinearLayout) findViewById(R.id.buylayout_1);
		buyLayout2=(LinearLayout) findViewById(R.id.buylayout_2);
		backView = findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		shareIcon=findViewById(R.id.img_share);
		favIcon=findViewById(R.id.img_fav);
		telIcon=findViewById(R.id.img_tel);
		naviIcon=findViewById(R.id.img_nav);
		editcommentLayout=findViewById(R.id.editcomment_layout);
		editView=(EditText)findViewById(R.id.edittext);
		commitView=(TextView)findViewById(R.id.tv_commit);
		fieldViews=new HashMap<Integer, View>();
		initListeners();
		missionId=getIntent().getStringExtra("ID");
		MissionRequest request=new MissionRequest();
		request.setId(missionId);
		VolleyWrapper.makeJSONRequest(DataType.MissionDetail, request, this);
	}
	/**
	 * Registers the click and focus handlers once; each handler reads mission and comments at
	 * click time, so they see data that arrives later.
	 */
	public void initListeners(){
		if(naviIcon!=null)naviIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mission!=null){
					Context context=v.getContext();
			    	// The start point comes from the location stored in Config, the end point from
			    	// the mission's coordinates, both parsed with DataConverter.parseDouble.
			    	LatLng startPoint=new LatLng(DataConverter.parseDouble(Config.getLat(context)),DataConverter.parseDouble(Config.getLng(context)));
			    	LatLng endPoint=new LatLng(DataConverter.parseDouble(mission.getLat()),DataConverter.parseDouble(mission.getLng()));
			    	NaviParaOption para = new NaviParaOption().startName("出发点").startPoint(startPoint).endName(mission.getName()).endPoint(endPoint);
			    	// Any exception from opening navigation is caught and printed, so a failure
			    	// leaves the screen as it was.
			    	try{
			    		BaiduMapNavigation.openBaiduMapNavi(para, context);
			    	}catch(Exception e){
			    		e.printStackTrace();
			    	}
				}
			}
		});
		if(telIcon!=null)telIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Several numbers are stored in one comma-separated string; for example "123,456"
				// gives a two-item dialog, and picking the second dials 456.
				if(mission!=null&&Validator.isEffective(mission.getPhones())){
					final String[] phones = mission.getPhones().split(",");
					ListDialog dlg=new ListDialog(v.getContext());
					dlg.setData(phones);
					dlg.setOnItemClickListener(new AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// The dial intent only prefills the number, and a failure to start it
							// is ignored.
							try {					
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri
										.parse("tel:" + phones[arg2]));
								v.getContext().startActivity(intent);
							} catch (Exception e) {
								
							}							
						}
						
					});
					dlg.show();
				}
				
			}
		});
		// Kept in a field as well as set on favIcon, so the same handler object stays reachable
		// from the activity.
		favListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A logged-out user is sent to LoginActivity and no request is sent.
				if(mission!=null){
					if(!Config.isUserLogin(v.getContext())){
						Intent intent = new Intent(v.getContext(), LoginActivity.class);
						v.getContext().startActivity(intent);
						return;
					}
					//可进行取消和加入收藏
					FavRequest request=new FavRequest();
					request.setFavType(FavType.Mission);
					request.setId(missionId);
					// Position -1 marks the request as coming from this screen, not from a list
					// row.
					request.setPosition(-1);
					// The request asks for the opposite of the current state; the local state
					// changes only after a successful Fav response.
					if(mission.isFav()){
						request.setFav(false);
					}else{
						request.setFav(true);
					}
					VolleyWrapper.makeJSONRequest(DataType.Fav, request, MissionDetailActivity.this);
				}
				
			}
		};
		shareListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mission!=null){
					ShareDialog share=new ShareDialog(MissionDetailActivity.this);
					share.setShareType(ShareType.Mission);
					if(Validator.isEffective(mission.getName()))share.setShareTitle(mission.getName());
					share.setText("价格 ¥"+mission.getPrice());	
					share.setUrl(mission.getShareUrl());
					share.setImageUrl(mission.getImgUrl());
					share.setContentId(mission.getId());
					share.show();
				}
			}
		};
		if(favIcon!=null)favIcon.setOnClickListener(favListener);
		if(shareIcon!=null)shareIcon.setOnClickListener(shareListener);
		
		// Losing focus hides the whole comment input area.
		editcommentLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){//隐藏输入框
					editcommentLayout.setVisibility(View.GONE);
				}
				
			}
		});
		// Login is checked when commit is pressed, not when typing starts.
		commitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Config.isUserLogin(v.getContext())) {
					Intent intent = new Intent(v.getContext(),
							LoginActivity.class);
					v.getContext().startActivity(intent);
				} else {
					String oricontent = editView.getText().toString();
					String content=oricontent;
					String replyUrid = null;
					// A leading "@nickname" of a loaded comment makes this a reply to that user.
					// The first match wins, and only the leading tag is removed.
					if (comments != null) {
						for(CommentInfo comment:comments){
							String tmp="@"+comment.getNickName();
							if(content.startsWith(tmp)){
								replyUrid = comment.getUserId();
								// For example, with a loaded comment by "Ann", the text "@Ann
								// nice" replies to Ann's user id with content "nice".
								content=oricontent.substring(tmp.length()).trim();
								break;
							}
						}
					}
					// Text that fails Validator.isEffective gives a toast and sends nothing, so a
					// bare "@Ann " tag is never sent.
					if (!Validator.isEffective(content)) {
						CommonTool.ToastShort(MissionDetailActivity.this,
								"请写点评论");
					} else {
						CommitCommentRequest request = new CommitCommentRequest();
						request.setId(missionId);
						request.setType(CommentType.Mission);
						request.setReplyUrid(replyUrid);
						request.setContent(content);
						VolleyWrapper.makeJSONRequest(DataType.CommitComment, request,
								MissionDetailActivity.this);
					}
				}
			}

		});
	}
	View.OnClickListener favListener;
	View.OnClickListener shareListener;
	/**
	 * Favourite state at the last detail load, compared in onBackPressed to decide whether to
	 * broadcast a change.
	 */
	boolean oldFavStatus=false;
	/**
	 * Called for each MissionDetail response; each call adds one more marker overlay to the map
	 * without removing earlier ones.
	 */
	private void updateViews(MissionInfo mission){
		this.mission = mission;
		if(mission!=null){
			// Recorded before any toggle, so the back-press check measures only changes made on
			// this screen.
			oldFavStatus=mission.isFav();
			favIcon.setSelected(mission.isFav());
			LatLng cenpt = new LatLng(
					DataConverter.parseDouble(mission.getLat()),
					DataConverter.parseDouble(mission.getLng()));
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(cenpt);
			BaiduMap map = mapView.getMap();
			map.setMapStatus(u);
			// The marker is drawn from an inflated view; the distance line is hidden when the
			// mission has no distance value.
			View overLayView=LayoutInflater.from(mapView.getContext()).inflate(R.layout.ground_location, null);
			TextView textView=(TextView)overLayView.findViewById(R.id.textview);
			if(Validator.isEffective(mission.getDistance())){
				textView.setText("距您"+mission.getDistance());
				textView.setVisibility(View.VISIBLE);
			}else{
				textView.setVisibility(View.GONE);
			}
			MarkerOptions overlay = new MarkerOptions()
					.position(cenpt)
					.icon(BitmapDescriptorFactory
							.fromView(overLayView));// 设置覆盖物
			map.addOverlay(overlay);
			titleView.setText(mission.getName());
			locationView.setText(mission.getAddress());
			timeView.setText(new StringBuilder().append(DateUtil.getDay( mission.getStartTime())).append(" ~ ").append(DateUtil.getDay(mission.getEndTime())).toString());

			// Each buy holder is created and inflated once and then rebound on later calls. The
			// first section is always shown; the second shows only when the mission has at least
			// one field.
			if(buyHolder1==null){
				buyHolder1=new MissionBuyHolder();
				buyHolder1.inflateView(buyLayout1);
				buyLayout1.setVisibility(View.VISIBLE);
			}
			buyHolder1.setInfo(mission, 0);
			if(buyHolder2==null){
				buyHolder2=new MissionBuyHolder();
				buyHolder2.inflateView(buyLayout2);
			}
			buyHolder2.setInfo(mission, 0);
			ArrayList<FieldInfo> fields=mission.getFields();
			// Field views are filled before the second buy section's visibility is set from the
			// same field list.
			ArticleDetailActivity.fillFieldViews(this,this, fieldsLayout, fields, fieldViews);
			if(fields!=null&&fields.size()>0){
				buyLayout2.setVisibility(View.VISIBLE);
			}else{
				buyLayout2.setVisibility(View.GONE);
			}
			comments=mission.getComments();
			fillCommentViews(comments);
		}
	}
	/**
	 * Content views are cleared first, so repeated calls replace the list instead of adding to it.
	 * At most three comments are shown, each followed by a divider; with five comments, rows 0 to
	 * 2 appear. The "all comments" link is hidden when the list is null or empty.
	 */
	private void fillCommentViews(ArrayList<CommentInfo> datas){
		if(mission!=null&&commentsLayout!=null){
			View view=commentsLayout.findViewById(R.id.tv_allcomments);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the full comment list for a result, which onActivityResult uses to
					// replace the comments shown here.
					Intent intent=new Intent(MissionDetailActivity.this,CommentSheetActivity.class);
					intent.putExtra("ID", missionId);
					intent.putExtra("commentType", CommentType.Mission);
					startActivityForResult(intent, Constant.ActTag.CommentSheet);
				}
			});
			ViewGroup content_layout=(ViewGroup)commentsLayout.findViewById(R.id.content_layout);
			content_layout.removeAllViews();
			if(datas!=null&&datas.size()>0){
				view.setVisibility(View.VISIBLE);
				for(int i=0;i<datas.size() && i<3;i++){
					View rootView=LayoutInflater.from(this).inflate(R.layout.comment_item, null);
					CommentHolder viewHolder=new CommentHolder();
					CommentInfo comment=datas.get(i);
					viewHolder.inflateView(rootView);
					// The holder gets this activity as invoker, so a row click comes back as a
					// DataType.ItemClick success with the row position.
					viewHolder.setInvoker(this);
					viewHolder.setInfo(comment, i);
					rootView.setTag(viewHolder);
					content_layout.addView(rootView);
					DividerLineView line=new DividerLineView(this);
					content_layout.addView(line);
				}
			}else{
				view.setVisibility(View.GONE);
			}
		}
	}
	void onCommentItemClick(int pos){
		if(comments!=null&&pos>=0&&pos<comments.size()){
			CommentInfo comment=comments.get(pos);
			editView.setText("@"+comment.getNickName()+" ");
			editView.setSelection(editView.getText().toString().length()-1);
			editView.requestFocus();//获得焦点
			showSoftInput(editView);
		}
	}
	/**
	 * The shared progress dialog opens for every load; each non-click success and every failure
	 * closes it.
	 */
	@Override
	public void onDataLoading(int dataType) {
		pd.show();
		
	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
		// 500: a comment row was clicked, data holds its position
		if(dataType==DataType.ItemClick){
			// This branch leaves the progress dialog alone, since no request was made.
			int pos=(Integer)data;
			onCommentItemClick(pos);
		}else{
			pd.dismiss();;
			BaseInfo response=(BaseInfo) data;
			switch(dataType){
			case DataType.MissionDetail:
				// The raw data is cast directly to MissionInfo; the BaseInfo cast above is not
				// used here.
				updateViews((MissionInfo)data);
				break;
			case DataType.CommitComment:
				CommonTool.ToastShort(getBaseContext(), response.getMessage());
				if(!response.isError()){
					// After a successful comment, the comment list is fetched again, and the input
					// is cleared and the keyboard hidden.
					requestComments();
					editView.setText("");
					hideSoftInput(editView);
				}
				break;
			case DataType.CommentSheet:
				if(!response.isError()){
					CommentSheet sheet=(CommentSheet)response;
					comments=sheet.getDatas();
					fillCommentViews(comments);
				}
				break;
			case DataType.DeleteComment:
				CommonTool.ToastShort(getBaseContext(), response.getMessage());
				if(!response.isError()){
					requestComments();
				}
				break;
			case DataType.Fav:
				CommonTool.ToastShort(getBaseContext(), response.getMessage());
				if(!response.isError()){
					// The request object is the FavRequest sent earlier, so the new state is read
					// from what was asked, not from the response.
					FavRequest favRequest=(FavRequest)request;
					boolean isfav=favRequest.isFav();
					if(favRequest.getFavType()==FavType.Mission){
						mission.setFav(isfav);
						favIcon.setSelected(mission.isFav());
					}
				}
				break;
			}
		
		}
		
	}
	/**
	 * Loads the comment list for this mission; the answer arrives as a CommentSheet success and
	 * redraws the comments.
	 */
	void requestComments(){
		CommentSheetRequest request=new CommentSheetRequest();
		request.setId(missionId);
		request.setCommentType(CommentType.Mission);
		VolleyWrapper.makeJSONRequest(DataType.CommentSheet, request, this);
	}
	/**
	 * Closes the progress dialog and shows a network-error toast, whatever the data type.
	 */
	@Override
	public void onDataLoadFailure(int dataType) {
		pd.dismiss();
		CommonTool.ToastShort(this, "网络异常");
		
	}
	@Override
	public void onBackPressed() {
		// Broadcasts the mission id and new favourite state only when it differs from the state at
		// load, before the activity closes.
		if(mission!=null&&oldFavStatus!=mission.isFav()){//发送收藏更换
			Intent intent=new Intent();
			intent.putExtra("isFav", mission.isFav());
			intent.putExtra("ID", missionId);
			CommonTool.sendMessage(Constant.MSG_MissionFavChanged, intent);
		}
		super.onBackPressed();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case Constant.ActTag.CommentSheet:
			// A result that is not OK, or that has no data, leaves the current comments as they
			// are.
			if (Activity.RESULT_OK == resultCode&&data!=null) {
				comments=data.getParcelableArrayListExtra("datas");
				fillCommentViews(comments);
			}
			break;
		}
	}
	/**
	 * The main map resumes after super, and so does every map found among the field views.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(mapView!=null)mapView.onResume();
		for(MapView fieldMap:ArticleDetailActivity.getMapViews(fieldViews))
			fieldMap.onResume();
	}
	/**
	 * Maps pause before super.onPause, the reverse of the resume order.
	 */
	@Override
	protected void onPause() {
		if(mapView!=null)mapView.onPause();
		for(MapView fieldMap:ArticleDetailActivity.getMapViews(fieldViews))
			fieldMap.onPause();
		super.onPause();
	}
	/**
	 * Maps are destroyed before super.onDestroy, while the views still exist.
	 */
	@Override
	protected void onDestroy() {
		if(mapView!=null)mapView.onDestroy();
		for(MapView fieldMap:ArticleDetailActivity.getMapViews(fieldViews))
			fieldMap.onDestroy();
		super.onDestroy();
	}
	
}
