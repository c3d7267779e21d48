package com.quabevik.main;

import com.xxx.widget.OnAdClickListener;

/**
 * Passes ad clicks on to the banner's listener. Without a listener the click is reported as not
 * handled (false).
 */
final class BannerClickDispatcher implements OnAdClickListener {
	private QuabevikBannerAd banner;

	private BannerClickDispatcher(QuabevikBannerAd bannerAd) {
		this.banner = bannerAd;
	}

	BannerClickDispatcher(QuabevikBannerAd bannerAd, byte b) {
		this(bannerAd);
	}

	@Override
	public final boolean onAdClick(String paramString) {
		if (this.banner.listener != null)
			return this.banner.listener.onClickAd(paramString);

		return false;
	}
}
