/*
 * Opens the big-class room screen from the intent LiveSDKWithUI starts, and checks its loading
 * page in two settings. Online, with permissions granted and hosts pointed at the local cloud
 * server, the test idles the main looper until the loading page hides, then reads the entered
 * room. Offline, it checks that the page stays up with its failure buttons and that leaving
 * finishes the activity.
 */
package com.baijiayun.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Opening the big-class room: LiveSDKWithUI starts the room screen for the device, and the screen
 * shows its loading page, which (offline, without camera and mic permission) waits on the user
 * before entering, and otherwise enters the room on the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomScreenTest {

    private static LPSignEnterRoomModel signModel() {
        // Room 20261214, with a user named student whose number is 1001; the first test reads
        // these back from the entered room.
        return new LPSignEnterRoomModel(20261214L, "student", "1001", "", 0, LPConstants.LPUserType.Student, "sign");
    }

    /**
     * Starts the room through the public entry point and returns the intent it launched, so the
     * screen receives the same extras the app would pass.
     */
    private static Intent enter() {
        Activity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LiveSDKWithUI.enterRoom(caller, signModel());
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void theRoomScreenEntersTheRoomOfItsModel() throws Exception {
        // the live cloud's stand-in answers on this machine, where the core's host settings point;
        // the user allowed camera and microphone, which the loading page checks
        cloud.CloudStandIn.start();
        LiveSDK.customEnvironmentSuffix = "localhost";
        LiveSDK.customEnvironmentPrefix = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // setup runs create, start and resume on the screen built from that intent.
        ActivityController<LiveRoomSingleActivity> controller = Robolectric.buildActivity(LiveRoomSingleActivity.class, enter()).setup();
        LiveRoomSingleActivity room = controller.get();
        View loading = room.findViewById(R.id.bjy_live_room_loading_container);
        // Polls for at most 30 seconds, idling every 10 ms, while the loading page is visible. The
        // GONE assertion below fails if entry did not finish in time.
        for (long end = System.currentTimeMillis() + 30000; loading.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(20261214L, room.getLiveRoom().getRoomId());
        assertEquals("student", room.getLiveRoom().getCurrentUser().getName());
        assertEquals("1001", room.getLiveRoom().getCurrentUser().getNumber());
        // Entry attaches a single view to the document container.
        assertEquals(1, ((ViewGroup) room.findViewById(R.id.bjy_live_room_ppt_container)).getChildCount());
        // Destroys the activity so its life cycle ends before the next test.
        controller.destroy();
    }

    @Test
    public void theRoomScreenShowsTheLoadingPageAndCanBeLeft() {
        // offline, whatever the machine's own network: the device check fails on the network
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent intent = enter();
        ActivityController<LiveRoomSingleActivity> controller = Robolectric.buildActivity(LiveRoomSingleActivity.class, intent).setup();
        LiveRoomSingleActivity room = controller.get();
        View loading = room.findViewById(R.id.bjy_live_room_loading_container);
        // Read straight after setup, without idling the looper, the page is still showing.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.bjy_base_window_loading_check_fail_button_container).getVisibility());
        // The message is the combined network-and-device failure text; this test grants no
        // permissions.
        assertEquals(room.getString(R.string.bjy_base_window_loading_net_and_device_fail),
                ((TextView) room.findViewById(R.id.bjy_base_window_loading_device_check_result_tv)).getText().toString());

        Button leave = room.findViewById(R.id.bjy_base_window_loading_negative_button);
        leave.performClick();
        // The negative button leaves the room by finishing the activity.
        assertTrue(room.isFinishing());
    }
}
