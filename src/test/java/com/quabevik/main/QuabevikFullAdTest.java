/*
 * Checks a full-screen ad built from the stub server's sample cid. The listener must get exactly
 * one onAdReady once the banner is attached. The countdown text must step from 4s to 3s, and the
 * portrait image must be the one shown. A click must go to the listener, which returns true,
 * rather than start an activity. The banner, the activity and the server are released in a finally
 * block, so a failed wait leaves none of them running.
 */
package com.quabevik.main;

import static com.quabevik.main.QuabevikBannerAdTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.xxx.util.AdCacheManager;
import com.xxx.widget.BannerAdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;

/** Runs the stand-in server's sample cid 1002: a "full" plan of one 5 s banner with a countdown,
 * whose slice has a portrait and a landscape image. */
@RunWith(RobolectricTestRunner.class)
public class QuabevikFullAdTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void showsOnceLoadedCountsDownAndPassesClicks() throws Exception {
		// Initialises the cache manager singleton with the application before the ad is built.
		AdCacheManager.getInstance(RuntimeEnvironment.getApplication());
		StubServer server = QuabevikBannerAdTest.serveSample(folder, "1002");
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		Activity activity = controller.get();
		// One-element arrays let the anonymous listener count ready calls and keep the clicked
		// url, since captured locals must be effectively final.
		final int[] ready = new int[1];
		final String[] clicked = new String[1];
		QuabevikFullAd ad = new QuabevikFullAd(activity, "1002", 0, true, new OnFullAdListener() {
			public void onAdReady() {
				ready[0]++;
			}

			public boolean onClickAd(String url) {
				clicked[0] = url;
				return true;
			}
		});
		try {
			waitFor(() -> ready[0] == 1 && ad.mQuabevikBannerAd.isAttached, 5000);
			TextView countdown = ad.mQuabevikBannerAd.countDownView;
			// The 3000 ms and 1500 ms limits give each one-second step some slack, so seeing 4s
			// and then 3s shows the countdown ticks about once a second.
			waitFor(() -> "4s".equals(countdown.getText().toString()), 3000);
			waitFor(() -> "3s".equals(countdown.getText().toString()), 1500);

			// portrait: the slice shows its vsrc image (180x320), not the landscape one (320x180)
			ImageView image = (ImageView) ((BannerAdView) ad.mQuabevikBannerAd.getChildAt(0)).getChildAt(0);
			Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
			assertEquals(180, shown.getWidth());
			assertEquals(320, shown.getHeight());

			image.performClick();
			assertEquals(server.url() + "/1001/landing.html", clicked[0]);
			// Because onClickAd returned true, the click is consumed and no activity is started.
			assertNull(shadowOf(activity).getNextStartedActivity());
			// Ready is still 1, so neither the countdown nor the click fired onAdReady again.
			assertEquals(1, ready[0]);
		} finally {
			ad.mQuabevikBannerAd.release();
			controller.destroy();
			server.stop();
		}
	}
}
