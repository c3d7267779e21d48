/*
 * When a banner's bitmap finishes loading, this passes the ad plan given at construction to the
 * banner's load-over callback, if one is set.
 */
package com.quabevik.main;

import android.graphics.Bitmap;

import com.xxx.model.AdConfig;
import com.xxx.widget.BitmapLoadListener;

final class BannerBitmapCallback implements BitmapLoadListener {
	private QuabevikBannerAd banner;
	private AdConfig adPlan;

	BannerBitmapCallback(QuabevikBannerAd bannerAd, AdConfig adPlan) {
		this.banner = bannerAd;
		this.adPlan = adPlan;
	}

	public final void onSetBitmapCallback(Bitmap bitmap) {
		if (this.banner.loadover != null) {
			this.banner.loadover.onLoadOver(this.adPlan);
		}
	}
}
