/*
 * Web view client for the in-app browser. When a page finishes, it hides the progress bar and sets
 * the back and forward buttons from asset images. A button gets one image when navigation that way
 * is not possible, and a pair when it is. Link loads show the progress bar and go to the web
 * view's delegate client when one is set.
 */
package com.quabevik.main;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xxx.util.AdUtils;

final class BrowserViewClient extends WebViewClient {
	private QuabevikBrowser browser;

	BrowserViewClient(QuabevikBrowser quabevikBrowser) {
		this.browser = quabevikBrowser;
	}

	/**
	 * 网页页面加载完成
	 */
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		try {
			this.browser.progressBar.setVisibility(View.GONE);
			// The bitmaps are reloaded from assets on every page finish. Any error in this block
			// is caught and ignored.
			if (!this.browser.webView.canGoBack()) {
				this.browser.backButton.setImageBitmap(AdUtils.loadAssetBitmap(this.browser
						, "quabevik_goback1.png"));
			}
            else {
	            this.browser.backButton.setImages(AdUtils.loadAssetBitmap(this.browser, "quabevik_goback.png"), 
		                  AdUtils.loadAssetBitmap(this.browser, "quabevik_goback1.png"));
            }
			if (!this.browser.webView.canGoForward()) {
				this.browser.forwardButton.setImageBitmap(AdUtils.loadAssetBitmap(this.browser
						, "quabevik_forward1.png"));
			}
            else {
	            this.browser.forwardButton.setImages(AdUtils.loadAssetBitmap(this.browser, "quabevik_forward.png"), 
	                    AdUtils.loadAssetBitmap(this.browser, "quabevik_forward1.png"));
            }
		} catch (Exception e) {
		}
	}

	public final void onPageStarted(WebView view, String url,
			Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * With a delegate it returns true and the delegate decides what happens; without one the
	 * WebView itself loads the URL.
	 */
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (this.browser.webView.delegateClient != null) {
			this.browser.webView.delegateClient.shouldOverrideUrlLoading(view, url);
		}
		// The bar is shown for every link load, delegated or not; onPageFinished or the chrome
		// client hides it again.
		this.browser.progressBar.setVisibility(View.VISIBLE);
		return this.browser.webView.delegateClient != null;
	}
}
