/*
 * Drives banner rotation on a background thread that the constructor starts. Each pass checks that
 * the app is in front and the view is visible, then counts the banner's delayTime down by 200 ms.
 * When delayTime runs out, it picks the next banner from the ad plan's slots. The first banner is
 * posted to RotatorHandler, which builds and adds its view. Later banners go through
 * ShowCurrentViewTask on the UI thread, which then asks FlipHandler to animate the flip. Between
 * switches it posts CountdownDisplayTask for the visible countdown and VideoVisibilityTask to
 * pause or resume video by visible percentage.
 */
package com.quabevik.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.xxx.model.AdBanner;
import com.xxx.model.AdConfig;
import com.xxx.model.AdSlot;
import com.xxx.video.AdVideoView;
import com.xxx.widget.BannerAdView;

import java.util.ArrayList;
import java.util.HashMap;

final class BannerRotator implements Runnable {
	/**
	 * Loop flag for run(). It is cleared by stop(), by any exception, by an ordered-play finish,
	 * or when the view is hidden after a visible pass.
	 */
	private boolean running;
	private Thread thread;
	private Handler switchHandler;
	Handler flipHandler;
	AdConfig adPlan;
	BannerAdView currentAdView;
	AdBanner currentBanner;
	/**
	 * Milliseconds of the plan interval left after the banners counted so far. It is set with the
	 * first banner and reduced by each later banner's duration, and the countdown display reads
	 * it.
	 */
	long remainingTime;
	/**
	 * Whether VideoVisibilityTask has paused the current video for low visibility; a restart
	 * happens only after such a pause.
	 */
	boolean paused;
	final QuabevikBannerAd banner;
	/**
	 * Index of the slot nextBanner() reads. It can end up equal to the slot count; if getSlot
	 * returns null for it, nextBanner resets it to 0 and returns the default banner.
	 */
	private int bannerIndex;
	private int failCount;
	/**
	 * Solution ids of slots that yielded no banner; nextBanner only appends to it.
	 */
	private ArrayList failedIds;

	/**
	 * Handler's no-argument constructor binds to the calling thread's looper, so both handlers
	 * deliver on whichever thread builds this object. The rotation thread starts at once, so the
	 * banner's fields must be ready before construction.
	 */
	public BannerRotator(QuabevikBannerAd bannerAd, AdConfig adPlan) {
		this.running = false;
		this.failCount = 0;
		this.failedIds = new ArrayList();
		this.switchHandler = new RotatorHandler(this);
		this.flipHandler = new FlipHandler(this);

		this.banner = bannerAd;
		this.adPlan = adPlan;
		banner.bannerViewHash = new HashMap();
		this.running = true;
		this.thread = new Thread(this);
		this.thread.start();
	}

	/**
	 * Converts the banner's interval from seconds to milliseconds, falling back to 5000 ms when
	 * the result is zero or negative. For example, interval 3 gives 3000 and interval 0 gives
	 * 5000.
	 */
	private static long getDisplayDuration(AdBanner adBanner) {
		long duration = adBanner.getInterval() * 1000;
		if (duration <= 0)
			duration = 5000L;
		return duration;
	}

	/**
	 * Picks the next banner in slot order: the current slot's banner if it still has one,
	 * otherwise the plan's default banner, then moves the index on. It returns null with no plan,
	 * or when as many failures in a row as there are slots occur. It also stores the slot's banner
	 * count in curBannerCount, which RotatorHandler checks.
	 */
	private AdBanner nextBanner() {
		AdBanner next = null;
		if (this.adPlan == null) {
			next = null;
		} else {
			AdSlot slot = this.adPlan.getSlot(this.bannerIndex);
			if (slot != null) {
				// Skips exhausted slots. When it reaches the end it stops, leaving the last checked
				// slot, and the step past that slot below brings the index back to 0.
				while (!slot.hasNext()) {
					this.bannerIndex += 1;
					int i = this.adPlan.getSlots().size();
					if (this.bannerIndex >= i) {
						this.bannerIndex = -1;
						break;
					} else {
						slot = this.adPlan.getSlot(this.bannerIndex);
					}
				}
				// Reads the slot's current banner, then moveNext advances the slot so a later
				// visit gets the following one.
				if (slot.hasNext()) {
					next = slot.getBanner(-1);
					slot.moveNext();
				} else
					next = this.adPlan.getDefaultBanner();

				this.bannerIndex += 1;
				// A slot with no banner is recorded as failed and the walk recurses. failCount counts
				// failures in a row and is capped at the slot count so the recursion ends.
				if (next == null) {
					this.failedIds.add(Integer.valueOf(slot.getSolutionId()));
					this.failCount += 1;
					int i = this.adPlan.getSlots().size();
					// Wraps the index before recursing, so the retry starts at slot 0 rather than
					// past the end.
					if (this.bannerIndex >= i)
						this.bannerIndex = 0;

					// Example with 2 slots that both give null: the first failure sets failCount
					// to 1 and recurses. The second failure reaches 2, resets failCount and
					// returns null.
					if (this.failCount >= i) {
						this.failCount = 0;
						return null;
					} else
						next = nextBanner();
				}
				if (next != null)
					this.failCount = 0;
				this.banner.curBannerCount = slot.getBanners().size();
				return next;
			}
			// No slot at this index: restart at 0 and show the default banner, counted as a single
			// banner.
			this.bannerIndex = 0;
			next = this.adPlan.getDefaultBanner();
			this.banner.curBannerCount = 1;
		}
		return next;
	}

	/**
	 * Clears the flag and interrupts the thread. A Thread.sleep in progress in run() then throws,
	 * and its catch also clears running.
	 */
	public final void stop() {
		this.running = false;
		this.thread.interrupt();
	}

	public final void run() {
		while (true) {
			if (!this.running) {
				return;
			} else {
				try {
					// While the app is in the background, poll once a second without touching
					// delayTime, so the countdown continues where it stopped.
					if (banner.isApplicationBroughtToBackground()) {
						Thread.sleep(1000L);
						continue;
					}
					else if (banner.getWindowVisibility() == View.GONE
							|| (banner.preload
									&& !banner.isReadyCallback)) {

						// Hidden after the first visible pass ends the rotator; before that pass,
						// it only waits.
						if (banner.isInit) {
							this.running = false;
						}
						banner.sleep(200L);
					} else {
						banner.isInit = true;
						int visibility = banner.getVisibilityPercents();
						// Exposure above the ad box's minimum ratio marks the impression as
						// countable, unless impressions are recorded manually.
						if (banner.mAdbox != null
								&& banner.mAdbox.getMinExposureRatio() < visibility
								&& !banner.isManualImpression) {
							banner.canPV = true;
						}
						// Pauses videos in every other flipper child, and posts a visibility check
						// for the first video view inside the shown one.
						if (banner.viewFlipper != null
								&& banner.isCheckVideoShow) {
							BannerAdView adView = (BannerAdView) banner.viewFlipper
									.getCurrentView();

							if (adView != null) {
								for (int i = 0; i < banner.viewFlipper
										.getChildCount(); i++) {
									BannerAdView adv = (BannerAdView) banner.viewFlipper
											.getChildAt(i);
									if ((adv.hasVideo)
											&& (!adView.equals(adv))) {
										adv.getVideoController().pauseVideo();
									}
								}
								int j = adView.getChildCount();
								for (int k = 0; k < j; k++) {
									View view = adView.getChildAt(k);
									if (view instanceof AdVideoView) {
										if (view != null) {
											((Activity) banner.mContext)
													.runOnUiThread(new VideoVisibilityTask(
															this
																	, visibility,
															(AdVideoView) view));
											break;
										}
									}
								}
							}
						}
						// Rotation and countdown work happen only while the view is shown or
						// already counted as exposed.
						if ((banner.isShown()) || (banner.canPV)) {
							// A delayTime of zero or below means the current banner's time is up.
							if ((banner.delayTime <= 0L)
									&& (banner.viewFlipper != null)) {
								View currentView = banner.viewFlipper
										.getCurrentView();
								// With an ordered play count set, reaching it asks the listener
								// whether to finish. A return of 0 stops and releases the banner;
								// any other value restarts the count.
								if ((banner.mAdbox != null && banner.mAdbox.orderedPlayCount > 0)
										&& (banner.mOrderedAdListener != null)) {
									if (banner.playCount == banner.mAdbox.orderedPlayCount) {
										switch (banner.mOrderedAdListener
												.OnOrderedFinishedListener()) {
										case 0:
											this.running = false;
											banner.release();
											return;
										default:
											banner.playCount = 0;
										}
									}
								}
								if (currentView == null) {
									AdBanner firstBanner = nextBanner();
									// 当前还没有展示的view
									if (firstBanner != null) {
										// The first banner goes through the handler, and
										// remainingTime starts as the plan interval minus this
										// banner's time. For example, a 15 s plan interval and a 5
										// s banner give 10000 ms.
										Message msg = new Message();
										msg.obj = firstBanner;
										this.switchHandler.sendMessage(msg);
										banner.delayTime = getDisplayDuration(firstBanner);

										banner.playCount += 1;
										remainingTime = 1000 * adPlan.getInterval()
												- banner.delayTime;
									}
								} else {
									// Later banners are built on the UI thread by
									// ShowCurrentViewTask, which then triggers the flip. If
									// nextBanner returns null, delayTime stays at or below zero,
									// so the next tick tries again.
									currentBanner = nextBanner();
									if (currentBanner != null) {
										((Activity) banner.mContext)
												.runOnUiThread(new ShowCurrentViewTask(
														this, currentView));
										banner.delayTime = getDisplayDuration(this.currentBanner);
										banner.playCount += 1;
										remainingTime -= banner.delayTime;
									}
								}
							} else {
								// Time remains, so only the countdown shown on the current view is
								// refreshed.
								if (banner.viewFlipper != null) {
									BannerAdView adView = (BannerAdView) banner.viewFlipper
											.getCurrentView();
									if (adView != null) {
										((Activity) banner.mContext)
												.runOnUiThread(new CountdownDisplayTask(
														this, adView));
									}
								}
							}
						}
						banner.sleep(200L);
						// Subtracts the 200 ms just slept, which is how delayTime counts down
						// toward the next switch.
						banner.delayTime = banner.delayTime - 200L;
					}
				} catch (Exception e) {
					// Any exception ends rotation instead of retrying.
					e.printStackTrace();
					this.running = false;
				}
			}
		}
	}
}
