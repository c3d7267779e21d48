package com.quabevik.main;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The browser's WebView. BrowserViewClient hands every link to delegateClient; the default one
 * loads the link in this same view.
 */
final class BrowserWebView extends WebView {
	/**
	 * Public so the host can replace it. Returning true takes over the link, and loadUrl keeps it
	 * in this view.
	 */
	public WebViewClient delegateClient = new WebViewClient() {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	};

	BrowserWebView(Context context) {
		super(context);
	}
}
