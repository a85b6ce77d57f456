/*
 * Checks which view and room calls one click of the record button makes, for each pair of playback
 * status and long-term flag. Every collaborator is a recording proxy that writes into the shared
 * calls list and answers null except for one scripted method. The presenter looks up the room
 * through the router, asks it for the playback status and acts on the answer. With Rx main-thread
 * scheduling made synchronous, all of this finishes inside changeRecordStatus.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import static org.junit.Assert.assertEquals;

import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The record button of a room that is not recording: whether the room has playback decides
 * between recording at once, asking whether to record anew, and telling that playback exists.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordButtonTest {
    /**
     * Shared by every proxy of one click and cleared at the start of each click.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs main-thread work at once on the calling thread, so the status answer is handled
        // before click returns.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Restores the default scheduler so other tests are unaffected.
        RxAndroidPlugins.reset();
    }

    /**
     * What a click on the record button calls when the room's playback has that status.
     */
    private List<String> click(int playbackStatus, boolean longTerm) {
        calls.clear();
        LPPlaybackProcessStatusModel status = new LPPlaybackProcessStatusModel();
        status.status = playbackStatus;
        status.isLongTerm = longTerm;
        LiveRoom room = recorder(LiveRoom.class, "requestPlaybackProcessStatus", Observable.just(status));
        IRouter router = recorder(IRouter.class, "getLiveRoom", room);
        // The view proxy scripts no method, so all of its calls answer null and are only logged.
        BottomMenuPresenter presenter = new BottomMenuPresenter(recorder(BottomMenuContract.View.class, null, null), RuntimeEnvironment.getApplication());
        presenter.setRouter(router);
        presenter.changeRecordStatus();
        // Drops the lookups every click makes, leaving only the decision; for status 1 with long
        // term, that leaves [showCloudRecordRestartDialog].
        calls.removeIf(call -> call.equals("getLiveRoom") || call.equals("requestPlaybackProcessStatus"));
        return calls;
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, String method, Object answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, called, args) -> {
            // requestCloudRecord also logs its first argument, so the test sees which status is
            // requested.
            calls.add(called.getName() + (called.getName().equals("requestCloudRecord") ? " " + args[0] : ""));
            return called.getName().equals(method) ? answer : null;
        });
    }

    @Test
    public void theRoomsPlaybackDecidesWhatTheRecordButtonDoes() {
        // Status 0 records at once whatever the term. Status 1 asks to restart only for long-term
        // rooms, and status 2 tells of existing playback only for short-term ones; every other
        // case records.
        assertEquals("[requestCloudRecord " + LPConstants.CloudRecordStatus.Recording + "]", click(0, true).toString());
        assertEquals("[showCloudRecordRestartDialog]", click(1, true).toString());
        assertEquals("[requestCloudRecord " + LPConstants.CloudRecordStatus.Recording + "]", click(1, false).toString());
        assertEquals("[showShortTermClassAlreadyHasPlayback]", click(2, false).toString());
        assertEquals("[requestCloudRecord " + LPConstants.CloudRecordStatus.Recording + "]", click(2, true).toString());
    }
}
