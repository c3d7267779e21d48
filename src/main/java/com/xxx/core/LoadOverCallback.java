package com.xxx.core;

/**
 * Told when an ad has finished loading: the plan once a banner's image is in, or a loaded view.
 */
public interface LoadOverCallback {
	/**
	 * Callers pass either a plan or a view, so implementations must check obj's type.
	 */
	void onLoadOver(Object obj);
}
