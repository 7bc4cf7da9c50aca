/*
 * Fragment with a title bar and an extra image control that opens the picture picker for up to two
 * images and records the returned paths keyed by file name without extension. files is created in
 * onCreate, before the view or any result callback uses it. The save button and the
 * DataLoadListener callbacks have empty bodies, so the collected map is filled but not sent
 * anywhere here.
 */
package com.solririo.pioneer.draft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solririo.pioneer.BaseFragment;
import com.solririo.pioneer.R;
import com.solririo.pioneer.image.SelectPictureActivity;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.util.FileUtil;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DraftFragment extends BaseFragment implements
		DataLoadListener {
	String TAG = "DraftFragment";
      TitleBar titlebar;
      /**
       * Maps base name without extension to full path; two picks with the same base name keep only
       * the later path.
       */
      Map<String, String> files;
      
      @Override
      public void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
             files = new HashMap<String, String>();
      }
      
      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
             dLog.e(TAG, "onCreateView");
             // Without a container no view is built, so neither the title bar nor the picker
             // control exists.
             if (container == null) {
                    return null;
             }
             View view = inflater.inflate(
                           R.layout.baseactivity, container,false);
             
             titlebar = (TitleBar)view.findViewById(R.id.titlebar);
             titlebar.setTitle("撰写");
             titlebar.setRightOperation("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
             });
             // The control is added straight to the inflated root, so the cast below requires that
             // layout's root to be a ViewGroup.
             ImageView ima = new ImageView(getActivity());
             ima.setImageResource(R.drawable.bind_qq);
             ima.setVisibility(View.VISIBLE);
             ima.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SelectPictureActivity.class);
					intent.putExtra("multiImages", true);      //支持多选；设置false表示单选
					intent.putExtra("maxMultiNum", 2);        //最多选择2个图片
					intent.putExtra("title", "选择图片");
					// requestCode is not checked in onActivityResult, so any RESULT_OK result
					// carrying imagePaths is merged into files.
					startActivityForResult(intent, 3);
				}
			});
             ((ViewGroup) view).addView(ima);
             
             return view;
      }
      
      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          // Null data, as from a cancelled picker, is ignored.
          if (data != null) {
                 dLog.d(TAG, "onActivityResult, data=" + data);
                 if (resultCode == Activity.RESULT_OK) {
                	 ArrayList<String> paths = data.getStringArrayListExtra("imagePaths");
                	 if (paths != null && paths.size() > 0) {
                		 for (int i=0; i<paths.size(); i++) {
                			 //按照文件名称作为key
                			 String path = paths.get(i);
                			 files.put(FileUtil.getFileNameNoEx(path), path);
                		 }
                	 }
                 }
          }
      }

	@Override
	public void onDataLoading(int dataType) {
	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
	}

	@Override
	public void onDataLoadFailure(int dataType) {
	}

}
