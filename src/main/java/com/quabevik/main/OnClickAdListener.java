package com.quabevik.main;

/**
 * Set by the host to hear ad clicks; returns true when it has handled the click, false to open the
 * click URL in QuabevikBrowser.
 */
public interface OnClickAdListener {
	/**
	 * Return true only when the host has opened or consumed url itself.
	 */
	boolean onClickAd(String url);
}
