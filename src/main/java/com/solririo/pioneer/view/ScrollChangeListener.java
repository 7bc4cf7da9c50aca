package com.solririo.pioneer.view;

/**
 * Listener of ExWebView's vertical scroll.
 */
public interface ScrollChangeListener {
	void onScrollChanged(int t, int oldt);
}
