/*
 * Plays one video with MediaPlayer inside a FrameLayout, drawing on a TextureView or a
 * SurfaceView. playFile builds a fresh MediaPlayer from the stored file or path and prepares it
 * asynchronously. onPrepared starts playback and a 500 ms tick loop in ProgressHandler that sends
 * remaining and total time to progressCallback. Lifecycle events reach the state listener as codes
 * 2 to 6, and surface callbacks rebuild or resume the player when the drawing surface comes back.
 */
package com.xxx.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;

/**
 * Function：基于MediaPlayer封装的视频播放器
 */
public final class VideoPlayer extends FrameLayout implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
    /**
     * The player is null until playFile creates one and again after releasePlayer, destroy or a
     * detach from the window, so callers check it first.
     */
    MediaPlayer mediaPlayer;
    /**
     * Total length in ms, read in onPrepared; 0 before then.
     */
    int duration;
    /**
     * Set by VideoTextureListener and used only on the TextureView path.
     */
    Surface surface;
    /**
     * Once playFile gets a file, it wins over dataSource on every later rebuild; setDataSourcePath
     * does not clear it.
     */
    private File sourceFile;
    private String dataSource;
    private SurfaceView surfaceView;
    private TextureView textureView;
    private SurfaceHolder surfaceHolder;
    private VideoStateListener stateListener;
    /**
     * Gets one message per tick, with arg1 the remaining time and arg2 the total time.
     */
    Handler progressCallback;
    Handler progressHandler;
    /**
     * Starts true and is cleared by start, so a focus regain before the first start still reports
     * state 6.
     */
    boolean paused;
    /**
     * When false, a returning surface neither resumes nor rebuilds an existing player.
     */
    boolean autoPlay;
    /**
     * Set by onError and cleared in onPrepared. While set, completion sends no state 4, and a
     * returning surface rebuilds the player instead of resuming it.
     */
    boolean hasError;
    private Timer timer;

    /**
     * mode 0, or an API level below 14, uses a SurfaceView; any other mode uses a TextureView.
     */
    protected VideoPlayer(Context context, int mode) {
        super(context);
        this.mediaPlayer = null;
        this.duration = 0;
        this.progressCallback = null;
        this.progressHandler = new ProgressHandler(this);
        this.paused = true;
        this.autoPlay = true;
        this.hasError = false;
        this.setFocusable(true);
        if (mode != 0 && Build.VERSION.SDK_INT >= 14) {
            textureView = new TextureView(context);
            addView(textureView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            textureView.setSurfaceTextureListener(new VideoTextureListener(this));
        } else {
            surfaceView = new SurfaceView(context);
            addView(surfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setupSurfaceHolder();
        }
    }

    /**
     * MediaPlayer lets the caller close the descriptor once setDataSource returns, so the stream
     * is closed right away. Errors are only logged.
     */
    private void setFileSource(File file) {
        try {
            FileInputStream fis;
            fis = new FileInputStream(file);
            try {
                mediaPlayer.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void setupSurfaceHolder() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public final MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public final void setProgressCallback(Handler handler) {
        this.progressCallback = handler;
    }

    public final void setStateListener(VideoStateListener videoStateListener) {
        this.stateListener = videoStateListener;
    }

    /**
     * A null argument reuses the last file or path; with neither set, nothing happens. Any old
     * player is released first, so each call starts again from the beginning. Errors are dropped,
     * and in that case state 2 is not sent.
     */
    public final void playFile(File downloadedFile) {

        if (downloadedFile != null) {
            sourceFile = downloadedFile;
        }

        if (sourceFile != null || dataSource != null) {
            this.releasePlayer();
            this.mediaPlayer = new MediaPlayer();
            try {
                this.mediaPlayer.reset();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnInfoListener(this);
                mediaPlayer.setOnCompletionListener(this);
                Log.i("banner", "mDataSource: " + dataSource);
                if (sourceFile != null) {
                    setFileSource(sourceFile);
                } else {
                    setNetworkSource(dataSource);
                }

                // destroy drops the holder, so it is fetched again here. On the TextureView path
                // surface may still be null, and VideoTextureListener reloads once the texture is
                // available.
                if (surfaceView != null) {
                    if (surfaceHolder == null)
                        setupSurfaceHolder();
                    this.mediaPlayer.setDisplay(surfaceHolder);
                } else {
                    mediaPlayer.setSurface(surface);
                }

                mediaPlayer.prepareAsync();

                if (this.stateListener != null)
                    this.stateListener.onVideoStateChanged(2);


            } catch (Exception e) {
            }

        }
    }

    /**
     * Only paths starting with "http", which includes https, go to MediaPlayer as URLs; anything
     * else is opened as a local file.
     */
    private void setNetworkSource(final String path) {
        try {
            if (path.startsWith("http")) {
                mediaPlayer.setDataSource(path);
            } else {
                File file;
                file = new File(path);
                setFileSource(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setDataSourcePath(String path) {
        this.dataSource = path;
    }

    public final void setAutoPlay(boolean flag) {
        this.autoPlay = flag;
    }

    /**
     * Acts only while playing. It stops the tick loop and marks the player paused for the focus
     * and surface callbacks.
     */
    public final void pause() {

        try {

            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                paused = true;
                mediaPlayer.pause();
                progressHandler.removeMessages(0x101);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Errors are dropped, for example before playFile has made a player.
     */
    public final void start() {
        try {
            this.mediaPlayer.start();
            paused = false;
            progressHandler.sendEmptyMessage(0x101);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds from the stored source instead of seeking, so playback goes through preparing (2)
     * and started (3) again.
     */
    public final void restart() {
        try {
            paused = false;
            playFile(null);
        } catch (Exception e) {
        }
    }

    public final void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                progressHandler.removeMessages(0x101);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike releasePlayer, it also drops the surface holder, and it lets exceptions from stop or
     * release through.
     */
    public final void destroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            surfaceHolder = null;
            progressHandler.removeMessages(0x101);
            if (this.timer != null) {
                timer.purge();
                timer.cancel();
            }
            timer = null;
        }
    }

    public final void reload() {
        this.playFile(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (this.hasError == false && this.stateListener != null) {
            this.stateListener.onVideoStateChanged(4);
            progressHandler.removeMessages(0x101);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The player is released and nulled, so a new surface builds a new one.
        releasePlayer();
        progressHandler.removeMessages(0x101);
    }

    /**
     * Returning false makes MediaPlayer call onCompletion next, where hasError keeps state 4 from
     * being sent.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        hasError = true;
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        hasError = false;
        // start runs before getDuration, but both work in the prepared state, so this order is
        // harmless. Its tick is replaced by this one, so one tick loop runs.
        start();
        duration = mediaPlayer.getDuration();
        progressHandler.removeMessages(0x101);
        progressHandler.sendEmptyMessage(0x101);
        if (stateListener != null)
            stateListener.onVideoStateChanged(3);
    }

    /**
     * Sends 5 when focus is lost while playing and 6 when it returns while paused; a missing
     * listener throws, and the exception is caught.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        try {
            if (!hasWindowFocus && mediaPlayer != null && mediaPlayer.isPlaying())
                this.stateListener.onVideoStateChanged(5);
            else if (hasWindowFocus && mediaPlayer != null && paused)
                this.stateListener.onVideoStateChanged(6);
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * With no player, a new one is built. Otherwise, if auto play is on, the new holder is
     * attached and playback resumes, or the player is rebuilt after an error. Any failure triggers
     * one rebuild, and an error is marked if that fails too.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mediaPlayer == null) {
                playFile(null);
            } else {
                if (autoPlay) {
                    mediaPlayer.setDisplay(surfaceHolder);
                    if (!hasError)
                        start();
                    else
                        playFile(null);
                }
            }
        } catch (Exception e) {
            try {
                playFile(null);
            } catch (Exception ex) {
                hasError = true;
            }
        }
    }

    /**
     * Pausing sets paused, so a later focus regain reports 6.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            pause();
        } catch (Exception e) {
        }
    }
}
