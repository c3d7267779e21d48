package com.xxx.model;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * One banner of a slot: its size, timing, logging and the slices drawn on it.
 */
public class AdBanner {
	public int phoneState;
	public String adMarkUrl;
	public int adMarkGravity;
	/** 1 shows a countdown on the banner */
	public int countdown;
	public int videoCacheType;
	public int videoFullPlay;
	public int closeButton;
	public int originalWidth;
	public int originalHeight;
	/** Times the banner has been added to the flipper */
	public int showCount;
	/**
	 * Set only by AdSlot.addBanner; it stays null until the banner is added to a slot.
	 */
	AdSlot slot;
	private int id;
	private int width;
	private int height;
	/**
	 * White until a colour parses.
	 */
	private int backgroundColor = Color.WHITE;
	private String packageMd5;
	private String packageUrl;
	private int transitionType;
	private int transitionSubtype;
	/** Seconds the banner stays shown */
	private int interval;
	private int timeColor = Color.WHITE;
	private int percent;
	private int idEncode;
	private String track;
	private String[] tracks;
	private String startDay;
	private String endDay;
	/** 0 logs the show time when the banner is first shown or left, 1 when it is flipped in */
	private int logType;
	private List<AdSlice> slices = new ArrayList<AdSlice>();

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public void setBackgroundColor(String color) {
		// A null or unparsable colour keeps the current value.
		this.backgroundColor = AdConfig.parseColor(color, backgroundColor);
	}

	public void setBackgroundColorValue(int color) {
		this.backgroundColor = color;
	}

	public void setPackageMd5(String packageMd5) {
		this.packageMd5 = packageMd5;
	}

	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}

	public void setTransitionType(int transitionType) {
		this.transitionType = transitionType;
	}

	public void setTransitionSubtype(int transitionSubtype) {
		this.transitionSubtype = transitionSubtype;
	}

	/** Type 0 has no animation; the others take 600 ms */
	public long getAnimDuration() {
		// Any non-zero type, negative ones too, takes 600 ms.
		return transitionType == 0 ? 0 : 600;
	}

	/** A quarter turn per type, turning the other way for an odd subtype */
	public float getAnimDegree() {
		// Type 1 with subtype 0 gives 90; type 2 with subtype 1 gives -180. A negative odd subtype
		// also turns the other way, since -1 % 2 is -1.
		return 90 * transitionType * (transitionSubtype % 2 == 0 ? 1 : -1);
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getInterval() {
		return interval;
	}

	public void setTimeColor(String color) {
		this.timeColor = AdConfig.parseColor(color, timeColor);
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setIdEncode(int idEncode) {
		this.idEncode = idEncode;
	}

	public int getIdEncode() {
		return idEncode;
	}

	public void setTrack(String track, Context context) {
		this.track = track;
	}

	public void setTracks(String[] tracks, Context context) {
		this.tracks = tracks;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}

	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public int getLogType() {
		return logType;
	}

	public void addSlice(AdSlice slice) {
		slices.add(slice);
	}

	public AdSlice getSlice(int index) {
		// Throws IndexOutOfBoundsException past the last slice.
		return slices.get(index);
	}

	public AdSlot getSlot() {
		return slot;
	}

	public int getBackgroundColorValue() {
		return backgroundColor;
	}

	public int getTimeColor() {
		return timeColor;
	}

	public List<AdSlice> getSlices() {
		// Returns the live list, so changes to it change the banner.
		return slices;
	}
}
