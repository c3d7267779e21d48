package com.xxx.model;

import android.graphics.Color;

/**
 * An html5 package drawn on a slice.
 */
public class Html5Item {
	public String md5;
	public String packageUrl;
	/** Opens clicks in a blank (outside) page */
	public boolean blank;
	/**
	 * Transparent until set, so a page with no color of its own shows whatever lies behind its
	 * WebView.
	 */
	private int backgroundColor = Color.TRANSPARENT;

	public void setBackgroundColor(String color) {
		this.backgroundColor = AdConfig.parseColor(color, backgroundColor);
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}
}
