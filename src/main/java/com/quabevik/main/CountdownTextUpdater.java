package com.quabevik.main;

import android.widget.TextView;

/**
 * Runs on the UI thread and shows the remaining seconds, then advances the shared second counter.
 */
final class CountdownTextUpdater implements Runnable {
	private CountdownLoopTask task;

	CountdownTextUpdater(CountdownLoopTask paramCountdownLoopTask) {
		this.task = paramCountdownLoopTask;
	}

	public final void run() {
		if (this.task.banner.countDownView != null) {
			TextView view = this.task.banner.countDownView;
			int i = this.task.banner.bannerFull.getInterval();
			CountdownLoopTask localCountdownLoopTask = this.task;
			// Example: a duration of 15 with second at 3 shows "12s". The value goes negative once
			// second passes the duration.
			int j = i - localCountdownLoopTask.second;
			localCountdownLoopTask.second = localCountdownLoopTask.second + 1;
			view.setText(String.valueOf(j) + "s");
		}
	}
}
