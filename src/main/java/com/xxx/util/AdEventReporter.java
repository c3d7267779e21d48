package com.xxx.util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests event URLs (a video's progress URLs) on one background thread, in the order reported.
 */
public class AdEventReporter {
	private static final AdEventReporter instance = new AdEventReporter();
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	public static AdEventReporter getInstance() {
		return instance;
	}

	/** Queues a request of each URL; the list is read before this returns, as the caller clears it */
	public void report(List<String> urls) {
		// An empty list queues nothing.
		for (final String url : urls) {
			worker.execute(new Runnable() {
				public void run() {
					try {
						HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
						http.setConnectTimeout(10000);
						http.setReadTimeout(10000);
						// Asking for the response code sends the request. The body is never read.
						http.getResponseCode();
						http.disconnect();
					} catch (Exception e) {
						// A failed URL is only printed, and the URLs queued after it still go out.
						e.printStackTrace();
					}
				}
			});
		}
	}
}
