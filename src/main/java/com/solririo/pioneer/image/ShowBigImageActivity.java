/*
 * Shows a full-screen, swipeable gallery of the images passed in the launching Intent, starting at
 * the given position. The Intent also decides whether the title bar's right button saves an image,
 * reads "删除" or is hidden, whether a share button appears, and whether a per-image description is
 * shown. onCreate binds the views, reads the extras, attaches listeners and then fills the
 * gallery, in that order. Saving copies the current image's cached file on a background thread and
 * reports the result through a main-thread Handler. Tapping an image toggles the title and
 * description bars.
 */
package com.solririo.pioneer.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.ImageAble;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.FileUtil;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.ZoomAbleGallery;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;

import java.util.List;

/**
 * @function 用于显示大图
 * 
 */
public class ShowBigImageActivity extends BaseActivity {
	
	/**
	 * Runs off the UI thread. The cache file name is the MD5 of the current image's URL bytes
	 * under the cache root, and that file is copied to a new .jpg under the root. The result is
	 * posted to the handler rather than touching views here. curPos is read when run() executes,
	 * so it uses whichever image is selected at that moment.
	 */
	private class savePicsRunnable implements Runnable{
		@Override
		public void run() {
			String srcPath = FileUtil.getCacheRootEx() + DataConverter.getMD5(list_pics.get(curPos).getImgUrl().getBytes());	
			try {
				// Using the millisecond clock as the file name gives each save its own destination
				// file.
				String destPath = FileUtil.getRootEx() + System.currentTimeMillis() + ".jpg";
				FileUtil.copyFile(destPath,srcPath);
				CommonTool.sendMessage(handler, SaveSuccess,destPath);
			} catch (Exception e) {
				e.printStackTrace();
				CommonTool.sendMessage(handler, SaveFail);
			}			
		}				
	}
	
	private String TAG = "ShowBigImageActivity";
	private Context context = this;
	private ZoomAbleGallery gallery;
	private LinearLayout lL_description;
	private TextView tv_description;
	
	private boolean showTitle = true;
	private Button btn_share;	
	/**
	 * Holds the index into list_pics. It is set from the "cur_pos" extra, updated by the selection
	 * listener and read by the save runnable.
	 */
	int curPos = 0;	//默认显示的图片
	
	
	private TextView tvRight;
	private TextView tvNum;
	private TextView tvBack;
	private boolean noDeleteAndSave;
	private boolean showDelete;
	private boolean showShare;
	private ListAdapter adapter;
	private List<ImageAble> list_pics;	
	private List<String> list_descriptions;
	private RelativeLayout rLTitle;
	private boolean showDescripition;
	
	private int holderType = HolderType.BigPic;
	private Handler handler;
	
	/**
	 * These are the what-codes that the save runnable sends and handleMessage switches on.
	 */
	private final int SaveSuccess = 100;
	private final int SaveFail = 101;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(//隐藏状态栏
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.showbigimage);
		
		// The Handler is created on the main thread, so save results from the worker thread are
		// handled here, where touching views is allowed.
		handler = new Handler(){			
			@Override
			public void handleMessage(Message msg) {
				try{
					super.handleMessage(msg);
					switch(msg.what){												
					case SaveSuccess:
						CommonTool.ToastShort(context, "图片保存到" + msg.obj);
						// This re-enables the button that the click listener disabled, so another
						// save can start.
						tvRight.setEnabled(true);
						break;
					case SaveFail:
						CommonTool.ToastShort(context, "图片保存失败!");
						tvRight.setEnabled(true);
						break;
					
					}
				}catch(Exception e){
					
				}
			}
		};
		
		// findViews must run first because getInfo sets the visibility and text of those views.
		findViews();
		getInfo();
		setListeners();
		
		// 设置默认选中的图片
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		adapter = new ListAdapter(LayoutInflater.from(context), holderType);						
		
		adapter.setData(list_pics);
		gallery.setAdapter(adapter);
		// The gallery opens at the position taken from the Intent rather than at the first image.
		gallery.setSelection(curPos);
		adapter.notifyDataSetChanged();
	}	
	
	
	private void findViews() {
		tvBack = (TextView)findViewById(R.id.tv_back);
		tvRight = (TextView)findViewById(R.id.tv_right);
		tvNum = (TextView)findViewById(R.id.tv_num);
		rLTitle = (RelativeLayout) findViewById(R.id.rL_title);
		
		gallery = (ZoomAbleGallery) findViewById(R.id.gallery);
		lL_description = (LinearLayout) findViewById(R.id.lL_description);		
		tv_description = (TextView) findViewById(R.id.tv_description);
		btn_share = (Button) findViewById(R.id.btn_share);
	}
	
	private void setListeners() {
		/**
		 * 返回
		 */
		tvBack.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				ShowBigImageActivity.this.finish();
			}
		});
		tvRight.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The button only acts when it is in save mode. Disabling it first blocks a second
				// concurrent copy until the handler re-enables it.
				if(!showDelete){
					tvRight.setEnabled(false);
					new Thread(new savePicsRunnable()).start();
				}
			}
		});
		
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				//界面图片信息更新
				curPos = pos;
				// The counter is 1-based, e.g. pos 0 of 5 images shows "1/5".
				tvNum.setText(String.valueOf(1+pos) + "/" + list_pics.size());
				if(showDescripition){
					showDescripition(list_descriptions, curPos);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		//单击事件
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap hides or shows both bars together, and showTitle records which state they
				// are in now.
				if(showTitle){
					rLTitle.setVisibility(View.GONE);
					lL_description.setVisibility(View.GONE);
					showTitle = false;
				}				
				else{
					rLTitle.setVisibility(View.VISIBLE);
					lL_description.setVisibility(View.VISIBLE);
					showTitle = true;
				}				
			}
		});
		
		btn_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
			}
		});
	}
	
	
	private void getInfo() {
		Intent intent = getIntent();
		curPos = intent.getIntExtra("cur_pos", 0);
		list_pics = intent.getParcelableArrayListExtra("images");			
		noDeleteAndSave = intent.getBooleanExtra("noDeleteAndSave", false);
		showDelete = intent.getBooleanExtra("showDelete", false);
		showShare = intent.getBooleanExtra("showShare", false);
		// noDeleteAndSave hides the right button whatever showDelete says.
		if(noDeleteAndSave){
			tvRight.setVisibility(View.GONE);
		}else{
			tvRight.setVisibility(View.VISIBLE);
			if(showDelete){
				tvRight.setText("删除");
			}else{
				tvRight.setText("保存");
			}			
		}
		if(showShare){
			// Share mode forces the description bar visible so the share button it holds can be
			// seen.
			lL_description.setVisibility(View.VISIBLE);
			btn_share.setVisibility(View.VISIBLE);
		}else{
			btn_share.setVisibility(View.GONE);
		}
		
		list_descriptions = intent.getStringArrayListExtra("descriptions");
		showDescripition = intent.getBooleanExtra("needshowdescription", false);
		if(showDescripition){
			showDescripition(list_descriptions, 0);
		}

	}
	
	private void showDescripition(List<String> list,int pos){
		// With a null list, tv_description keeps whatever visibility it already had.
		if(list != null){
			// pos indexes both lists; an image with no matching description entry is treated
			// as having none.
			if(pos < list.size() && Validator.isEffective(list.get(pos))){
				tv_description.setVisibility(View.VISIBLE);
				tv_description.setText(list.get(pos));
			}else{
				// INVISIBLE rather than GONE keeps the layout from shifting between images with
				// and without text.
				tv_description.setVisibility(View.INVISIBLE);
			}			
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();		
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
