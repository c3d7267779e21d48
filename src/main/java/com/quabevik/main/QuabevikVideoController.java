package com.quabevik.main;

/**
 * Controls the video of an ad: AdVideoView itself, or a banner's BannerVideoController.
 */
public interface QuabevikVideoController {
	/** Binds the controller to a video; false when there is none (or it is bound already) */
	boolean init();

	boolean isControlAvailable();

	void muteAudio();

	void unmuteAudio();

	void pauseVideo();

	void resumeVideo();

	void restartVideo();

	void removeVideo();

	/** Percent; 0 mutes */
	void setVolume(int volume);
}
