/*
 * Lets the user crop a picture passed in as a file or content URI. onCreate resolves the URI to a
 * file path, decodes a downsampled preview and hands it to TakeCameraView, which owns the crop
 * rectangle. The action button rotates the preview by 90 degrees and counts the turns. Saving
 * decodes the file again, applies the same number of turns, maps the on-screen rectangle into that
 * bitmap and writes the piece as a JPEG whose path goes back in the "destPath" extra. An unusable
 * area keeps the screen open with a warning dialog, while cancel or an exception during saving
 * returns RESULT_CANCELED.
 */
package com.solririo.pioneer.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.FileUtil;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.dLog;

@SuppressWarnings("deprecation")
public class CutPictureActivity extends BaseActivity {
	public static final String TAG = "CutPicture";
	private TakeCameraView takeCameraView;
	private ImageView imgSave,imgCancel,btnAction;
	private Bitmap preview_bitmap;
	byte[] mBmpByte = null;
	String imgPath = "";
	/**
	 * Screen width and height in pixels, captured once in onCreate; savePicture treats the preview
	 * as spanning this full width and centred vertically in this height.
	 */
	private int[] ScreenScale;
	
	int cutStyle;
	private Uri uri;
	/**
	 * Number of accepted 90-degree turns of the preview; savePicture rotates the freshly decoded
	 * bitmap by rotateNum * 90 so it matches what the user saw.
	 */
	private int rotateNum = 0;

	public interface PhotoIntent{
		int TAKE_PICTURE = 1;
		int LOAD_PHOTO 	= 2;
		int TRIM_PICTURE = 3;
		int LOAD_FILE = 4;
		int MUTI_CHOOSE = 5;
		int TAKE_MORE_PICTURE = 6;
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);    
		setContentView(R.layout.cutpicture);
		findViewsById();
		ScreenScale = new int[] { HardWare.getScreenWidth(this),  HardWare.getScreenHeight(this) };
		
		Intent i = getIntent();
        Bundle b = i.getExtras();	        
        
        // A missing extras bundle or "imageSrc" makes the code below throw, which the catch turns
        // into finish().
        uri = (Uri) b.getParcelable("imageSrc");
        cutStyle = b.getInt("cutStyle",TakeCameraView.CutPictureType.Full);
        takeCameraView.setCutStyle(cutStyle);
        dLog.e(TAG, "get photo url:" + uri);

		try {	
			// For a file URI the path is taken by dropping the first six characters of the URI
			// string.
			if (uri.toString().startsWith("file:")) {
				imgPath = uri.toString().substring(6); 
			} else {
				// Any other URI whose text contains "content" is resolved through the media
				// store's DATA column, and the cursor is closed even if reading the column throws;
				// URIs matching neither rule end the activity at once.
				if (uri.toString().contains("content")) {					
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
					try {
						int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						dLog.e(TAG, "get photo imgPath column= " + column_index);
						imgPath = cursor.getString(column_index);
					} finally {
						cursor.close();
					}
				} else {
					finish();
					return;
				}
			}
			// If the path as read does not exist, it is tried once more after URL-decoding, which
			// covers escaped characters such as %20 in the URI text.
			if (!FileUtil.isFileExist(imgPath)) {
				imgPath = DataConverter.urlDecode(imgPath);
			}
			UpdateDrawable();
		} catch (Exception e1) {
			e1.printStackTrace();
			finish();
		}
		
    }

	void findViewsById(){
		takeCameraView = (TakeCameraView) findViewById(R.id.takecameraview);
		imgSave = (ImageView) findViewById(R.id.cutpicture);
		imgCancel = (ImageView) findViewById(R.id.quit);
		btnAction = (ImageView) findViewById(R.id.action);

		imgSave.setOnClickListener(btnSaveClick);
		imgCancel.setOnClickListener(btnCancelClick);
		btnAction.setOnClickListener(btnActionClick);
	}
	
	public final OnClickListener btnActionClick = new OnClickListener(){
        @Override
        public void onClick(View v) {
        	// Rotation works on the current preview, so repeated clicks compound: three clicks
        	// give 270 degrees in total.
        	Bitmap tmp = ImagesManager.rotate(preview_bitmap, 90);
        	// When the view rejects the rotated bitmap, the rotated copy is recycled and the old
        	// preview and counter stay as they were; otherwise the old preview is recycled and the
        	// counter advances.
        	if(takeCameraView.setBitmap(tmp) == false){
        		if(tmp!=null)
        			tmp.recycle();
        	}else{
        		takeCameraView.invalidate();
        		if(preview_bitmap!=null)
            		preview_bitmap.recycle();
        		preview_bitmap = tmp;
        		rotateNum ++;
        	}        	
        }
    };
    public final OnClickListener btnSaveClick = new OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cutpicture:
                	savePicture(Activity.RESULT_OK);
                    break;
                default:
                    break;
            }
        }
    };
    public final OnClickListener btnCancelClick = new OnClickListener(){ //返回
        @Override
        public void onClick(View v) {
        	setResult(Activity.RESULT_CANCELED);
            finish();
        }
    };

    void UpdateDrawable() {
    	dLog.e(TAG, "UpdateDrawable"+", uri = " + uri.toString() + "\n" + "  imgPath = " + imgPath); 
    	// The preview's sample comes from getSample, so a 1500-pixel-wide file is decoded at a
    	// quarter of its width and height.
    	int sample = ImagesManager.getSample(imgPath);
    	preview_bitmap =  ImagesManager.decodeFile(imgPath, sample);
    	takeCameraView.setBitmap(preview_bitmap);
    }

    /**
     * cardMsg is the result code sent on a successful write; a failed write sends RESULT_CANCELED
     * with the same intent.
     */
    private void savePicture(int cardMsg) {
    	Intent intent;
        
        if (takeCameraView != null) {
            try {
            	Rect rt = takeCameraView.getCutRect();
            	// Height of the preview once scaled to screen width, from the current (possibly
            	// rotated) preview. Example: screen 1080x1920 and preview 400x300 give
            	// 1080*300/400 = 810, so the image band runs from y = (1920-810)/2 = 555 to
            	// (1920+810)/2 = 1365.
            	int new_rh = (int)( (double)ScreenScale[0] * preview_bitmap.getHeight() / preview_bitmap.getWidth() );
            	int small_width = ScreenScale[0];
            	int small_height = new_rh;
            	
            	// Horizontal edges are clamped to the screen width, because the preview fills it
            	// from x = 0.
            	if(rt.left<0)
            		rt.left = 0;
            	if(rt.left > ScreenScale[0])
            		rt.left = ScreenScale[0];
            	
            	if(rt.right<0)
            		rt.right = 0;
            	if(rt.right > ScreenScale[0])
            		rt.right = ScreenScale[0];
            	
           		// Vertical edges are clamped to the image band, so any part of the rectangle over
           		// the empty bars above or below the picture is cut off.
           		if(rt.top<(ScreenScale[1]-small_height)/2)
        			rt.top = (ScreenScale[1]-small_height)/2;
           		if(rt.top > (ScreenScale[1]+small_height)/2 )
        			rt.top = (ScreenScale[1]+small_height)/2;
           		
           		if(rt.bottom<(ScreenScale[1]-small_height)/2)
        			rt.bottom = (ScreenScale[1]-small_height)/2;
           		if(rt.bottom > (ScreenScale[1]+small_height)/2 )
        			rt.bottom = (ScreenScale[1]+small_height)/2;
           		
           		// After clamping, a rectangle lying wholly outside the band collapses onto one
           		// edge, and these checks reject it together with any empty rectangle.
           		if(rt.width()>0 && rt.height()>0 && rt.top < (ScreenScale[1]+small_height)/2 && rt.bottom > (ScreenScale[1]-small_height)/2 ){
        			// The same sample as the preview is used, so the crop is taken at preview
        			// resolution and not from the full-size file.
        			Bitmap big_bitmap = ImagesManager.decodeFile(imgPath, ImagesManager.getSample(imgPath));
        			if(rotateNum>0){
                		Bitmap tmp = ImagesManager.rotate(big_bitmap, rotateNum * 90);
                		if(big_bitmap!=null){
                			big_bitmap.recycle();
                		}
                		big_bitmap = tmp;
                	}
            		int big_width = big_bitmap.getWidth();
            		int big_height = big_bitmap.getHeight();          			
            		double xscale = (double)big_width / small_width;
            		double yscale = (double)big_height / small_height; 
            			
            		int bigleft_x = (int) (rt.left*xscale);
            		// Screen y values are shifted by the band's top before scaling. Example: band
            		// top 555, yscale 300/810, rt.top 960 gives (960-555)*300/810 = 150.
            		int bigleft_y = (int) ( (rt.top- (ScreenScale[1]-small_height)/2 )*yscale);
            		int bigright_x = (int) (rt.right*xscale);
            		int bigright_y = (int) ( (rt.bottom- (ScreenScale[1]-small_height)/2 )*yscale);
            			
            		// Truncation to int can shrink a thin selection to zero pixels, which is
            		// rejected here as well.
            		if( (bigright_x-bigleft_x)>0 && (bigright_y-bigleft_y)>0){
	            		Bitmap tb = Bitmap.createBitmap(big_bitmap, bigleft_x,bigleft_y, bigright_x-bigleft_x, bigright_y-bigleft_y);            			
	        			// A timestamp in the name keeps repeated crops from overwriting one
	        			// another in the external temp directory.
	        			String destPath = FileUtil.getExTmpDirPath() + "trim" + System.currentTimeMillis() + ".jpg"; 
	        			boolean saved = ImagesManager.saveBitmap(tb, destPath);
	        			tb.recycle();
	            		intent = new Intent();
	                    intent.putExtra("destPath", destPath);
	            		dLog.e(TAG, "savePicture, "+destPath);
	                    setResult(saved ? cardMsg : Activity.RESULT_CANCELED, intent);
	                    finish();
            		}else{
            			AlertDialog.Builder dialog_fail = new AlertDialog.Builder(this);
            			dialog_fail.setTitle("请选择有效区域！");
            			dialog_fail.setPositiveButton("确定",new DialogInterface.OnClickListener(){         			
            				@Override
            				public void onClick(DialogInterface dialog, int which) {
            				}
            			});
            			dialog_fail.show();
            		}
            		// The decoded full bitmap is recycled on both the success and the warning path
            		// once the crop has been copied out of it.
            		big_bitmap.recycle();
            	}else{
            		AlertDialog.Builder dialog_fail = new AlertDialog.Builder(this);
	            	dialog_fail.setTitle("请选择有效区域！");
	            	dialog_fail.setPositiveButton("确定",new DialogInterface.OnClickListener(){         			
	            		@Override
	            		public void onClick(DialogInterface dialog, int which) {
	            		}
	            	});
	            	dialog_fail.show();
            	}	            	            	
            } catch (Exception e) {
            	e.printStackTrace();
            	dLog.e(TAG, "savePicture failed: " + e);
            	setResult(Activity.RESULT_CANCELED);
            	finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            mBmpByte = null;
            // The check avoids recycling a preview that has already been recycled.
            if (preview_bitmap != null && !preview_bitmap.isRecycled()) {
            	preview_bitmap.recycle();
            	preview_bitmap = null;
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    
}
