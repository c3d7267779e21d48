/*
 * Runs the tag sync task against the stub HTTPS tag service and reads what it caches. With a data
 * file for user u1, the cached result is a JSON list of the positive scores, keyed _mz plus the
 * tag id, with a cache time stored beside it. With no service running, an empty list is cached
 * instead.
 */
package com.xxx.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xxx.util.AdCacheManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.TagServer;

/** The tag service's host leads to the stand-in on 127.0.0.1:443 (pom.xml's argLine). */
@RunWith(RobolectricTestRunner.class)
public class TagSyncTaskTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AdCacheManager sync() throws Exception {
		AdCacheManager cache = AdCacheManager.getInstance(RuntimeEnvironment.getApplication());
		TagSyncTask task = new TagSyncTask();
		task.execute("u1", "token");
		// Waits up to 20 s for the background work, then idles the main looper so any completion
		// callback runs before the cache is read.
		task.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return cache;
	}

	@Test
	public void cachesThePositiveScoresWithMzKeys() throws Exception {
		File data = folder.newFile();
		// Tag 12 has score 0 and is left out of the result, while 11 and 13 keep the file's order.
		Files.write(data.toPath(), "u1 11 3\nu1 12 0\nu1 13 5\n".getBytes("UTF-8"));
		TagServer server = TagServer.start(data, new File("stubs/tags/server.p12"));
		try {
			AdCacheManager cache = sync();
			assertEquals("[{\"key\":\"_mz11\",\"value\":3},{\"key\":\"_mz13\",\"value\":5}]",
					cache.readFile("miaozhen", "result"));
			assertNotNull(cache.readFile("miaozhen", "cachetime"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void cachesAnEmptyListWhenTheServiceIsDown() throws Exception {
		assertEquals("[]", sync().readFile("miaozhen", "result"));
	}
}
