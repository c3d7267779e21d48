/*
 * Drives the in-app browser activity under Robolectric. The activity is started with a url extra,
 * and its WebView must load that url. The shadow WebView's client is then fed a link and a
 * finished page by hand. After that, the back button must return to the first page, and the third
 * child of the back button's parent, once its dialog is confirmed, must start an outside
 * ACTION_VIEW activity for the current url.
 */
package com.quabevik.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class QuabevikBrowserTest {
	@Test
	public void showsTheUrlFollowsLinksGoesBackAndOpensOutside() {
		String first = "http://127.0.0.1/ad", link = "http://127.0.0.1/link";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuabevikBrowser.class).putExtra("url", first);
		QuabevikBrowser browser = Robolectric.buildActivity(QuabevikBrowser.class, intent).setup().get();
		ShadowWebView web = shadowOf(browser.webView);
		assertEquals(first, web.getLastLoadedUrl());
		// the engine records each page and tells the client of links and finished pages
		web.pushEntryToHistory(first);
		WebViewClient client = web.getWebViewClient();
		// Returning true while loading the link itself keeps followed links inside this WebView.
		assertTrue(client.shouldOverrideUrlLoading(browser.webView, link));
		assertEquals(link, web.getLastLoadedUrl());
		web.pushEntryToHistory(link);
		client.onPageFinished(browser.webView, link);
		// Once a page has finished with an entry behind it in history, the back button must carry
		// a state-list drawable.
		assertTrue(browser.backButton.getDrawable() instanceof StateListDrawable);
		browser.backButton.performClick();
		assertEquals(first, browser.webView.getUrl());

		((ViewGroup) browser.backButton.getParent()).getChildAt(2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets any work queued on the main looper by the dialog's click run before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(first, opened.getDataString());
	}
}
