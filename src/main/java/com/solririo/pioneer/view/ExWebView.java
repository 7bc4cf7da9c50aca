/*
 * A WebView that passes vertical scroll changes to one optional listener. It hands over only the
 * new and old top offsets, then runs the normal scroll handling.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExWebView extends WebView{

	public ExWebView(Context context) {
		super(context);
	}

	public ExWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	   
	/**
	 * Null until set; a new call replaces the earlier listener.
	 */
	ScrollChangeListener scrollListener;
	
	/**
	 * Listener of WebView scroll
	 * @param l
	 */
	public void setOnScrollChangeListener(ScrollChangeListener l) {
		this.scrollListener = l;
	}
	
	@Override 
	protected void onScrollChanged (int l, int t, int oldl, int oldt) {
		if (scrollListener != null) {
			scrollListener.onScrollChanged(t, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
}
