/*
 * Runs on the UI thread to prepare the rotator's current banner. It picks a cached or new
 * BannerAdView the same way RotatorHandler does, adds it to the flipper if it is free, and counts
 * the impression. It then stores the added view as the rotator's currentAdView. Finally it sends
 * the view that was shown before to FlipHandler, which animates the change.
 */
package com.quabevik.main;

import android.os.Message;
import android.view.View;

import com.xxx.model.AdSlot;
import com.xxx.widget.BannerAdView;

final class ShowCurrentViewTask implements Runnable {
	private BannerRotator rotator;
	private View view;
	/**
	 * Set when a view is appended during run; nothing resets it within this object.
	 */
	boolean isAdded = false;

	ShowCurrentViewTask(BannerRotator rotator, View view) {
		this.rotator = rotator;
		this.view = view;
	}

	public final void run() {
		if (this.rotator.currentBanner != null) {
			BannerAdView adView = (BannerAdView) this.rotator.banner.bannerViewHash.get(""
					+ this.rotator.currentBanner.getId());
			BannerAdView.setFinishHandler(this.rotator.banner.mFinishHandler);
			// Keys are tried in order: the id, then id + "copy", then "copy" + id. The first view
			// with state below 0, or a newly created one, is added. If all three are in use,
			// isAdded stays false and nothing is added.
			if (adView != null) {
				if (adView.state < 0)
					this.isAdded = true;
				else {
					adView = (BannerAdView) this.rotator.banner.bannerViewHash
							.get(this.rotator.currentBanner.getId()
									+ "copy");
					if (adView == null) {
						adView = new BannerAdView(
								this.rotator.banner.mContext,
								this.rotator.currentBanner,
								this.rotator.banner.mCID,
								this.rotator.banner);
						adView.setClickListener(this.rotator.banner.bannerOnClickListener,
								this.rotator.adPlan.getClickType());
						this.rotator.banner.bannerViewHash
								.put(
										this.rotator.currentBanner
												.getId() + "copy",
										adView);
						isAdded = true;
					} else if (adView.state < 0) {
						isAdded = true;
					} else {
						adView = (BannerAdView) this.rotator.banner.bannerViewHash
								.get("copy"
										+ this.rotator.currentBanner
												.getId());
						if (adView == null) {
							adView = new BannerAdView(
									this.rotator.banner.mContext,
									this.rotator.currentBanner,
									this.rotator.banner.mCID,
									this.rotator.banner);
							adView.setClickListener(this.rotator.banner.bannerOnClickListener,
									this.rotator.adPlan.getClickType());
							this.rotator.banner.bannerViewHash
									.put(
											"copy"
													+ this.rotator.currentBanner
															.getId(),
											adView);
							isAdded = true;
						} else if (adView.state < 0) {
							isAdded = true;
						}

					}

				}

			} else {
				adView = new BannerAdView(this.rotator.banner.mContext,
						this.rotator.currentBanner, this.rotator.banner.mCID,
						this.rotator.banner);// 内存中没有对应的view，重新创建
				adView.setClickListener
						(this.rotator.banner.bannerOnClickListener,
								this.rotator.adPlan.getClickType());
				this.rotator.banner.bannerViewHash.put(""
						+ this.rotator.currentBanner.getId(), adView);
				isAdded = true;
			}

			adView.setBannerAd(this.rotator.banner);

			// State 0 marks the view in use until FlipHandler trims it to -1. The banner's show
			// count and the slot's impression counts each grow by one.
			if (this.isAdded) {
				adView.state = 0;
				this.rotator.banner.viewFlipper.addView(adView,
						this.rotator.banner.viewFlipper.getChildCount());

				adView.getBanner().showCount = (1 + adView.getBanner().showCount);

				AdSlot curSlot = adView.getBanner().getSlot();
				curSlot.impressionCount += 1;
				curSlot.totalImpressionCount += 1;
				this.rotator.banner.solutionLog(curSlot);

			}

			// 只有新加入的view才作为当前view
			this.rotator.currentAdView = this.isAdded ? adView : null;
		} else {
			// With no current banner, FlipHandler still runs, with no added view.
			this.rotator.currentAdView = null;
		}
		// The message carries the previously shown view, not the added one; FlipHandler reads the
		// added view from currentAdView.
		Message msg = new Message();
		msg.obj = this.view;
		this.rotator.flipHandler.sendMessage(msg);
	}
}
