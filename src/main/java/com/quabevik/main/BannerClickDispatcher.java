/*
 * Passes an ad click URL to the banner's listener and returns its answer. Without a listener, the
 * click reports false.
 */
package com.quabevik.main;

import com.xxx.widget.OnAdClickListener;

final class BannerClickDispatcher implements OnAdClickListener {
	private QuabevikBannerAd banner;

	BannerClickDispatcher(QuabevikBannerAd bannerAd) {
		this.banner = bannerAd;
	}

	@Override
	public final boolean onAdClick(String url) {
		if (this.banner.listener != null)
			return this.banner.listener.onClickAd(url);

		return false;
	}
}
