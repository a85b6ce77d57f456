package cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.component.RoomOutlineComponent;
import com.baijiayun.videoplayer.ui.playback.PBRoomActivity;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;
import com.dranevia.module.BjyModule;
import com.dranevia.module.VideoPlayWrapperActivity;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.nj.baijiayun.sdk_player.widget.NjVideoView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    private NativeModuleRegistry registry;
    private Activity host;

    @Before
    public void setUp() {
        CloudStandIn.start();
        BJYPlayerSDK.customEnvironmentSuffix = CloudStandIn.DOMAIN;
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        registry = new NativeModuleRegistry(context, Collections.<NativeModule>singletonList(new BjyModule(context)));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(host);
    }

    private Intent call(String method, String json) throws Exception {
        registry.call("liveModule", method, new JSONArray().put(json));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Plays the clock forward while the cloud's answers arrive, until the condition holds.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 1000) {
                throw new AssertionError("not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thePlaybackRoomPlaysAndShowsTheChatAndOutlineOfItsSignalFiles() throws Exception {
        Intent intent = call("playBackRoom", "{\"roomId\":\"2026\",\"userName\":\"Li\",\"token\":\"t1\"}");
        PBRoomActivity activity = Robolectric.buildActivity(PBRoomActivity.class, intent).setup().get();
        IBJYVideoPlayer player = (IBJYVideoPlayer) field(activity, "player");

        await(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        assertEquals(2026, player.getVideoInfo().getVideoId());
        await(() -> player.getCurrentPosition() >= 12);
        TextView chat = (TextView) ((LinearLayout) ((BJYVideoView) field(activity, "videoView")).getParent()).getChildAt(2);
        await(() -> chat.getText().toString().contains("第 2 条消息"));
        assertTrue(chat.getText().toString().startsWith("老师: 第 1 条消息"));

        BJYVideoView videoView = (BJYVideoView) field(activity, "videoView");
        RoomOutlineComponent outline = null;
        for (Object component : (List<Object>) field(videoView.getComponentContainer(), "components")) {
            if (component instanceof RoomOutlineComponent) {
                outline = (RoomOutlineComponent) component;
            }
        }
        RoomOutlineComponent component = outline;
        await(() -> {
            try {
                return !((List<?>) field(component, "roomOutlineBeanList")).isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        List<RoomOutlineBean> items = (List<RoomOutlineBean>) field(component, "roomOutlineBeanList");
        assertTrue(String.valueOf(items.stream().map(RoomOutlineBean::getText).collect(java.util.stream.Collectors.toList())), items.stream().anyMatch(item -> "课件 20261 第2节".equals(item.getText())));
    }

    @Test
    public void theFullScreenVideoGetsItsAddressByIdAndTokenAndPlays() throws Exception {
        Intent intent = call("playFullScreenVideo", "{\"videoId\":\"9\",\"token\":\"t1\",\"userName\":\"Li\"}");
        VideoPlayWrapperActivity activity = Robolectric.buildActivity(VideoPlayWrapperActivity.class, intent).setup().get();
        IBJYVideoPlayer player = ((NjVideoView) field(activity, "videoView")).getPlayer();

        await(() -> player.getPlayerStatus() == PlayerStatus.STATE_STARTED);
        assertEquals("视频 9", player.getVideoInfo().getVideoTitle());
        assertEquals(PlayerCloud.DURATION, player.getDuration());
        await(() -> player.getCurrentPosition() >= 2);
    }
}
