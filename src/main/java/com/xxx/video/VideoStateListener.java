package com.xxx.video;

/**
 * Told VideoPlayer's states: 2 preparing, 3 started, 4 ended, 5 focus lost while playing, 6 focus
 * back while paused.
 */
interface VideoStateListener {
    /**
     * Called on each change, with one of the state numbers listed above.
     */
    void onVideoStateChanged(int state);
}
