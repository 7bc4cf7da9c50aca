/*
 * A Gallery whose selected page may hold a zoomable image with id img_zoom: a two-finger touch
 * listener rescales that image, and onScroll either pans an enlarged image or lets the gallery
 * move between pages. Flings are ignored, so pages change only through scrolling. The imageView
 * field is looked up again from the selected view on each touch and scroll.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.solririo.pioneer.R;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.dLog;

public class ZoomAbleGallery extends Gallery {
	private boolean zoomable = true;
	
	private String TAG = "ZoomAbleGallery";
	
	private int ScreenWidth = 0;
	private int ScreenHeight = 0;
	
	private ZoomAbleImageView imageView;
	
	public ZoomAbleGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		ScreenWidth = HardWare.getScreenWidth(context);
		ScreenHeight = HardWare.getScreenHeight(context);
		this.setOnTouchListener(new OnTouchListener() {
							private float baseValue;
							private float originalScale;
							
					        @Override
					        public boolean onTouch(View v, MotionEvent event) 
					        {
					        	// The listener returns false on every path, so the gallery's own
					        	// touch handling still runs after any zoom.
					        	if(zoomable){
					        	View view = ZoomAbleGallery.this.getSelectedView();
					        	if(null == view)
					        		return false;
					        	imageView = (ZoomAbleImageView) view.findViewById(R.id.img_zoom);
					        	if(null == imageView)
					        		return false;
					        	dLog.d(TAG, " onTouch, event="+event);
					            // baseValue is reset on each ACTION_DOWN so that the first
					            // two-finger move only records the starting finger distance
					            // instead of zooming.
					            if (event.getAction() == MotionEvent.ACTION_DOWN) {
					            	baseValue = 0;
					                originalScale = imageView.getScale();
					            }
					            if (event.getAction() == (MotionEvent.ACTION_MOVE)) {
					            	if(event.getPointerCount() == 2){
						            	dLog.d(TAG, " onTouch, originalScale="+originalScale+", baseValue="+baseValue);
						                float x = event.getX(0) - event.getX(1);
						                float y = event.getY(0) - event.getY(1);
						                float value = (float) Math.sqrt(x * x + y * y);// 计算两点的距离
						                if(baseValue == 0){
						                	baseValue = value;
						                }else{
						                    // Example: fingers 100 px apart at first and 150 px
						                    // now give scale 1.5, so an image at scale 2 zooms to
						                    // 3. The focus point x + getX(1) equals getX(0), the
						                    // first pointer's position.
						                    float scale = value/baseValue;// 当前两点间的距离除以手指落下时两点间的距离就是需要缩放的比例。
						                    imageView.zoomTo(originalScale*scale, x+event.getX(1), y+event.getY(1));
						                }
					            	}
					            }
					        	}
					        	return false;
					        }
					    });
	}
	
	public void setZoomable(boolean zoom){
		zoomable = zoom;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		View selected = getSelectedView();
		imageView = selected == null ? null : (ZoomAbleImageView) selected.findViewById(R.id.img_zoom);
		if(imageView != null){
			float[] v = new float[9];
			Matrix m = imageView.getImageMatrix();
			m.getValues(v);
			float width = imageView.getScale()*imageView.getOriImageWidth();
			float height = imageView.getScale()*imageView.getOriImageHeight();
			// When the scaled image fits the screen both ways the gallery scrolls with doubled
			// horizontal distance, so pages move faster.
			if((int)width <= ScreenWidth && (int)height <= ScreenHeight){
				return super.onScroll(e1, e2, 2*distanceX, distanceY);
			}else{
				// MTRANS_X is the image matrix's horizontal offset, so left and right are the
				// scaled image's edges within the view.
				float left = v[Matrix.MTRANS_X];
				float right = left + width;
				Rect r = new Rect();
				imageView.getGlobalVisibleRect(r);
				// A leftward drag pans the image while its left edge is inside the screen or its
				// right edge is past it; otherwise the gallery scrolls. Example with screen 720:
				// left -100 and width 1000 give right 900, so the image pans; left -300 gives
				// right 700, so the gallery scrolls. The rightward case mirrors this.
				if(distanceX > 0){//向左滚动
				
					if(left > 0){//图片最左边在屏幕内
						imageView.postTranslate(-distanceX, -distanceY);
						return false;
					}else if(right > ScreenWidth){
						imageView.postTranslate(-distanceX, -distanceY);
					}else{
						super.onScroll(e1, e2, distanceX, distanceY);
					}
					
				}else if(distanceX < 0){//向右滚动
				
					if(right < ScreenWidth){
						imageView.postTranslate(-distanceX, -distanceY);
						return false;
					}else if(left < 0){//图片最左边超出屏幕
						imageView.postTranslate(-distanceX, -distanceY);
					}else{
						super.onScroll(e1, e2, distanceX, distanceY);
					}
				
				}else{
					return super.onScroll(e1, e2, distanceX, distanceY);
				}
			}
		}else{
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
