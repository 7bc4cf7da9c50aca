/*
 * Builds a post from text, picture-group and map/location blocks, each returned by a child
 * activity through onActivityResult and appended both to the drafts list and to contentLayout as a
 * view whose tag is the matching DraftItemInfo. Removal goes through onItemCancellistener, which
 * drops the view and its tagged item together, so the list and the container stay in the same
 * order. The title-bar button copies drafts, adds the title as one more item, and posts everything
 * as a multipart request with this activity as the DataLoadListener. Long-pressing a picture opens
 * a menu popup over a full-screen mask popup; both are created once and reused.
 */
package com.solririo.pioneer.draft;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.ground.GroundSheetMapActivity;
import com.solririo.pioneer.image.ImagesManager;
import com.solririo.pioneer.image.SelectPictureActivity;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.usercenter.LoginActivity;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.FileUtil;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;
import com.solririo.pioneer.volley.MultipartEntity;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.ArrayList;

public class DraftActivity extends BaseActivity implements DataLoadListener {
	String TAG = "DraftActivity";
	TitleBar titlebar;
	EditText etTitle;
	ViewGroup contentLayout;
	View v_addText, v_addPicture,v_addMap;
	AdapterView.OnItemClickListener onItemCancellistener;
	/**
	 * Blocks in the order they were added, matching the order of contentLayout's children;
	 * submission sends them in this order.
	 */
	ArrayList<DraftItemInfo> drafts;
	/**
	 * The picture currently flagged as cover, across every picture group; the cover action clears
	 * the previous one first, so at most one flag is set at a time.
	 */
	DraftItemInfo coverPic;
	ScrollView scrollView;
	/**
	 * Created together on the first long press and then reused; maskPopup covers the screen and
	 * closes both when tapped.
	 */
	PopupWindow popup,maskPopup;
	PopupPicViewHolder popupPicviewHolder;
	/**
	 * Text block being edited: set when DraftTextActivity is launched for ModifyText, read when
	 * its result arrives, and reset after any result that carries data.
	 */
	View curModifyTextView=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseactivity);
		drafts = new ArrayList<DraftItemInfo>();
		// Called by each block's delete button with a null parent and the block's root view.
		// Because the tag is an Object, drafts.remove takes the remove(Object) overload and drops
		// that item rather than an index. The container is hidden once no drafts remain.
		onItemCancellistener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view != null) {
					contentLayout.removeView(view);
					drafts.remove(view.getTag());
				}
				if (drafts.size() > 0) {
					contentLayout.setVisibility(View.VISIBLE);
				} else {
					contentLayout.setVisibility(View.GONE);
				}
			}
		};
		// titlebar
		titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		titlebar.setTitle("撰写");
		titlebar.setRightOperation(R.drawable.ok3, new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// collect datas and submit them to the server
				if (drafts.size() <= 0) {
					CommonTool.ToastShort(DraftActivity.this, "忘记写心得了吧?");
				} else if (!Config.isUserLogin(v.getContext())) {
					Intent intent = new Intent(v.getContext(), LoginActivity.class);
					v.getContext().startActivity(intent);
				} else {
					// check title
					String title = etTitle.getText().toString();
					// The title is sent only when it is effective. It travels as one more item
					// appended to a copy of the drafts list.
					ArrayList<DraftItemInfo> submitDrafts = new ArrayList<DraftItemInfo>(drafts);
					if (Validator.isEffective(title)) {
						DraftItemInfo titleDraft = new DraftItemInfo();
						titleDraft.setDraftType(DraftType.Title);
						titleDraft.setContent(title);
						submitDrafts.add(titleDraft);
					}
					// network Ops
					v.setEnabled(false); // disable button
					titlebar.showProgressBar();
					DraftRequest request = new DraftRequest();
					MultipartEntity multipart = new MultipartEntity();
					multipart.setParams(DraftRequest.getMultiPartParams(DraftType.Mission, submitDrafts));
					multipart.setImagePaths(DraftRequest.getPictures(submitDrafts));
					// The response comes back through onDataLoadSucess or onDataLoadFailure,
					// because this activity is passed as the listener.
					VolleyWrapper.makePostMultiPartRequest(DataType.Draft, request, multipart, DraftActivity.this);
				}
			}
		});

		ViewGroup root = (ViewGroup) findViewById(R.id.content_layout);
		// The composing layout is placed inside the base layout's content_layout, below the shared
		// title bar.
		ViewGroup parent = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.draftactivity, null, false);
		root.addView(parent);
		
		scrollView=(ScrollView)parent.findViewById(R.id.scrollview);
		// clear focus from the title line when loading
		etTitle = (EditText)parent.findViewById(R.id.add_title);
		etTitle.clearFocus();
		// Holds one child view per draft block, each tagged with its DraftItemInfo.
		contentLayout = (ViewGroup) parent.findViewById(R.id.lL_content);
	
		v_addText = parent.findViewById(R.id.add_text);
		v_addText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DraftActivity.this, DraftTextActivity.class);
				// The request code doubles as the block type; onActivityResult reads the entered
				// text from the "content" extra.
				startActivityForResult(intent, DraftType.Text);
			}
		});

		v_addPicture = parent.findViewById(R.id.add_picture);
		v_addPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DraftActivity.this, SelectPictureActivity.class);
				// Allows picking several images, up to 9; the chosen paths come back under the
				// "imagePaths" extra.
				intent.putExtra("multiImages", true);
				intent.putExtra("maxMultiNum", 9);
				startActivityForResult(intent, DraftType.PictureGroup);
			}
		});
		
		v_addMap = parent.findViewById(R.id.add_map);
		v_addMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DraftActivity.this,GroundSheetMapActivity.class);
				// The result carries "addr", "lat", "lng" and, when a ground was chosen,
				// "groundId".
				intent.putExtra("fromDraft", true);
				startActivityForResult(intent, DraftType.Map);
			}
		});
	}

	/**
	 * Appends a Text item and its view. Tapping the block reopens the editor with the current text
	 * under ModifyText, so the returned text replaces this block in place instead of adding a new
	 * one.
	 */
	void inflateDraftTextView(final String content) {
		// add to container's tail
		DraftItemInfo item1 = new DraftItemInfo();
		item1.setDraftType(DraftType.Text);
		item1.setContent(content);
		drafts.add(item1); // model
		final View view = LayoutInflater.from(this).inflate(R.layout.drafttexts, null, false);
		view.setTag(item1);
		final TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(content);
		View deleteView = view.findViewById(R.id.img_cancel);
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemCancellistener.onItemClick(null, view, 0, 0);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DraftActivity.this, DraftTextActivity.class);
				intent.putExtra("content", textView.getText().toString());
				startActivityForResult(intent, DraftType.ModifyText);
				// Safe to set after starting the editor, since its result is delivered only after
				// it finishes.
				curModifyTextView=view;
			}
		});

		contentLayout.addView(view);

		if (drafts.size() > 0) {
			etTitle.clearFocus();
			contentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	void dismissPopupWindow(){
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}	
		if(maskPopup!=null && maskPopup.isShowing()){
			maskPopup.dismiss();
		}
	}
	
	/**
	 * Updates both the shown text and the tagged model item, so the edited text is what gets
	 * submitted; a null view changes nothing.
	 */
	void updateDraftTextView(View view,final String content) {
		if(view!=null){
			TextView textView = (TextView) view.findViewById(R.id.textview);
			if(textView!=null){
				textView.setText(content);
				DraftItemInfo item=(DraftItemInfo)view.getTag();
				item.setContent(content);
			}
		}
	}

	/**
	 * With an effective groundId the block becomes a Map item whose content is the ground id and
	 * no coordinates are stored; otherwise it is a Location item holding lat, lng and the address.
	 * In both cases the preview is centred on lat/lng and labelled with the address.
	 */
	void inflateDraftMapView(final String content,double lat,double lng,String groundId) {
		// add to container's tail
		DraftItemInfo draftItem = new DraftItemInfo();
		if(Validator.isEffective(groundId)){
			draftItem.setDraftType(DraftType.Map);
			draftItem.setContent(groundId);
		}else{
			draftItem.setDraftType(DraftType.Location);
			draftItem.setGlat(lat);
			draftItem.setGlng(lng);
			draftItem.setContent(content);
		}
		drafts.add(draftItem); // model
		final View view = LayoutInflater.from(this).inflate(R.layout.draftmaps, null, false);
		view.setTag(draftItem);
		final TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(content);
		View deleteView = view.findViewById(R.id.img_cancel);
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemCancellistener.onItemClick(null, view, 0, 0);
			}
		});
		//display baidu Map
		MapView mv=(MapView)view.findViewById(R.id.mapview);
		if(mv!=null){
			mv.showZoomControls(false);
			LatLng markerPoint=new LatLng(lat, lng);
			// Centres the preview on the point at zoom level 13.
			MapStatusUpdate msu=MapStatusUpdateFactory.newLatLngZoom(markerPoint, 13f);
			BaiduMap bm=mv.getMap();
			bm.setMapStatus(msu);
			MarkerOptions marker = new MarkerOptions().position(markerPoint)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_location_part1));
			bm.addOverlay(marker);
			// Disabling the map leaves it as a still preview inside the scroll view.
			mv.setEnabled(false);
		}
		
		contentLayout.addView(view);

		if (drafts.size() > 0) {
			etTitle.clearFocus();
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null or empty path list adds nothing. Each path becomes a Picture child holding a filename
	 * derived from the path, the path itself, and the image URL from
	 * ImagesManager.checkImageFileSize(path, 200, 200). Only the group item is added to drafts;
	 * the pictures live in its children.
	 */
	void inflatePictureGridView(ArrayList<String> imagePaths) {
		if (imagePaths == null || imagePaths.size() <= 0)
			return;
		DraftItemInfo parent = new DraftItemInfo();
		parent.setDraftType(DraftType.PictureGroup);
		ArrayList<DraftItemInfo> childs = new ArrayList<DraftItemInfo>();
		parent.setDraftChilds(childs);
		for (int i = 0; i < imagePaths.size(); i++) {
			String path = imagePaths.get(i);
			DraftItemInfo pic = new DraftItemInfo();
			pic.setDraftType(DraftType.Picture);
			String filename = FileUtil.makeFilenameForUrl(path);
			pic.setContent(filename);
			pic.setFilePath(path);
			pic.setImgUrl(ImagesManager.checkImageFileSize(path, 200, 200));
			childs.add(pic);
		}
		drafts.add(parent); // model

		final View rootView = LayoutInflater.from(this).inflate(R.layout.draftpictures, null, false);
		rootView.setTag(parent);
		GridView gridView = (GridView) rootView.findViewById(R.id.gridview);
		ListAdapter listAdapter=new ListAdapter(LayoutInflater.from(this),HolderType.DraftPic);
		listAdapter.setData(childs);
		gridView.setAdapter(listAdapter);
		// three pictures per row
		int row=(childs.size()+2)/3;
		gridView.getLayoutParams().height=row*HardWare.dip2px(gridView.getContext(), 110);
		View deleteView = rootView.findViewById(R.id.img_cancel);
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemCancellistener.onItemClick(null, rootView, 0, 0);
			}
		});
		// Closes any open menu, builds the popups on first use, then shows the mask and the menu
		// near the pressed cell. The holder is rebound to this grid and position each time.
		// Returning true consumes the long press.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, final View convertView, final int position,
					long arg3) {
				dismissPopupWindow();
				if (popup == null) {
					Context context = convertView.getContext();
					View view = LayoutInflater.from(context).inflate(R.layout.draft_popup, null, false);
					popupPicviewHolder=new PopupPicViewHolder(view);
					popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
					View bgView=new View(convertView.getContext());
					// The mask view is sized to the full screen so that a tap anywhere outside the
					// menu lands on it.
					bgView.setLayoutParams(new LinearLayout.LayoutParams(HardWare.getScreenWidth(context), HardWare.getScreenHeight(context)));
					maskPopup=new PopupWindow(bgView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
					bgView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissPopupWindow();
						}
					});
				}
				int offset = HardWare.dip2px(convertView.getContext(), 5);
				maskPopup.showAtLocation(convertView.getRootView(), Gravity.CENTER, 0, 0);
				// Moves the menu 5dp left and up by three quarters of the cell height, so a 100px
				// cell lifts it 75px and it sits over the cell rather than below it.
				popup.showAsDropDown(convertView, -offset, -convertView.getMeasuredHeight() * 3 / 4);
				popupPicviewHolder.setData(rootView, parent, convertView, position);
				return true;
			}
		});
		contentLayout.addView(rootView);

		if (drafts.size() > 0) {
			etTitle.clearFocus();
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Refreshes the adapter of every picture-group block, found by its tag type, so that a cover
	 * change redraws in every group, including the one that lost its cover.
	 */
	void updateViews(){
		int cnt=contentLayout.getChildCount();
		for(int i=0;i<cnt;i++){
			View v=contentLayout.getChildAt(i);
			Object tag=v.getTag();
			if(tag!=null && (tag instanceof DraftItemInfo)){
				if(DraftType.PictureGroup==((DraftItemInfo)tag).draftType){
					GridView gv=(GridView)v.findViewById(R.id.gridview);
					ListAdapter adapter=(ListAdapter)gv.getAdapter();
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	@Override
	public void onDataLoading(int dataType) {
		titlebar.showProgressBar();
	}

	@Override
	public void onDataLoadSucess(int dataType, Object response, Object request) {
		titlebar.hideProgressBar();
		titlebar.getRightOperationView().setEnabled(true); // enable button
		switch (dataType) {
		case DataType.Draft:
			BaseInfo infoSuc = (BaseInfo) response;
			CommonTool.ToastShort(this, infoSuc.getMessage());
			if (!infoSuc.isError()) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataLoadFailure(int dataType) {
		titlebar.hideProgressBar();
		titlebar.getRightOperationView().setEnabled(true); // enable button
		CommonTool.ToastShort(this, "网络服务异常");
	}

	@Override
	public void onBackPressed() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			if(maskPopup!=null && maskPopup.isShowing()){
				maskPopup.dismiss();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissPopupWindow();
		// Only blocks whose tree contains a MapView pass the instanceof test; text and picture
		// blocks return null from findViewById and are skipped.
		for (int i = 0; i < contentLayout.getChildCount(); i++) {
			View mapView = contentLayout.getChildAt(i).findViewById(R.id.mapview);
			if (mapView instanceof MapView)
				((MapView) mapView).onDestroy();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data is ignored entirely, including the reset of curModifyTextView.
		if (data != null) {
			dLog.d(TAG, "onActivityResult, data=" + data + ", requestCode=" + requestCode);
			switch (requestCode) {
			case DraftType.Text: {
				if (resultCode == RESULT_OK) {
					String textContent = data.getStringExtra("content");
					// handle text
					inflateDraftTextView(textContent);
				}
			}	
				break;
			case DraftType.Map: {
				if (resultCode == RESULT_OK) {
					String cname = data.getStringExtra("addr");
					// 31 and 121 are only fallback values used when the extra is absent.
					double lat = data.getDoubleExtra("lat", 31);
					double lng = data.getDoubleExtra("lng", 121);
					// Null or ineffective when no ground was picked, which makes the block a
					// Location item.
					String groundId=data.getStringExtra("groundId");
					inflateDraftMapView(cname, lat, lng, groundId);
				}
			}	
				break;
			case DraftType.ModifyText: {
				if (resultCode == RESULT_OK) {
					String textContent = data.getStringExtra("content");
					// handle text
					updateDraftTextView(curModifyTextView, textContent);
				}
			}	
				break;
			case DraftType.PictureGroup: {
				if (resultCode == RESULT_OK) {
					ArrayList<String> imagePathList = (ArrayList<String>) data.getStringArrayListExtra("imagePaths");
					inflatePictureGridView(imagePathList);
				}
			}
				break;
			default:
				break;
			}
			// Cleared here so that a later ModifyText result cannot update a block from an earlier
			// edit.
			curModifyTextView=null;
		}
	}

	/**
	 * Tied to the single reused popup layout; each setData call replaces the cover and delete
	 * listeners so they act on the picture that was just long-pressed.
	 */
	class PopupPicViewHolder{
		View coverView;
		View deleteView;
		
		PopupPicViewHolder(final View pv){
			coverView = pv.findViewById(R.id.tv_cover);
			deleteView = pv.findViewById(R.id.tv_delete);
		}
		
		DraftItemInfo pic;
		GridView gridView;
		void setData(final View rootView,final AdapterView<?> parent, final View convertView, final int position){
			gridView=(GridView)parent;
			// The picture is taken from the adapter at the pressed position.
			Object p=gridView.getAdapter().getItem(position);
			pic=(DraftItemInfo)p;
			coverView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the old cover before setting the new one keeps a single cover
					// across all groups; updateViews then redraws every grid.
					if (coverPic != null) {
						coverPic.setCover(false);
					}
					pic.setCover(true);
					coverPic = pic;
					updateViews();
					dismissPopupWindow();
				}
			});
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the picture from both the adapter and the group's children. When the
					// group is left empty, the whole block is removed through
					// onItemCancellistener. If any step throws, the stack trace is printed and the
					// remaining steps, including closing the menu, are skipped.
					try {
						((ListAdapter) gridView.getAdapter()).removeItem(position);
						((ListAdapter) gridView.getAdapter()).notifyDataSetChanged();
						((DraftItemInfo) rootView.getTag()).draftChilds.remove(pic);
						parent.invalidate();
						if (((DraftItemInfo) rootView.getTag()).draftChilds.size() <= 0) {
							onItemCancellistener.onItemClick(null, rootView, 0, 0);
						}
						dismissPopupWindow();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
