package com.xxx.video;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * Texture-mode twin of the SurfaceHolder callbacks in VideoPlayer: it supplies the Surface and
 * resumes or reloads playback as the texture comes and goes.
 */
final class VideoTextureListener implements TextureView.SurfaceTextureListener {

    private VideoPlayer player;

    VideoTextureListener(VideoPlayer videoPlayer) {
        this.player = videoPlayer;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The Surface is stored before the reload so playFile can pass it to setSurface. A player
        // that is still there gets the new Surface and resumes as on a size change.
        player.surface = new Surface(surfaceTexture);
        if (player.mediaPlayer == null)
            player.reload();
        else
            onSurfaceTextureSizeChanged(surfaceTexture, width, height);
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        try {
            player.pause();
        } catch (Exception e) {
        }
        // Returning true lets the view release the SurfaceTexture; a new one comes when it shows
        // again.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        try {
            if (player.mediaPlayer == null) {
                player.reload();
            } else {
                if (player.autoPlay) {
                    // Playback resumes on a size change as well, since some devices resize the
                    // texture before it shows.
                    player.mediaPlayer.setSurface(player.surface);
                    if (!player.hasError)
                        player.start();
                    else
                        player.reload();
                }
            }
        } catch (Exception e) {
            try {
                player.reload();
            } catch (Exception ex) {
                player.hasError = true;
            }
        }
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
