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
        // The Surface is stored before the reload so playFile can pass it to setSurface.
        player.surface = new Surface(surfaceTexture);
        if (player.mediaPlayer == null)
            player.reload();
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        try {
            player.pause();
        } catch (Exception e) {
            String s = "onSurfaceTextureDestroyed Exception:" + e.getMessage();
        }
        // Returning false keeps the SurfaceTexture alive after this callback instead of releasing
        // it straight away.
        return false;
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
                        player.start2();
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
            String s = "surfaceCreated Exception:" + e.getMessage();
        }
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
