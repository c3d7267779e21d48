package com.quabevik.main;

import com.xxx.widget.OnAdClickListener;

/**
 * Passes the full ad's clicks on to the host's listener; without one the click is not handled.
 */
final class FullAdClickListener implements OnAdClickListener {
	private final FullAdBannerCallback callback;

	FullAdClickListener(FullAdBannerCallback callback) {
		this.callback = callback;
	}

	public boolean onAdClick(String url) {
		// The listener is read at click time, so one set after this object was made is still used.
		OnFullAdListener listener = callback.fullAd.listener;
		return listener != null && listener.onClickAd(url);
	}
}
