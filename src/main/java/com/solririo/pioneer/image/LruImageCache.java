package com.solririo.pioneer.image;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Bitmap memory cache for Volley's ImageLoader, bounded by bytes and evicting the least recently
 * used entries first.
 */
public class LruImageCache implements ImageLoader.ImageCache {
	private LruCache<String, Bitmap> imageCache;
	
	public LruImageCache() {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// Capacity is one sixteenth of the maximum heap in bytes; a 256 MiB heap gives 16 MiB.
		int cacheSize = maxMemory / 16;
		imageCache = new LruCache<String, Bitmap>(cacheSize){
			@TargetApi(19)
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Each entry is weighed in bytes with the most precise call the platform has:
				// allocation size from KitKat, byte count from Honeycomb MR1, otherwise row bytes
				// times height.
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 
						value.getAllocationByteCount() : 
							Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1?
								value.getByteCount(): 
									value.getRowBytes() * value.getHeight(); 
            }
		};
	}
	
	@Override
	public Bitmap getBitmap(String key) {
		return imageCache == null? null: imageCache.get(key);
	}

	@Override
	public void putBitmap(String key, Bitmap value) {
		if(imageCache!=null)
			imageCache.put(key, value);
	}

	public void clear(){
		if(imageCache!=null)
			imageCache.evictAll();
	}
}
