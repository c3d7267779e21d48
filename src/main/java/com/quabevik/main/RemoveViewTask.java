/*
 * Posted to the flipper to detach a view marked state -1 after the current handler message has
 * finished.
 */
package com.quabevik.main;

import com.xxx.widget.BannerAdView;

final class RemoveViewTask implements Runnable {
	private FlipHandler handler;
	private BannerAdView view;

	RemoveViewTask(FlipHandler handler, BannerAdView view) {
		this.handler = handler;
		this.view = view;
	}

	public final void run() {
		this.handler.rotator.banner.viewFlipper.removeView(this.view);
	}
}
