package com.xxx.video;

import android.os.Handler;
import android.os.Message;

/**
 * Ticks every 500 ms while playing and sends remaining and total milliseconds to progressCallback
 * in arg1 and arg2.
 */
final class ProgressHandler extends Handler {

    private VideoPlayer player;

    ProgressHandler(VideoPlayer videoPlayer) {
        this.player = videoPlayer;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        try {
            Message msg = new Message();
            int timeRemained = player.duration - player.mediaPlayer.getCurrentPosition();
            // A position past the stored duration is clamped so the countdown never goes negative.
            if (timeRemained < 0)
                timeRemained = 0;
            msg.arg1 = timeRemained;
            msg.arg2 = player.duration;
            player.progressCallback.sendMessage(msg);
            // The tick only reschedules itself after a successful send; any exception ends the
            // loop until start posts 0x101 again.
            player.progressHandler.sendEmptyMessageDelayed(0x0101, 500L);
        } catch (Exception ex) {
        }
    }
}
