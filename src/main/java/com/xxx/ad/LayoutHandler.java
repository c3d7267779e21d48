package com.xxx.ad;

import android.os.Handler;
import android.os.Message;

import com.xxx.model.AdConfig;

/**
 * Hands each build result of the loader thread to the loader's listener, on the thread that made
 * the loader.
 */
final class LayoutHandler extends Handler {
	private final AdLayoutLoader loader;

	/**
	 * The Handler binds to the constructing thread's Looper, so the loader must be made on a
	 * Looper thread.
	 */
	LayoutHandler(AdLayoutLoader loader) {
		this.loader = loader;
	}

	@Override
	public void handleMessage(Message msg) {
		// Results that arrive while no listener is set are dropped.
		if (loader.listener != null) {
			// msg.obj may be null for a failed load, so listeners must accept null.
			loader.listener.onLayoutLoaded((AdConfig) msg.obj);
		}
	}
}
