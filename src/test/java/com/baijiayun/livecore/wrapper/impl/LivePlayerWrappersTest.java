/*
 * Drives LPRecorderImpl on the LivePlayer engine through a room context built as a dynamic proxy.
 * Room frames are pushed straight into LPRoomServer.onMessage, and the global view model picks up
 * the class start and the mic ban from them. Errors raised through the room error listener are
 * collected as codes for the assertions.
 */
package com.baijiayun.livecore.wrapper.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiayun.livecore.LPRoomServer;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.context.OnLiveRoomListener;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.viewmodels.impl.LPGlobalViewModel;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The recorder of the LivePlayer engine (a room whose media server names no WebRTC
 * type), on a room context whose room server takes its frames from the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivePlayerWrappersTest {
    private final LPUserModel user = new LPUserModel("1001");
    /**
     * Error codes reported to the room error listener, in the order they arrive.
     */
    private final List<Long> errors = new ArrayList<>();
    private LPSDKContext sdkContext;
    private LPRoomServer roomServer;
    private LPGlobalViewModel globalViewModel;
    private LivePlayer livePlayer;

    @Before
    public void setUp() {
        // Main-thread schedulers run work at once on the calling thread, so what the room server
        // emits is applied before the next line of the test.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        user.type = LPConstants.LPUserType.Teacher;
        Context context = RuntimeEnvironment.getApplication();
        LPRoomInfo roomInfo = new LPRoomInfo();
        OnLiveRoomListener errorListener = error -> errors.add(error.getCode());
        // The proxy's lambda reads roomServer and globalViewModel on each call. That lets it be
        // built before them, even though both of their constructors take it.
        sdkContext = (LPSDKContext) Proxy.newProxyInstance(LPSDKContext.class.getClassLoader(),
                new Class[]{LPSDKContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext":
                            return context;
                        case "getRoomServer":
                            return roomServer;
                        case "getGlobalVM":
                            return globalViewModel;
                        case "getCurrentUser":
                            return user;
                        case "getRoomInfo":
                            return roomInfo;
                        case "getPartnerConfig":
                            return new LPEnterRoomNative.LPPartnerConfig();
                        case "getRoomErrorListener":
                            return errorListener;
                        case "isTeacherOrAssistant":
                            // This is read from user.type on every call, so switching the user to
                            // Student later changes the answer.
                            return user.type == LPConstants.LPUserType.Teacher || user.type == LPConstants.LPUserType.Assistant;
                        default:
                            // Other methods get false, 0 or null. A proxy that returns null for a
                            // primitive return type throws NullPointerException, so boolean and
                            // int need real defaults.
                            return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
                    }
                });
        // Outgoing requests are dropped; incoming frames are fed in with onMessage instead.
        roomServer = new LPRoomServer(sdkContext) {
            @Override
            public void sendRequest(JsonObject request) {
            }
        };
        globalViewModel = new LPGlobalViewModel(sdkContext);
        livePlayer = new LivePlayer(context);
    }

    @After
    public void tearDown() {
        globalViewModel.onDestroy();
        // Puts back the default main-thread scheduler so later tests do not inherit the
        // trampoline.
        RxAndroidPlugins.reset();
    }

    @Test
    public void theTeacherOpensTheMicWhileTheRoomsMicsAreForbiddenAndAStudentIsRefused() {
        LPRecorderImpl recorder = new LPRecorderImpl(livePlayer, new LPMediaServerInfoModel(), sdkContext);
        roomServer.onMessage(null, "{\"message_type\":\"class_start\"}");
        // After class has started, this broadcast forbids mics for the whole room.
        roomServer.onMessage(null, "{\"message_type\":\"broadcast_receive\",\"key\":\"forbid_mic_change\",\"value\":{\"forbid\":1}}");
        recorder.attachAudio();
        // Codes are stored as Long, so the int constant is cast; an Integer would never equal a
        // Long in contains.
        assertFalse(errors.contains((long) LPError.CODE_ERROR_MIC_OPEN_FORBID));

        // Only the user's type changes; the room state set by the two frames stays in place.
        user.type = LPConstants.LPUserType.Student;
        recorder.attachAudio();
        assertTrue(errors.contains((long) LPError.CODE_ERROR_MIC_OPEN_FORBID));
    }
}
