/*
 * Shows one image of a zoomable gallery at full size. setInfo drops any request left from a
 * previous bind, shows the placeholder and a progress indicator, then loads the image through
 * Volley. When a bitmap arrives, it sizes the zoom view to the bitmap and displays it. It also
 * writes a copy to a disk cache file named after the URL's MD5, unless that file already exists.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.ImageAble;
import com.solririo.pioneer.image.ImagesManager;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.FileUtil;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.ZoomAbleImageView;
import com.solririo.pioneer.volley.VolleyWrapper;

public class BigPicHolder extends ViewHolder {
    public static int layoutRes = R.layout.zoomablegallery_item;
	ZoomAbleImageView imageview;
	View pb;
	
	int defaultRes = R.drawable.default_card;
	public  void inflateView(View rootView)
	{
		if(rootView!=null)
		{
			imageview = (ZoomAbleImageView)rootView.findViewById(R.id.img_zoom);
			pb = rootView.findViewById(R.id.progressbar);
		}
	}
	@Override
	public void setInfo(Object Info, int Position) {
		
		
		ImageAble info = (ImageAble)(Info);
		// Cancelling stops an earlier image from landing in this reused page after it is rebound.
		if(imageContainer!=null)
		{
			imageContainer.cancelRequest();
			imageContainer = null;
		}
		imageview.setImageResource(defaultRes);
		if(Validator.isEffective(info.getImgUrl()))
		{
			 pb.setVisibility(View.VISIBLE);
			 // 保存 copies the picture from this cache name
			 final String cachePath = FileUtil.getCacheRootEx() + DataConverter.getMD5(info.getImgUrl().getBytes());
			 ImageLoader imageLoader = new ImageLoader(VolleyWrapper.getImageRequestQueue(),ImagesManager.getImageCache());
			 ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						imageview.setImageResource(defaultRes);
						pb.setVisibility(View.GONE);
											
					}
					
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
						
						// Volley calls this at once with a null bitmap when the image is not
						// cached yet. The placeholder then stays and the progress indicator keeps
						// showing until the real bitmap arrives.
						if(response.getBitmap()!=null)
						{
							// The zoom view is given the bitmap's dimensions before the bitmap
							// itself is set.
							imageview.initWidthAndHeight(response.getBitmap().getWidth(), response.getBitmap().getHeight());
							imageview.setImageBitmap(response.getBitmap());
							if (!FileUtil.isFileExist(cachePath))
								ImagesManager.saveBitmap(response.getBitmap(), cachePath);
							pb.setVisibility(View.GONE);
						}
						else  if(defaultRes!=0)
						{
							imageview.setImageResource(defaultRes);
						}
						
					}
				};
			 // The decoded bitmap is limited to at most 800 pixels wide and 1600 high.
			 imageContainer = imageLoader.get(info.getImgUrl(), listener,800,1600);
		}
		else
		{
			imageview.setImageResource(defaultRes);
		}
		
	}

	
	
}
