package com.xxx.video;

import android.widget.FrameLayout;

/**
 * Adds the countdown text at the view's top-left corner; CountdownHandler writes it on every
 * progress tick.
 */
final class CountdownStarter implements Runnable {

    private AdVideoView adView;

    CountdownStarter(AdVideoView adVideoView) {
        this.adView = adVideoView;
    }

    @Override
    public final void run() {
        // Added after the video, so it draws on top of it. Giving no gravity leaves it at the top
        // left.
        this.adView.addView(this.adView.countdownText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
