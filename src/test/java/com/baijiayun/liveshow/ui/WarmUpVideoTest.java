/*
 * Enters live-show room 3090 through cloud.CloudStandIn, whose room data lists two warm-up clips
 * of 2 s and 1 s with looping on, and tracks which clip the room's player is on by the duration it
 * reports for stream "-1". Entry comes in on real threads through waitFor, which idles the main
 * looper on the real clock; after that, idleFor moves the main looper's clock forward so each
 * clip's end is reached without waiting.
 */
package com.baijiayun.liveshow.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.wrapper.LPPlayer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The warm-up videos before class: a student entering the live-show room sees the room's clips
 * (from the room-data file, on the cloud stand-in) one after another, each for its length, and
 * from the first again when the list loops.
 */
@RunWith(RobolectricTestRunner.class)
public class WarmUpVideoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("cloud.roomData");
    }

    @Test
    public void warmUpClipsPlayInTurnAndLoop() throws Exception {
        File roomData = folder.newFile("room-data.json");
        // seconds [2, 1] are the clips' lengths in play order, and is_loop true goes back to the
        // first after the last.
        Files.write(roomData.toPath(), "{\"rooms\": {\"3090\": {\"warming_up_videos\": {\"seconds\": [2, 1], \"is_loop\": true}}}}"
                .getBytes(StandardCharsets.UTF_8));
        // Set before cloud.CloudStandIn starts so that this room data is served.
        System.setProperty("cloud.roomData", roomData.getPath());
        cloud.CloudStandIn.start();
        LiveSDK.customEnvironmentSuffix = "localhost";
        LiveSDK.customEnvironmentPrefix = null;
        Activity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LiveShowSDKWithUI.enterRoom(caller, new LPJoinCodeEnterRoomModel("code3090", "student"));
        Intent intent = shadowOf(caller).getNextStartedActivity();

        try (ActivityController<LiveShowActivity> controller = Robolectric.buildActivity(LiveShowActivity.class, intent).setup()) {
            LiveShowActivity room = controller.get();
            // The null checks are needed because the room and its player exist only once entry
            // finishes; a duration of 2 means the first clip is playing.
            waitFor(() -> room.getLiveRoom() != null && room.getLiveRoom().getPlayer() != null
                    && room.getLiveRoom().getPlayer().getDurationOfRtmpStream("-1") == 2);
            LPPlayer player = room.getLiveRoom().getPlayer();
            assertEquals(2, player.getDurationOfRtmpStream("-1"));

            // the first clip ends after its 2 s and the second (1 s) plays; it ends and the first plays again
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(1, player.getDurationOfRtmpStream("-1"));
            // One more second ends the second clip; with looping on the first plays again, so 2 is
            // reported.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(2, player.getDurationOfRtmpStream("-1"));
        }
    }

    /**
     * Runs the main looper until the room's answers from the stand-in (on other threads) did what
     * is waited for.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 30 s and returns quietly on timeout; the assertion after the wait
        // reports the failure.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
