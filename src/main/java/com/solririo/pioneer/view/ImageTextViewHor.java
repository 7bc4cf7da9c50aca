/*
 * A horizontal layout of an image and a text inflated from R.layout.imagetextviewhor. The image is
 * loaded from a url through Volley's ImageLoader, using the app's shared request queue and image
 * cache. setImageUrl keeps the running request so the next call can cancel it.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.solririo.pioneer.R;
import com.solririo.pioneer.image.ImagesManager;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.volley.VolleyWrapper;

/**
 * Avatar with the name beside it, from R.layout.imagetextviewhor.
 */
public class ImageTextViewHor extends LinearLayout {
	private ImageView mImageView;
	private TextView mTextView;
	private ImageLoader.ImageContainer mImageContainer;

	public ImageTextViewHor(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.imagetextviewhor, this, true);
		mImageView = (ImageView) findViewById(R.id.imagetextview_image);
		mTextView = (TextView) findViewById(R.id.imagetextview_text);
	}

	public void setText(String text) {
		mTextView.setText(text);
	}

	/**
	 * The default image shows while loading, on failure and when the url is empty.
	 */
	public void setImageUrl(String url, int defaultResId) {
		// Cancelling the earlier request stops a slow response for an old url from replacing the
		// image for the new one.
		if (mImageContainer != null) {
			mImageContainer.cancelRequest();
			mImageContainer = null;
		}
		mImageView.setImageResource(defaultResId);
		if (Validator.isEffective(url)) {
			// A new ImageLoader is made on each call over the shared queue and cache; its listener
			// puts the bitmap, or the default on error, into mImageView.
			ImageLoader imageLoader = new ImageLoader(VolleyWrapper.getImageRequestQueue(), ImagesManager.getImageCache());
			mImageContainer = imageLoader.get(url, ImageLoader.getImageListener(mImageView, defaultResId, defaultResId));
		}
	}

	public ImageView getImageView() {
		return mImageView;
	}
}
