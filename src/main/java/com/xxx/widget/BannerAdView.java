/*
 * Builds one banner as a stack of child views, one per slice in slice order: a video slice becomes
 * an AdVideoView that reports back through this view's PlaybackController methods, an html5 slice
 * a WebView on its package URL, a text slice a styled TextView and any other slice an image from
 * the cid's cache or downloaded into it. Each child's place comes either from the
 * orientation-specific place of a full-mode plan or from the slice's place times the width scale.
 * Clicks on a slice with a click URL go to the listener first and otherwise open the browser
 * activity. Only onEnd acts, sending message 0 to a handler shared by every banner view, and
 * showCountdown adds its label lazily on first use.
 */
package com.xxx.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.main.QuabevikBannerAd;
import com.quabevik.main.QuabevikBrowser;
import com.quabevik.main.QuabevikVideoController;
import com.xxx.model.AdBanner;
import com.xxx.model.AdSlice;
import com.xxx.model.TextItem;
import com.xxx.util.AdCacheManager;
import com.xxx.util.AdUtils;
import com.xxx.video.AdVideoView;
import com.xxx.video.PlaybackController;

/**
 * The view of one banner: its slices' images, text, html5 pages and video at their places, scaled
 * from the banner's original width to the view's, and a countdown.
 */
public class BannerAdView extends FrameLayout implements PlaybackController {
	/** Told (message 0) when a banner's video ends */
	private static Handler finishHandler;
	/** 0 while in the flipper; -1 once retired, so the view cache may use it again */
	public int state;
	/**
	 * Set once any slice has a video and never cleared.
	 */
	public boolean hasVideo;
	private final AdBanner banner;
	private final String cid;
	private QuabevikBannerAd bannerAd;
	/**
	 * With several video slices this holds the last one; getVideoController returns it, or null
	 * when no slice has a video.
	 */
	private AdVideoView videoView;
	private OnAdClickListener clickListener;
	private int clickType;
	/**
	 * Created by the first showCountdown call and reused after that.
	 */
	private TextView countdownView;

	public BannerAdView(Context context, AdBanner banner, String cid, QuabevikBannerAd bannerAd) {
		super(context);
		this.banner = banner;
		this.cid = cid;
		this.bannerAd = bannerAd;
		setBackgroundColor(banner.getBackgroundColorValue());
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, banner.getHeight()));
		// A non-positive original width gives scale 1, which avoids dividing by zero; example:
		// original 640 and view width 320 give 0.5.
		float scale = banner.originalWidth > 0 ? banner.getWidth() / (float) banner.originalWidth : 1;
		// A full plan's slices stand at the place the loader set for the current orientation
		boolean full = bannerAd != null && bannerAd.getAdBox() != null && bannerAd.getAdBox().getFullMode() == 1;
		// Any orientation other than landscape, undefined included, is treated as portrait.
		boolean portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
		for (AdSlice slice : banner.getSlices()) {
			LayoutParams lp;
			String src = slice.getSrc();
			String md5 = slice.getMd5();
			if (full) {
				lp = new LayoutParams(portrait ? slice.getVerticalWidth() : slice.getHorizontalWidth(),
						portrait ? slice.getVerticalHeight() : slice.getHorizontalHeight());
				lp.leftMargin = portrait ? slice.getVerticalX() : slice.getHorizontalX();
				lp.topMargin = portrait ? slice.getVerticalY() : slice.getHorizontalY();
				String orientedSrc = portrait ? slice.getVerticalSrc() : slice.getHorizontalSrc();
				// Without an oriented source the slice's general src and md5 stay in use.
				if (orientedSrc != null && orientedSrc.length() > 0) {
					src = orientedSrc;
					md5 = portrait ? slice.getVerticalMd5() : slice.getHorizontalMd5();
				}
			} else {
				// Continuing the example, a slice at x 101 with width 201 gets margin 50 and width
				// 100, since the casts truncate 50.5 and 100.5.
				lp = new LayoutParams((int) (slice.getWidth() * scale), (int) (slice.getHeight() * scale));
				lp.leftMargin = (int) (slice.getX() * scale);
				lp.topMargin = (int) (slice.getY() * scale);
			}
			View view;
			// The checks run in this order, so a slice with a video draws only the video, even if
			// it also has html5, text or an image.
			if (slice.getVideo() != null) {
				// The video is cached under the banner id, while images go under the cid.
				videoView = new AdVideoView(context, String.valueOf(banner.getId()), slice.getVideo(), this);
				hasVideo = true;
				view = videoView;
			} else if (slice.getHtml5() != null) {
				WebView web = new WebView(context);
				web.setBackgroundColor(slice.getHtml5().getBackgroundColor());
				web.loadUrl(slice.getHtml5().packageUrl);
				view = web;
			} else if (slice.getText() != null) {
				view = createText(slice.getText());
			} else {
				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				loadImage(image, src, md5);
				view = image;
			}
			// A null or empty click URL leaves the child without this listener.
			final String click = slice.getClick();
			if (click != null && click.length() > 0) {
				view.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						onClickUrl(click);
					}
				});
			}
			// FrameLayout draws children in the order they were added, so later slices cover
			// earlier ones where they overlap.
			addView(view, lp);
		}
	}

	private TextView createText(TextItem text) {
		TextView view = new TextView(getContext());
		view.setText(text.content);
		if (text.size > 0) {
			view.setTextSize(text.size);
		}
		view.setTextColor(text.getColor());
		view.setBackgroundColor(text.getBackgroundColor());
		// Only the value 1 turns a style on; bold and italic together combine to BOLD | ITALIC,
		// which is BOLD_ITALIC.
		view.setTypeface(null, (text.bold == 1 ? Typeface.BOLD : 0) | (text.italic == 1 ? Typeface.ITALIC : 0));
		if (text.underline == 1) {
			view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		view.setSingleLine(text.wrap == 0);
		// The spacing adds pixels to each line, and the multiplier 1 leaves the normal line height
		// unchanged.
		view.setLineSpacing(text.spacing, 1);
		return view;
	}

	/** Shows the image from the cid's cache, downloading it there first when it is not in yet */
	private void loadImage(final ImageView image, String src, String md5) {
		// A null md5 never counts as cached, so it goes to the download branch.
		if (AdCacheManager.getInstance().isCached(cid, md5)) {
			setImage(image, AdCacheManager.getInstance().getCachedFile(cid, md5));
			return;
		}
		// The download goes to a .part file and is renamed only when complete. This handler only
		// reacts to DOWNLOAD_DONE, so a failed download leaves the image empty, and it runs on the
		// looper of the thread that builds the view.
		AdUtils.downloadVideo(src, cid, md5, new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == AdUtils.DOWNLOAD_DONE) {
					setImage(image, (String) msg.obj);
				}
			}
		});
	}

	private void setImage(ImageView image, String path) {
		// decodeFile returns null for a file it cannot decode; the view then stays blank and the
		// listener receives null.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		image.setImageBitmap(bitmap);
		// bannerAd is read at the moment the image loads, so a later setBannerAd also affects
		// images that are still downloading.
		if (bannerAd != null && bannerAd.bitmapLoadListener != null) {
			bannerAd.bitmapLoadListener.onSetBitmapCallback(bitmap);
		}
	}

	/** Hands the click to the listener; one it does not handle opens the URL in QuabevikBrowser */
	private void onClickUrl(String url) {
		// A missing listener, or one that returns false, lets the click fall through to the
		// browser.
		if (clickListener != null && clickListener.onAdClick(url)) {
			return;
		}
		Intent intent = new Intent(getContext(), QuabevikBrowser.class);
		intent.putExtra("url", url);
		// Starting an activity from a non-Activity context requires a new task.
		if (!(getContext() instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		getContext().startActivity(intent);
	}

	/** Shows text + "s" in the top right corner, when the banner has a countdown */
	public TextView showCountdown(String text) {
		// Banners whose countdown is not 1 get null, so callers must check the result.
		if (banner.countdown != 1) {
			return null;
		}
		if (countdownView == null) {
			countdownView = new TextView(getContext());
			countdownView.setTextColor(banner.getTimeColor());
			// Half-transparent black behind the time.
			countdownView.setBackgroundColor(0x80000000);
			addView(countdownView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.RIGHT));
		}
		// For example, "3" shows as "3s".
		countdownView.setText(text + "s");
		return countdownView;
	}

	public QuabevikVideoController getVideoController() {
		return videoView;
	}

	public AdBanner getBanner() {
		return banner;
	}

	public void setClickListener(OnAdClickListener listener, int clickType) {
		this.clickListener = listener;
		this.clickType = clickType;
	}

	public void setBannerAd(QuabevikBannerAd bannerAd) {
		this.bannerAd = bannerAd;
	}

	/**
	 * The field is static, so one handler serves every banner view and the most recent call
	 * replaces the earlier one.
	 */
	public static void setFinishHandler(Handler handler) {
		finishHandler = handler;
	}

	public void onPrepare() {
	}

	public void onStart() {
	}

	/**
	 * A video's end is the only playback event this view passes on.
	 */
	public void onEnd() {
		if (finishHandler != null) {
			finishHandler.sendEmptyMessage(0);
		}
	}
}
