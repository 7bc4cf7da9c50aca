/*
 * Builds a compound widget of an icon, a small badge icon and a text label, laid out vertically or
 * horizontally by the programmatic constructor, or inflated from R.layout.imagetextview by the XML
 * one. The icon and badge sit in a RelativeLayout, with the badge pinned to the icon's top right
 * and hidden until setRenewalVisible(true). Public setters forward to the child views, so callers
 * never touch the container directly. The XML constructor also mirrors touches onto the pressed
 * state of the icon and label.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.util.HardWare;

public class ImageTextView extends LinearLayout {
	
	private ImageView mImageView;
	private ImageView mImgRenewal;
	private TextView mTextView;
	private Context context;
	
	/**
	 * Programmatic path: every child is built by hand instead of inflated, so no touch listener is
	 * installed here and the pressed-state mirroring of the XML constructor is absent.
	 */
	public ImageTextView(Context context, boolean isVertical) {
		super(context);
		this.context = context;
		
		if (isVertical) {
			setOrientation(VERTICAL);
		} else {
			setOrientation(HORIZONTAL);
		}
		
		setGravity(Gravity.CENTER);
		
		RelativeLayout relative = new RelativeLayout(context);
		addView(relative);
		
		// add imageview
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mImageView = new ImageView(context);
		mImageView.setLayoutParams(rp);
		// The badge's RIGHT_OF rule below refers to this id, so both must hold the same value for
		// the badge to sit beside the icon.
		mImageView.setId(1);
		relative.addView(mImageView);
		
		
		// add imageview renewal
		rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rp.addRule(RelativeLayout.RIGHT_OF,1);
		mImgRenewal = new ImageView(context);
		mImgRenewal.setLayoutParams(rp);
		mImgRenewal.setImageResource(R.drawable.point_red);
		mImgRenewal.setVisibility(View.GONE);
		relative.addView(mImgRenewal);
		
		// add textview
		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		// The label starts at 12 dip here and, when attributes are given, in the XML constructor
		// too; setTextSize overrides it later.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		addView(mTextView);
	}
	
	public ImageTextView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
	    LayoutInflater inflater = LayoutInflater.from(context);
	    View view = inflater.inflate(R.layout.imagetextview, this, true);

	    mImageView = (ImageView) view.findViewById(R.id.imagetextview_image);
	    mTextView = (TextView) view.findViewById(R.id.imagetextview_text);
	    mImgRenewal = (ImageView) view.findViewById(R.id.img_renewal);
	    
	    if (attrs != null) {
	    	final TypedArray attributes = context.obtainStyledAttributes(attrs,R.styleable.ImageTextView);
	    	
	    	// Attributes are read by their index in the ImageTextView styleable, and each is
	    	// applied only when present, so the inflated layout's own values stay otherwise.
	    	CharSequence s = attributes.getText(4);
	    	if (s != null) {
	    		mTextView.setText(s);
	    	}
	    	
	    	ColorStateList ct = attributes.getColorStateList(1);
	    	if (ct != null) {
	    		mTextView.setTextColor(ct);
	    	}
	    	
	    	mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
	    	
	    	Drawable drawable = attributes.getDrawable(3);
	    	if (drawable != null) {
	    		mImageView.setImageDrawable(drawable);
	    	}
	    	
	    	drawable = attributes.getDrawable(2);
	    	if (drawable != null) {
	    		// This drawable goes to the icon's background, not to the container.
	    		mImageView.setBackgroundDrawable(drawable);
	    	}
	    	
	    	// The TypedArray is recycled once all reads are done; reading it afterwards is not
	    	// allowed.
	    	attributes.recycle();
	    }
	    
	    // set onTouchListener
	    setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressed state is pushed onto both children by hand on down and cleared on up or
				// cancel, so their state-list drawables and colors react to a touch anywhere on
				// the widget.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mImageView.setPressed(true);
					mTextView.setPressed(true);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					mImageView.setPressed(false);
					mTextView.setPressed(false);
				}
				// Returning false leaves the event unconsumed, so normal click handling still
				// runs.
				return false;
			}
		});
	}
	
	public void setImageDrawable(Drawable drawable) {
		mImageView.setImageDrawable(drawable);
	}

	public void setImageResource(int resId) {
		mImageView.setImageResource(resId);
	}

	/**
	 * Overridden to style the icon, so this call can no longer set the container's own background.
	 */
	@Override
	public void setBackgroundResource(int resId) {
		mImageView.setBackgroundResource(resId);
	}

	public void setImageBitmap(Bitmap bmp) {
		mImageView.setImageBitmap(bmp);
	}
	
	public void hideImage() {
		mImageView.setVisibility(View.GONE);
	}

	public void showImage() {
		mImageView.setVisibility(View.VISIBLE);
	}
	
	public ImageView getImageView(){
		return mImageView;
	}
	
	public void setRenewalVisible(boolean visible){
		if(visible){
			mImgRenewal.setVisibility(View.VISIBLE);
		}else{
			mImgRenewal.setVisibility(View.GONE);
		}
	}
	
	public void setRenewalRes(int imgRes){
		mImgRenewal.setImageResource(imgRes);
	}
	
	public void setText(String text) {
		mTextView.setText(text);
	}

	public void setTextColor(int color) {
		mTextView.setTextColor(color);
	}

	/**
	 * The size is always read in dip.
	 */
	public void setTextSize(int size) {
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}
	
	public void setTextColorByStateList(ColorStateList colors){
		mTextView.setTextColor(colors);
	}
	
	/**
	 * Sets the label's padding. Each value goes through HardWare.dip2px.
	 */
	public void setTextPadding(int left, int top, int right, int bottom) {
		int paddingLeft = HardWare.dip2px(context, left);
		int paddingTop = HardWare.dip2px(context, top);
		int paddingRight = HardWare.dip2px(context, right);
		int paddingBottom = HardWare.dip2px(context, bottom);
		mTextView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
	
	public TextView getTextView(){
		return mTextView;
	}
	
	public CharSequence getText(){
		return mTextView.getText();
	}
	
	public void setSingleLine () {
		mTextView.setSingleLine();	
	}
}
