/*
 * Runs on the UI thread to write the remaining seconds onto the current ad view.
 */
package com.quabevik.main;

import com.xxx.widget.BannerAdView;

final class CountdownDisplayTask implements Runnable {
	private BannerRotator rotator;
	private BannerAdView adView;

	CountdownDisplayTask(BannerRotator rotator, BannerAdView adView) {
		this.rotator = rotator;
		this.adView = adView;
	}

	public final void run() {
		if ((rotator.adPlan != null)
				&& (rotator.adPlan.orderedPlayCount > 0)) {//轮播广告
			// For ordered play, the count covers the rest of the whole plan: this banner's
			// delayTime plus remainingTime, in whole seconds. For example, 3000 + 10000 ms shows
			// 13.
			long time = (rotator.banner.delayTime + rotator.remainingTime) / 1000;
			if (time >= 0) {
				rotator.banner.countDownView = this.adView
						.showCountdown(String
								.valueOf((rotator.banner.delayTime + rotator.remainingTime) / 1000));
				// 倒计时条
				if ((rotator.banner.countDownView != null)
						&& (rotator.adPlan.getInterval() - rotator.adPlan.skipDelay == time)) {
					System.out.println(String.valueOf(time));
					rotator.banner.countDownView.setOnClickListener(rotator.banner);
				}
			}
		} else {// 独立广告
			this.adView.showCountdown(String
					.valueOf(rotator.banner.delayTime / 1000));// 设置倒计时的时间
		}
	}
}
