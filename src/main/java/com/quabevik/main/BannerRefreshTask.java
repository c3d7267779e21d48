/*
 * Timer task that, on each run, sends an empty message with what 0 to the banner's handler.
 */
package com.quabevik.main;

import java.util.TimerTask;

final class BannerRefreshTask extends TimerTask {
	private QuabevikBannerAd banner;

	BannerRefreshTask(QuabevikBannerAd bannerAd) {
		this.banner = bannerAd;
	}

	public void run() {
		this.banner.mHandler.sendEmptyMessage(0);
	}
}
