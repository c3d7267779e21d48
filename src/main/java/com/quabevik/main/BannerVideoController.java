/*
 * Lets callers control the banner's video through one object. init() finds the shown BannerAdView
 * and, if it holds video, binds to that view's controller; for a full ad this is the first child,
 * otherwise the flipper's current view. Each control method forwards to the bound controller and
 * does nothing until init has bound one. removeVideo also hides the video view in the flipper's
 * current view.
 */
package com.quabevik.main;

import android.view.View;

import com.xxx.video.AdVideoView;
import com.xxx.widget.BannerAdView;
import com.xxx.video.ToggleImageView;

final class BannerVideoController implements QuabevikVideoController {
	private QuabevikBannerAd banner;
	private QuabevikVideoController videoController;

	BannerVideoController(QuabevikBannerAd bannerAd) {
		this.banner = bannerAd;
	}

	/**
	 * Returns true only when this call binds a controller. Once one is bound, later calls return
	 * false without looking again. Errors such as a failed cast are printed and give false.
	 */
	public final boolean init() {
		boolean bound = false;
		QuabevikVideoController controller = this.videoController;
		try {
			if (controller == null) {
				BannerAdView adView = null;
				if (this.banner.isfullAd)
					adView = (BannerAdView) this.banner.getChildAt(0);
				else {
					adView = (BannerAdView) this.banner.viewFlipper
							.getCurrentView();
				}
				if ((adView != null) && (adView.hasVideo)) {
					this.videoController = adView.getVideoController();
					bound = true;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bound;
	}

	@Override
	public boolean isControlAvailable() {
		return this.videoController != null;
	}

	@Override
	public void muteAudio() {
		if (this.videoController != null)
			this.videoController.muteAudio();
	}

	@Override
	public void pauseVideo() {
		if (this.videoController != null)
			this.videoController.pauseVideo();
	}

	@Override
	public void removeVideo() {
		if (this.videoController != null) {
			this.videoController.removeVideo();

			// Pauses and hides the first video view in the flipper's current view. Invisible
			// toggle images found before it are made visible again, and the scan stops at the
			// video.
			BannerAdView adView = (BannerAdView) this.banner.viewFlipper.getCurrentView();
			for (int i = 0; i < adView.getChildCount(); i++) {
				View childView = adView.getChildAt(i);
				if (childView instanceof AdVideoView) {
					((AdVideoView) childView).pauseVideo();
					childView.setVisibility(View.INVISIBLE);
					break;
				}
				if (((childView instanceof ToggleImageView))
						&& (childView.getVisibility() == View.INVISIBLE))
					childView.setVisibility(View.VISIBLE);

			}

		}
	}

	@Override
	public void restartVideo() {
		if (this.videoController != null)
			this.videoController.restartVideo();
	}

	@Override
	public void resumeVideo() {
		if (this.videoController != null)
			this.videoController.resumeVideo();
	}

	@Override
	public void setVolume(int volume) {
		if (this.videoController != null)
			this.videoController.setVolume(volume);
	}

	@Override
	public void unmuteAudio() {
		if (this.videoController != null)
			this.videoController.unmuteAudio();
	}
}
