/*
 * Tests the layout loader against StubServer and the shared cache. Each test serves or caches a
 * layout.json under a cid, then starts a loader whose callback adds its result to a list. It polls
 * that list while idling the main looper. The checks cover parsing into slots, banners and slices,
 * falling back to the cached copy on a 404 or when offline, and retrying a failed build. They also
 * cover null results for a layout without box or with zero width, and restoring slot display
 * counters from a cached solution log.
 */
package com.xxx.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.xxx.model.AdBanner;
import com.xxx.model.AdConfig;
import com.xxx.model.AdSlot;
import com.xxx.util.AdCacheManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdLayoutLoaderTest {
	/** Two slots: slot 21 (fixed) with banners 201 and 202, slot 22 with banner 203 */
	static final String LAYOUT = "{\"sys\":{\"version\":1,\"dropcache\":3,\"logserverurl\":\"http://log\",\"logkey\":\"\","
			+ "\"gpstimeout\":0,\"imgtimeout\":500,\"retrieveinterval\":0,\"loginterval\":0},"
			+ "\"option\":{\"bgcolor\":\"#FF0000\",\"transition\":0,\"intval\":5,\"cid\":7,\"c\":2,\"ic\":0},"
			+ "\"box\":[{\"sid\":21,\"fix\":1,\"percent\":50,\"impression\":0,\"banner\":["
			+ banner(201, 3, 640, "[{\"src\":\"a.png\",\"click\":\"http://c/1\"},{\"src\":\"b.png\"}]") + ","
			+ banner(202, 4, 640, "[{\"src\":\"c.png\"}]") + "]},"
			+ "{\"sid\":22,\"percent\":50,\"impression\":0,\"banner\":[" + banner(203, 6, 640, "[]") + "]}]}";

	/**
	 * Every banner gets h 100, so the parsed height is screenWidth * 100 / w. For example, a 480
	 * px wide screen with w 640 gives 480 * 100 / 640 = 75.
	 */
	static String banner(int bid, int intval, int w, String slices) {
		return "{\"bid\":" + bid + ",\"intval\":" + intval + ",\"percent\":50,\"track\":\"\",\"action\":0,"
				+ "\"sday\":\"\",\"eday\":\"\",\"w\":" + w + ",\"h\":100,\"slice\":" + slices + "}";
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StubServer server;
	private AdCacheManager cache;

	@Before
	public void setUp() throws Exception {
		cache = AdCacheManager.getInstance(RuntimeEnvironment.getApplication());
		// Port 0 picks a free port, and files are served by path under the temporary folder, as in
		// cid/layout.json.
		server = StubServer.start(0, folder.getRoot());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Serves json as cid's layout.json and waits for the loader's result */
	private AdConfig load(String cid, String json) throws Exception {
		// A null json serves nothing, so the server answers 404 and the loader must use the cache
		// or give null.
		if (json != null) {
			File dir = folder.newFolder(cid);
			Files.write(new File(dir, "layout.json").toPath(), json.getBytes("UTF-8"));
		}
		List<AdConfig> results = start(cid);
		// Waits up to 5 s for exactly one callback, whose result may be null.
		await(results, 1, 5000);
		return results.get(0);
	}

	@Test
	public void loadsLayoutIntoSlotsBannersAndSlices() throws Exception {
		AdConfig config = load("7", LAYOUT);
		assertNotNull(config);
		assertEquals(2, config.getSlots().size());
		assertEquals(2, config.getClickType());
		// Here dropcache 3 becomes cacheDays, and option c 2 becomes the click type.
		assertEquals(3, config.cacheDays);
		AdSlot first = config.getSlot(0);
		assertEquals(21, first.getSolutionId());
		assertEquals(1, first.getFixFlag());
		assertEquals(2, first.getBanners().size());
		AdBanner b201 = first.getBanner(0);
		assertEquals(201, b201.getId());
		assertEquals(3, b201.getInterval());
		assertEquals(first, b201.getSlot());
		assertEquals(screenWidth() * 100 / 640, b201.getHeight());
		assertEquals("http://c/1", b201.getSlice(0).getClick());
		assertNotNull(b201.getSlice(1));
		assertEquals(4, first.getBanner(1).getInterval());
		assertEquals(203, config.getSlot(1).getBanner(0).getId());
		assertEquals(6, config.getSlot(1).getBanner(0).getInterval());
		// the layout is cached under the cid
		assertNotNull(cache.readFile("7", "layout.json"));
	}

	@Test
	public void fallsBackToTheCachedLayoutWhenTheServerAnswers404() throws Exception {
		cache.writeFile("8", "layout.json", LAYOUT);
		AdConfig config = load("8", null);
		assertNotNull(config);
		assertEquals(2, config.getSlots().size());
	}

	/** Starts a loader for cid; its results are added to the list */
	private List<AdConfig> start(String cid) {
		// No call beyond the constructor is made, so constructing the loader is what starts the
		// load.
		final List<AdConfig> results = new ArrayList<>();
		new AdLayoutLoader(RuntimeEnvironment.getApplication(), cid, server.url() + "/" + cid + "/layout.json",
				results::add);
		return results;
	}

	private static int screenWidth() {
		return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
	}

	private static void await(List<AdConfig> results, int count, long ms) throws InterruptedException {
		// Sleeps in 10 ms steps, idling the main looper each time so posted callbacks run, until
		// count results arrive or ms passes. The assert then fails on a timeout and on extra
		// results alike.
		for (long t = 0; t < ms && results.size() < count; t += 10) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, results.size());
	}

	@Test
	public void failedBuildIsTriedAgainTenSecondsLater() throws Exception {
		// There is no folder for cid 12 and no cached layout, so the first build fails and reports
		// null.
		List<AdConfig> results = start("12");
		await(results, 1, 5000);
		assertNull(results.get(0));
		Files.write(new File(folder.newFolder("12"), "layout.json").toPath(), LAYOUT.getBytes("UTF-8"));
		// The file written after the failure must be fetched by the retry, and 15 s covers the
		// ten-second delay.
		await(results, 2, 15000);
		assertNotNull(results.get(1));
	}

	@Test
	public void offlineBuildFromTheCacheUsesTheScreenWidth() throws Exception {
		cache.writeFile("13", "layout.json", LAYOUT);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the device looks offline, so the height must come from the cached
		// layout and the screen width.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(screenWidth() * 100 / 640, load("13", null).getSlot(0).getBanner(0).getHeight());
	}

	@Test
	public void layoutWithoutBoxOrWithZeroWidthGivesNull() throws Exception {
		// Renaming box, or setting every banner width to 0, must each give a null result.
		assertNull(load("9", LAYOUT.replace("\"box\"", "\"nobox\"")));
		assertNull(load("10", LAYOUT.replace("\"w\":640", "\"w\":0")));
	}

	@Test
	public void restoresSlotDisplayStateFromSolutionLog() throws Exception {
		// The log for slot 21 holds shown count, cycle count and last show time, separated by
		// semicolons in that order.
		cache.writeFile("11", "solutionlog_21", "4;2;123456789");
		AdSlot slot = load("11", LAYOUT).getSlot(0);
		assertEquals(4, slot.shownCount);
		assertEquals(2, slot.cycleCount);
		assertEquals(123456789L, slot.lastShowTime);
	}
}
