package com.quabevik.main;

/**
 * Set by the host of a QuabevikFullAd: told once that the ad can be shown, and told its clicks.
 */
public interface OnFullAdListener extends OnClickAdListener {
	/**
	 * Runs on the thread that made the QuabevikFullAd, through its handler's message 3.
	 */
	void onAdReady();
}
