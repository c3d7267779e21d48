package com.xxx.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad plan built from layout.json: the "sys" and "option" settings and the slots to rotate.
 */
public class AdConfig {
	/** Days a cached file may stay unused before ExpiredCacheCleanTask deletes it */
	public int cacheDays;
	/** Address that the show logs are posted to */
	public String logServerUrl;
	/** Plays to show in ordered mode before the ordered listener is asked; 0 rotates freely */
	public int orderedPlayCount;
	public int zoom;
	public int phoneState;
	public int closeButton;
	public int closeButtonSize;
	/** Seconds of the countdown after which it can be clicked away; parsed nowhere, so 0 */
	public int skipDelay;
	private int imageTimeout;
	/**
	 * White until a colour parses.
	 */
	private int backgroundColor = Color.WHITE;
	private int transition;
	/** Seconds; in ordered mode it also sums every banner's interval */
	private int interval;
	private int clickType;
	private int ic;
	private int fullMode;
	private int width;
	private int height;
	private int minExposureRatio;
	private List<AdSlot> slots = new ArrayList<AdSlot>();
	/** Shown when no slot has a banner; nothing in layout.json sets it */
	private AdBanner defaultBanner;

	/** "#RRGGBB" (or any form Color.parseColor takes) as a colour, or def when empty or bad */
	static int parseColor(String color, int def) {
		try {
			// A null color also gives def, since trim() throws and the exception is caught.
			return Color.parseColor(color.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public void setImageTimeout(int imageTimeout) {
		this.imageTimeout = imageTimeout;
	}

	public void setBackgroundColor(String color) {
		this.backgroundColor = parseColor(color, backgroundColor);
	}

	public int getBackgroundColorValue() {
		return backgroundColor;
	}

	public void setTransition(int transition) {
		this.transition = transition;
	}

	public int getTransition() {
		return transition;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getInterval() {
		return interval;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public int getClickType() {
		return clickType;
	}

	public void setIc(int ic) {
		this.ic = ic;
	}

	public void setFullMode(int fullMode) {
		this.fullMode = fullMode;
	}

	public int getFullMode() {
		return fullMode;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** Percent of the view that must be visible before an impression counts */
	public void setMinExposureRatio(int minExposureRatio) {
		this.minExposureRatio = minExposureRatio;
	}

	public int getMinExposureRatio() {
		return minExposureRatio;
	}

	public void addSlot(AdSlot slot) {
		slots.add(slot);
	}

	public List<AdSlot> getSlots() {
		// Returns the live list, so slots added through it count as the plan's.
		return slots;
	}

	/** The slot at index, or null past the end */
	public AdSlot getSlot(int index) {
		// A negative index also gives null.
		return (index >= 0 && index < slots.size()) ? slots.get(index) : null;
	}

	public AdBanner getDefaultBanner() {
		return defaultBanner;
	}
}
