/*
 * Chrome client for the in-app browser that hides the browser's progress bar once a page reports
 * full progress. Console messages get the default handling.
 */
package com.quabevik.main;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient extends WebChromeClient {
	private QuabevikBrowser browser;

	BrowserChromeClient(QuabevikBrowser quabevikBrowser) {
		this.browser = quabevikBrowser;
	}

	/**
	 * WebView发送一个console message的回调
	 */
	public final void onConsoleMessage(String message, int lineNumber,
			String sourceID) {
		super.onConsoleMessage(message, lineNumber, sourceID);
	}

	/**
	 * WebView进度发生改变时回调
	 */
	public final void onProgressChanged(WebView view, int newProgress) {
		// Only a value of 100 hides the bar; lower values leave it as it is.
		if (newProgress == 100)
			this.browser.progressBar.setVisibility(View.GONE);
	}
}
