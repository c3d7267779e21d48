/*
 * Handles the first banner from BannerRotator. It finds or builds a BannerAdView for the banner,
 * adds it to the flipper when needed, counts the impression, notifies the listener and saves
 * display logs. Each banner id can have up to three cached views, keyed by the id, id + "copy" and
 * "copy" + id, so one banner can sit in the flipper more than once. A view with state below 0 is
 * free to be added again.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

import com.xxx.model.AdBanner;
import com.xxx.model.AdSlot;
import com.xxx.widget.BannerAdView;

final class RotatorHandler extends Handler {
	private BannerRotator rotator;

	RotatorHandler(BannerRotator rotator) {
		this.rotator = rotator;
	}

	public final void handleMessage(Message msg) {
		try {
			AdBanner curBanner = (AdBanner) msg.obj;
			BannerAdView adView = null;
			boolean isAdd = false; // 标示是否需要添加
			if (curBanner != null) {
				 // 获取当前应该展示的view
				adView = (BannerAdView) rotator.banner.bannerViewHash.get(""
						+ curBanner.getId());
				BannerAdView.setFinishHandler(rotator.banner.mFinishHandler);

				// Keys are tried in order: the id, then id + "copy" if that view is in use, then
				// "copy" + id. A missing key creates and caches a new view. If all three exist and
				// are in use, the last one is kept with isAdd false, so nothing is added.
				if (adView != null) {
					if (adView.state < 0) {
						isAdd = true;
					} else {
						// 从缓存map里获取copy
						adView = (BannerAdView) rotator.banner.bannerViewHash.get(curBanner.getId()
								+ "copy");
						if (adView == null) {
							// view在map里没有，重新创建
							adView = new BannerAdView(rotator.banner.mContext, curBanner,
									rotator.banner.mCID, rotator.banner);
							adView.setClickListener(rotator.banner.bannerOnClickListener,
									rotator.adPlan.getClickType());
							rotator.banner.bannerViewHash.put(curBanner.getId()
									+ "copy", adView);
							isAdd = true;
						} else if (adView.state < 0) {
							isAdd = true;
						} else {
							// copy仍在使用，再尝试另一份缓存
							adView = (BannerAdView) rotator.banner.bannerViewHash.get("copy"
									+ curBanner.getId());
							if (adView == null) {
								adView = new BannerAdView(rotator.banner.mContext, curBanner,
										rotator.banner.mCID, rotator.banner);
								adView.setClickListener(rotator.banner.bannerOnClickListener,
										rotator.adPlan.getClickType());
								rotator.banner.bannerViewHash.put("copy" + curBanner.getId(),
										adView);
								isAdd = true;
							} else if (adView.state < 0) {
								isAdd = true;
							}

						}

					}

				} else {
					adView = new BannerAdView(rotator.banner.mContext, curBanner,
							rotator.banner.mCID, rotator.banner);// 内存中没有对应的view，重新创建
					adView.setClickListener(rotator.banner.bannerOnClickListener,
							rotator.adPlan.getClickType());
					rotator.banner.bannerViewHash.put("" + curBanner.getId(), adView);
					isAdd = true;
				}

				adView.setBannerAd(rotator.banner);

				// Adding sets state to 0 (in use) and appends the view at the end of the flipper.
				// It then counts one show for the banner and one impression for its slot before
				// logging the slot.
				if (isAdd) {
					adView.state = 0;
					rotator.banner.viewFlipper.addView(adView,
							rotator.banner.viewFlipper.getChildCount());

					adView.getBanner().showCount = (1 + adView.getBanner().showCount);

					AdSlot curSlot = adView.getBanner().getSlot();
					curSlot.impressionCount += 1;
					curSlot.totalImpressionCount += 1;
					rotator.banner.solutionLog(curSlot);
				}
			}
			// The switch notice is skipped for a fixed slot that has at most one banner.
			if ((rotator.banner.curBannerCount <= 1)
					&& (curBanner.getSlot().getFixFlag() == 1)) {
			} else {
				rotator.banner.listenerSwitch(curBanner, null);
			}
			// Log type 0 banners are logged as soon as they are handled here, and isFirstPutBanner
			// is set.
			if (0 == curBanner.getLogType()) {
				rotator.banner.isFirstPutBanner = true;
				rotator.banner.putLogToShowTimeHashMap(curBanner);
			}
			QuabevikBannerAd.saveShowLog(rotator.banner, rotator.adPlan);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
