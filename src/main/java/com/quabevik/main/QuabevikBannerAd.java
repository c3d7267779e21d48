package com.quabevik.main;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.xxx.ad.AdLayoutLoader;
import com.xxx.ad.LayoutListener;
import com.xxx.core.LoadOverCallback;
import com.xxx.model.AdBanner;
import com.xxx.model.AdConfig;
import com.xxx.model.AdSlot;
import com.xxx.util.AdCacheManager;
import com.xxx.util.Logger;
import com.xxx.widget.BannerAdView;
import com.xxx.widget.BitmapLoadListener;
import com.xxx.widget.OnAdClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Banner ad of a cid: loads the cid's plan and rotates its banners in a ViewFlipper. The context
 * must be an Activity.
 */
public class QuabevikBannerAd extends FrameLayout implements View.OnClickListener, LayoutListener {
	/** Address of the ad server that serves CID/layout.json; the host sets it before creating ads */
	public static String serverUrl;
	/** Log posts started */
	public static int TestLogSendCount = 0;
	/** Period of the upload of the cached show log, in ms */
	static final long LOG_SEND_PERIOD = 5000L;

	Context mContext;
	String mCID;
	AdConfig mAdbox;
	ViewFlipper viewFlipper;
	/** Banner views by banner id, with their copies under "idcopy" and "copyid" */
	HashMap bannerViewHash;
	int curBannerCount;
	/** ms left of the current banner's show */
	long delayTime;
	int playCount;
	boolean isInit;
	boolean canPV;
	boolean preload;
	boolean isReadyCallback;
	boolean isManualImpression;
	boolean isCheckVideoShow = true;
	boolean isfullAd;
	boolean isFirstPutBanner;
	boolean isAttached;
	AdBanner bannerFull;
	TextView countDownView;
	/** Message 0 uploads the cached show log */
	Handler mHandler;
	/** Set by the host to hear that a banner's video has ended */
	public Handler mFinishHandler;
	OnAdClickListener bannerOnClickListener;
	public OnClickAdListener listener;
	public LoadOverCallback loadover;
	public OnOrderedAdListener mOrderedAdListener;
	/** Told by the banner views when an image has loaded */
	public BitmapLoadListener bitmapLoadListener;
	private final HashMap<String, Long> showTimeHash = new HashMap<String, Long>();
	private final BannerVideoController videoController = new BannerVideoController(this);
	private final Logger log;
	private AdLayoutLoader loader;
	private BannerRotator rotator;
	private Timer timer;

	public QuabevikBannerAd(Context context, String cid) {
		this(context, cid, false);
	}

	/** A full ad shows its plan's first banner as child 0, with no flipper */
	QuabevikBannerAd(Context context, String cid, boolean fullAd) {
		super(context);
		mContext = context;
		mCID = cid;
		isfullAd = fullAd;
		// Made with the context here; the later calls in this class use getInstance() without one.
		AdCacheManager.getInstance(context);
		log = new Logger(context, QuabevikBannerAd.class.getName(), cid);
		if (!fullAd) {
			viewFlipper = new ViewFlipper(context);
			// Full mode has no flipper: its banner becomes child 0, which show() and
			// onAttachedToWindow read.
			addView(viewFlipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		bannerOnClickListener = new BannerClickDispatcher(this);
		// A no-argument Handler binds to the constructing thread's Looper, so the ad must be made
		// on a Looper thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					new ServerLogSendTask(QuabevikBannerAd.this, 1).execute((Object[]) new String[0]);
				}
			}
		};
		loader = new AdLayoutLoader(context, cid, serverUrl + "/" + cid + "/layout.json", this);
	}

	/**
	 * Starts the plan: cleans the cache, then shows a full ad's banner, or starts the log upload
	 * and the rotation.
	 */
	public void onLayoutLoaded(AdConfig config) {
		// A null config means the load or parse failed; nothing starts and the view stays empty.
		if (config == null) {
			log.write("no layout");
			return;
		}
		mAdbox = config;
		bitmapLoadListener = new BannerBitmapCallback(this, config);
		new ExpiredCacheCleanTask(this).execute();
		if (isfullAd) {
			// Full mode uses only the first slot's first banner.
			bannerFull = config.getSlot(0).getBanner(0);
			addView(new BannerAdView(mContext, bannerFull, mCID, this), 0);
		} else {
			timer = new Timer();
			// The first tick comes after 5000 ms and then every 5000 ms, on the Timer's own
			// thread.
			timer.schedule(new BannerRefreshTask(this), LOG_SEND_PERIOD, LOG_SEND_PERIOD);
			rotator = new BannerRotator(this, config);
		}
	}

	public AdConfig getAdBox() {
		return mAdbox;
	}

	/** Controls the video of the banner on show */
	public QuabevikVideoController getVideoController() {
		return videoController;
	}

	/** Skips the ad: the countdown is clicked */
	public void onClick(View v) {
		// Stops everything before hiding, so nothing rotates or uploads in a gone view.
		release();
		setVisibility(View.GONE);
	}

	/** Stops loading, rotating and uploading */
	public void release() {
		// Each may be null: the rotator and timer exist only after a banner-mode load.
		if (loader != null) loader.stop();
		if (rotator != null) rotator.stop();
		if (timer != null) timer.cancel();
	}

	boolean isApplicationBroughtToBackground() {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is checked; an empty list counts as not in the background.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& !tasks.get(0).topActivity.getPackageName().equals(mContext.getPackageName());
	}

	/** Percent of this view that is on screen */
	int getVisibilityPercents() {
		Rect r = new Rect();
		// The zero-size check keeps the division below from dividing by zero.
		if (getWidth() == 0 || getHeight() == 0 || !getGlobalVisibleRect(r)) {
			return 0;
		}
		// Integer percent, truncated: a 300x100 view with 300x50 on screen gives 15000*100/30000 =
		// 50.
		return r.width() * r.height() * 100 / (getWidth() * getHeight());
	}

	void sleep(long ms) {
		try {
			// An interrupt is swallowed, so the sleep may end early.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** Counts a show of the slot and saves its display state as "shown;cycle;lastTime" */
	void solutionLog(AdSlot slot) {
		// shownCount 3 and cycleCount 1 are saved as "3;1;" followed by the time in ms.
		slot.shownCount += 1;
		slot.lastShowTime = System.currentTimeMillis();
		AdCacheManager.getInstance().writeFile(mCID, "solutionlog_" + slot.getSolutionId(),
				slot.shownCount + ";" + slot.cycleCount + ";" + slot.lastShowTime);
	}

	/** Logs the first show of a banner (to is null) or the flip from one banner to the next */
	void listenerSwitch(AdBanner from, AdBanner to) {
		log.write(to == null ? "show " + from.getId() : "flip " + from.getId() + " -> " + to.getId());
	}

	/** Logs the banner's show time */
	void putLogToShowTimeHashMap(AdBanner banner) {
		// The key is "solutionId,bannerId". A second show before saveShowLog replaces the earlier
		// time.
		showTimeHash.put(banner.getSlot().getSolutionId() + "," + banner.getId(), System.currentTimeMillis());
	}

	/** Called after every show: moves the logged show times into the cached server log */
	static void saveShowLog(QuabevikBannerAd ad, AdConfig plan) {
		// Returning early leaves the cached log unwritten when there is nothing new.
		if (ad.showTimeHash.isEmpty()) {
			return;
		}
		String old = AdCacheManager.getInstance().getValue("serverlog", "log");
		StringBuilder sb = new StringBuilder(old == null ? "" : old);
		for (Map.Entry<String, Long> e : ad.showTimeHash.entrySet()) {
			// Each line is "cid,solutionId,bannerId,ms". Cid 1001, solution 7 and banner 3 give
			// "1001,7,3,<ms>".
			sb.append(ad.mCID).append(',').append(e.getKey()).append(',').append(e.getValue()).append('\n');
		}
		// Cleared once copied, so each show time is written only once.
		ad.showTimeHash.clear();
		AdCacheManager.getInstance().putValue("serverlog", "log", sb.toString());
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isAttached = true;
		// bannerFull is set only by a full-mode load; attaching before the load shows no
		// countdown.
		if (isfullAd && bannerFull != null) {
			// counts the full ad's seconds down while it is attached; a click on them skips it
			countDownView = ((BannerAdView) getChildAt(0)).showCountdown(String.valueOf(bannerFull.getInterval()));
			if (countDownView != null) {
				countDownView.setOnClickListener(this);
			}
			new Thread(new CountdownLoopTask(this)).start();
		}
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isAttached = false;
	}
}
