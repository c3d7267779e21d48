package com.xxx.video;

import android.view.View;

/**
 * Shared by both sound buttons: a tap mutes a sounding video and unmutes a muted one.
 */
final class SoundToggleListener implements View.OnClickListener {

    private AdVideoView adView;

    SoundToggleListener(AdVideoView adVideoView) {
        this.adView = adVideoView;
    }

    @Override
    public final void onClick(View view) {
        // The view's single muted flag decides the direction, so both buttons always act in step.
        if (this.adView.muted) {
            this.adView.unmuteAudio();
        } else {
            this.adView.muteAudio();
        }
    }
}
