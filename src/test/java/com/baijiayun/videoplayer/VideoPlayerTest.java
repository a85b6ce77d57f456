/*
 * Builds players through VideoPlayerFactory.Builder on Robolectric with no active network, binds
 * each to a BJYPlayerView on a set-up activity and gives it a VideoItem parsed from VIDEO_JSON.
 * The main looper is idled once so that the player core's callbacks run; statuses are gathered by
 * a listener and read back with getPlayerStatus and isPlaying. The second test hands the players
 * one after another to BjyVideoPlayManager's floating view and checks which one is still playing
 * once a newer float takes over.
 */
package com.baijiayun.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.nj.baijiayun.sdk_player.manager.BjyVideoPlayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Playing a course video through the player the factory builds: the status follows the player
 * core, and play, pause and rate requests follow the player's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * One definition, high, which is also the default, with a single CDN entry; the JSON is parsed
     * afresh for each player.
     */
    private static final String VIDEO_JSON = "{\"video_id\":42,\"duration\":600,\"report_interval\":120,\"vod_default_definition\":\"high\","
            + "\"video_info\":{\"title\":\"第一课\",\"partner_id\":7},\"definition\":[{\"type\":\"high\"}],"
            + "\"play_info\":{\"high\":{\"size\":100,\"cdn_list\":[{\"cdn\":\"c1\",\"url\":\"http://127.0.0.1:9/high.mp4\"}]}}}";

    @Test
    public void aVideoItemIsPreparedStartedAndPaused() {
        Context context = RuntimeEnvironment.getApplication();
        // No network, so the play statistics stay on the device.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Only the context is set on the builder; everything else comes from its defaults.
        IBJYVideoPlayer player = new VideoPlayerFactory.Builder().setContext(context).build();
        player.bindPlayerView(new BJYPlayerView(Robolectric.buildActivity(android.app.Activity.class).setup().get()));
        List<PlayerStatus> statuses = new ArrayList<>();
        // Every status is added in order; statuses.get(1) below means exactly one status is
        // reported before prepared.
        player.addOnPlayerStatusChangeListener(statuses::add);

        player.setupOnlineVideoWithVideoItem(PBJsonUtils.parseString(VIDEO_JSON, VideoItem.class));
        // Straight after setup the status is STATE_INITIALIZED; the prepared callback waits in the
        // main looper's queue.
        assertEquals(PlayerStatus.STATE_INITIALIZED, player.getPlayerStatus());
        // Runs the queued main-thread work; the prepared and started checks below depend on it.
        shadowOf(Looper.getMainLooper()).idle();

        // The core reports prepared; the start asked for before that takes effect then.
        assertEquals(PlayerStatus.STATE_PREPARED, statuses.get(1));
        assertEquals(PlayerStatus.STATE_STARTED, player.getPlayerStatus());
        assertTrue(player.isPlaying());
        assertEquals(42, player.getVideoInfo().getVideoId());

        player.pause();
        assertEquals(PlayerStatus.STATE_PAUSED, player.getPlayerStatus());
        assertFalse(player.isPlaying());

        // Rates outside 0.5 to 2 are ignored.
        player.setPlayRate(3f);
        // 3 lies above 2, so the rate stays at its starting 1.0; 1.5 is inside the range and is
        // taken.
        assertEquals(1.0f, player.getPlayRate(), 0f);
        player.setPlayRate(1.5f);
        assertEquals(1.5f, player.getPlayRate(), 0f);

        // play after pause goes straight back to STATE_STARTED, with no new prepare.
        player.play();
        assertEquals(PlayerStatus.STATE_STARTED, player.getPlayerStatus());
        // Ends the player this test built.
        player.release();
    }

    @Test
    public void openingAFloatReleasesTheEarlierFloatPlayerAndReopeningKeepsItsOwn() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A floating view needs the overlay permission, which ShadowSettings grants here.
        ShadowSettings.setCanDrawOverlays(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<IBJYVideoPlayer> players = new ArrayList<>();
        // Two players on the same activity, both set up before the single idle below so that both
        // are prepared and playing when the floats open.
        for (int i = 0; i < 2; i++) {
            IBJYVideoPlayer player = new VideoPlayerFactory.Builder().setContext(context).build();
            player.bindPlayerView(new BJYPlayerView(activity));
            player.setupOnlineVideoWithVideoItem(PBJsonUtils.parseString(VIDEO_JSON, VideoItem.class));
            players.add(player);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<Boolean> closed = new ArrayList<>();

        for (IBJYVideoPlayer player : players) {
            // Each round makes one player the manager's player and opens a float for it;
            // closed::add collects each value passed to the first callback, and the second
            // callback ignores its argument.
            BjyVideoPlayManager.setMediaPlayer(player);
            BjyVideoPlayManager.addFloatingView(activity, closed::add, dismissed -> { });
        }
        // The earlier float's player is released, not left playing without a window.
        assertFalse(players.get(0).isPlaying());
        // After the second float opens, the first player is back at STATE_IDLE while the second
        // keeps playing.
        assertEquals(PlayerStatus.STATE_IDLE, players.get(0).getPlayerStatus());
        assertTrue(players.get(1).isPlaying());

        // Opening the float again with the player it holds moves it and keeps it playing.
        BjyVideoPlayManager.setMediaPlayer(players.get(1));
        BjyVideoPlayManager.addFloatingView(activity, closed::add, dismissed -> { });
        assertTrue(players.get(1).isPlaying());
        // Three openings, each passing false once to the first callback; none of them reported
        // true.
        assertEquals(Arrays.asList(false, false, false), closed);
        players.get(1).release();
    }
}
