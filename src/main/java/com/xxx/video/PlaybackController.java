package com.xxx.video;

/**
 * Told by AdVideoView when its video prepares, starts and ends.
 */
public interface PlaybackController {
    /**
     * Called once the video is prepared, before it starts.
     */
    void onPrepare();

    void onStart();

    /**
     * BannerAdView passes this on to its finish handler.
     */
    void onEnd();
}
