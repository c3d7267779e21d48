package com.xxx.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.xxx.util.AdUtils;

import java.io.File;

/**
 * Handles the view's message 9, sent 5 s after construction, and the messages of its video
 * download.
 */
final class TimerHandler extends Handler {

    private AdVideoView adView;

    TimerHandler(AdVideoView adVideoView) {
        this.adView = adVideoView;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 9:
                // Not started after 5 s: the loading view shows, unless a download shows it already.
                if (!this.adView.started && !this.adView.loading) {
                    this.adView.showLoading();
                }
                break;
            case AdUtils.DOWNLOAD_START:
                this.adView.showLoading();
                break;
            case AdUtils.DOWNLOAD_PROGRESS:
                // Progress that arrives before a loading text exists is dropped.
                if (this.adView.loadingText != null) {
                    this.adView.loadingText.setText(message.arg1 + "%");
                }
                break;
            case AdUtils.DOWNLOAD_DONE:
                final String path = (String) message.obj;
                // The length a later constructor compares the cached file with.
                this.adView.context.getSharedPreferences("adfileLenght", Context.MODE_PRIVATE).edit()
                        .putLong(this.adView.adConfig.videoUrl, new File(path).length()).commit();
                // Hands the path of the finished file to the view.
                this.adView.switchSource(path);
                break;
        }
    }
}
