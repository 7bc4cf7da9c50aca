/*
 * Defers putting a loaded bitmap into an ImageView until the load for a given tag finishes. putTag
 * records, per tag, the data object, the view and an optional adapter, and records the latest tag
 * asked of each view, keyed by the view's hash code. UpdateView draws the bitmap only if that view
 * still wants the same tag, so a view reused for another item isn't overwritten by a late load.
 * Entries are removed once a tag is handled.
 */
package com.solririo.pioneer.image;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solririo.pioneer.datacenter.ImageAble;

import java.util.HashMap;
import java.util.Map;

public class ImagesNotifyer {

	Map<String, ImageAble> infoCache;
	Map<String, ImageView> viewCache;
	Map<String, String> tagCache;
	Map<String, BaseAdapter> adapterCache;
	public ImagesNotifyer() {
		infoCache = new HashMap<String, ImageAble>();
		viewCache = new HashMap<String, ImageView>();
		tagCache = new HashMap<String, String>();
		adapterCache = new HashMap<String, BaseAdapter>();
	}

	public void putTag(String Tag, ImageAble info, ImageView view) {
		putTag(Tag, info, view, null);
	}

	public void putTag(String Tag, ImageAble info, ImageView view, BaseAdapter adapter) {
		if (view == null)
			return;
		
		if (Tag != null) {
			infoCache.put(Tag, info);
			viewCache.put(Tag, view);
		}
		// Recorded even when Tag is null, so a later UpdateView for an older tag on this view no
		// longer matches.
		tagCache.put("" + view.hashCode(), Tag);
		if (adapter != null)
			adapterCache.put(Tag, adapter);
	}
	
	public int[] UpdateView(String Tag) {
		int[] imgSize = new int[2];
		ImageAble info = infoCache.get(Tag);
		ImageView view = viewCache.get(Tag);

		if (info != null && view != null) {
			String viewKey = "" + view.hashCode();
			String newTag = tagCache.get(viewKey);
			// A view retagged since the request is left alone, and its entries stay until it is
			// retagged or Clear is called.
			if(Tag.equals(newTag)){
				Bitmap bmp = info.getBitmap();
				if (bmp != null && !bmp.isRecycled()) {
					info.getScaleType();
					view.setScaleType(ImageView.ScaleType.FIT_XY);
					
					view.setImageBitmap(bmp);
					view.invalidate();
					
					// The returned array holds the bitmap's width and height, or stays {0,0} when
					// nothing was drawn.
					imgSize[0] = bmp.getWidth();
					imgSize[1] = bmp.getHeight();
					
					BaseAdapter adapter = adapterCache.get(Tag);
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				// Entries are removed after a match even when the bitmap was null or recycled, so
				// each tag is handled at most once.
				infoCache.remove(Tag);
				viewCache.remove(Tag);
				tagCache.remove(viewKey);
				adapterCache.remove(Tag);
			}
		}
		return imgSize;
	}
	
	public void Clear(){
		if(infoCache!=null){
			infoCache.clear();
		}
		if(viewCache!=null){
			viewCache.clear();
		}
		if(tagCache!=null){
			tagCache.clear();
		}
		if(adapterCache!=null){
			adapterCache.clear();
		}
	}

}
