/*
 * Shows one video ad in a FrameLayout built around a VideoPlayer, and also acts as that player's
 * state listener. The constructor picks the source from AdVideoConfig: a cached file whose length
 * matches the stored length, the stream URL, or a download alone. Player codes arrive in
 * onVideoStateChanged. On start (3) the player is sized to the full width and the fullscreen,
 * sound and countdown views are added; on completion (4) it replays until replayRemaining runs
 * out, then shows the replay button. Progress ticks go to CountdownHandler, which shares
 * pendingReports and reportedUrls with this view; completion clears reportedUrls so each run
 * reports again.
 */
package com.xxx.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabevik.main.QuabevikVideoController;
import com.xxx.model.AdVideoConfig;
import com.xxx.util.AdCacheManager;
import com.xxx.util.AdUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class AdVideoView extends FrameLayout implements View.OnClickListener, QuabevikVideoController, VideoStateListener {

    private final boolean inline;
    VideoPlayer player;
    private View.OnClickListener userClickListener;
    private ImageView replayButton;
    /**
     * 1 while playing or set to play, 3 after the last replay has finished, 0 when paused by a
     * tap; onClick uses it to choose between a rebuild and a plain start.
     */
    private int playState;
    String adId;
    /**
     * Set on the first start (state 3); once true, switchSource and showLoading do nothing.
     */
    boolean started;
    /**
     * Set by showLoading so that a later preparing state (2) leaves the title hidden under the
     * loading view.
     */
    boolean loading;
    TextView titleText;
    TextView countdownText;
    LinearLayout loadingLayout;
    TextView loadingText;
    private ToggleImageView soundOnButton;
    private ToggleImageView soundOffButton;
    private ToggleImageView fullscreenButton;
    int mode;
    Context context;
    PlaybackController controller;
    /**
     * Shared with CountdownHandler: pendingReports holds the URL being sent, and reportedUrls
     * holds the progress URLs already sent in the current run.
     */
    ArrayList pendingReports;
    ArrayList reportedUrls;
    private Handler countdownHandler;
    Handler timerHandler;
    private Handler stateHandler;
    /**
     * Extra automatic plays left; each completion with a positive count restarts the player and
     * decrements it.
     */
    private int replayRemaining;
    /**
     * 0 keeps the view invisible and releases the player as soon as playback starts; restartVideo
     * sets it to 1.
     */
    private int hidden;
    private int countdownMode;
    private int countdownColor;
    /**
     * 30 dp in pixels, used both as the side of the sound and fullscreen buttons and as the step
     * for their offsets.
     */
    int margin;
    AdVideoConfig adConfig;
    /**
     * Raw setting: -1 full volume, 0 muted, and any other value a percentage.
     */
    int volumeSetting;
    /**
     * Gain passed to both channels. muted overrides it with 0 without changing it, so unmuting
     * restores this level.
     */
    private float volume;
    boolean muted;

    /**
     * Needs a non-null adConfig. controller may be null and is checked before every call on it.
     */
    public AdVideoView(Context context, String adId, AdVideoConfig adConfig, PlaybackController controller) {
        super(context);
        this.context = null;
        this.playState = 1;
        this.started = false;
        this.loading = false;
        this.mode = 0;
        this.controller = null;
        this.pendingReports = new ArrayList();
        this.reportedUrls = new ArrayList();
        this.countdownHandler = new CountdownHandler(this);
        this.timerHandler = new TimerHandler(this);
        this.stateHandler = new StateHandler(this);
        this.controller = controller;
        this.inline = false;
        this.context = context;
        this.margin = AdUtils.dpToPx(this.context, 30.0f);
        // Holds the expected byte length of each downloaded file, keyed by the video URL; it is
        // compared with the cached file below.
        final SharedPreferences sharedPreferences = this.context.getSharedPreferences("adfileLenght", Context.MODE_PRIVATE);
        this.replayRemaining = adConfig.replayCount;
        this.hidden = adConfig.hidden;
        this.countdownMode = adConfig.countdownMode;
        this.countdownColor = adConfig.getCountdownColor();
        this.adConfig = adConfig;
        this.adId = adId;
        final String videoUrl = adConfig.videoUrl;
        this.player = new VideoPlayer(context, adConfig.displayMode);
        this.player.setOnClickListener(this);
        this.player.setProgressCallback(this.countdownHandler);
        this.player.setStateListener(this);
        this.volumeSetting = adConfig.volume;
        this.setVolumeFromSetting(this.volumeSetting);
        super.addView(this.player);
        // No user listener has been stored at this point, so the replay button is created here:
        // hidden, centred and 100 px until onAttachedToWindow resizes it.
        if (this.userClickListener == null) {
            this.replayButton = new ImageView(context);
            this.replayButton.setOnClickListener(this);
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(100, 100);
            layoutParams.gravity = Gravity.CENTER;
            this.replayButton.setVisibility(View.GONE);
            super.addView(this.replayButton, layoutParams);
        }
        final String title = adConfig.title;
        if (this.titleText == null && !TextUtils.isEmpty(title)) {
            this.titleText = new TextView(this.context);
            this.titleText.setText(title);
            this.titleText.setTextColor(Color.WHITE);
            this.titleText.setGravity(Gravity.CENTER);
            final FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            super.addView(this.titleText, layoutParams2);
        }
        this.timerHandler.sendEmptyMessageDelayed(9, 5000L);
        // This holds only until the end of the constructor, where displayMode sets the visibility;
        // state 3 applies the hidden rule again.
        if (this.hidden == 0) {
            this.setVisibility(View.INVISIBLE);
        }
        if (adConfig.backgroundMode == 0) {
            super.setBackgroundColor(Color.BLACK);
        }
        boolean b = AdCacheManager.getInstance().isCached(adId, adConfig.fileName);
        // A cached file counts only if its length equals the stored one. Example: a missing entry
        // reads as 0, so a non-empty cached file is ignored and handled as uncached.
        if (b && sharedPreferences.getLong(videoUrl, 0L) != new File(AdCacheManager.getInstance().getCacheDir(), adId + File.separator + adConfig.fileName).length()) {
            b = false;
        }
        if (b) {
            if (this.controller != null) {
                this.controller.onPrepare();
            }
            this.player.setDataSourcePath(AdCacheManager.getInstance().getCachedFile(adId, adConfig.fileName));
        } else {
            // Type 3 streams the URL while the file downloads, and type 1 only downloads, with no
            // data source and no onPrepare yet. Any other type just streams. The download is
            // handed timerHandler for its callbacks.
            switch (adConfig.downloadType) {
                case 3: {
                    if (this.controller != null) {
                        this.controller.onPrepare();
                    }
                    this.player.setDataSourcePath(videoUrl);
                    AdUtils.downloadVideo(videoUrl, adId, adConfig.fileName, this.timerHandler);
                    break;
                }
                case 1: {
                    AdUtils.downloadVideo(videoUrl, adId, adConfig.fileName, this.timerHandler);
                    break;
                }
                default: {
                    if (this.controller != null) {
                        this.controller.onPrepare();
                    }
                    this.player.setDataSourcePath(videoUrl);
                    break;
                }
            }
        }
        int visibility;
        // displayMode also chose the player's drawing view: a non-zero value means a TextureView
        // where available.
        if (adConfig.displayMode > 0) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        this.setVisibility(visibility);
    }

    /**
     * true shows soundOnButton and hides soundOffButton, false does the reverse, and soundPosition
     * -1 hides both. Both buttons must already exist, so callers run createSoundButtons first.
     */
    private void updateSoundIcon(final boolean b) {
        if (this.adConfig.soundPosition == -1) {
            this.soundOnButton.setVisibility(View.GONE);
            this.soundOffButton.setVisibility(View.GONE);
        } else if (b) {
            this.soundOnButton.setVisibility(View.VISIBLE);
            this.soundOffButton.setVisibility(View.GONE);
        } else {
            this.soundOnButton.setVisibility(View.GONE);
            this.soundOffButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: 75 gives 0.75 and -1 gives 1.0. 0 gives 0.5 and sets muted, so the ad starts silent
     * but unmutes at half volume. muted is never cleared here.
     */
    private void setVolumeFromSetting(final int n) {
        if (n == -1) {
            this.volume = 1.0f;
        } else if (n == 0) {
            this.volume = 0.5f;
            this.muted = true;
        } else {
            this.volume = n / 100.0f;
        }
    }

    /**
     * Swaps the source and rebuilds the media player through reload, but only before playback has
     * started.
     */
    final void switchSource(final String path) {
        if (this.player != null && !this.started) {
            this.player.setDataSourcePath(path);
            this.player.reload();
        }
    }

    /**
     * Needs a live media player; both channels get the same gain.
     */
    final void applyVolume() {
        this.player.getMediaPlayer().setVolume(this.volume, this.volume);
    }

    /**
     * Places the two sound buttons in the corner given by soundPosition: 0 top left, 1 top right,
     * 2 bottom left, 3 bottom right; other values keep the top-left default. Corners are measured
     * on the centred player, so tops start below the letterbox gap. Both buttons share one set of
     * layout params and overlap, and updateSoundIcon shows one of them. They are created once;
     * later calls only compute params. Failures are logged.
     */
    private void createSoundButtons() {
        try {
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.player.getLayoutParams();
            int n = 0;
            // Gap above the centred player. Example: a view 1000 px high with a player 607 px high
            // gives 196.
            if (this.getHeight() > layoutParams.height) {
                n = (this.getHeight() - layoutParams.height) / 2;
            }
            final FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(this.margin, this.margin);
            layoutParams2.topMargin = n;
            switch (this.adConfig.soundPosition) {
                default:
                    break;
                case 1: {
                    // When it shares a corner with the fullscreen button, this one moves in by one
                    // margin.
                    layoutParams2.gravity = Gravity.END;
                    if (this.adConfig.soundPosition == this.adConfig.fullscreenPosition) {
                        layoutParams2.rightMargin = this.margin;
                    }
                    // offsetRight moves it one more margin inward, on top of any shift for a
                    // shared corner.
                    if (this.adConfig.offsetRight) {
                        layoutParams2.rightMargin += this.margin;
                        break;
                    }
                    break;
                }
                case 2: {
                    if (this.adConfig.soundPosition == this.adConfig.fullscreenPosition) {
                        layoutParams2.leftMargin = this.margin;
                    }
                    // Bottom edge: the gap plus the player height (or the view height if that is
                    // smaller), minus one button. Example: 196 + 607 - 90 = 713 with a 90 px
                    // margin.
                    layoutParams2.topMargin += ((this.getHeight() > layoutParams.height) ? layoutParams.height : this.getHeight()) - this.margin;
                    break;
                }
                case 3: {
                    layoutParams2.topMargin += ((this.getHeight() > layoutParams.height) ? layoutParams.height : this.getHeight()) - this.margin;
                    if (this.adConfig.soundPosition == this.adConfig.fullscreenPosition) {
                        layoutParams2.rightMargin = this.margin;
                    }
                    layoutParams2.gravity = Gravity.END;
                    break;
                }
                case 0: {
                    if (this.adConfig.soundPosition == this.adConfig.fullscreenPosition) {
                        layoutParams2.leftMargin = this.margin;
                        break;
                    }
                    break;
                }
            }
            final SoundToggleListener soundToggleListener = new SoundToggleListener(this);
            // The field is set before applyMuteState, whose mute or unmute call re-enters this
            // method. The null checks stop that re-entry from adding this button twice and let it
            // create the other one.
            if (this.soundOnButton == null) {
                this.soundOnButton = new ToggleImageView(this.context);
                super.addView(this.soundOnButton, layoutParams2);
                this.applyMuteState();
                this.soundOnButton.setOnClickListener(soundToggleListener);
                this.soundOnButton.setImages(AdUtils.loadAssetBitmap(this.context, "quabevik_sound.png"), AdUtils.loadAssetBitmap(this.context, "quabevik_sound_pressed.png"));
            }
            if (this.soundOffButton == null) {
                this.soundOffButton = new ToggleImageView(this.context);
                super.addView(this.soundOffButton, layoutParams2);
                this.applyMuteState();
                this.soundOffButton.setOnClickListener(soundToggleListener);
                this.soundOffButton.setImages(AdUtils.loadAssetBitmap(this.context, "quabevik_mute.png"), AdUtils.loadAssetBitmap(this.context, "quabevik_mute_pressed.png"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Re-applies the current muted flag; errors are dropped, for example when there is no media
     * player yet.
     */
    final void applyMuteState() {
        try {
            if (this.muted) {
                this.muteAudio();
            } else {
                this.unmuteAudio();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Uses the same corner scheme as the sound buttons, except that any position other than 0, 1
     * or 2, including -1, puts it bottom right. It keeps its corner; a sound button in the same
     * corner moves inward instead. It is created once, and errors are dropped.
     */
    private void createFullscreenButton() {
        try {
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.player.getLayoutParams();
            int n = 0;
            if (this.getHeight() > layoutParams.height) {
                n = (this.getHeight() - layoutParams.height) / 2;
            }
            final FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(this.margin, this.margin);
            layoutParams2.topMargin = n;
            switch (this.adConfig.fullscreenPosition) {
                default: {
                    layoutParams2.topMargin += ((this.getHeight() > layoutParams.height) ? layoutParams.height : this.getHeight()) - this.margin;
                    layoutParams2.gravity = Gravity.END;
                    break;
                }
                case 1: {
                    layoutParams2.gravity = Gravity.END;
                    if (this.adConfig.offsetRight) {
                        layoutParams2.rightMargin += this.margin;
                        break;
                    }
                    break;
                }
                case 2: {
                    layoutParams2.topMargin += ((this.getHeight() > layoutParams.height) ? layoutParams.height : this.getHeight()) - this.margin;
                    break;
                }
                case 0: {
                    break;
                }
            }
            final FullscreenClickListener fullscreenClickListener = new FullscreenClickListener(this);
            if (this.fullscreenButton == null) {
                this.fullscreenButton = new ToggleImageView(this.context);
                super.addView(this.fullscreenButton, layoutParams2);
                this.fullscreenButton.setOnClickListener(fullscreenClickListener);
                this.fullscreenButton.setImages(AdUtils.loadAssetBitmap(this.context, "quabevik_full.png"), AdUtils.loadAssetBitmap(this.context, "quabevik_full.png"));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Runs only before the first start. It releases the media player, replaces the title with a
     * spinner and an empty text line, and sets loading. State 3 hides this view again.
     */
    final void showLoading() {
        if (this.player != null && !this.started) {
            this.loading = true;
            this.player.releasePlayer();
            if (this.titleText != null) {
                this.removeView(this.titleText);
            }
            this.titleText = null;
            this.loadingLayout = new LinearLayout(this.context);
            this.loadingLayout.setOrientation(LinearLayout.VERTICAL);
            this.loadingLayout.setGravity(Gravity.CENTER);
            final ProgressBar progressBar = new ProgressBar(this.context);
            progressBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            this.loadingText = new TextView(this.context);
            this.loadingText.setTextColor(Color.WHITE);
            this.loadingText.setGravity(Gravity.CENTER);
            this.loadingLayout.addView(progressBar);
            this.loadingLayout.addView(this.loadingText);
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.addView(this.loadingLayout, layoutParams);
        }
    }

    /**
     * Destroys and drops the player. Afterwards isControlAvailable returns false, and the methods
     * that check for null do nothing.
     */
    public final void releasePlayer() {
        if (this.player != null) {
            this.player.destroy();
            this.player = null;
        }
    }

    /**
     * Codes sent by VideoPlayer: 2 after preparing begins, 3 once prepared and started, 4 on
     * completion without error, 5 on losing window focus while playing, and 6 on regaining it
     * while paused.
     */
    @Override
    public final void onVideoStateChanged(final int n) {
        switch (n) {
            case 2: {
                if (!this.loading && this.titleText != null) {
                    this.titleText.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            }
            case 3: {
                this.started = true;
                if (this.titleText != null) {
                    this.titleText.setVisibility(View.GONE);
                }
                if (this.loadingLayout != null) {
                    this.loadingLayout.setVisibility(View.GONE);
                }
                if (this.controller != null) {
                    this.controller.onStart();
                }
                try {
                    final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.player.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER;
                    final int videoWidth = this.player.getMediaPlayer().getVideoWidth();
                    final int videoHeight = this.player.getMediaPlayer().getVideoHeight();
                    layoutParams.width = this.getWidth();
                    // Fills the width and keeps the aspect ratio. Example: width 1080 with
                    // 1920x1080 video gives height 607. A zero (unknown) video width keeps the
                    // height.
                    if (videoWidth > 0)
                        layoutParams.height = this.getWidth() * videoHeight / videoWidth;
                    // Added if fullscreen is enabled or a position is set; with enabled 0 and
                    // position -1 there is no button.
                    if (this.adConfig.fullscreenEnabled == 1 || this.adConfig.fullscreenPosition != -1) {
                        this.createFullscreenButton();
                    }
                    this.createSoundButtons();
                    // Made once, and only for countdownMode 1. CountdownStarter is posted 500 ms
                    // later for it, and CountdownHandler updates its text on each tick.
                    if (this.countdownText == null && this.countdownMode == 1) {
                        this.countdownText = new TextView(this.context);
                        this.countdownText.setTextColor(this.countdownColor);
                        this.countdownText.setGravity(Gravity.CENTER);
                        new Handler().postDelayed(new CountdownStarter(this), 500L);
                    }
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                // Volume is applied first, then muted overrides it. Example: setting 0 gives
                // volume 0.5 and muted, so 0.5 is set, then replaced by 0, and the icon shows the
                // muted state.
                if (this.volume > 0.0f) {
                    this.applyVolume();
                    this.updateSoundIcon(false);
                } else if (this.volume == 0.0f) {
                    this.muted = true;
                }
                if (this.muted) {
                    this.player.getMediaPlayer().setVolume(0.0f, 0.0f);
                    this.updateSoundIcon(true);
                }
                // Hidden ads stop here: the player is released right after starting, and the view
                // stays invisible until restartVideo.
                if (this.hidden == 0) {
                    this.player.releasePlayer();
                    this.setVisibility(View.INVISIBLE);
                    break;
                }
                this.setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                // Example: replayCount 2 gives three plays before the replay button appears. onEnd
                // and the clearing of reportedUrls happen on every completion, so each run reports
                // its progress URLs again.
                if (this.replayRemaining > 0) {
                    this.player.restart();
                    --this.replayRemaining;
                } else {
                    try {
                        this.replayButton.setImageBitmap(AdUtils.loadAssetBitmap(this.context, "mediaplayer_replay.png"));
                        // Shown only when replayVisible is 1.
                        this.replayButton.setVisibility((this.adConfig.replayVisible == 1) ? View.VISIBLE : View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    this.playState = 3;
                }
                if (this.controller != null) {
                    this.controller.onEnd();
                }
                this.reportedUrls.clear();
                break;
            }
            case 5: {
                // Focus codes go to stateHandler as message 0 for code 5 and message 1 for code 6;
                // sendMuteMessage sends the same message 0.
                this.stateHandler.sendEmptyMessage(0);
                break;
            }
            case 6: {
                this.stateHandler.sendEmptyMessage(1);
                break;
            }
        }
    }

    public final void sendMuteMessage() {
        this.stateHandler.sendEmptyMessage(0);
    }

    @Override
    public final boolean init() {
        return false;
    }

    @Override
    public final boolean isControlAvailable() {
        return this.player != null;
    }

    /**
     * Shows the muted icon, creating the sound buttons first if needed, then silences both
     * channels. volume is kept for a later unmute. Needs a live media player.
     */
    @Override
    public final void muteAudio() {
        try {
            this.createSoundButtons();
            this.updateSoundIcon(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.muted = true;
        this.player.getMediaPlayer().setVolume(0.0f, 0.0f);
    }

    /**
     * Sizes the replay button to a quarter of the current width, with a floor of 100 px. Example:
     * 800 px wide gives 200, and a width of 0 before layout gives 100.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.replayButton.getLayoutParams();
        int width = this.getWidth() / 4;
        if (width < 100) {
            width = 100;
        }
        layoutParams.width = width;
        layoutParams.height = width;
        this.replayButton.setLayoutParams(layoutParams);
    }

    @Override
    public final void onClick(final View view) {
        // playState 3 rebuilds the player from its source, and playState 0 resumes the paused one.
        // Both turn auto play back on so that surface callbacks resume playback.
        if (view == this.replayButton) {
            if (this.playState == 3) {
                this.player.restart();
                this.player.setAutoPlay(true);
                this.replayButton.setVisibility(View.GONE);
                this.playState = 1;
            } else if (this.playState == 0) {
                this.player.start();
                this.player.setAutoPlay(true);
                this.playState = 1;
                this.replayButton.setVisibility(View.GONE);
            }
        } else if (view == this.player) {
            try {
                if (this.inline && this.player.getMediaPlayer() != null && this.player.getMediaPlayer().isPlaying()) {
                    this.player.pause();
                }
                if (this.inline) {
                    if (this.player.paused) {
                        try {
                            this.replayButton.setImageBitmap(BitmapFactory.decodeStream(this.context.getAssets().open("mediaplayer_play.png")));
                            this.replayButton.setVisibility(View.VISIBLE);
                            this.playState = 0;
                            this.player.setAutoPlay(false);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (this.userClickListener != null) {
                    this.userClickListener.onClick(this);
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    @Override
    public final void pauseVideo() {
        if (this.player != null) {
            this.player.pause();
        }
    }

    @Override
    public final void removeVideo() {
        if (this.player != null) {
            this.player.releasePlayer();
        }
    }

    /**
     * Setting hidden to 1 keeps the next start visible instead of releasing the player.
     */
    @Override
    public final void restartVideo() {
        if (this.player != null) {
            this.setVisibility(View.VISIBLE);
            this.hidden = 1;
            this.player.restart();
        }
    }

    @Override
    public final void resumeVideo() {
        if (this.player != null) {
            this.player.start();
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the listener instead of registering it on this view; only taps on the player reach
     * it.
     */
    @Override
    public final void setOnClickListener(final View.OnClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    /**
     * 0 mutes and keeps the previous volume for a later unmute. -1 and other values set the gain
     * as setVolumeFromSetting does, then unmute. Errors are dropped.
     */
    @Override
    public final void setVolume(final int volumeFromSetting) {
        try {
            if (volumeFromSetting == 0) {
                this.muteAudio();
            } else {
                this.setVolumeFromSetting(volumeFromSetting);
                this.unmuteAudio();
                this.applyVolume();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the unmuted icon and restores volume on both channels; needs a live media player.
     */
    @Override
    public final void unmuteAudio() {
        try {
            this.createSoundButtons();
            this.updateSoundIcon(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.muted = false;
        this.player.getMediaPlayer().setVolume(this.volume, this.volume);
    }
}
