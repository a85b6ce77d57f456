/*
 * Feeds raw room signalling frames into the room server's dispatch and watches what the global
 * view model passes on. The global view model is expected to forward only custom broadcasts whose
 * key is on its white list. Both objects share a dynamic proxy of the SDK context that answers the
 * Android context and the room server and gives harmless defaults for everything else. The room
 * server is built first and the global view model second, and the view model is destroyed after
 * each test.
 */
package com.baijiayun.livecore.viewmodels.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.baijiayun.livecore.LPRoomServer;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPKVModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Room signalling frames go through the room server's dispatch into the global view model, which
 * hands on only the custom broadcasts whose key is on its white list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LPGlobalViewModelBroadcastTest {
    private LPRoomServer roomServer;
    private LPGlobalViewModel globalViewModel;

    @Before
    public void setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        Context context = RuntimeEnvironment.getApplication();
        // getRoomServer hands out the field as it is at call time, so the proxy can be made before
        // the room server exists.
        LPSDKContext[] sdkContext = new LPSDKContext[1];
        sdkContext[0] = (LPSDKContext) Proxy.newProxyInstance(LPSDKContext.class.getClassLoader(), new Class[]{LPSDKContext.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext":
                            return context;
                        case "getRoomServer":
                            return roomServer;
                        default:
                            // Everything else gets type-fitting defaults, so primitive getters
                            // never unbox a null and interface getters return usable no-op
                            // objects.
                            return defaultValue(method.getReturnType());
                    }
                });
        // Built before the global view model, so anything the view model asks of the context while
        // it is built finds the room server.
        roomServer = new LPRoomServer(sdkContext[0]);
        globalViewModel = new LPGlobalViewModel(sdkContext[0]);
    }

    @After
    public void tearDown() {
        // Disposes what the global view model subscribed to.
        globalViewModel.onDestroy();
        RxAndroidPlugins.reset();
    }

    @Test
    public void onlyWhiteListedCustomBroadcastsReachTheRoom() {
        // Subscribed before the frames go in, so both of them could be observed.
        TestObserver<LPKVModel> broadcasts = globalViewModel.getPublishSubjectForBroadcastRev().test();

        // Frames go in as raw text; the socket argument is not needed and is null.
        roomServer.onMessage(null, "{\"message_type\":\"broadcast_receive\",\"key\":\"unlisted_custom_key\",\"value\":{\"a\":1}}");
        roomServer.onMessage(null, "{\"message_type\":\"broadcast_receive\",\"key\":\"bjy_explorer_page_info\",\"value\":{\"currentPage\":2}}");

        // The unlisted key is dropped and the listed one passes, giving exactly one value.
        broadcasts.assertValueCount(1);
        LPKVModel model = broadcasts.values().get(0);
        assertEquals("bjy_explorer_page_info", model.key);
        // The value is kept as a JSON element, and its string form is compact JSON.
        assertEquals("{\"currentPage\":2}", model.value.toString());
    }

    /**
     * What the test context answers for everything it does not set up: no-op listeners for
     * interfaces, zero and false for primitives, null otherwise.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        } else if (type.isInterface()) {
            // Methods of the no-op object answer through defaultValue again, so chained calls keep
            // getting defaults.
            return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                    (proxy, method, args) -> defaultValue(method.getReturnType()));
        }
        // void returns and all other reference types end here, as null.
        return null;
    }
}
