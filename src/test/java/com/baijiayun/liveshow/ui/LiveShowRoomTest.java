package com.baijiayun.liveshow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.bjyrtcengine.BJYRtmpEngine;
import com.baijiayun.bjyrtcengine.BJYRtmpEventObserver;
import com.baijiayun.bjyrtcengine.iPlayer.SurfaceRenderView;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.liveshow.ui.base.RouterViewModel;
import com.baijiayun.liveshow.ui.chat.ChatPadFragment;
import com.baijiayun.liveshow.ui.mainvideopanel.MainVideoFragment;
import com.baijiayun.liveshow.ui.view.CustomerGiftView;
import com.nj.baijiayun.videoplayer.ui.widget.AppShopContainerFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Opening the live-show room: LiveShowSDKWithUI starts LiveShowActivity with the join code, which
 * enters the room through the core (on the cloud stand-in) behind its loading page and puts up the
 * video and chat panels; the teacher's stream plays in the video panel.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveShowRoomTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("cloud.roomData");
    }

    @Test
    public void enterRoomOpensTheLiveShowRoomThatEntersThroughTheCore() throws Exception {
        // the live cloud's stand-in answers on this machine, where the core's host settings point
        cloud.CloudStandIn.start();
        LiveSDK.customEnvironmentSuffix = "localhost";
        LiveSDK.customEnvironmentPrefix = null;
        Activity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LiveShowSDKWithUI.enterRoom(caller, new LPJoinCodeEnterRoomModel("code1", "student"));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(LiveShowActivity.class.getName(), intent.getComponent().getClassName());

        try (ActivityController<LiveShowActivity> controller = Robolectric.buildActivity(LiveShowActivity.class, intent).setup()) {
            LiveShowActivity room = controller.get();
            assertTrue(room.getSupportFragmentManager().findFragmentById(R.id.mainVideoContainer) instanceof MainVideoFragment);
            assertTrue(room.getSupportFragmentManager().findFragmentById(R.id.chatContainer) instanceof ChatPadFragment);

            // entered: the loading page gives way to the room of the join code, as the user named
            waitFor(() -> room.findViewById(R.id.loadingContainer).getVisibility() == View.GONE || room.isFinishing());
            assertFalse(room.isFinishing());
            assertEquals(View.GONE, room.findViewById(R.id.loadingContainer).getVisibility());
            assertEquals(1L, room.getLiveRoom().getRoomId());
            assertEquals("student", room.getLiveRoom().getCurrentUser().getName());

            // a message sent comes back from the room's chat server into the chat list
            ChatVM chat = room.getLiveRoom().getChatVM();
            chat.sendMessage("hello show");
            waitFor(() -> chat.getMessageCount() > 0 && "hello show".equals(chat.getMessage(chat.getMessageCount() - 1).getContent()));
            RecyclerView list = room.findViewById(R.id.chatContainer).findViewById(R.id.recyclerView);
            assertEquals("hello show", chat.getMessage(chat.getMessageCount() - 1).getContent());
            assertEquals(chat.getMessageCount(), list.getAdapter().getItemCount());

            // the teacher starts class and presents: the room's player pulls the mixed stream into the
            // video view, over the placeholder, and its first frame ends the loading spinner
            cloud.LiveCloud.teacher("1 {\"message_type\":\"class_start_trigger\"}");
            cloud.LiveCloud.teacher("1 {\"message_type\":\"media_publish_trigger\",\"video_on\":true,\"audio_on\":true}");
            LPVideoView video = room.findViewById(R.id.videoView);
            View loading = room.findViewById(R.id.loadingVideoContainer);
            waitFor(() -> video.getVisibility() == View.VISIBLE && loading.getVisibility() == View.GONE);
            assertTrue(video.getHolderView() instanceof SurfaceRenderView);
            assertEquals(View.GONE, loading.getVisibility());

            // another user's gift whose broadcast names no sender is queued and shown like any other
            cloud.LiveCloud.teacher("1 {\"message_type\":\"live_gift_broadcast_trigger\",\"gift_list\":[{\"gift_id\":1,\"count\":1}]}");
            RouterViewModel router = new ViewModelProvider(room).get(RouterViewModel.class);
            waitFor(() -> router.getActionLiveGiftSend().getValue() != null);
            assertEquals(1, router.getActionLiveGiftSend().getValue().getGiftId());
        }
    }

    @Test
    public void buyingAProductWithoutABuyAddressKeepsTheRoom() throws Exception {
        // the room's one product has no buy address; the teacher has put it on the shelf
        File roomData = folder.newFile("room-data.json");
        Files.write(roomData.toPath(), "{\"rooms\": {\"3091\": {\"products\": [{\"id\": \"p1\", \"name\": \"Workbook\", \"order\": 1, \"price\": 39.9, \"discount_price\": 29.9}]}}}"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("cloud.roomData", roomData.getPath());
        cloud.CloudStandIn.start();
        LiveSDK.customEnvironmentSuffix = "localhost";
        LiveSDK.customEnvironmentPrefix = null;
        cloud.LiveCloud.teacher("3091 {\"message_type\":\"customcast_send\",\"key\":\"bjy_product_shelf_change\","
                + "\"value\":{\"enable\":true,\"shelf_ids\":[\"p1\"],\"is_on\":1,\"product_id\":\"p1\"},\"options\":{\"cache\":true}}");
        // the app's shop, as BjySdkModule sets it
        LiveShowSDKWithUI.setShopFragment(new AppShopContainerFragment());
        Activity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LiveShowSDKWithUI.enterRoom(caller, new LPJoinCodeEnterRoomModel("code3091", "student"));
        Intent intent = shadowOf(caller).getNextStartedActivity();

        try (ActivityController<LiveShowActivity> controller = Robolectric.buildActivity(LiveShowActivity.class, intent).setup()) {
            LiveShowActivity room = controller.get();
            waitFor(() -> room.findViewById(R.id.loadingContainer).getVisibility() == View.GONE || room.isFinishing());
            waitFor(() -> room.getLiveRoom().getLiveShowVM().getSellProductsAll().size() == 1);
            room.findViewById(R.id.shopButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AppShopContainerFragment shop = (AppShopContainerFragment) room.getSupportFragmentManager().findFragmentById(R.id.shopContainer);
            RecyclerView products = shop.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
            waitFor(() -> products.getChildCount() == 1);
            View buy = products.getChildAt(0).findViewById(R.id.live_show_product_buy);
            assertEquals(View.VISIBLE, buy.getVisibility());

            buy.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(room.isFinishing());
            assertTrue(shop.isAdded());
        }
    }

    @Test
    public void theMixedStreamOfARoomWhereNobodyPresentsFailsWithoutAFirstFrame() throws Exception {
        // the room's player pulls a stream that never plays: the error is reported and no first frame
        cloud.CloudStandIn.start();
        List<String> events = new CopyOnWriteArrayList<>();
        BJYRtmpEngine engine = BJYRtmpEngine.getInstance(RuntimeEnvironment.getApplication());
        engine.setRtmpEngineObserver((BJYRtmpEventObserver) Proxy.newProxyInstance(BJYRtmpEventObserver.class.getClassLoader(),
                new Class[]{BJYRtmpEventObserver.class}, (proxy, method, args) -> events.add(method.getName())));
        engine.playAV("-1", "rtmp://live-pull.localhost/mgclient/9-webrtc-mixstreams", true, false, null, 0);
        waitFor(() -> events.contains("onOccurError"));
        engine.dispose();
        assertTrue(events.contains("onOccurError"));
        assertFalse(events.contains("onFirstFrameAvailable"));
    }

    @Test
    public void bigGiftShowsTheNameItIsGiven() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CustomerGiftView giftView = new CustomerGiftView(activity);
        giftView.setUserName("Li");
        assertEquals("Li", ((TextView) giftView.findViewById(R.id.tvName)).getText().toString());
    }

    /**
     * Runs the main looper until the room's answers from the stand-in (on other threads) did what
     * is waited for.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
