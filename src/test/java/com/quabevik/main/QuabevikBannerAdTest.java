/*
 * Runs the banner ad under Robolectric against a local HTTP server that serves a copy of the
 * sample cid folder from a temporary folder. setUp must create the cache store first, then start
 * the server and point the ad's static server URL at it, then build the activity. Tests advance
 * the main looper in small steps with waitFor while background threads load and download, and they
 * check several things: rotation, click routing, slot state read back by a second loader, and
 * cache cleaning. tearDown releases the ad and stops the server.
 */
package com.quabevik.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.xxx.ad.AdLayoutLoader;
import com.xxx.model.AdConfig;
import com.xxx.model.AdSlot;
import com.xxx.util.AdCacheManager;
import com.xxx.widget.BannerAdView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** Runs the stand-in server's sample cid 1001: banners 101 (3 s) and 102 (4 s) in slot 11. */
@RunWith(RobolectricTestRunner.class)
public class QuabevikBannerAdTest {
	/**
	 * Each test gets a fresh root, so changes to layout.json or the cache files stay within that
	 * test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StubServer server;
	private AdCacheManager cache;
	private Activity activity;
	private QuabevikBannerAd ad;

	@Before
	public void setUp() throws Exception {
		// This call must come before anything else: the no-argument getInstance returns null until
		// a context has created the store, and downloads go through it.
		cache = AdCacheManager.getInstance(RuntimeEnvironment.getApplication());
		server = serveSample(folder, "1001");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Serves a cid of the sample folder on a free port, its addresses pointed at that port */
	static StubServer serveSample(TemporaryFolder folder, String cid) throws Exception {
		StubServer server = StubServer.start(0, folder.getRoot());
		File dir = folder.newFolder(cid);
		for (File f : new File("stubs/sample/" + cid).listFiles()) {
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
		}
		String layout = new String(Files.readAllBytes(new File(dir, "layout.json").toPath()), "UTF-8");
		// Replaces every occurrence of the fixed address, so all URLs in the layout point at this
		// server's port.
		Files.write(new File(dir, "layout.json").toPath(),
				layout.replace("127.0.0.1:8080", "127.0.0.1:" + server.port()).getBytes("UTF-8"));
		// The field is static, so it must be set before any ad is built.
		QuabevikBannerAd.serverUrl = server.url();
		return server;
	}

	@After
	public void tearDown() {
		// ad stays null in a test that never calls show.
		if (ad != null) ad.release();
		server.stop();
	}

	private QuabevikBannerAd show() {
		ad = new QuabevikBannerAd(activity, "1001");
		activity.setContentView(ad);
		// the window manager tells a shown activity's window that it is visible
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		return ad;
	}

	static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
		// Each round sleeps 20 ms of real time for background threads and moves the main looper 20
		// ms forward for posted delays, so 5000 ms allows at most 250 rounds.
		for (long t = 0; t < ms && !done.getAsBoolean(); t += 20) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// Fails the test if the condition is still false once the time has run out.
		assertTrue(done.getAsBoolean());
	}

	private int shownBanner() {
		BannerAdView view = (BannerAdView) ad.viewFlipper.getCurrentView();
		// Before the flipper has a child the current view is null, which this maps to 0.
		return view == null ? 0 : view.getBanner().getId();
	}

	@Test
	public void rotatesTheBannersCountsImpressionsAndPostsTheShowLog() throws Exception {
		show();
		waitFor(() -> shownBanner() == 101, 5000);
		waitFor(() -> shownBanner() == 102, 6000);
		AdSlot slot = ad.getAdBox().getSlot(0);
		// Each banner has been shown once, which counts two impressions for the slot.
		assertEquals(1, slot.getBanner(0).showCount);
		assertEquals(1, slot.getBanner(1).showCount);
		assertEquals(2, slot.impressionCount);
		// The show log is posted later than the rotation, hence the longer wait; its first entry
		// names cid 1001, slot 11 and banner 101.
		waitFor(() -> !server.posts.isEmpty(), 8000);
		assertTrue(server.posts.get(0).contains("1001,11,101,"));
	}

	@Test
	public void rotationComesBackToTheFirstSlotPastAnEmptyLastSlot() throws Exception {
		File layout = new File(folder.getRoot(), "1001/layout.json");
		String json = new String(Files.readAllBytes(layout.toPath()), "UTF-8");
		// Adds an empty slot 12 with percent 0 after slot 11 by editing the layout's closing text;
		// the rotation must still reach banners 101 and 102.
		Files.write(layout.toPath(), json.replace("  ]}]\n}",
				"  ]}, {\"sid\": 12, \"percent\": 0, \"impression\": 0, \"banner\": []}]\n}").getBytes("UTF-8"));
		show();
		waitFor(() -> shownBanner() == 101, 5000);
		waitFor(() -> shownBanner() == 102, 6000);
	}

	@Test
	public void unhandledClickOpensTheBrowserAndAHandledOneDoesNot() throws Exception {
		show();
		waitFor(() -> shownBanner() == 101, 5000);
		BannerAdView view = (BannerAdView) ad.viewFlipper.getCurrentView();
		// The first child is the first slice's view, whose click URL is the sample's landing page.
		view.getChildAt(0).performClick();
		// getNextStartedActivity also removes the intent, so the later assertNull sees only what
		// the second click started.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuabevikBrowser.class.getName(), opened.getComponent().getClassName());
		assertEquals(server.url() + "/1001/landing.html", opened.getStringExtra("url"));

		final String[] heard = new String[1];
		// Returning true marks the click as handled, so the same click must not start the browser.
		ad.listener = url -> {
			heard[0] = url;
			return true;
		};
		view.getChildAt(0).performClick();
		assertEquals(server.url() + "/1001/landing.html", heard[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void slotStateWrittenBySolutionLogIsReadBackByTheLoader() throws Exception {
		show();
		waitFor(() -> shownBanner() == 101, 5000);
		AdSlot shown = ad.getAdBox().getSlot(0);
		final AdConfig[] loaded = new AdConfig[1];
		// A second loader reads the same layout; its callback fills loaded[0] once parsing ends,
		// and it must restore the slot state written when the slot was shown.
		new AdLayoutLoader(activity, "1001", server.url() + "/1001/layout.json", config -> loaded[0] = config);
		waitFor(() -> loaded[0] != null, 5000);
		assertEquals(shown.shownCount, loaded[0].getSlot(0).shownCount);
		assertEquals(shown.lastShowTime, loaded[0].getSlot(0).lastShowTime);
	}

	@Test
	public void cleaningRemovesExpiredFilesAndKeepsSolutionLogsAndJson() throws Exception {
		// Removing the time of the last cleaning makes a cleaning due on the next show; the final
		// assert checks that it was written again.
		cache.removeValue("sysdata", "delrescachelast");
		// Eight days back, 8 × 86400000 ms.
		long old = System.currentTimeMillis() - 8 * 86400000L;
		for (String name : new String[] {"old.png", "solutionlog_9", "plan.json", "new.png"}) {
			cache.writeFile("1002", name, "x");
			// Every file except new.png gets the old date, so only age, or a name rule, can keep
			// the others.
			if (!name.equals("new.png")) new File(cache.getCacheDir(), "1002/" + name).setLastModified(old);
		}
		show();
		waitFor(() -> !cache.exists("1002", "old.png"), 5000);
		assertTrue(cache.exists("1002", "solutionlog_9"));
		assertTrue(cache.exists("1002", "plan.json"));
		assertTrue(cache.exists("1002", "new.png"));
		assertNotNull(cache.getValue("sysdata", "delrescachelast"));
	}
}
