/*
 * Shows the full ad's interval minus the elapsed ticks on the countdown view, then counts one more
 * tick. For example, interval 5 shows 5s, then 4s, then 3s. Without a view, nothing is shown and
 * no tick counts.
 */
package com.quabevik.main;

import android.widget.TextView;

final class CountdownTextUpdater implements Runnable {
	private CountdownLoopTask task;

	CountdownTextUpdater(CountdownLoopTask task) {
		this.task = task;
	}

	public final void run() {
		if (this.task.banner.countDownView != null) {
			TextView view = this.task.banner.countDownView;
			int duration = this.task.banner.bannerFull.getInterval();
			int remaining = duration - this.task.second;
			this.task.second = this.task.second + 1;
			view.setText(String.valueOf(remaining) + "s");
		}
	}
}
