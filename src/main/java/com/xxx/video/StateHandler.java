package com.xxx.video;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 (focus lost, or the view under 25% visible) pauses and silences the video; message 1
 * (focus back) resumes it with the sound the user chose.
 */
final class StateHandler extends Handler {

    private AdVideoView adView;

    StateHandler(AdVideoView adVideoView) {
        this.adView = adVideoView;
    }

    @Override
    public final void handleMessage(Message message) {
        // Any exception from the player is dropped, so a message that cannot be applied does
        // nothing.
        try {
            if (message.what == 0) {
                // muted is left alone, so message 1 and the next start give the sound back.
                this.adView.player.pause();
                this.adView.player.getMediaPlayer().setVolume(0.0f, 0.0f);
            } else if (message.what == 1) {
                this.adView.player.start();
                // A video the user muted stays silent when it resumes.
                if (!this.adView.muted) {
                    this.adView.applyVolume();
                }
            }
        } catch (Exception ex) {
        }
    }
}
