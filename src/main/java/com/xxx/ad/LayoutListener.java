package com.xxx.ad;

import com.xxx.model.AdConfig;

/**
 * Told the result of an AdLayoutLoader, on the thread that made the loader.
 */
public interface LayoutListener {
	/** config is the built plan, or null when the layout could not be loaded or parsed */
	void onLayoutLoaded(AdConfig config);
}
