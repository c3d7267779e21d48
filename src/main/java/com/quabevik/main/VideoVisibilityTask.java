/*
 * Pauses and mutes the video when less than 25% of the banner is visible, and restarts it above
 * 25%. The rotator's paused flag makes each change happen only once, and exactly 25 changes
 * nothing.
 */
package com.quabevik.main;

import com.xxx.video.AdVideoView;

final class VideoVisibilityTask implements Runnable {
	private BannerRotator rotator;
	private int percent;
	private AdVideoView videoView;

	VideoVisibilityTask(BannerRotator rotator,
			int percent, AdVideoView videoView) {
		this.rotator = rotator;
		this.percent = percent;
		this.videoView = videoView;
	}

	public final void run() {
		if ((this.percent < 25) && (!this.rotator.paused)) {
			this.videoView.pauseVideo();
			this.videoView.sendMuteMessage();
			this.rotator.paused = true;
		} else if ((this.percent > 25) && (this.rotator.paused)) {
			this.videoView.restartVideo();
			this.rotator.paused = false;
		}
	}
}
