package com.xxx.widget;

/**
 * Told the click URL of a clicked slice; returns true when it has handled the click.
 */
public interface OnAdClickListener {
	/**
	 * Returning false lets the banner open the URL in its browser.
	 */
	boolean onAdClick(String url);
}
