/*
 * Runs after ShowCurrentViewTask has prepared the next banner's view. It trims the flipper,
 * animates the flip while a current banner is set, and tells the banner listener about the switch.
 * Finally it records display logs and saves them. msg.obj is the view that was shown when the
 * switch began, not the view just added.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

import com.xxx.common.CommonUtils;
import com.xxx.widget.BannerAdView;

final class FlipHandler extends Handler {
	final BannerRotator rotator;

	FlipHandler(BannerRotator rotator) {
		this.rotator = rotator;
	}

	public final void handleMessage(Message msg) {
		try {
			BannerAdView nextView = (BannerAdView) msg.obj;

			// Once the flipper holds three or more children, the oldest is marked state -1 and its
			// video is removed. A state of -1 lets RotatorHandler and ShowCurrentViewTask add that
			// cached view again. Detaching is posted, so it runs after this message.
			if (this.rotator.banner.viewFlipper.getChildCount() >= 3) {
				BannerAdView oldView = (BannerAdView) this.rotator.banner.viewFlipper
						.getChildAt(0);
				oldView.state = -1;
				if (oldView.hasVideo)
					oldView.getVideoController().removeVideo();
				this.rotator.banner.viewFlipper.post(new RemoveViewTask(this,
						oldView));
			}
			// The animation uses the degree, duration and half-size of the message view's banner,
			// and the out animation turns the opposite way.
			if (this.rotator.currentBanner != null) {
				int duration = (int) nextView.getBanner().getAnimDuration();
				int centerX = nextView.getBanner().getWidth() / 2;
				int centerY = nextView.getBanner().getHeight() / 2;
				int degree = (int) nextView.getBanner().getAnimDegree();
				this.rotator.banner.viewFlipper
						.setInAnimation(CommonUtils.createAnimation(degree,
								duration, centerX, centerY));
				this.rotator.banner.viewFlipper
						.setOutAnimation(CommonUtils.createAnimation(
								-degree, duration, centerX, centerY));
				this.rotator.banner.viewFlipper.showNext();
			}
			// Passes the message view's banner and the newly added view's banner, or null when no
			// view was added this switch.
			this.rotator.banner
					.listenerSwitch(
							nextView.getBanner(),
							this.rotator.currentAdView == null ? null :
									this.rotator.currentAdView.getBanner());
			// Log type 1 records the message view's banner. Log type 0 records the added view's
			// banner, or the message view's banner when nothing was added.
			if ((nextView != null) && (nextView.getBanner().getLogType() == 1))
				rotator.banner.putLogToShowTimeHashMap(nextView.getBanner());
			if (this.rotator.currentAdView != null) {
				if (this.rotator.currentAdView.getBanner().getLogType() == 0)
					this.rotator.banner.putLogToShowTimeHashMap(this.rotator.currentAdView
							.getBanner());
			} else if (nextView.getBanner().getLogType() == 0) {
				this.rotator.banner.putLogToShowTimeHashMap(nextView.getBanner());
			}
			QuabevikBannerAd.saveShowLog(this.rotator.banner,
					this.rotator.adPlan);
			return;
		} catch (Exception e) {
		}
	}
}
