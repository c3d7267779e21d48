/*
 * Dialog button handler: the positive button opens the browser's current URL in another app
 * through an ACTION_VIEW intent. Other buttons do nothing.
 */
package com.quabevik.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class BrowserOpenUrlListener implements DialogInterface.OnClickListener {
	private QuabevikBrowser browser;

	BrowserOpenUrlListener(QuabevikBrowser quabevikBrowser) {
		this.browser = quabevikBrowser;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
		Uri uri;
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// A failed parse or a failed activity start is caught and ignored.
			try {
				uri = Uri.parse(this.browser.url);
				browser.startActivity(new Intent("android.intent.action.VIEW",
						uri));
			} catch (Exception e) {
				e.getMessage();
			}
			break;
		default:
		}
	}
}
