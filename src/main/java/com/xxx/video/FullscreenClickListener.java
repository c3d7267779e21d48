package com.xxx.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

/**
 * The fullscreen button: a tap turns the view's activity to landscape without its status bar
 * (mode 1), the next tap turns it back (mode 0).
 */
final class FullscreenClickListener implements View.OnClickListener {

    private AdVideoView adView;

    FullscreenClickListener(AdVideoView adVideoView) {
        this.adView = adVideoView;
    }

    @Override
    public final void onClick(View view) {
        // Only an activity can turn its screen, so a view built on any other context ignores taps.
        if (!(this.adView.context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) this.adView.context;
        // Flips between the two modes: 0 becomes 1 and 1 becomes 0.
        this.adView.mode = 1 - this.adView.mode;
        if (this.adView.mode == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // UNSPECIFIED hands the orientation back to the system rather than forcing portrait.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
