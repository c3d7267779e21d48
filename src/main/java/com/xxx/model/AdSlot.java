package com.xxx.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One slot ("box" entry) of the plan: its banners, shown in turn, and its display state.
 */
public class AdSlot {
	private int solutionId;
	private int fixFlag;
	private int percent;
	private int impression;
	private int showFrequency;
	private int showInterval;
	private int showCycle;
	/** Display state saved as "solutionlog_" + id: "shownCount;cycleCount;lastShowTime" */
	public int shownCount;
	public int cycleCount;
	public long lastShowTime;
	/** Impressions counted by this run */
	public int impressionCount;
	public int totalImpressionCount;
	private List<AdBanner> banners = new ArrayList<AdBanner>();
	/** Index of the banner that getBanner(-1) returns */
	private int current;

	public void setSolutionId(int solutionId) {
		this.solutionId = solutionId;
	}

	public int getSolutionId() {
		return solutionId;
	}

	public void setFixFlag(int fixFlag) {
		this.fixFlag = fixFlag;
	}

	public int getFixFlag() {
		return fixFlag;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setImpression(int impression) {
		this.impression = impression;
	}

	public void setShowFrequency(int showFrequency) {
		this.showFrequency = showFrequency;
	}

	public void setShowInterval(int showInterval) {
		this.showInterval = showInterval;
	}

	public void setShowCycle(int showCycle) {
		this.showCycle = showCycle;
	}

	/** Adds a banner and makes this slot its slot */
	public void addBanner(AdBanner banner) {
		// Adding the same banner twice lists it twice. Adding it to a second slot repoints it but
		// leaves it in the first slot's list.
		banner.slot = this;
		banners.add(banner);
	}

	public List<AdBanner> getBanners() {
		return banners;
	}

	/** The banner at index; -1 gives the current one */
	public AdBanner getBanner(int index) {
		// Any negative index gives the current banner. An empty slot throws even then, and an
		// index past the end throws too.
		return banners.get(index < 0 ? current : index);
	}

	public boolean hasNext() {
		// True for any non-empty slot; it does not depend on the current position.
		return !banners.isEmpty();
	}

	/** Makes the next banner current, back to the first after the last */
	public void moveNext() {
		// With 3 banners, current 2 becomes 0. An empty slot divides by zero and throws
		// ArithmeticException, so callers check hasNext() first.
		current = (current + 1) % banners.size();
	}
}
