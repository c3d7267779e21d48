package com.quabevik.main;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.xxx.util.Logger;

/**
 * Full-screen ad of a cid: loads the cid's "full" plan as a full-mode QuabevikBannerAd and, once
 * its image has loaded, shows it over the activity and tells the host that it can be shown.
 */
public class QuabevikFullAd {
	QuabevikBannerAd mQuabevikBannerAd;
	Logger mLog;
	/** Set at the first load callback, so the ad is shown once */
	boolean mOnReady;
	OnFullAdListener listener;
	/** Message 3: the ad can be shown */
	Handler handler;

	/** context must be an Activity; with autoShow the ad goes over it delay ms after it has loaded */
	public QuabevikFullAd(Context context, String cid, long delay, boolean autoShow, OnFullAdListener listener) {
		this.listener = listener;
		mLog = new Logger(context, QuabevikFullAd.class.getName(), cid);
		// onAdReady runs on this thread. listener is called without a null check, so it must not
		// be null.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 3) {
					QuabevikFullAd.this.listener.onAdReady();
				}
			}
		};
		// Full mode: no flipper, and the banner becomes child 0.
		mQuabevikBannerAd = new QuabevikBannerAd(context, cid, true);
		mQuabevikBannerAd.loadover = new FullAdLoadCallback(this, context, delay, autoShow);
	}

	/** Fits the loaded banner view for clicks and puts the ad on screen; false without a banner view */
	boolean show(Context context, long delay, Object obj, boolean autoShow) {
		// No child means the plan had no banner or has not loaded yet.
		if (mQuabevikBannerAd.getChildCount() == 0) {
			return false;
		}
		new FullAdBannerCallback(this).onLoadOver(mQuabevikBannerAd.getChildAt(0));
		if (autoShow) {
			// Throws ClassCastException unless context is an Activity.
			final Activity activity = (Activity) context;
			// delay counts from this call; the ad then covers the whole content area.
			handler.postDelayed(new Runnable() {
				public void run() {
					activity.addContentView(mQuabevikBannerAd, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}, delay);
		}
		// true whenever the banner view was fitted, even without autoShow.
		return true;
	}
}
