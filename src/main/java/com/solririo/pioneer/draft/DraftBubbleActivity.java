/*
 * Lets a signed-in user compose a short post from optional text plus up to nine picked pictures
 * and upload it as one multipart request. onCreate wires the title bar's confirm button, the
 * picture picker launcher and the cancel control. Picked paths return through onActivityResult
 * into updatePictureGridView, which fills the shared draftPics group and the grid adapter. On
 * confirm, the text item and the picture group are gathered into drafts, turned into form fields
 * and image files by DraftRequest, and sent through VolleyWrapper. The DataLoadListener callbacks
 * then hide the progress bar, re-enable the button, and close the screen on success.
 */
package com.solririo.pioneer.draft;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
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

public class DraftBubbleActivity extends BaseActivity implements DataLoadListener{
	String TAG = "DraftBubbleActivity";
      TitleBar titlebar;
      EditText editText;
      View v_addPicture;
      View draftPictureLayout;
      View cancelView;
      GridView gridView;
      ListAdapter listAdapter;
      /**
       * Rebuilt on every confirm tap, so it holds only what the current submit sends.
       */
      ArrayList<DraftItemInfo> drafts;
      /**
       * Single PictureGroup item kept for the activity's lifetime; its child list is the one
       * handed to the grid adapter, so adding or dropping children affects what is both shown and
       * sent.
       */
      DraftItemInfo draftPics;

      @Override
      protected void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
             setContentView(R.layout.baseactivity);
             
             drafts = new ArrayList<DraftItemInfo>();
             draftPics = new DraftItemInfo();
             draftPics.setDraftType(DraftType.PictureGroup);
             
             titlebar = (TitleBar) findViewById(R.id.titlebar);
             titlebar.setCurActivity(this);
             titlebar.setTitle("撰写");
             titlebar.setRightOperation(R.drawable.ok3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                          // Clearing first means a second tap after a failed upload does not
                          // append duplicate text and picture entries.
                          drafts.clear();
                          String content = editText.getText().toString();
                          // The text item is added first, and only when Validator accepts the
                          // entered text.
                          if (Validator.isEffective(content)) {
                                 DraftItemInfo draft = new DraftItemInfo();
                                 draft.setDraftType(DraftType.Text);
                                 draft.setContent(content);
                                 drafts.add(draft);
                          }
                          // The group is sent only when it has children; cancel sets the children
                          // to null, so this check covers both null and empty.
                          if (draftPics.getDraftChilds() != null && draftPics.getDraftChilds().size() > 0) {
                                 drafts.add(draftPics);
                          }
                          // With neither text nor pictures, only a toast is shown and nothing is
                          // sent.
                          if (drafts.size() <= 0) {
                                 CommonTool.ToastShort(DraftBubbleActivity.this, "忘记写心得了吧?");
                          } else {
                                 // A user who is not logged in is sent to LoginActivity and
                                 // nothing is uploaded; confirm must be tapped again after signing
                                 // in.
                                 if(!Config.isUserLogin(v.getContext())){ //未登录则跳转到登录界面
                                        Intent intent = new Intent(v.getContext(), LoginActivity.class);
                                        v.getContext().startActivity(intent);
                                 }else{
                                        // The button stays disabled until onDataLoadSucess or
                                        // onDataLoadFailure re-enables it, so only one upload runs
                                        // at a time.
                                        v.setEnabled(false);
                                        titlebar.showProgressBar();
                                        DraftRequest request = new DraftRequest();
                                        // The Bubble type makes DraftRequest.getRequestUrl pick
                                        // the moment upload path.
                                        request.setDraftType(DraftType.Bubble);
                                        MultipartEntity multipartEntity = new MultipartEntity();
                                        multipartEntity.setParams(
                                        		DraftRequest.getMultiPartParams(DraftType.Bubble, drafts));
                                        // File keys are the pictures' content names, the same
                                        // names written as image_key entries into the "list"
                                        // field, which ties each uploaded file to its entry.
                                        multipartEntity.setImagePaths(
                                        		DraftRequest.getPictures(drafts));
                                        VolleyWrapper.makePostMultiPartRequest(
                                               DataType.Draft, request, multipartEntity, DraftBubbleActivity.this);
                                 }
                          }
                    }
             });
             
             ViewGroup contentLayout = (ViewGroup) findViewById(R.id.content_layout);
             View contentView = LayoutInflater.from(this).inflate(R.layout.draftbubbleactivity,null,false);
             contentLayout.addView(contentView);
             
             editText = (EditText) contentView.findViewById(R.id.edittext);
             
             v_addPicture = contentView.findViewById(R.id.add_picture);
             draftPictureLayout = contentView.findViewById(R.id.draftpicture);
             // The picture area stays hidden until updatePictureGridView has at least one picture
             // to show.
             draftPictureLayout.setVisibility(View.GONE);
             gridView = (GridView) contentView.findViewById(R.id.gridview);
    		 listAdapter = new ListAdapter(LayoutInflater.from(this), HolderType.DraftPic);
    		 
    		 gridView.setAdapter(listAdapter);
    		 
    		 cancelView = contentView.findViewById(R.id.img_cancel);
    		 
    		 cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                           draftPictureLayout.setVisibility(View.GONE);
                           //删除所有子相片
                           draftPics.setDraftChilds(null);
                           listAdapter.clearData();
                    }
             });
    		 
    		 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    			}
    		 });
    		 
    		 v_addPicture = contentView.findViewById(R.id.add_picture);
    		 v_addPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					  Intent intent = new Intent(DraftBubbleActivity.this, SelectPictureActivity.class);
					  intent.putExtra("multiImages", true);
					  // The picker is capped at 9, the same cap updatePictureGridView enforces;
					  // the PictureGroup request code lets onActivityResult route the result.
					  intent.putExtra("maxMultiNum", 9);
					  startActivityForResult(intent, DraftType.PictureGroup);
				}
			});
      }
      
      /**
       * Appends picked paths as Picture children of draftPics, capped at nine in total across all
       * picks, then refreshes and resizes the grid. A null or empty list changes nothing. For
       * example, with 7 pictures already present and 5 new paths, only the first 2 are added.
       */
      void updatePictureGridView(ArrayList<String> paths) {
    	  if (paths != null && paths.size() > 0) {
    		  ArrayList<DraftItemInfo> draftList = draftPics.getDraftChilds();
    		  if (draftList == null) {
    			  draftList = new ArrayList<DraftItemInfo>();
    			  draftPics.setDraftChilds(draftList);
    		  }
    		  for (int i=0; i<paths.size(); i++) {
    			 if (draftList.size() >= 9) {
    				 break;
    			 }
    			 DraftItemInfo draft = new DraftItemInfo();
    			 draft.setDraftType(DraftType.Picture);
    			 // The derived file name becomes the picture's content, which is later used as
    			 // both the multipart file key and the image_key value.
    			 draft.setContent(FileUtil.makeFilenameForUrl(paths.get(i)));
    			 draft.setFilePath(paths.get(i));    			 
    			 // The 200x200 check produces the thumbnail source, while filePath keeps the
    			 // original for the 800x1600 upload version made in DraftRequest.getPictures.
    			 draft.setImgUrl(ImagesManager.checkImageFileSize(paths.get(i), 200, 200));
    			 draftList.add(draft);
    		  }
    		  if (draftList.size() > 0) {
    			  listAdapter.setData(draftList);
    			  listAdapter.notifyDataSetChanged();
    			  
                  // Height is rows times 110dp, with rows = ceil(n/3) computed as (n+2)/3; for
                  // example, 4 pictures give 6/3 = 2 rows, or 220dp.
                  gridView.getLayoutParams().height = (draftList.size() + 2) / 3 * HardWare.dip2px(
                          gridView.getContext(), 110.0F);
    			  draftPictureLayout.setVisibility(View.VISIBLE);
    		  } else {
    			  draftPictureLayout.setVisibility(View.GONE);
    		  }
    	  }
      }
      
      @Override
      public void onDataLoading(int dataType) {
             titlebar.showProgressBar();
      }

      @Override
      public void onDataLoadSucess(int dataType, Object data, Object request) {
             titlebar.hideProgressBar();
             // Re-enables the confirm button that the submit handler disabled.
             titlebar.getRightOperationView().setEnabled(true);
             switch (dataType) {
             case DataType.Draft:
                    BaseInfo returnData = (BaseInfo) data;
                    CommonTool.ToastShort(DraftBubbleActivity.this,returnData.getMessage());
                    // The server message is shown either way; only a non-error result sets
                    // RESULT_OK and closes, so an error keeps the draft for a retry.
                    if (!returnData.isError()) {
                           setResult(RESULT_OK);
                           finish();
                    }
                    break;
                    default:break;
             }
      }

      @Override
      public void onDataLoadFailure(int dataType) {
             titlebar.hideProgressBar();
             titlebar.getRightOperationView().setEnabled(true);
             CommonTool.ToastShort(DraftBubbleActivity.this, "网络服务异常");
      }
      
      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          // A picker that returns no data, for example when cancelled, leaves the draft unchanged.
          if (data != null) {
        	  dLog.d(TAG, "onActivityResult, data=" + data + ", requestCode=" + requestCode);
        	  switch (requestCode) {
        	  case DraftType.PictureGroup:
        		  if (resultCode == RESULT_OK) {
        			  ArrayList<String> imgs = data.getStringArrayListExtra("imagePaths");
        			  updatePictureGridView(imgs);
        		  }
        		  break;
        	  }
          }
      }
}
