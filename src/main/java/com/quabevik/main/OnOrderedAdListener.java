package com.quabevik.main;

/**
 * Set by the host of an ordered plan; asked when the plan has been played its ordered number of
 * times. 0 releases the banner, any other value plays the plan again.
 */
public interface OnOrderedAdListener {
	/**
	 * Returning non-zero replays the plan, so it is asked again after each replay ends.
	 */
	int OnOrderedFinishedListener();
}
