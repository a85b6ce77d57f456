/*
 * Feeds signalling messages straight into SFUSession.parseMsg and records what its observer
 * receives. setUp builds a camera-master session on a LivePlayer and registers one
 * RecordingObserver both with the session and as the router's event handler. It then gives the
 * session that router, so callbacks from either side land in the same events list. Observer calls
 * can be posted to the main looper, so awaitEvent pumps it until the expected string shows up. The
 * tests cover a publisher followed by a normal or an abnormal unpublish, and the mapping of a
 * server error code, an error notification and an empty message to SDK errors.
 */
package com.baijiayun.bjyrtcsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * SFUSession's answers to the signalling messages the router hands it: publisher and unpublish
 * notifications, and server errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SFUSessionTest {

    /**
     * Written from observer callbacks, possibly on other threads, and read by awaitEvent.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private LivePlayer livePlayer;
    private SFUSession session;

    @Before
    public void setUp() {
        livePlayer = new LivePlayer(RuntimeEnvironment.getApplication());
        session = new SFUSession("tok", "1001", new SFUSessionOptions(), livePlayer);
        // The session type set here is echoed back in every published and unpublished event
        // string.
        session.setSessionType(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER);
        RecordingObserver observer = new RecordingObserver();
        session.addObserver(observer);
        JRPCRouter router = new JRPCRouter("tok", "1001");
        router.setEventHandler(observer, "token");
        session.setRouter(router);
    }

    @After
    public void tearDown() {
        // setUp creates a session for every test, so dispose always has one to release.
        session.dispose();
    }

    @Test
    public void publisherNotificationAddsThePeerAndUnpublishRemovesIt() throws Exception {
        // Video is announced with a simulcast layer string and no audio; the second test announces
        // audio only.
        JSONObject streamProps = new JSONObject().put("audio", false)
                .put("video", new JSONObject().put("simulcastLayers", "S2T1"));
        JSONObject args = new JSONObject().put("userId", "2002").put("userNumber", "n2002").put("stream_props", streamProps);
        // The second argument names the message kind; a publisher notification must add the user,
        // which isContainsUser confirms.
        session.parseMsg(notify("publisher", args), "publisher");
        awaitEvent("published:BJY_SESSION_CAMERA_MASTER:2002");
        assertTrue(session.isContainsUser("2002"));

        // A normal unpublish of user 2002 must remove the peer and report unpublished.
        session.parseMsg(notify("unpublish", new JSONObject().put("userId", "2002").put("reason", "normal")), "unpublish");
        awaitEvent("unpublished:BJY_SESSION_CAMERA_MASTER:2002");
        assertFalse(session.isContainsUser("2002"));
    }

    @Test
    public void abnormalUnpublishOfAnUnsubscribedFeedRemovesThePeer() throws Exception {
        JSONObject args = new JSONObject().put("userId", "2003").put("userNumber", "n2003")
                .put("stream_props", new JSONObject().put("audio", true));
        session.parseMsg(notify("publisher", args), "publisher");
        awaitEvent("published:BJY_SESSION_CAMERA_MASTER:2003");

        // server_down is an abnormal reason, and 2003 was never subscribed to; the peer must still
        // be removed and unpublished reported.
        session.parseMsg(notify("unpublish", new JSONObject().put("userId", "2003").put("reason", "server_down")), "unpublish");
        awaitEvent("unpublished:BJY_SESSION_CAMERA_MASTER:2003");
        assertFalse(session.isContainsUser("2003"));
    }

    @Test
    public void serverErrorsAreMappedToSdkErrors() throws Exception {
        JSONObject tokenError = new JSONObject().put("code", 10002).put("message", "token invalid");
        // A reply that carries an error object is handled as an error even when its kind is join:
        // server code 10002 maps to E50001, and authenticated is never reported.
        session.parseMsg(new JSONObject().put("id", 7).put("error", tokenError), "join");
        awaitEvent("error:" + Errors.E50001.getNum());
        assertFalse("a message with an error is not handled as a join", events.contains("authenticated"));

        JSONObject unknown = new JSONObject().put("code", 12345).put("message", "?");
        // An error notification with an unrecognised code falls back to E50099.
        session.parseMsg(new JSONObject().put("method", "error").put("params", unknown), "error");
        awaitEvent("error:" + Errors.E50099.getNum());

        // An empty message with a null kind yields E402.
        session.parseMsg(new JSONObject(), null);
        awaitEvent("error:" + Errors.E402.getNum());
    }

    /**
     * Builds a notification shaped as method plus params.args, the form parseMsg reads for
     * publisher and unpublish.
     */
    private static JSONObject notify(String method, JSONObject args) throws Exception {
        return new JSONObject().put("method", method).put("params", new JSONObject().put("args", args));
    }

    /**
     * Polls for five seconds, running pending main-looper tasks between checks.
     */
    private void awaitEvent(String event) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!events.contains(event) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            TimeUnit.MILLISECONDS.sleep(10);
        }
        assertTrue("expected " + event + " in " + events, events.contains(event));
    }

    /**
     * Only the connection, authentication, publish and error callbacks are recorded; every other
     * callback does nothing.
     */
    private class RecordingObserver implements SFUSessionObserver {
        @Override
        public void warning() {
        }

        @Override
        public void connected() {
            events.add("connected");
        }

        @Override
        public void disconnected() {
            events.add("disconnected");
        }

        @Override
        public void authenticated() {
            events.add("authenticated");
        }

        @Override
        public void published(Enums.BJYSessionType sessionType, String uid) {
            events.add("published:" + sessionType + ":" + uid);
        }

        @Override
        public void unpublished(Enums.BJYSessionType sessionType, String uid) {
            events.add("unpublished:" + sessionType + ":" + uid);
        }

        @Override
        public void subscribed(Enums.BJYSessionType sessionType, String uid, String role) {
        }

        @Override
        public void subscriberStream(String uid, RemoteStream stream, Enums.BJYSessionType type) {
        }

        @Override
        public void onSubStreamAvailable(String uid, RemoteStream stream, Enums.BJYSessionType sessionType) {
        }

        @Override
        public void unsubscribed(Enums.BJYSessionType sessionType, String uid) {
        }

        @Override
        public void error(Errors errors) {
            events.add("error:" + errors.getNum());
        }

        @Override
        public void firstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {
        }

        @Override
        public void onAudioVolumeIndication(HashMap<String, String> speakers) {
        }

        @Override
        public void onStreamLost(double audioLoseRate, double videoLoseRate) {
        }

        @Override
        public void onRemoteStreamLost(String uid, double audioLoseRate, double videoLoseRate) {
        }

        @Override
        public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
        }

        @Override
        public void onLocalStreamStats(Enums.BJYSessionType type, BJYRtcStats.PeerStats stats) {
        }

        @Override
        public void onRemoteStreamStats(String uid, Enums.BJYSessionType type, BJYRtcStats.PeerStats stats) {
        }

        @Override
        public void onKickout(String reason) {
        }

        @Override
        public void onGetServersResult(Map<String, JSONArray> servers) {
        }

        @Override
        public void subscribeFailed(String userId, int errCode, String errMsg, String streamId) {
        }

        @Override
        public void onVideoFreeze(String uid) {
        }

        @Override
        public void pubServerReceived(String uid) {
        }

        @Override
        public void publishFailed(int errCode, String errMsg, String uid) {
        }

        @Override
        public void onPublishFreeze(String uid, boolean isFreeze) {
        }

        @Override
        public void onStreamInfo(HashMap<String, String> infoMap) {
        }
    }
}
