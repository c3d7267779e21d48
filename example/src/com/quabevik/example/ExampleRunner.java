package com.quabevik.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubs.StubServer;

/**
 * Runs the example under Robolectric, the host here, for 12 seconds against the stand-in ad server
 * on port 8080, printing the library's log: mvn -B test -Dtest=ExampleRunner
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// Serves the files under stubs/sample on port 8080, the port that serverUrl names.
		StubServer server = StubServer.start(8080, new File("stubs/sample"));
		ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
		// the window manager tells a shown activity's window that it is visible
		controller.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		// 600 steps of 20 ms make the 12 seconds. Each step sleeps in real time so background
		// threads can work, then runs the main looper's tasks due in those 20 ms.
		for (int i = 0; i < 600; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		controller.destroy();
		server.stop();
	}
}
