/*
 * Shows a web page in an embedded WebView with JavaScript turned on. The title bar uses the
 * "title" extra when it is usable, and otherwise shows each title the loaded page reports.
 */
package com.solririo.pioneer;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.TitleBar;

/**
 * Web page screen: loads the extra "uri"; the title is the extra "title", else the page's own.
 */
public class WebViewActivity extends BaseActivity {
	TitleBar titlebar;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		// Declared final so the anonymous WebChromeClient below can read it; it is checked there
		// to decide whether page titles may replace it.
		final String title = getIntent().getStringExtra("title");
		if (Validator.isEffective(title)) {
			titlebar.setTitle(title);
		}
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen.
		webView.setWebViewClient(new WebViewClient());
		// onReceivedTitle fires for each loaded page, so without a "title" extra the bar follows
		// navigation inside the view.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (!Validator.isEffective(title)) {
					titlebar.setTitle(pageTitle);
				}
			}
		});
		String uri = getIntent().getStringExtra("uri");
		// With no usable "uri" extra nothing is loaded and the view stays blank.
		if (Validator.isEffective(uri)) {
			webView.loadUrl(uri);
		}
	}
}
