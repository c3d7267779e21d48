/*
 * Holds one slice's values as parsed from the plan, with a setter and mostly a getter per field
 * and no checks or conversions. It keeps three independent geometry sets: a plain x, y, width and
 * height, plus separate portrait and landscape sets. Each getter returns only its own field, so a
 * slice with only the plain set reads 0 for every portrait and landscape value. The content is
 * held in three optional references for text, html5 and video, and any of them may be null.
 */
package com.xxx.model;

import android.content.Context;

/**
 * One piece of a banner: an image, text, html5 package or video at a position, and its click.
 */
public class AdSlice {
	public int phoneState;
	/** Copied from the video's trans value */
	public int trans;
	/**
	 * The plain geometry; nothing here derives it from, or copies it into, the portrait or
	 * landscape set.
	 */
	private int x;
	private int y;
	private int width;
	private int height;
	/** Full mode: position and size in portrait (vertical) and landscape (horizontal) */
	private int verticalX;
	private int verticalY;
	private int verticalWidth;
	private int verticalHeight;
	private int horizontalX;
	private int horizontalY;
	private int horizontalWidth;
	private int horizontalHeight;
	/**
	 * Each checksum and source address is stored apart, so changing a source does not touch its
	 * checksum; callers must set both.
	 */
	private String md5;
	private String verticalMd5;
	private String horizontalMd5;
	private String src;
	private String verticalSrc;
	private String horizontalSrc;
	private String click;
	private int idEncode;
	private int encType;
	private int lockRotate;
	/**
	 * Nothing here requires exactly one of these to be set; any unset one stays null, so readers
	 * must check each.
	 */
	private TextItem text;
	private Html5Item html5;
	private AdVideoConfig video;

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setVerticalX(int verticalX) {
		this.verticalX = verticalX;
	}

	public void setVerticalY(int verticalY) {
		this.verticalY = verticalY;
	}

	public void setVerticalWidth(int verticalWidth) {
		this.verticalWidth = verticalWidth;
	}

	public void setVerticalHeight(int verticalHeight) {
		this.verticalHeight = verticalHeight;
	}

	public void setHorizontalX(int horizontalX) {
		this.horizontalX = horizontalX;
	}

	public void setHorizontalY(int horizontalY) {
		this.horizontalY = horizontalY;
	}

	public void setHorizontalWidth(int horizontalWidth) {
		this.horizontalWidth = horizontalWidth;
	}

	public void setHorizontalHeight(int horizontalHeight) {
		this.horizontalHeight = horizontalHeight;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setVerticalMd5(String verticalMd5) {
		this.verticalMd5 = verticalMd5;
	}

	public void setHorizontalMd5(String horizontalMd5) {
		this.horizontalMd5 = horizontalMd5;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setVerticalSrc(String verticalSrc) {
		this.verticalSrc = verticalSrc;
	}

	public void setHorizontalSrc(String horizontalSrc) {
		this.horizontalSrc = horizontalSrc;
	}

	/** The click URL; idEncode is the banner's flag for encoding ids in it */
	public void setClick(String click, Context context, int idEncode) {
		// The context argument is not used; every call replaces both the stored URL and the flag.
		this.click = click;
		this.idEncode = idEncode;
	}

	/**
	 * Null until setClick has been called, and otherwise returned exactly as stored.
	 */
	public String getClick() {
		return click;
	}

	public void setEncType(int encType) {
		this.encType = encType;
	}

	public void setLockRotate(int lockRotate) {
		this.lockRotate = lockRotate;
	}

	public void setText(TextItem text) {
		this.text = text;
	}

	public void setHtml5(Html5Item html5) {
		this.html5 = html5;
	}

	public void setVideo(AdVideoConfig video) {
		this.video = video;
	}

	/**
	 * These getters do not pick a set for the current orientation; choosing between plain,
	 * portrait and landscape values is left to the caller.
	 */
	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getVerticalX() {
		return verticalX;
	}

	public int getVerticalY() {
		return verticalY;
	}

	public int getVerticalWidth() {
		return verticalWidth;
	}

	public int getVerticalHeight() {
		return verticalHeight;
	}

	public int getHorizontalX() {
		return horizontalX;
	}

	public int getHorizontalY() {
		return horizontalY;
	}

	public int getHorizontalWidth() {
		return horizontalWidth;
	}

	public int getHorizontalHeight() {
		return horizontalHeight;
	}

	public String getMd5() {
		return md5;
	}

	public String getSrc() {
		return src;
	}

	public String getVerticalMd5() {
		return verticalMd5;
	}

	public String getHorizontalMd5() {
		return horizontalMd5;
	}

	public String getVerticalSrc() {
		return verticalSrc;
	}

	public String getHorizontalSrc() {
		return horizontalSrc;
	}

	public TextItem getText() {
		return text;
	}

	public Html5Item getHtml5() {
		return html5;
	}

	public AdVideoConfig getVideo() {
		return video;
	}
}
