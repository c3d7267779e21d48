/*
 * Tests the ad video view with Robolectric's shadow media player and StubServer. setUp makes every
 * source a 10 s, 320x180 video and maps every file descriptor to the same data source, so the
 * player's data source tells a cached file (FILE) from a streamed URL. Tests build views from
 * hand-made or loader-parsed video configs and fire surface callbacks by hand. They then check
 * progress tracking, the cache length check, muting, playing again after a detached player is
 * destroyed, resuming on a new texture, and download-then-play.
 */
package com.xxx.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.xxx.ad.AdLayoutLoader;
import com.xxx.model.AdConfig;
import com.xxx.model.AdVideoConfig;
import com.xxx.util.AdCacheManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdVideoViewTest {
    /**
     * Files opened at offset 0 turn into this source through the transform set in setUp.
     */
    private static final DataSource FILE = DataSource.toDataSource("any-fd@0");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AdCacheManager.getInstance(context);
        server = StubServer.start(0, folder.getRoot());
        // The device's player: every source is a 10 s video of 320x180 (the size set as a device
        // reports it); any file is "any-fd@0".
        DataSource.setFileDescriptorTransform((fd, offset) -> "any-fd@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // This is set at creation, so each player reports a size. soundButtonMutesAndUnmutes
            // replaces the listener to get a player with no size.
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 180);
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A video as the parser makes one with autoplay 1 and no fullscreen button */
    private AdVideoConfig video(String name) {
        AdVideoConfig video = new AdVideoConfig();
        video.fileName = name;
        video.hidden = 1;
        video.fullscreenPosition = -1;
        // This points at name.mp4 in the server folder, which exists only where a test writes it,
        // so elsewhere the download gets a 404.
        video.videoUrl = server.url() + "/" + name + ".mp4";
        return video;
    }

    /** Builds the view and creates its surface, as showing it on screen would */
    private AdVideoView show(AdVideoConfig video) {
        AdVideoView view = new AdVideoView(context, "ad", video, null);
        createSurface(view);
        return view;
    }

    private static void createSurface(AdVideoView view) {
        // The surface is child 0 of the player. Its callbacks are called from a copy of the list,
        // so a callback that adds or removes one can't break the loop.
        SurfaceView surface = (SurfaceView) view.player.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Idling lets work the callbacks queued on the main looper run before the test checks the
        // player.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DataSource source(AdVideoView view) {
        return shadowOf(view.player.getMediaPlayer()).getDataSource();
    }

    @Test
    public void parsedVideoPlaysToItsEndReportingEachProgressUrlOnceInOrder() throws Exception {
        String t = "\"" + server.url() + "/track?p=";
        // There are five tracking urls at 0, 25, 50, 75 and 100, for a banner whose interval
        // equals the 10 s video length.
        String layout = "{\"box\":[{\"sid\":1,\"percent\":100,\"impression\":0,\"banner\":[{\"bid\":1,\"intval\":10,"
                + "\"percent\":100,\"track\":\"\",\"action\":0,\"sday\":\"\",\"eday\":\"\",\"w\":320,\"h\":180,"
                + "\"slice\":[{\"video\":{\"md5\":\"v\",\"videourl\":\"" + server.url() + "/v.mp4\",\"autoplay\":1,\"replaybtn\":1,"
                + "\"videotracks\":[" + t + "0\"," + t + "25\"," + t + "50\"," + t + "75\"," + t + "100\"]}}]}]}]}";
        Files.write(new File(folder.newFolder("7"), "layout.json").toPath(), layout.getBytes("UTF-8"));
        final AdConfig[] loaded = new AdConfig[1];
        // The video config comes from the real loader parsing the served layout, polled for up to
        // 5 s.
        new AdLayoutLoader(context, "7", server.url() + "/7/layout.json", config -> loaded[0] = config);
        for (int i = 0; i < 500 && loaded[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        AdVideoView view = show(loaded[0].getSlot(0).getBanner(0).getSlice(0).getVideo());
        // Advancing the looper 11 s runs the 10 s video past its end, so every progress point is
        // reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        List<String> tracks = new ArrayList<>();
        // Requests are added by the server's own thread, so the list is copied before it is read
        // and polled for up to 5 s. The assert then needs each url exactly once, in order.
        for (int i = 0; i < 500 && tracks.size() < 5; i++) {
            Thread.sleep(10);
            tracks.clear();
            for (String request : new ArrayList<>(server.requests)) {
                if (request.startsWith("/track")) tracks.add(request);
            }
        }
        assertEquals(Arrays.asList("/track?p=0", "/track?p=25", "/track?p=50", "/track?p=75", "/track?p=100"), tracks);
        // child 1 is the replay button
        assertEquals(View.VISIBLE, view.getChildAt(1).getVisibility());
    }

    @Test
    public void cachedFileOfTheWrongLengthIsNotPlayedFromTheCache() throws Exception {
        AdVideoConfig video = video("c");
        // A 100-byte file sits where the cache keeps file c for ad. The length stored under the
        // video URL in adfileLenght decides whether that file is used.
        File cached = new File(AdCacheManager.getInstance().getCachedFile("ad", "c"));
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[100]);
        context.getSharedPreferences("adfileLenght", 0).edit().putLong(video.videoUrl, 99).commit();
        // A stored length of 99 doesn't match the 100-byte file, so the URL is streamed, while 100
        // makes it play the file.
        assertEquals(DataSource.toDataSource(video.videoUrl), source(show(video)));
        context.getSharedPreferences("adfileLenght", 0).edit().putLong(video.videoUrl, 100).commit();
        assertEquals(FILE, source(show(video)));
    }

    private static void tapShownSoundButton(AdVideoView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            // A toggle counts only if it is shown, so a hidden one is skipped, and fail() runs if
            // none is shown.
            if (view.getChildAt(i) instanceof ToggleImageView && view.getChildAt(i).getVisibility() == View.VISIBLE) {
                view.getChildAt(i).performClick();
                return;
            }
        }
        fail("no sound button shown");
    }

    @Test
    public void soundButtonMutesAndUnmutes() {
        AdVideoConfig video = video("s");
        video.volume = 40;
        AdVideoView view = show(video);
        tapShownSoundButton(view);
        // Muting sets the volume to 0, and unmuting restores volume 40 as 0.4 on the player's 0 to
        // 1 scale.
        assertEquals(0f, shadowOf(view.player.getMediaPlayer()).getLeftVolume(), 0f);
        tapShownSoundButton(view);
        assertEquals(0.4f, shadowOf(view.player.getMediaPlayer()).getLeftVolume(), 0.001f);
        // a player that reports no video size
        ShadowMediaPlayer.setCreateListener((player, shadow) -> { });
        // This must still find a shown sound button when the player reports no video size.
        tapShownSoundButton(show(video));
    }

    @Test
    public void playerDetachedFromTheWindowCanBeDestroyedAndPlaysOnANewSurface() {
        AdVideoView view = show(video("w"));
        // a released player refuses further calls as a device's does
        shadowOf(view.player.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Setting the view as an activity's content and removing it again detaches it from a
        // window before the player is destroyed.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        ((ViewGroup) view.getParent()).removeView(view);
        view.player.destroy();
        // A new surface after destroy must get a player playing again.
        createSurface(view);
        assertTrue(view.player.getMediaPlayer().isPlaying());
    }

    @Test
    public void textureShownAgainResumesThePausedPlayer() {
        AdVideoConfig video = video("t");
        // With displayMode 1 the player's child 0 is a TextureView, which the cast below relies
        // on.
        video.displayMode = 1;
        AdVideoView view = new AdVideoView(context, "ad", video, null);
        TextureView.SurfaceTextureListener listener = ((TextureView) view.player.getChildAt(0)).getSurfaceTextureListener();
        listener.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        shadowOf(Looper.getMainLooper()).idle();
        // Losing the texture must pause playback, and a new texture must resume it without idling
        // the looper.
        listener.onSurfaceTextureDestroyed(null);
        assertFalse(view.player.getMediaPlayer().isPlaying());
        listener.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        assertTrue(view.player.getMediaPlayer().isPlaying());
    }

    @Test
    public void downloadType1VideoPlaysOnceItsDownloadIsInTheCache() throws Exception {
        // A 3000-byte file on the server is what the download fetches.
        Files.write(new File(folder.getRoot(), "d.mp4").toPath(), new byte[3000]);
        AdVideoConfig video = video("d");
        video.downloadType = 1;
        AdVideoView view = show(video);
        // Polls up to 5 s for the view to start, idling the main looper so queued callbacks can
        // run.
        for (int i = 0; i < 500 && !view.started; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // started from the downloaded file, never from the URL
        assertTrue(view.started);
        assertEquals(FILE, source(view));
        // the stored length lets the next view play the whole file from the cache, with no download
        new File(folder.getRoot(), "d.mp4").delete();
        assertEquals(FILE, source(show(video)));
    }
}
