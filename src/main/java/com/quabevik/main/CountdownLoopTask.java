/*
 * Background loop that posts CountdownTextUpdater to the UI thread once a second while the banner
 * stays attached. second is the shared tick counter, advanced by the updater.
 */
package com.quabevik.main;

import android.app.Activity;

final class CountdownLoopTask implements Runnable {
	int second;
	final QuabevikBannerAd banner;

	CountdownLoopTask(QuabevikBannerAd bannerAd) {
		this.banner = bannerAd;
		second = 0;
	}

	public final void run() {
		while (this.banner.isAttached) {
			try {
				((Activity) this.banner.mContext)
						.runOnUiThread(new CountdownTextUpdater(this));
				Thread.sleep(1000L);
				System.out.println("second=" + this.second);
			} catch (Exception ex) {
			}
		}
	}
}
