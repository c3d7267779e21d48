/*
 * Load callback for a full ad that shows it with the context, delay and auto-show flag captured at
 * construction.
 */
package com.quabevik.main;

import android.content.Context;
import android.os.Message;

import com.xxx.core.LoadOverCallback;

final class FullAdLoadCallback implements LoadOverCallback {

	private QuabevikFullAd fullAd = null;
	private Context context = null;
	private long delay = 0;
	private boolean autoShow = false;

	FullAdLoadCallback(QuabevikFullAd ad, Context context, long delay,
			boolean autoShow) {
		this.fullAd = ad;
		this.context = context;
		this.delay = delay;
		this.autoShow = autoShow;
	}

	@Override
	public void onLoadOver(Object obj) {
		try {
			fullAd.mLog.write("setLoadOverCallback:" + obj);

			// mOnReady lets only the first load callback show the ad. When show succeeds and a
			// listener exists, message 3 goes to the ad's handler. Errors are ignored.
			if (!fullAd.mOnReady) {
				fullAd.mOnReady = true;
				boolean shown = fullAd.show(context, delay, obj,
						autoShow);
				if (((fullAd.listener != null) && shown)) {
					Message msg = new Message();
					msg.what = 3; // 可以展现
					fullAd.handler.sendMessage(msg);
				}
			}
		} catch (Exception ee) {
		}
	}

}
