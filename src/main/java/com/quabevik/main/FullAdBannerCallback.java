/*
 * When a full ad finishes loading a BannerAdView, this attaches a FullAdClickListener using the ad
 * box's click type. A null or other result is ignored.
 */
package com.quabevik.main;

import com.xxx.core.LoadOverCallback;
import com.xxx.widget.BannerAdView;

final class FullAdBannerCallback implements LoadOverCallback {

	final QuabevikFullAd fullAd;

	FullAdBannerCallback(QuabevikFullAd ad) {
		this.fullAd = ad;
	}

	@Override
	public void onLoadOver(Object obj) {
		if (((obj == null) || (!(obj instanceof BannerAdView)))) {

		} else {
			((BannerAdView) obj).setClickListener
					(new FullAdClickListener(this),
							fullAd.mQuabevikBannerAd.getAdBox().getClickType());
		}
	}

}
