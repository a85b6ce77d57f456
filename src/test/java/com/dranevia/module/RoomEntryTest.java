/*
 * Opens every live room and player through the two bridge modules JS uses, BjySdkModule taking
 * JSON objects and liveModule taking JSON strings, and checks which activity each call starts and
 * with which extras. setUp points the live SDK's environment settings at localhost and clears the
 * prefix each time, because one test sets it. call() runs a method, drains the main looper and
 * takes the next started intent, so every call is checked on its own. Two tests also build room
 * activities from those intents against a local server started by cloud.CloudStandIn to check
 * entering and leaving a room.
 */
package com.dranevia.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.live.ui.LiveRoomSingleActivity;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.liveshow.ui.LiveShowActivity;
import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** JS opens each room and player through BjySdkModule (maps) and BjyModule, "liveModule" (JSON strings). */
@RunWith(RobolectricTestRunner.class)
public class RoomEntryTest {

    private ReactApplicationContext context;
    private NativeModuleRegistry registry;
    private Activity activity;

    @Before
    public void setUp() {
        // the core's host settings point at the cloud stand-in on this machine (www.localhost)
        LiveSDK.customEnvironmentSuffix = "localhost";
        // The prefix is a static field that outlives a test, and initSdkDomain sets it, so it is
        // cleared before every case.
        LiveSDK.customEnvironmentPrefix = null;
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        registry = new NativeModuleRegistry(context, Arrays.<NativeModule>asList(
                new BjySdkModule(context), new BjyModule(context)));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
    }

    /**
     * Returns the next intent the shadow activity recorded, or null if the call started nothing;
     * each read removes it, so calls in a row read their own intents.
     */
    private Intent call(String module, String method, Object arg) throws Exception {
        registry.call(module, method, new JSONArray().put(arg));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static JSONObject room() throws Exception {
        // roomId goes as a JSON number here, while liveModule receives the same data as strings
        // under userName and userNumber.
        return new JSONObject().put("roomId", 2026).put("name", "Li").put("userNum", "7").put("sign", "s1").put("token", "t1");
    }

    @Test
    public void bjySdkModuleOpensTheRoomsAndThePlayer() throws Exception {
        assertEquals(LiveRoomSingleActivity.class.getName(), call("BjySdkModule", "live", room()).getComponent().getClassName());
        assertEquals(GroupClassActivity.class.getName(), call("BjySdkModule", "smallClass", room()).getComponent().getClassName());
        assertEquals(LiveShowActivity.class.getName(), call("BjySdkModule", "liveShow", room()).getComponent().getClassName());
        assertEquals(PBRoomActivity.class.getName(), call("BjySdkModule", "playBack", room()).getComponent().getClassName());

        // videoPlay reads roomId as the video id, stores it as a long extra and marks playback as
        // offline.
        Intent video = call("BjySdkModule", "videoPlay", new JSONObject().put("roomId", 5));
        assertEquals(VideoPlayWrapperActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(5L, video.getLongExtra("videoId", 0));
        assertTrue(video.getBooleanExtra("isOffline", false));
    }

    @Test
    public void theRoomOpenedEntersWithTheRoomAndUserOfTheCall() throws Exception {
        // the live cloud's stand-in answers on this machine
        cloud.CloudStandIn.start();
        Intent intent = call("liveModule", "playOTOLive", "{\"roomId\":\"2027\",\"userName\":\"Li\",\"userNumber\":\"7\",\"sign\":\"s1\"}");
        try (ActivityController<GroupClassActivity> controller = Robolectric.buildActivity(GroupClassActivity.class, intent).setup()) {
            GroupClassActivity room = controller.get();
            // entered once the room's windows are built
            ViewGroup statusBar = room.findViewById(com.baijiayun.groupclassui.R.id.activity_group_class_status_bar_container);
            // Entering takes time, so the main looper is drained every 10 ms until the status bar
            // gains a child, the room finishes or 30 seconds pass; the count check then shows
            // which of these ended the loop.
            for (long end = System.currentTimeMillis() + 30000; statusBar.getChildCount() == 0
                    && !room.isFinishing() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(1, statusBar.getChildCount());
            // The room id sent as the string "2027" is read back as the long 2027.
            assertEquals(2027L, room.getLiveRoom().getRoomId());
            assertEquals("Li", room.getLiveRoom().getCurrentUser().getName());
            assertEquals("7", room.getLiveRoom().getCurrentUser().getNumber());
        }
    }

    @Test
    public void bjyModuleOpensTheRoomsFromJsonAndPlaysFullScreen() throws Exception {
        String room = "{\"roomId\":\"2026\",\"userName\":\"Li\",\"userNumber\":\"7\",\"sign\":\"s1\",\"token\":\"t1\"}";
        assertEquals(GroupClassActivity.class.getName(), call("liveModule", "playOTOLive", room).getComponent().getClassName());
        assertEquals(LiveShowActivity.class.getName(), call("liveModule", "playBJSellLive", room).getComponent().getClassName());
        assertEquals(LiveRoomSingleActivity.class.getName(), call("liveModule", "playScRoomLive", room).getComponent().getClassName());
        assertEquals(PBRoomActivity.class.getName(), call("liveModule", "playBackRoom", room).getComponent().getClassName());

        // videoId "9" arrives as the long 9, and full-screen play sets isLandscape.
        Intent video = call("liveModule", "playFullScreenVideo", "{\"videoId\":\"9\",\"token\":\"t1\"}");
        assertEquals(VideoPlayWrapperActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(9L, video.getLongExtra("videoId", 0));
        assertTrue(video.getBooleanExtra("isLandscape", false));
    }

    @Test
    public void bjySdkModuleKeepsLongRoomIdsAndEntersByTheJoinCode() throws Exception {
        // 21071234567890 is beyond int range, so it comes back unchanged only if it stays a long
        // the whole way.
        Intent video = call("BjySdkModule", "videoPlay", new JSONObject().put("roomId", 21071234567890L));
        assertEquals(21071234567890L, video.getLongExtra("videoId", 0));

        // With code in place of roomId, smallClass enters by join code and passes an
        // LPJoinCodeEnterRoomModel as a serializable extra.
        Intent room = call("BjySdkModule", "smallClass", new JSONObject().put("code", "jc8821").put("name", "Li"));
        assertEquals("jc8821", ((LPJoinCodeEnterRoomModel) room.getSerializableExtra("code")).joinCode);
    }

    @Test
    public void leavingARoomOpenedWithACallbackTellsJs() throws Exception {
        // the rooms built here call the cloud stand-in on this machine
        cloud.CloudStandIn.start();
        List<String> calls = new ArrayList<>();
        // Each outgoing JS call is recorded as its target plus its arguments, so a callback and
        // its "exit" argument appear in one string.
        context.setJSCallListener((target, method, args) -> calls.add(target + " " + Arrays.toString(args)));
        // sets LiveSDK.customEnvironmentPrefix, which setUp clears for the next case
        call("liveModule", "initSdkDomain", "e12345");
        String room = "{\"roomId\":\"2026\",\"userName\":\"Li\",\"userNumber\":\"7\",\"sign\":\"s1\",\"token\":\"t1\"}";
        leave(GroupClassActivity.class, call("liveModule", "playOTOLive", room));
        leave(PBRoomActivity.class, call("liveModule", "playBackRoom", room));

        // Each room reports exit exactly once, in the order left, through a Callback target named
        // after the module method that opened it.
        assertEquals(Arrays.asList("Callback liveModule.playOTOLive [exit]", "Callback liveModule.playBackRoom [exit]"), calls);
    }

    /**
     * Builds the room from the intent, finishes it, then pauses and stops it so it goes through
     * leaving; try-with-resources closes the controller afterwards.
     */
    private static void leave(Class<? extends Activity> roomClass, Intent intent) {
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(roomClass, intent).setup()) {
            controller.get().finish();
            controller.pause().stop();
        }
    }
}
