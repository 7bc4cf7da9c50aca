/*
 * Base for list-row holders: a subclass's inflateView caches the row's views, and then setInfo is
 * called per item. The five-argument setInfo, reached through the shorter overloads, loads an
 * ImageAble item's image from a drawable resource, a local file or a network URL through Volley's
 * ImageLoader. It then applies the check-box and edit-mode states that the setters stored
 * beforehand.
 */
package com.solririo.pioneer.viewHolder;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.ImageAble;
import com.solririo.pioneer.image.ImagesManager;
import com.solririo.pioneer.image.ImagesNotifyer;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.volley.VolleyWrapper;

/**
 * ListView中item的基础界面类
 *
 */
public abstract class ViewHolder {
	/**
	 * imageview, frame, checkBox, imgArrow and img_edit are left for subclasses to assign; setInfo
	 * null-checks each before use.
	 */
	ImageView imageview;
	FrameLayout frame;
	CheckBox checkBox;
	ImageView imgArrow;
	ImageView img_edit;
	ListAdapter adapter;
	double CurLat,CurLng;
	boolean hasCheckview=false;
	boolean isEdit=false;
	public View rootView;
	boolean showImage=true;//是否显示图片
	boolean needNotify=false;
	DataLoadListener Invoker;
	ImagesNotifyer Notifyer;
	/**
	 * Pending Volley request for the current item, kept so the next setInfo on this reused row can
	 * cancel it.
	 */
	ImageLoader.ImageContainer imageContainer;
	ImageView.ScaleType scaleType=ImageView.ScaleType.FIT_CENTER;
	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public void setRootView(View view){
		rootView=view;
	}
	public View getRootView(){
		return rootView;
	}
	/**
	 * 显示或隐藏图片
	 */
	public void setShowImage(boolean show){
		showImage=show;
	}
	public boolean isShowImage(){
		return showImage;
	}
	public void setInvoker(DataLoadListener invoker){
		Invoker=invoker;
	}
	public void setNotifyer(ImagesNotifyer notifyer){
		Notifyer=notifyer;
	}
	public void setInfo(Object Info,int Index){
		setInfo(Info, Index, 0);
	}
	/**
	 * Passes -1 for both limits, which makes a network image load at full size.
	 */
	public void setInfo(Object Info,int Index,int errorImgId){
		setInfo(Info, Index, errorImgId,-1,-1);
	}
	/**
	 * @param imgMaxWidth 图片期望的最大宽度
	 * @param imgMaxHeight 图片期望的最大高度
	 */
	public void setInfo(Object info,int Index,int errorImgId,int imgMaxWidth,int imgMaxHeight){
		try{
			// Items that are not ImageAble, or a holder without an image view, skip image handling
			// but still get the check-box and edit states below.
			if(imageview!=null&&info!=null&&info instanceof ImageAble){
				ImageAble Info=(ImageAble)info;
				// A reused row drops the request it made for its previous item.
				if(imageContainer!=null){
					imageContainer.cancelRequest();
					imageContainer=null;
				}
				if(showImage){
					// A drawable id other than -1 is shown directly with no URL lookup; -1 means
					// the image comes from getImgUrl.
					if(Info.getDrawableResid()==-1){
						// Registering with the notifyer needs both Notifyer and Invoker; with
						// setNeedNotify on, the adapter is registered too.
						if(Notifyer!=null&&Invoker!=null){
							String key=Info.toString();
							if(needNotify){
								Notifyer.putTag(key, Info, imageview,adapter);
							}else{
								Notifyer.putTag(key, Info, imageview);
							}
						}
						// The fallback image is set first, so the previous item's picture is not
						// visible while the new one loads.
						imageview.setImageResource(errorImgId);
						if(Validator.isEffective(Info.getImgUrl())){
							// A new ImageLoader is built per call, over the queue and cache
							// returned by VolleyWrapper and ImagesManager.
							ImageLoader imageLoader=new ImageLoader(VolleyWrapper.getImageRequestQueue(), ImagesManager.getImageCache());
							ImageLoader.ImageListener imageListener=ImageLoader.getImageListener(imageview, errorImgId, errorImgId);
							// A local file is read here within the same limits; only imgMaxHeight is
							// tested for URLs: -1 loads at full size; otherwise both limits are passed.
							if(!URLUtil.isNetworkUrl(Info.getImgUrl())){
								Bitmap bitmap=ImagesManager.decodeFile(Info.getImgUrl(), new int[]{imgMaxWidth, imgMaxHeight}, ImagesManager.getRGBConfigForLoad(0));
								if(bitmap!=null){
									imageview.setImageBitmap(bitmap);
								}
							}else if(imgMaxHeight==-1){
								imageContainer=imageLoader.get(Info.getImgUrl(), imageListener);
							}else{
								imageContainer=imageLoader.get(Info.getImgUrl(), imageListener, imgMaxWidth, imgMaxHeight);
							}
						}else{
							imageview.setImageResource(errorImgId);
						}
						if(frame!=null){
							frame.setVisibility(View.VISIBLE);
						}
					}else{
						imageview.setImageResource(Info.getDrawableResid());
					}
				}else{
					if(frame!=null){
						frame.setVisibility(View.GONE);
					}
					if(imageview!=null){
						imageview.setImageResource(R.drawable.transparent);
					}
				}
			}
			// The check box and the arrow are exclusive: one is visible and the other gone.
			if(hasCheckview){
				if(imgArrow!=null){
					imgArrow.setVisibility(View.GONE);
				}
				if(checkBox!=null){
					checkBox.setVisibility(View.VISIBLE);
				}
			}else{
				if(imgArrow!=null){
					imgArrow.setVisibility(View.VISIBLE);
				}
				if(checkBox!=null){
					checkBox.setVisibility(View.GONE);
				}
			}
			// Edit mode shows the edit marker and dims the image to 30% opacity; View.setAlpha
			// exists only from API 11, hence the version checks.
			if(isEdit){
				if(img_edit!=null){
					img_edit.setVisibility(View.VISIBLE);
				}
				if(imageview!=null&&android.os.Build.VERSION.SDK_INT>=11){
					imageview.setAlpha(0.3f);
				}
			}else{
				if(img_edit!=null){
					img_edit.setVisibility(View.GONE);
				}
				if(imageview!=null&&android.os.Build.VERSION.SDK_INT>=11){
					imageview.setAlpha(1f);
				}
			}
		}catch(OutOfMemoryError e){
			// On running out of memory, the image cache is emptied and a collection requested; any
			// other exception is dropped, leaving the row as far as it got.
			e.printStackTrace();
			System.gc();
			ImagesManager.getImageCache().clear();
		}catch(Exception e){
		}
	}
	
	public void setNeedNotify(boolean notify,ListAdapter adapter2){
		needNotify=notify;
		adapter=adapter2;
	}
	
	public void sethasCheckView(boolean hasCheckview){
		this.hasCheckview=hasCheckview;
	}
	
	public void setEditState(boolean isEdit){
		this.isEdit=isEdit;
	}
	
	public boolean getEditState() {
		return isEdit;
	}
	/**
	 * 转化布局文件
	 */
	public abstract void inflateView(View rootView);
	
	public void setCurLocation(double lat,double lng){
		CurLat=lat;CurLng=lng;
	}
}
