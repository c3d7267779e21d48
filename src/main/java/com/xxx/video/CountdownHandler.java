/*
 * Receives the progress ticks that ProgressHandler sends every 500 ms and turns them into the
 * countdown text and the progress reports from AdVideoView's config. Each tick reports at most one
 * URL, checking milestones from last to first, and skips any URL already in the view's
 * reportedUrls.
 */
package com.xxx.video;

import android.os.Handler;
import android.os.Message;

import com.xxx.util.AdEventReporter;

final class CountdownHandler extends Handler {

    private AdVideoView adView;

    CountdownHandler(AdVideoView adVideoView) {
        this.adView = adVideoView;
    }

    // arg1 is the remaining time and arg2 the total duration, both in milliseconds;
    // each progress URL (start, quartiles, end) is reported once per playback.
    @Override
    public final void handleMessage(Message message) {
        // Shows whole seconds, rounded down. Example: 14500 ms left shows "14 s".
        if (this.adView.countdownText != null)
            this.adView.countdownText.setText((message.arg1 / 1000) + " s");

        // Reporting needs exactly five URLs; with any other count only the text is updated.
        if (this.adView.adConfig.progressUrls != null && this.adView.adConfig.progressUrls.length == 5) {
            // Start means under one second played. The tick where remaining equals total is left
            // out, so the first report waits for a later tick. Example: total 30000 and remaining
            // 29500 reports index 0.
            if ((message.arg2 - message.arg1) < 1000 && message.arg2 != message.arg1) {
                final String s = this.adView.adConfig.progressUrls[0];
                if (!this.adView.reportedUrls.contains(s)) {
                    this.adView.pendingReports.add(s);
                    // The shared list is emptied right after the call, so each report call gets
                    // just this URL.
                    AdEventReporter.getInstance().report(adView.pendingReports);
                    adView.pendingReports.clear();
                    adView.reportedUrls.add(s);
                    return;
                }
            } else {
                if (message.arg1 < 1000) {
                    final String s2 = this.adView.adConfig.progressUrls[4];
                    if (!this.adView.reportedUrls.contains(s2)) {
                        this.adView.pendingReports.add(s2);
                        AdEventReporter.getInstance().report(adView.pendingReports);
                        adView.pendingReports.clear();
                        adView.reportedUrls.add(s2);
                        return;
                    }
                } else {
                    // Example with a total of 30000: remaining below 22500 reports index 1, below
                    // 15000 index 2, below 7500 index 3, and below 1000 index 4. Only the latest
                    // milestone reached is checked, so a milestone the ticks skip is never sent: a
                    // first tick with 10000 left sends index 2, and index 1 is never sent.
                    if (message.arg1 < message.arg2 / 4) {
                        final String s3 = this.adView.adConfig.progressUrls[3];
                        if (!this.adView.reportedUrls.contains(s3)) {
                            this.adView.pendingReports.add(s3);
                            AdEventReporter.getInstance().report(adView.pendingReports);
                            adView.pendingReports.clear();
                            adView.reportedUrls.add(s3);
                            return;
                        }
                    } else {
                        if (message.arg1 < message.arg2 / 2) {
                            final String s4 = this.adView.adConfig.progressUrls[2];
                            if (!this.adView.reportedUrls.contains(s4)) {
                                this.adView.pendingReports.add(s4);
                                AdEventReporter.getInstance().report(adView.pendingReports);
                                adView.pendingReports.clear();
                                adView.reportedUrls.add(s4);
                                return;
                            }
                        } else {
                            if (message.arg1 < message.arg2 * 3 / 4) {
                                final String s5 = this.adView.adConfig.progressUrls[1];
                                if (this.adView.reportedUrls.contains(s5)) {
                                    return;
                                }
                                this.adView.pendingReports.add(s5);
                                AdEventReporter.getInstance().report(adView.pendingReports);
                                adView.pendingReports.clear();
                                adView.reportedUrls.add(s5);
                            }
                        }
                    }
                }
            }
        }
    }
}
