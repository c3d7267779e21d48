package com.xxx.model;

import android.graphics.Color;

/**
 * Text drawn on a slice.
 */
public class TextItem {
	public String content;
	/** Text size in sp */
	public int size;
	/**
	 * Bold, italic and underline each take effect only at 1, since BannerAdView.createText tests
	 * them against 1.
	 */
	public int bold;
	public int italic;
	public int underline;
	/** 0 keeps the text on one line */
	public int wrap;
	/** Extra line spacing in pixels */
	public int spacing;
	public String extra;
	/**
	 * The text is black on a transparent background until the setters give other colors.
	 */
	private int color = Color.BLACK;
	private int backgroundColor = Color.TRANSPARENT;

	public void setColor(String color) {
		this.color = AdConfig.parseColor(color, this.color);
	}

	public void setBackgroundColor(String color) {
		this.backgroundColor = AdConfig.parseColor(color, backgroundColor);
	}

	public int getColor() {
		return color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}
}
