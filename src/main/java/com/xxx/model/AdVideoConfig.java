package com.xxx.model;

import android.graphics.Color;

/**
 * Video settings of a slice, read by AdVideoView.
 */
public class AdVideoConfig {
	/** Name of the video file in the ad's cache folder (the video's md5) */
	public String fileName;
	public String videoUrl;
	public int network;
	/** 0 streams, 1 downloads before playing, 3 streams while downloading */
	public int downloadType;
	/** Automatic replays after the first play */
	public int replayCount;
	/** Nonzero plays on a TextureView and shows the view */
	public int displayMode;
	/** 0 only prepares the video and keeps it hidden until restarted */
	public int hidden;
	/** Percent; -1 is full volume and 0 is muted */
	public int volume;
	/** 1 shows the remaining seconds */
	public int countdownMode;
	/**
	 * Lets a fullscreen button show even when fullscreenPosition is -1.
	 */
	public int fullscreenEnabled;
	/** Corner of the sound button, 0 to 3; -1 hides it */
	public int soundPosition;
	/** Corner of the fullscreen button; -1 shows none unless fullscreenEnabled */
	public int fullscreenPosition;
	/** 1 shows the replay button when playback ends */
	public int replayVisible;
	/** Start, 25%, 50%, 75% and end URLs, each requested once per playback */
	public String[] progressUrls;
	/** A close button sits at the top right, so buttons there move in */
	public boolean offsetRight;
	public int ordered;
	/** Shown over the video until it starts; parsed nowhere */
	public String title;
	/** 0 paints the view black; parsed nowhere */
	public int backgroundMode;
	private int backgroundColor = Color.BLACK;
	/**
	 * White until setCountdownColor sets another color. getCountdownColor is the only way to read
	 * it.
	 */
	private int countdownColor = Color.WHITE;

	/**
	 * The background color has no getter here, so it is seen only inside this class.
	 */
	public void setBackgroundColor(String color) {
		this.backgroundColor = AdConfig.parseColor(color, backgroundColor);
	}

	public void setCountdownColor(String color) {
		this.countdownColor = AdConfig.parseColor(color, countdownColor);
	}

	public int getCountdownColor() {
		return countdownColor;
	}
}
