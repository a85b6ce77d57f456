/*
 * Robolectric tests that drive the player through the app's React modules. BjyModule opens the
 * playback room and the full-screen player. AppActionModule downloads a video that has a room id
 * and one that has none. An NjVideoView built by BjyVideoView plays inline and keeps playing after
 * the float window is declined. The static await advances Robolectric's main looper while real
 * threads run; AppApiCloudTest reuses it, and field reads the private fields the assertions need.
 */
package cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.baijiayun.videoplayer.ui.component.RoomOutlineComponent;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;
import com.dranevia.MainActivity;
import com.dranevia.R;
import com.dranevia.helper.BJYDownloadHelper;
import com.dranevia.module.AppActionModule;
import com.dranevia.module.BjyModule;
import com.dranevia.module.VideoPlayWrapperActivity;
import com.dranevia.view.BjyVideoView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.nj.baijiayun.basic.provider.InitContextProvider;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;
import com.nj.baijiayun.sdk_player.widget.NjVideoView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The playback room and the full-screen video, opened by JS through "liveModule", get their info,
 * media and signal files from the cloud stand-in and play.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerCloudTest {

    /**
     * Holds only BjyModule, which call reaches under the name liveModule.
     */
    private NativeModuleRegistry registry;
    private Activity host;

    @Before
    public void setUp() {
        CloudStandIn.start();
        // Sets the player SDK's environment suffix to CloudStandIn.DOMAIN before any player is
        // made.
        BJYPlayerSDK.customEnvironmentSuffix = CloudStandIn.DOMAIN;
        // no partner's domain (other tests set one)
        BJYPlayerSDK.CUSTOM_DOMAIN = "";
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        registry = new NativeModuleRegistry(context, Collections.<NativeModule>singletonList(new BjyModule(context)));
        // A plain activity is made current, so activities that the module starts are recorded on
        // it and read back by call.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(host);
    }

    /**
     * Sends json as the method's single string argument and runs the main looper's posted work. It
     * then returns the next activity started from host, or null if none was started.
     */
    private Intent call(String method, String json) throws Exception {
        registry.call("liveModule", method, new JSONArray().put(json));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Plays the clock forward while the cloud's answers arrive, until the condition holds.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Each failed check is followed by 100 ms of fake looper time and a 10 ms real sleep, so
        // background threads can deliver. After 1001 such steps (about 100 s of looper time), the
        // next failed check throws AssertionError.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 1000) {
                throw new AssertionError("not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Reads a private field declared on the object's own class. getDeclaredField does not look in
     * superclasses, so an inherited field throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thePlaybackRoomPlaysAndShowsTheChatAndOutlineOfItsSignalFiles() throws Exception {
        // The JSON names the room and a token. The module answers by starting an activity, and its
        // intent builds PBRoomActivity.
        Intent intent = call("playBackRoom", "{\"roomId\":\"2026\",\"userName\":\"Li\",\"token\":\"t1\"}");
        PBRoomActivity activity = Robolectric.buildActivity(PBRoomActivity.class, intent).setup().get();
        // Reads the room's private player directly to follow its status.
        IBJYVideoPlayer player = (IBJYVideoPlayer) field(activity, "player");

        await(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        // The video id must equal the room id passed in.
        assertEquals(2026, player.getVideoInfo().getVideoId());
        // Playback must reach a position of at least 12 before the chat is checked.
        await(() -> player.getCurrentPosition() >= 12);
        // The chat is the third child of the LinearLayout that holds the video view. It must gain
        // the second message and start with the first one, prefixed 老师 (teacher).
        TextView chat = (TextView) ((LinearLayout) ((BJYVideoView) field(activity, "videoView")).getParent()).getChildAt(2);
        await(() -> chat.getText().toString().contains("第 2 条消息"));
        assertTrue(chat.getText().toString().startsWith("老师: 第 1 条消息"));

        BJYVideoView videoView = (BJYVideoView) field(activity, "videoView");
        RoomOutlineComponent outline = null;
        // Scans the private components list of the video view's component container; if several
        // entries are RoomOutlineComponent, the last one wins.
        for (Object component : (List<Object>) field(videoView.getComponentContainer(), "components")) {
            if (component instanceof RoomOutlineComponent) {
                outline = (RoomOutlineComponent) component;
            }
        }
        // Copied to a final local because outline is reassigned and so cannot be used inside the
        // lambda.
        RoomOutlineComponent component = outline;
        // The outline list fills asynchronously, so this waits until it is non-empty.
        await(() -> {
            try {
                return !((List<?>) field(component, "roomOutlineBeanList")).isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        List<RoomOutlineBean> items = (List<RoomOutlineBean>) field(component, "roomOutlineBeanList");
        // On failure, the message lists every outline text, which shows what arrived in place of
        // the expected entry.
        assertTrue(String.valueOf(items.stream().map(RoomOutlineBean::getText).collect(java.util.stream.Collectors.toList())), items.stream().anyMatch(item -> "课件 20261 第2节".equals(item.getText())));
    }

    @Test
    public void theFullScreenVideoGetsItsAddressByIdAndTokenAndPlays() throws Exception {
        // The module gets only the video id and token; the activity it starts builds
        // VideoPlayWrapperActivity.
        Intent intent = call("playFullScreenVideo", "{\"videoId\":\"9\",\"token\":\"t1\",\"userName\":\"Li\"}");
        VideoPlayWrapperActivity activity = Robolectric.buildActivity(VideoPlayWrapperActivity.class, intent).setup().get();
        // The player is reached through the activity's private NjVideoView.
        IBJYVideoPlayer player = ((NjVideoView) field(activity, "videoView")).getPlayer();

        await(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        // The title, a duration equal to PlayerCloud.DURATION, and a moving position show that the
        // video info loaded and playback runs.
        assertEquals("视频 9", player.getVideoInfo().getVideoTitle());
        assertEquals(PlayerCloud.DURATION, player.getDuration());
        await(() -> player.getCurrentPosition() >= 2);
    }

    @Test
    public void aVideoDownloadsAndTheProgressQueriesFollowItToComplete() throws Exception {
        Robolectric.setupContentProvider(InitContextProvider.class);
        // The storage permission is granted so the downloader may write its files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        NativeModuleRegistry app = new NativeModuleRegistry(context, Collections.<NativeModule>singletonList(new AppActionModule(context)));
        // the app's screen, whose React host takes the events that the download sends to JS
        context.onHostResume(Robolectric.buildActivity(MainActivity.class).setup().get());
        // the partner's domain that the cloud stand-in serves (the setting cloud.partners)
        app.call("AppActionModule", "initBjySdk", new JSONArray().put(new JSONObject().put("domain", "e12345")));
        // Sets the downloading user to 17, then runs the posted main-looper work.
        app.call("AppActionModule", "updateDownloadUid", new JSONArray().put("17"));
        shadowOf(Looper.getMainLooper()).idle();

        // Two JSON strings: the item's course and chapter details, and the video's id, room, token
        // and type. This first video has a room id.
        app.call("AppActionModule", "downloadVideoInfo", new JSONArray()
                .put("{\"BJYDownloadVideoId\":\"1001\",\"BJYChapterId\":2,\"BJYCourseID\":3,\"BJYCourseTitle\":\"Maths\","
                        + "\"BJYCoursePeriodTitle\":\"Lesson 1\",\"BJYFileClassify\":\"BJYCommonFile\"}")
                .put("{\"video_id\":\"1001\",\"room_id\":\"1001\",\"token\":\"t0k3n\",\"type\":\"2\"}"));
        // Each query passes the video id and "0"; the module answers "1" once the item is
        // complete.
        JSONArray video = new JSONArray().put("1001").put("0");
        await(() -> "1".equals(query(app, "isValidateCompleteItemWithVideoId", video)));
        // Progress must read 100 once the item is complete.
        assertEquals(100, query(app, "getValidateDownloadingProgressWithVideoId", video));
        DownloadItem item = BJYDownloadHelper.getDownloadItemWithVideoId(1001);
        // The finished file lies at the playback task's target folder and name, and must hold 32 *
        // 1024 = 32768 bytes.
        File file = new File(DownloadManager.getPlayBackDownloadTask(item).getVideoDownloadInfo().targetFolder,
                DownloadManager.getPlayBackDownloadTask(item).getVideoDownloadInfo().targetName);
        assertEquals(32 * 1024, file.length());

        // an on-demand video's token names its video and no room
        app.call("AppActionModule", "downloadVideoInfo", new JSONArray()
                .put("{\"BJYDownloadVideoId\":\"1002\",\"BJYChapterId\":2,\"BJYCourseID\":3,\"BJYCourseTitle\":\"Maths\","
                        + "\"BJYCoursePeriodTitle\":\"Lesson 2\",\"BJYFileClassify\":\"BJYCommonFile\"}")
                .put("{\"video_id\":\"1002\",\"token\":\"t0k3n\",\"type\":\"2\"}"));
        // The second video, which has no room id, must also complete.
        await(() -> "1".equals(query(app, "isValidateCompleteItemWithVideoId", new JSONArray().put("1002").put("0"))));
    }

    @Test
    public void anInlineVideoWhoseFloatWindowIsDeclinedPlaysOn() throws Exception {
        Robolectric.setupContentProvider(InitContextProvider.class);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(screen);
        // Uses the React view manager directly: createView with no props builds the NjVideoView,
        // and receiveCommand sends JS commands to it.
        BjyVideoView manager = new BjyVideoView(context);
        NjVideoView view = manager.createView(new ThemedReactContext(context, screen), new JavaOnlyMap());
        screen.setContentView(view);
        IBJYVideoPlayer player = view.getPlayer();
        // Starts online playback of video 11 with a token, then waits until it plays.
        manager.receiveCommand(view, "setupOnlineVideoWithId", (ReadableArray) Arguments.fromJson(new JSONArray().put("11").put("t1")));
        await(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);

        // JS asks for the float window, and the user declines its overlay permission
        manager.receiveCommand(view, "setupSimpleFloatPlayScreen", new JavaOnlyArray());
        // The latest dialog is the app's own prompt, and pressing its negative button declines.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Declining must leave the same player playing, neither released nor paused.
        assertEquals(PlayerStatus.STATE_STARTED, player.getPlayerStatus());
    }

    /**
     * Wraps the checked exception from registry.call in an IllegalStateException, so queries can
     * run inside await's lambdas.
     */
    private static Object query(NativeModuleRegistry app, String method, JSONArray args) {
        try {
            return app.call("AppActionModule", method, args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
