/*
 * Runs one signaling session against a selective forwarding media server: it publishes the local
 * stream through a single Publisher and keeps one Subscriber per remote feed. Requests go out as
 * JSON-RPC style method calls through sendMsg2Router, tagged with the session type. Incoming
 * replies and notifications enter through the two parseMsg overloads, are mapped to a
 * JRPC_MESSAGE_TYPE and are handled on the LivePlayer's executor. The handlers share three stores:
 * mAllPeers, mStreamParamsMap and mAutoPlayGroup. A publisher notification adds a feed to all
 * three, and subscribe refuses any feed missing from mAllPeers. setRouter must come before any
 * request, because sends are dropped while no router is set; dispose marks the session DISPOSED so
 * later messages and stats callbacks return early.
 */
package com.baijiayun.bjyrtcsdk;

import com.baijiayun.PeerConnection;
import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Configs;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Peer.Peer;
import com.baijiayun.bjyrtcsdk.Peer.Publisher;
import com.baijiayun.bjyrtcsdk.Peer.PublisherObserver;
import com.baijiayun.bjyrtcsdk.Peer.Subscriber;
import com.baijiayun.bjyrtcsdk.Peer.SubscriberObserver;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;
import com.baijiayun.bjyrtcsdk.Stream.StreamParams;
import com.baijiayun.bjyrtcsdk.Util.JRPCUtil;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.bjyrtcsdk.Util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SFUSession {

    private final static String TAG = "bjyrtc-SFUSession";

    private String tokenId;
    private String mLocalUserId;
    private String mPubServer;
    private String mMediaServersAddress;
    /**
     * Defaults to the camera master type. Only this type triggers authenticated() when the join
     * reply arrives. setSessionType ignores null.
     */
    private Enums.BJYSessionType sessionType = Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
    private String sessionId;
    /**
     * Set when a publisher 50003/50004 error starts a republish and cleared by the next successful
     * publish answer. Further 50003/50004 errors in between are logged and ignored, so one failure
     * episode asks the LivePlayer to republish only once.
     */
    private boolean isInRepublishing;
    private boolean isRepublish;
    private boolean mPubAudio;
    private boolean mPubVideo;
    /**
     * Read when the offer is sent, not when publish is called, so the publish message carries the
     * value from the most recent publish call.
     */
    private boolean mChangeArea;
    private Publisher mPublisher;
    /**
     * This class only ever sets INIT and DISPOSED. DISPOSED makes processMessages, the offer
     * handler and both stats handlers return before doing any work.
     */
    private Configs.SFUSessionState mSessionState = Configs.SFUSessionState.INIT;
    private SFUSessionOptions mOptions;
    private LivePlayer mLivePlayer;
    /**
     * Completed by a successful publish answer, or failed by handleMessageError while the
     * publisher is PUBLISHING. mUnPubTaskEvents is failed the same way while it is UNPUBLISHING
     * and completed by the unpublish reply.
     */
    private AsyncTaskEvents mPubTaskEvents;
    private AsyncTaskEvents mUnPubTaskEvents;

    private SFUSessionObserver sessionObserver;
    /**
     * Holds at most one Subscriber per feed id. subscribe closes and replaces any existing entry
     * for the same feed.
     */
    private ConcurrentHashMap<String, Subscriber> subscribers = new ConcurrentHashMap<>();
    /**
     * The local stream's entry is keyed by the local user id and written once, when the Publisher
     * is created. Remote entries are keyed by feed and rewritten on every publisher notification.
     * subscribe reads the feed's entry to configure the new Subscriber.
     */
    private ConcurrentHashMap<String, StreamParams> mStreamParamsMap = new ConcurrentHashMap<>();
    /**
     * Per-feed auto-play and re-subscribe state. An entry is created by a publisher notification
     * or by setAutoPlayConfig, and removed on a normal unpublish or a final unsubscribe.
     */
    private ConcurrentHashMap<String, SFUSessionAutoPlayConfig> mAutoPlayGroup = new ConcurrentHashMap<>();
    /**
     * Users known to be publishing, including the local user once its publish answer arrives.
     * Because this is a plain list, each add appends an entry even when the id is already present.
     */
    private List<String> mAllPeers = new ArrayList<>();

    /**
     * Filled from the stun_servers array of the join reply and passed into every PeerParameters
     * built in this class.
     */
    private final List<PeerConnection.IceServer> mIceServers = new ArrayList<>();
    private JRPCRouter mRouter;

    /**
     * The keyframe interval is raised to at least 1000 on the caller's options object itself, not
     * on a copy. For example, 500 becomes 1000 while 2000 is kept. The value is later sent as
     * firPeriod in the publish options.
     */
    public SFUSession(String tokenId, String localUserId, SFUSessionOptions options, LivePlayer livePlayer) {
        this.tokenId = tokenId;
        mLocalUserId = localUserId;
        mOptions = options;
        mLivePlayer = livePlayer;
        if (mOptions.getKeyframeInterval() < 1000) {
            mOptions.setKeyframeInterval(1000);
        }
        LogUtil.i(TAG, "ctor" + Util.getThreadInfo());
        LogUtil.i(TAG, "video key frame interval: " + mOptions.getKeyframeInterval());
    }

    public void addObserver(SFUSessionObserver observer) {
        sessionObserver = observer;
    }

    /**
     * The state is set first so that any message or stats callback that runs afterwards sees
     * DISPOSED and stops. The publisher is nulled so a later publish builds a new one. Subscribers
     * are closed synchronously here, unlike removeSubscriber, which defers the close to the
     * executor.
     */
    public void dispose() {
        mSessionState = Configs.SFUSessionState.DISPOSED;
        mAllPeers.clear();
        if (mPublisher != null) {
            mPublisher.close();
            mPublisher = null;
        }
        Iterator iterator = subscribers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Subscriber subscriber = (Subscriber) entry.getValue();
            if (subscriber != null) {
                subscriber.close();
                LogUtil.v(TAG, "---=== Subscriber[" + (String) entry.getKey() + "] closed");
            }
        }

        if (mAutoPlayGroup != null) {
            mAutoPlayGroup.clear();
        }
        if (subscribers != null) {
            subscribers.clear();
        }
    }

    /**
     * True only when a Publisher exists and its state is PUBLISHED. Before the first publish, and
     * after dispose, it is false.
     */
    public boolean isPublished() {
        if (mPublisher == null) {
            return false;
        }
        return mPublisher.getPublishState() == Publisher.PUBLISH_STATE.PUBLISHED;
    }

    public String getmMediaServersAddress() {
        return mMediaServersAddress;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionType(Enums.BJYSessionType sessionType) {
        if (sessionType != null) {
            this.sessionType = sessionType;
        }
    }

    public Enums.BJYSessionType getSessionType() {
        return sessionType;
    }

    /**
     * method to publish local 'media'
     *
     * @param audio      audio has or not
     * @param video      video has or not
     * @param changeArea whether to force changing the media server area
     * @param event      task event
     */
    public void publish(boolean audio, boolean video, boolean changeArea, AsyncTaskEvents event) {
        // The media flags are kept in fields because the offer callback runs later and builds
        // stream_props from whichever publish call came last.
        mPubAudio = audio;
        mPubVideo = video;
        mChangeArea = changeArea;
        // The Publisher and its observer are created once; later calls reuse them and only update
        // the media flags, area flag and task events.
        if (mPublisher == null) {
            // Runs only on the first publish. Later calls skip to the shared tail below, which
            // refreshes stats reporting, options and task events before publishing again.
            final Peer.PeerParameters parameters = new Peer.PeerParameters(mLocalUserId, new JSONObject(), mIceServers,
                    false, false, false, true, mLivePlayer,
                    mOptions.getReportPeriod());
            mPublisher = new Publisher(parameters, mLivePlayer.getLocalStream());
            mPublisher.setPublishState(Publisher.PUBLISH_STATE.PUBLISHING);

            // Note the constructor order: video comes before audio. These flags are captured once
            // with the Publisher, whereas the stream_props sent with each offer use the latest
            // mPubAudio and mPubVideo.
            StreamParams param = new StreamParams(video, audio, true);
            param.setLocalUserID(mLocalUserId);
            param.setLocalUserNumber(mOptions.getLocalUserNumber());
            mStreamParamsMap.put(mLocalUserId, param);
            LogUtil.i(TAG, param.toString());

            mPublisher.setStreamParams(param);

            mPublisher.addObserver(new PublisherObserver() {
                @Override
                public void offer(JSONObject offerSdp) {

                    // Offers arriving while the player is gone, is disposing, or the session is
                    // disposed are dropped. Otherwise the message is built on the executor.
                    if (mLivePlayer == null || mLivePlayer.isDisposing() || mSessionState == Configs.SFUSessionState.DISPOSED) {
                        return;
                    }
                    mLivePlayer.getExecutor().execute(() -> {
                        LogUtil.v(TAG, "Publisher Offer Created: " + offerSdp);
                        JSONObject publishMsg = new JSONObject();
                        try {
                            JSONObject optionsObj = new JSONObject();

                            // The offerSdp argument is not read here; the SDP is taken from the
                            // peer connection's local description. If that description is not set
                            // yet, no publish message is sent.
                            if (mPublisher.getPeerConnection() == null || mPublisher.getPeerConnection().getLocalDescription() == null) {
                                return;
                            }
                            publishMsg.put("sdp", mPublisher.getPeerConnection().getLocalDescription().description);
                            publishMsg.put("forceChangeArea", mChangeArea);
                            publishMsg.put("uuid", mLocalUserId);
                            // Audio and video are always sent as true at this level. The media
                            // actually being sent is described by stream_props.
                            optionsObj.put("audio", true);
                            optionsObj.put("video", true);
                            // The same value is also sent as kbps inside stream_props, so both
                            // fields carry the same number.
                            optionsObj.put("bandwidth", getPublishBitrate());
                            optionsObj.put("codec", mLivePlayer.getVideoCodec().toString().toLowerCase());
                            optionsObj.put("disableRR", true);
                            optionsObj.put("firPeriod", mOptions.getKeyframeInterval());
                            optionsObj.put("stream_props", buildStreamProps(mPubAudio, mPubVideo));
                            optionsObj.put("reason", "normal");
                            publishMsg.put("options", optionsObj);
                            // The reply to this request is handled by handleMessagePubAnswer,
                            // which finishes or fails the stored publish task events.
                            sendMsg2Router(JRPC_MESSAGE_TYPE.JSONRPC_MSG_PUB_ANSWER.val, publishMsg);
                            LogUtil.v(TAG, "Publish Message: " + publishMsg.toString());
                            LogUtil.v(TAG, "Publish server:" + mOptions.getMediaServer());
                        } catch (JSONException e) {
                            LogUtil.e(TAG, e.getMessage());
                        }
                    });
                }

                @Override
                public void iceCandidate(JSONObject msg) {
                    LogUtil.i(TAG, "Publisher Received Local ICE Candidate: " + msg);
                }

                @Override
                public void errors(Errors num, String msg) {
                    LogUtil.e(TAG, "publish() error : " + num.message);
                    try {
                        // 11003 reports the session as disconnected. Because 11003 is not 50003 or
                        // 50004, it is then also passed to observerError below.
                        if (num.getNum() == 11003) {
                            LogUtil.e("JRPCRouter", "Error.11003 occured, rejoin the room");
                            sessionObserver.disconnected();
                        }

                        if (num.getNum() == 50003
                                || num.getNum() == 50004) {
                            // Only the first 50003/50004 error asks the LivePlayer to republish.
                            // Repeats are ignored until handleMessagePubAnswer clears
                            // isInRepublishing.
                            if (isInRepublishing) {
                                LogUtil.w(TAG, "Republishing, ignore this error: " + num.getNum());
                            } else {
                                isInRepublishing = true;
                                LogUtil.e(TAG, "Do republish, add a publish task to TaskQueue");
                                mLivePlayer.noticeAdapterRepublish(Enums.SessionTypeToString(sessionType));
                            }
                        } else {
                            observerError(num);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void close() {
                    LogUtil.w(TAG, "##### Publisher ice connection closed!");
                }

                @Override
                public void onStreamStats(BJYRtcStats.PeerStats stats) {
                    if (mLivePlayer == null || mLivePlayer.isDisposing() || mSessionState == Configs.SFUSessionState.DISPOSED) {
                        return;
                    }
                    mLivePlayer.getExecutor().execute(() -> {
                        if (sessionObserver == null) {
                            return;
                        }
                        BJYRtcStats.PublisherStats l_stats = (BJYRtcStats.PublisherStats) stats;
                        int audioLevel = l_stats.audioInputLevel;
                        final int net = Util.getNetFromLost(l_stats.videoPacketsLostRateSent);
                        // The input level is clamped to 0..255: for example, 300 is sent as 255
                        // and -5 as 0.
                        if (audioLevel < 0) {
                            audioLevel = 0;
                        } else if (audioLevel > 255) {
                            audioLevel = 255;
                        }
                        HashMap<String, String> levels = new HashMap<>();
                        // Local levels are reported under the key "0" rather than the user id.
                        // Remote stats report under the feed id.
                        levels.put("0", String.valueOf(audioLevel));

                        sessionObserver.onAudioVolumeIndication(levels);
                        sessionObserver.onStreamLost(l_stats.videoPacketsLostRateSent,
                                l_stats.audioPacketsLostRateSent);
                        // The publisher puts its loss-derived quality in the second argument and 0
                        // in the third. Subscriber stats do the reverse and fill the third
                        // argument.
                        sessionObserver.onNetworkQuality("0", net, 0);

                        LogUtil.v("PublisherStats", "publisher peer, video_lost_send:" + l_stats.videoPacketsLostRateSent
                                + ", audio_input_level:"
                                + audioLevel
                                + ", audio_bitrate_send:"
                                + l_stats.audioBitrateSent
                                + " kbps, audio_lost:" + l_stats.audioPacketsLostRateSent
                                + ", quality:" + net
                                + ", video_bitrate_send:"
                                + l_stats.videoBitrateSent
                                + " kbps, video_fps_send:"
                                + l_stats.videoFpsSent);

                        if (sessionObserver != null) {
                            sessionObserver.onLocalStreamStats(sessionType, stats);
                        }
                    });
                }

                @Override
                public void onPublishFreeze(String mediaServerName, boolean isFreeze) {
                    if (sessionObserver != null) {
                        sessionObserver.onPublishFreeze(mediaServerName, isFreeze);
                    }
                }
            });
        }
        // These run on every publish call, not only the first. The task events are stored before
        // publish so that an error message for this attempt can find and fail them.
        mPublisher.enableStatsReport(null != mLivePlayer ? mLivePlayer.isLogReportEnabled() : false);
        mPublisher.setSFUSessionOptions(mOptions);
        mPubTaskEvents = event;
        mPublisher.publish(audio, video, event);
    }

    private boolean judgeIsFreezeOrNot(int moment) {
        LinkedList<Integer> videoEWMAs = new LinkedList<>();
        boolean rs = false;
        videoEWMAs.addLast(moment);

        if (3 == videoEWMAs.size()) {
            int avg = 0;
            for (int i : videoEWMAs) {
                avg += i;
            }
            videoEWMAs.removeFirst();

            if (avg / 3 > 25) {
                rs = true;
            }
        }

        return rs;
    }

    /**
     * Media that is off is written as boolean false and media that is on as a JSON object. This is
     * the same shape that handleMessagePubReady and handleMessageMediaChanged read from other
     * users. The video object gets type, fps and kbps only when an encoder config exists;
     * otherwise it stays empty but still means video is present.
     */
    private JSONObject buildStreamProps(boolean audio, boolean video) {
        JSONObject properties = new JSONObject();
        try {
            if (audio) {
                JSONObject aProp = new JSONObject();
                properties.put("audio", aProp);
            } else {
                properties.put("audio", false);
            }
            if (video) {
                JSONObject vProp = new JSONObject();

                if (mLivePlayer != null && mLivePlayer.getVideoEncConfig() != null) {
                    vProp.put("type", 1);
                    vProp.put("fps", mLivePlayer.getVideoEncConfig().getSelectedVideoProp().frameRate);
                    vProp.put("kbps", getPublishBitrate());
                    if (mLivePlayer.isSimulcastEnabled()) {
                        // Advertised as "S2T1". The publisher notification parser reads the second
                        // character, so peers see 2 layers.
                        vProp.put("simulcastLayers", "S2T1");
                    }
                }
                properties.put("video", vProp);
            } else {
                properties.put("video", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * When there is no router, or its socket is down, this returns without sending and without
     * calling the listener. Otherwise the listener is stored before sending so the reply or an
     * error can complete it.
     */
    public void unpublish(AsyncTaskEvents listener) {
        if (mRouter == null || !mRouter.isWebSocketConnected()) {
            return;
        }
        JSONObject unpublishMsg = new JSONObject();
        mUnPubTaskEvents = listener;
        try {
            if (mPublisher != null) {
                // UNPUBLISHING makes handleMessageError fail the unpublish listener rather than
                // the publish one.
                mPublisher.setPublishState(Publisher.PUBLISH_STATE.UNPUBLISHING);
            }

            LogUtil.i(TAG, "send unpublish message");
            JSONObject optionsObj = new JSONObject();
            optionsObj.put("reason", "normal");
            unpublishMsg.put("options", optionsObj);
            sendMsg2Router(JRPC_MESSAGE_TYPE.JSONRPC_MSG_UNPUBLISHED.val, unpublishMsg);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public int getSubscribersSize() {
        return subscribers.size();
    }

    /**
     * A feed can only be subscribed after it appears in mAllPeers, which happens through a
     * publisher notification or our own publish answer. An unknown feed reports E50006 and no
     * Subscriber is created.
     */
    public void subscribe(String feed, boolean auido, boolean video) {
        if (!mAllPeers.contains(feed)) {
            LogUtil.e(TAG, "##### User [" + feed + "] haven't published, or we don't known " +
                    "whether it published or not, cannot subscribe it");
            observerError(Errors.E50006);
            return;
        }
        final JSONObject subscribeMsg = new JSONObject();
        Peer.PeerParameters parameters = new Peer.PeerParameters(feed, new JSONObject(), mIceServers,
                false, auido, video, true, mLivePlayer,
                mOptions.getReportPeriod());
        LogUtil.d(TAG, "subscribe user id: " + feed);
        final Subscriber subscriber = new Subscriber(parameters);

        // The feed's StreamParams come from its publisher notification. The local user's identity
        // is stamped onto that stored object before it is handed to the Subscriber.
        StreamParams param = mStreamParamsMap.get(feed);
        param.setLocalUserID(mLocalUserId);
        param.setLocalUserNumber(mOptions.getLocalUserNumber());
        LogUtil.i(TAG, param.toString());
        subscriber.setStreamParams(param);

        subscriber.setSessionType(sessionType);
        subscriber.enableStatsReport(null != mLivePlayer ? mLivePlayer.isLogReportEnabled() : false);
        subscriber.setSFUSessionOptions(mOptions);

        subscriber.addObserver(new SubscriberObserver() {
            @Override
            public void offer(JSONObject offerSdp) {
                try {
                    // The SDP is taken from the nested offerSdp.sdp.sdp when present. An empty
                    // result falls back to the subscriber's local description.
                    String sdp = "";
                    if (offerSdp != null) {
                        JSONObject subOffer = offerSdp.getJSONObject("sdp");
                        if (subOffer != null) {
                            sdp = subOffer.getString("sdp");
                        }
                    }

                    if (sdp.isEmpty()) {
                        sdp = subscriber.getPeerConnection().getLocalDescription().description;
                    }

                    JSONObject optionsObj = new JSONObject();
                    // subscribeMsg is created once per subscribe call and reused, so a second
                    // offer overwrites the same keys. The subscribe bandwidth is fixed at 2000,
                    // unlike the computed publish bitrate.
                    subscribeMsg.put("feed", feed);
                    subscribeMsg.put("sdp", sdp);
                    subscribeMsg.put("uuid", mLocalUserId);
                    optionsObj.put("bandwidth", 2000);
                    // The explicit media server is preferred. After onVideoFreeze clears it, the
                    // JSON object form from the options is sent instead.
                    optionsObj.put("server", mOptions.getMediaServer() != null ?
                            mOptions.getMediaServer() : mOptions.getMediaServerJSONObject());
                    optionsObj.put("reason", "normal");
                    optionsObj.put("disableRR", true);
                    subscribeMsg.put("options", optionsObj);
                    sendMsg2Router(JRPC_MESSAGE_TYPE.JSONRPC_MSG_SUB_ANSWER.val, subscribeMsg);
                    LogUtil.v(TAG, "Subscribe Message: " + subscribeMsg.toString());
                } catch (JSONException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }

            @Override
            public void iceCandidate(JSONObject msg) {
                LogUtil.i(TAG, "Subscriber Received Local ICE Candidate: " + msg);
            }

            @Override
            public void errors(Errors num, String uid) {
                LogUtil.e(TAG, num.message);
                // For 50003/50004, a feed with an auto-play config is re-subscribed in place once.
                // The connectionFailed flag makes repeats be ignored, and this class clears it
                // only in handleMessageUnSubscribed after a re-subscribe. A feed without a config
                // gets no handling for these codes; any other code goes to observerError.
                if (num.getNum() == 50003
                        || num.getNum() == 50004) {
                    SFUSessionAutoPlayConfig config = mAutoPlayGroup.get(uid);
                    if (null != config) {
                        if (config.isConnectionFailed()) {
                            LogUtil.w(TAG, "Subscriber [" + uid + "] is re-subscribing, ignore this error: " + num.getNum());
                        } else {
                            Subscriber sub = subscribers.get(uid);
                            if (null != sub) {
                                sub.changeCheckStatus(false);
                            }
                            config.setConnectionFailed(true);
                            config.setLocalSubscriberID(uid);
                            reSubscribe(config);
                        }
                    }
                } else {
                    observerError(num);
                }
            }

            @Override
            public void onStreamAvailable(String uid, RemoteStream stream) {
                if (sessionObserver != null) {
                    sessionObserver.onSubStreamAvailable(uid, stream, sessionType);
                }
            }

            @Override
            public void close(String uid) {
                LogUtil.w(TAG, "##### Subscriber [" + uid + "] ice connection closed!");
                if (subscribers != null && !subscribers.isEmpty() &&
                        subscribers.containsKey(uid)) {
                    Subscriber subscriber = subscribers.get(uid);
                    if (null != subscriber) {
                        subscriber.changeCheckStatus(false);
                    }
                }
            }

            @Override
            public void onRemoteStreamStats(BJYRtcStats.PeerStats stats) {
                if (mLivePlayer == null || mLivePlayer.isDisposing() || mSessionState == Configs.SFUSessionState.DISPOSED) {
                    return;
                }
                mLivePlayer.getExecutor().execute(() -> {
                    if (sessionObserver == null) {
                        return;
                    }
                    BJYRtcStats.SubscriberStats sub_stats = (BJYRtcStats.SubscriberStats) stats;

                    // The remote output level is clamped to 0..255 in the same way as the local
                    // input level, and is reported under the feed id.
                    int audioLevel = sub_stats.audioOutputLevel;
                    if (audioLevel < 0) {
                        audioLevel = 0;
                    } else if (audioLevel > 255) {
                        audioLevel = 255;
                    }

                    HashMap<String, String> rxAudioLevel = new HashMap<>();
                    rxAudioLevel.put(feed, String.valueOf(audioLevel));
                    sessionObserver.onAudioVolumeIndication(rxAudioLevel);
                    final int net = Util.getNetFromLost(sub_stats.videoPacketsLostRateReceived);
                    sessionObserver.onNetworkQuality(feed, 0, net);
                    sessionObserver.onRemoteStreamLost(feed, sub_stats.videoPacketsLostRateReceived,
                            sub_stats.audioPacketsLostRateReceived);
                    LogUtil.d("SubscriberPeer", feed
                            + ", inter_frame_delay_max: " + sub_stats.videoInterFrameDelayMax
                            + ", video_lost: " + sub_stats.videoPacketsLostRateReceived
                            + ", audio_lost: " + sub_stats.audioPacketsLostRateReceived
                            + ", video_bitrate_received: " + sub_stats.videoBitrateReceived
                            + " kbps, audio_output_level: " + audioLevel
                            + ", audio_bitrate_received: " + sub_stats.audioBitrateReceived
                            + " kbps, video_fps_received: " + sub_stats.videoFpsReceived
                            + ", video_fps_output: " + sub_stats.videoFpsOutput
                            + ", quality_level(video): " + net);
                    sessionObserver.onRemoteStreamStats(feed, sessionType, stats);
                });
            }

            @Override
            public void onVideoFreeze(String uid, String excludedServerList, boolean isResubscribe) {
                LogUtil.i(TAG, "[SFUSession]-->onVideoFreeze, unSubscribe uid ==" + uid + "  " + excludedServerList);
                SFUSessionAutoPlayConfig config = mAutoPlayGroup.get(uid);
                if (null != config) {
                    config.decreaseAutoSwitchCount();
                    if (null != mOptions) {
                        mOptions.setExcludedServerList(excludedServerList);
                    }
                    if (mOptions.getMediaServer() != null) {
                        mOptions.setMediaServer(null);
                    }

                    // With re-subscribe requested and a player present, the feed is flagged and
                    // unsubscribed. The unsubscribe path in handleMessageUnSubscribed then
                    // subscribes again, and onRemoteStreamReady renders into the stored player.
                    // Without a player the method returns and the app is not told either.
                    if (isResubscribe) {
                        if (null == config.getVideoPlayer()) {
                            LogUtil.e(TAG, "Not found VideoPlayer object for this subscriber:" + uid + ", skip auto switch function.");
                            return;
                        }
                        config.setAutoPlay(true);
                        config.setResubscribe(true);
                        unsubscribe(uid);
                    } else {
                        // When no re-subscribe is wanted, the freeze is passed to the app instead.
                        sessionObserver.onVideoFreeze(uid);
                    }
                } else {
                    LogUtil.e(TAG, "Not found this subscriber [" + uid + "] in SFUSessionAutoPlayConfig.");
                }
            }

            @Override
            public void onSetSwitchCount(int count, String uid) {
                SFUSessionAutoPlayConfig config = mAutoPlayGroup.get(uid);
                // The count is applied only while the stored count equals -1, so a reported count
                // does not overwrite one that is already set.
                if (null != config && config.getAutoSwitchCount() == -1) {
                    config.setAutoSwitchCount(count);
                }
            }

            @Override
            public void onRemoteStreamReady(String uuid, RemoteStream stream) {
                try {
                    if (mAutoPlayGroup.containsKey(uuid)) {
                        SFUSessionAutoPlayConfig config = mAutoPlayGroup.get(uuid);
                        // Rendering is one-shot: clearing the auto-play flag stops later
                        // stream-ready events from re-attaching the player.
                        if (config != null && config.needAutoPlay()) {
                            LogUtil.d(TAG, "onRemoteStreamReady,render the stream myself,subscriber uid =" + uuid);
                            stream.updateVideoRenderer(config.getVideoPlayer(), false);
                            config.setAutoPlay(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Any previous Subscriber for this feed is closed synchronously. The new one is registered
        // only after its observer is attached.
        if (subscribers.containsKey(feed)) {
            if (subscribers.get(feed) != null) {
                subscribers.get(feed).close();
            }
            subscribers.remove(feed);
        }
        subscribers.put(feed, subscriber);
    }

    /**
     * Unlike unpublish, there is no connection check. The message is sent (or dropped without a
     * router), and the Subscriber is then removed locally either way. The server's reply reaches
     * handleMessageUnSubscribed through the three-argument parseMsg.
     */
    public void unsubscribe(String feed) {
        JSONObject unsubscribeMsg = new JSONObject();
        LogUtil.d(TAG, "unsubscribe user id:[" + feed + "]");
        try {
            unsubscribeMsg.put("feed", feed);
            unsubscribeMsg.put("reason", "normal");
            sendMsg2Router(JRPC_MESSAGE_TYPE.JSONRPC_MSG_UNSUBSCRIBED.val, unsubscribeMsg);
            removeSubscriber(feed);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public void updatePublisherBitrateRange() {
        if (mPublisher != null) {
            mPublisher.updateBitrateRange();
        }
    }

    /**
     * A switch is sent only when the subscriber's StreamParams report simulcast layers, which come
     * from the layer count parsed from the publisher notification. A feed with no Subscriber
     * counts as single-layer.
     */
    public void switchDualStreamLayer(String feed, int spatial) {
        Subscriber subscriber = subscribers.get(feed);
        boolean isSimulcast = false;
        if (null != subscriber) {
            StreamParams param = subscriber.getStreamParams();
            if (null != param) {
                isSimulcast = param.hasSimulcastLayers();
            }
        }

        if (!isSimulcast) {
            LogUtil.i(TAG, "Want to switch video stream layer but it only has one layer, feed id = " + feed);
            return;
        }

        LogUtil.i(TAG, "Switch dual stream layer of (" + feed + ") to (" + spatial + ")");

        JSONObject layerMsg = new JSONObject();
        JSONObject layerParams = new JSONObject();

        try {
            layerParams.put("spatialLayer", spatial);
            // The temporal layer is fixed at 1. For example, spatial 0 sends {"feed": feed,
            // "layer": {"spatialLayer": 0, "temporalLayer": 1}} as setPreferredLayer.
            layerParams.put("temporalLayer", 1);
            layerMsg.put("feed", feed);
            layerMsg.put("layer", layerParams);
            sendMsg2Router("setPreferredLayer", layerMsg);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * The map entry is removed at once, while the close runs later on the executor. When the
     * LivePlayer is null or disposing, the entry is removed but not closed here.
     */
    private void removeSubscriber(String feed) {
        Subscriber subscriber = subscribers.get(feed);
        subscribers.remove(feed);
        if (mLivePlayer != null) {
            LogUtil.i(TAG, "---=== " + Util.getThreadInfo() + ", removeSubscriber: " + feed + ", session:" + sessionType + ", disposing?" + mLivePlayer.isDisposing());
        }

        if (subscriber != null) {
            if (mLivePlayer != null && !mLivePlayer.isDisposing()) {
                mLivePlayer.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.close();
                    }
                });
            }
        }
    }

    /************************** error msg handle **************************/
    private void observerError(Errors error) {
        // Errors reach the app only through the router, tagged with the session type. With no
        // router set, the error is dropped without even being logged.
        if (mRouter != null) {
            LogUtil.e(TAG, "Session observer error :" + error.message + " and error code is " + error.getNum());
            mRouter.observerError(error, Enums.SessionTypeToString(sessionType));
        }
    }

    /**
     * Acts only when the config is marked as failed. It asks the existing Subscriber to
     * re-subscribe itself, without sending an unsubscribe message or replacing the map entry.
     */
    private void reSubscribe(SFUSessionAutoPlayConfig config) {
        if (config.isConnectionFailed()) {
            String feed = config.getLocalSubscriberID();
            Subscriber sub = subscribers.get(feed);
            if (sub != null) {
                sub.reSubscribe(feed);
            }
        }
    }

    /**
     * Without an encoder config, the bitrate is 3000. Otherwise it is the bitrate of the 1920x1080
     * entry, multiplied by 1.5 with simulcast and truncated: for example, 2000 becomes 3000 and
     * 1001 becomes 1501.
     */
    private int getPublishBitrate() {
        int bitrate = 3000;
        if (mLivePlayer != null && mLivePlayer.getVideoEncConfig() != null) {
            bitrate = mLivePlayer.getVideoEncConfig().getVideoProp(1920, 1080).bitRate;
            if (mLivePlayer.isSimulcastEnabled()) {
                bitrate = new BigDecimal(bitrate).multiply(new BigDecimal(1.5)).intValue();
            }
        }
        return bitrate;
    }

    /************************** message handle start **************************/

    private void handleMessageError(JSONObject parsedMsg) {
        try {
            String errorKey = "error";
            // A reply carries its error under "error"; otherwise the code and message are read
            // from "params". For example, {"error":{"code":C,"message":M}} yields C. A missing
            // code or message throws, is logged, and nothing is reported.
            String jsonKey = !parsedMsg.has(errorKey) ? "params" : errorKey;
            JSONObject msgErrPrams = parsedMsg.getJSONObject(jsonKey);
            int errNum = msgErrPrams.getInt("code");
            LogUtil.e(TAG, "Signaling Server Error Message: " + errNum + ", " + msgErrPrams.getString("message"));
            // A code with no mapped Errors value is reported as E50099.
            Errors error = Errors.getErrorByRemoteNum(errNum);

            if (null != error) {
                observerError(error);
            } else {
                observerError(Errors.E50099);
            }
            if (null != mPublisher) {
                // Only the task events matching the publisher's current state are failed. In any
                // other state, or with no Publisher, no task is notified.
                if (mPublisher.getPublishState() == Publisher.PUBLISH_STATE.UNPUBLISHING && null != mUnPubTaskEvents) {
                    mUnPubTaskEvents.onError();
                }
                if (mPublisher.getPublishState() == Publisher.PUBLISH_STATE.PUBLISHING && null != mPubTaskEvents) {
                    mPubTaskEvents.onError();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleMessageJoined(JSONObject parsedMsg) {
        try {
            // Nothing happens unless an observer is set and the message has a result. Each STUN
            // entry is converted with toString into an ICE server URL and appended, never
            // replacing earlier entries.
            if (sessionObserver != null) {
                if (parsedMsg.has("result")) {
                    JSONObject result = parsedMsg.getJSONObject("result");
                    if (result.has("stun_servers")) {
                        JSONArray stun_servers = result.getJSONArray("stun_servers");
                        for (int i = 0; i < stun_servers.length(); i++) {
                            String iceServer = stun_servers.get(i).toString();
                            mIceServers.add(PeerConnection.IceServer.builder(iceServer).createIceServer());
                        }
                    }

                    // Only the camera master session reports authentication, so other session
                    // types joining does not signal authenticated() again.
                    if (sessionType == Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER) {
                        sessionObserver.authenticated();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleMessagePubAnswer(JSONObject parsedMsg) {
        try {
            // An error inside the params calls publishFailed and returns before the task events or
            // the republish guard are touched.
            JSONObject params = JRPCUtil.getParamsInResponse(parsedMsg);
            if (null != mPublisher) {
                if (params.has("error")) {
                    JSONObject errorObj = params.getJSONObject("error");
                    sessionObserver.publishFailed(errorObj.getInt("code"),
                            errorObj.has("message") ? errorObj.getString("message") :
                                    "Publish Failed", null);
                    return;
                }
                // A reply without "server" throws here and is swallowed below, so nothing after
                // this line runs.
                mPubServer = params.getString("server");
                StreamParams param = mStreamParamsMap.get(mLocalUserId);
                if (null != param) {
                    param.setMediaServerName(mPubServer);
                }
                sessionObserver.pubServerReceived(mPubServer);
                // The Publisher is told it is ready and is then given the answer params, in this
                // order.
                mPublisher.receivePubReady();
                mPublisher.receivePubAnswer(params);
                // Clearing the guard re-enables republishing on later 50003/50004 errors. Adding
                // the local user lets subscribe and isContainsUser accept our own feed.
                isInRepublishing = false;
                mAllPeers.add(mLocalUserId);

                if (null != mPubTaskEvents) {
                    mPubTaskEvents.onFinished();
                }

                if (sessionObserver != null) {
                    sessionObserver.published(sessionType, mLocalUserId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handleMessagePubReady(JSONObject parsedMsg) {
        try {
            // A notification that a remote user started publishing. Its args supply userId, and
            // optionally userNumber and stream_props.
            JSONObject msgParams = JRPCUtil.getArgsInNotify(parsedMsg);
            String feed = msgParams.getString("userId");
            String userNumber;
            // When userNumber is absent, the user id is used in its place.
            if (msgParams.has("userNumber")) {
                userNumber = msgParams.getString("userNumber");
            } else {
                userNumber = feed;
            }
            mAllPeers.add(feed);
            if (parsedMsg.has("server")) {
                LogUtil.i(TAG, "pub-ready server:" + msgParams.get("server"));
            }

            // Without stream_props, both flags stay false. With stream_props, video defaults to
            // present and becomes false only for a boolean value.
            boolean hasAudio = false;
            boolean hasVideo = false;
            int simulcastLayerCount = 1;
            if (msgParams.has("stream_props")) {
                final JSONObject streamProps = msgParams.getJSONObject("stream_props");
                // a missing or non-boolean entry means the media is present
                if (streamProps.has("audio")) {
                    final Object av = streamProps.get("audio");
                    if (av != null && av instanceof Boolean) {
                        hasAudio = false;
                    } else {
                        hasAudio = true;
                    }
                } else {
                    hasAudio = true;
                }
                hasVideo = true;
                if (streamProps.has("video")) {
                    final Object av = streamProps.get("video");
                    if (av != null && av instanceof Boolean) {
                        hasVideo = false;
                    } else if (av instanceof JSONObject) {
                        final JSONObject vProps = (JSONObject) av;
                        Iterator<String> keys = vProps.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (key.compareToIgnoreCase("simulcastLayers") == 0) {
                                // For example, "S2T1" gives substring "2" and a count of 2. A
                                // video entry that is not an object leaves the count at 1.
                                String layers = vProps.getString(key);
                                // we suppose that number of simulcast layers < 10.
                                simulcastLayerCount = Integer.parseInt(layers.substring(1, 2));
                                break;
                            }
                        }
                    }
                }
            }

            if (mStreamParamsMap.containsKey(feed)) {
                // The feed's StreamParams are replaced by fresh ones on every notification. The
                // auto-play config is likewise replaced, so a player set earlier through
                // setAutoPlayConfig is no longer in the map.
                mStreamParamsMap.remove(feed);
            }
            StreamParams param = new StreamParams(hasVideo, hasAudio, false);
            param.setSubscriberUserId(feed);
            param.setSubscriberUserNumber(userNumber);
            param.setVideoLayerCount(simulcastLayerCount);
            mStreamParamsMap.put(feed, param);
            mAutoPlayGroup.put(feed, new SFUSessionAutoPlayConfig(feed));

            if (sessionObserver != null) {
                LogUtil.d(TAG, "sessionObserver send published message.");
                // Remote publishes are reported through the same published() callback as our own,
                // with the feed id as the user.
                sessionObserver.published(sessionType, feed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void handleMessageSubAnswer(JSONObject parsedMsg, String feed) {
        try {
            // A null message or feed is logged and ignored.
            if (parsedMsg == null || feed == null) {
                LogUtil.w(TAG, "###### Msg in sub answer is null");
                return;
            }
            if (parsedMsg.has("error")) {
                JSONObject errorObj = parsedMsg.getJSONObject("error");
                LogUtil.e(TAG, "#### Subscriber occurrs error! The error is " + errorObj.toString());
                observerError(Errors.E401);
                sessionObserver.subscribeFailed(feed, errorObj.getInt("code"),
                        errorObj.has("message") ? errorObj.getString("message") :
                                "Subscribe failed.", null);
                // The method returns here only when a Subscriber is registered for the feed.
                // Otherwise processing continues with the response params.
                if (subscribers.containsKey(feed)) {
                    Subscriber sub = subscribers.get(feed);
                    subscribers.remove(feed);
                    sub.close();
                    return;
                }
            }
            JSONObject params = JRPCUtil.getParamsInResponse(parsedMsg);
            if (null != params) {
                // The media server name is recorded on the feed's StreamParams so later failure
                // reports can name it.
                if (params.has("server")) {
                    final String server = params.getString("server");
                    LogUtil.i(TAG, "sub-answer server:" + server);
                    final StreamParams param = mStreamParamsMap.get(feed);
                    if (param != null) {
                        param.setMediaServerName(server);
                    }
                }
                // The Subscriber receives the params first. The subscribed() callback then reads
                // "server"; if it is missing, the JSONException is caught after receive has
                // already run.
                Subscriber sub = subscribers.get(feed);
                if (sub != null) {
                    sub.receive(params);
                }
                if (sessionObserver != null && sub != null) {
                    sessionObserver.subscribed(sessionType,
                            sub.getPeerParameters().userId,
                            params.getString("server"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleMessageUnPublished(JSONObject parsedMsg) {
        try {
            // A "result" key marks the reply to our own unpublish request. Anything else is a
            // notification about a feed, possibly our own.
            if (parsedMsg.has("result")) {
                String feed = mLocalUserId;
                mAllPeers.remove(feed);
                if (mPublisher != null) {
                    mPublisher.unpublished();
                }

                if (null != mUnPubTaskEvents) {
                    mUnPubTaskEvents.onFinished();
                }
                if (sessionObserver != null) {
                    sessionObserver.unpublished(sessionType, feed);
                }
                return;
            }
            JSONObject msgParams = JRPCUtil.getArgsInNotify(parsedMsg);

            if (null == msgParams) {
                LogUtil.w(TAG, "handle unpublished message, but message is null");
                return;
            }
            String feed = null;
            if (msgParams.has("userId")) {
                feed = msgParams.getString("userId");
            }

            if (null == feed) {
                LogUtil.w(TAG, "handle unpublished message, but userId is null");
                return;
            }

            // A notification without a reason is treated like a normal unpublish.
            if (msgParams.has("reason")) {
                String reason = msgParams.getString("reason");
                Subscriber sub = subscribers.get(feed);
                boolean hasVideo = false;
                boolean hasAudio = false;
                if (sub != null && sub.getStreamParams() != null) {
                    hasVideo = sub.getStreamParams().isVideoAttach();
                    hasAudio = sub.getStreamParams().isAudioAttach();
                }

                // An abnormal unpublish of a subscribed remote feed is answered by subscribing to it again;
                // the same for our own feed triggers a republish. Both return before the feed is
                // dropped from mAllPeers, so the re-subscribe passes its membership check.
                if (!reason.equals("normal") && sub != null && feed.compareToIgnoreCase(mLocalUserId) != 0) {
                    // Reports the failure with the media server last recorded for the feed, then
                    // subscribes again with the feed's previous audio and video flags. The new
                    // Subscriber replaces the old one.
                    sessionObserver.subscribeFailed(feed, -1
                            , "Server down or some other abnormal situation",
                            sub.getStreamParams().getMediaServerName());
                    subscribe(feed, hasAudio, hasVideo);
                    return;
                }

                if (!reason.equals("normal") && feed.compareToIgnoreCase(mLocalUserId) == 0) {
                    // Reports a publish failure naming the server from the last publish answer,
                    // then asks for a republish.
                    sessionObserver.publishFailed(-1
                            , "Server down or some other abnormal situation occurs.",
                            mPubServer);
                    republish();
                    return;
                }
            }
            // On a normal unpublish, the feed loses its auto-play config and its mAllPeers entry,
            // so it can no longer be subscribed.
            mAutoPlayGroup.remove(feed);
            mAllPeers.remove(feed);

            if (sessionObserver != null) {
                sessionObserver.unpublished(sessionType, feed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void republish() {
        LogUtil.e(TAG, "---===Some error happened,Publisher attempt to republish,now Clear the statement and release resource");
        // Unlike the error path in the publisher observer, this does not set isInRepublishing
        // before asking the LivePlayer to republish.
        mLivePlayer.noticeAdapterRepublish(Enums.SessionTypeToString(sessionType));
    }

    private void handleMessageUnSubscribed(String feed) {
        try {
            // The StreamParams are read first, so a re-subscribe can reuse the feed's audio and
            // video flags.
            StreamParams param = mStreamParamsMap.get(feed);
            removeSubscriber(feed);
            SFUSessionAutoPlayConfig config = mAutoPlayGroup.get(feed);
            // The app is not told of an unsubscribe that is only part of a freeze re-subscribe.
            if (null != sessionObserver && (null == config || !config.needResubscribe())) {
                sessionObserver.unsubscribed(sessionType, feed);
            }
            if (null == config) {
                return;
            }

            // A pending re-subscribe subscribes again, using the stored flags or audio and video
            // both on when none are stored. It then clears both re-subscribe flags so the next
            // freeze or connection failure can act. Otherwise the config is dropped.
            if (config.needResubscribe()) {
                if (param != null) {
                    subscribe(feed, param.isAudioAttach(), param.isVideoAttach());
                } else {
                    subscribe(feed, true, true);
                }
                LogUtil.i(TAG, "re-subscribe the stream, uid:" + feed);
                config.setResubscribe(false);
                config.setConnectionFailed(false);
            } else {
                mAutoPlayGroup.remove(feed);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "##### Not found feed string from unsubscribed message");
            e.printStackTrace();
        }
    }

    private void handleMessageGetServers(JSONObject parsedMsg) {
        try {
            if (parsedMsg.has("servers")) {
                // The servers value is stored as a string.
                mMediaServersAddress = String.valueOf(parsedMsg.getString("servers"));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Not found servers");
            e.printStackTrace();
        }
    }

    private void handleMessageMediaChanged(JSONObject parsedMsg) {
        try {
            // A notification that a remote user's media changed. It uses the same stream_props
            // shape as the publisher notification.
            JSONObject msgParams = JRPCUtil.getArgsInNotify(parsedMsg);
            if (msgParams == null) {
                LogUtil.e(TAG, "parsedMsg is null ,Can not handle the message of media Changed  :->" + parsedMsg);
                return;
            }
            String subscriberUid = msgParams.getString("userId");
            // Users without stored StreamParams are ignored.
            if (!mStreamParamsMap.containsKey(subscriberUid)) {
                LogUtil.e(TAG, "Not found the subscriber!!");
                return;
            }

            final StreamParams params = mStreamParamsMap.get(subscriberUid);
            final Subscriber sub = subscribers.get(subscriberUid);
            boolean hasVideo = false;
            boolean hasAudio = false;
            if (params != null) {
                hasVideo = params.isVideoAttach();
                hasAudio = params.isAudioAttach();
            } else {
                hasVideo = true;
                hasAudio = true;
            }

            // A JSON object means the media is on; any other value means it is off. A missing key
            // keeps the stored flag, and a missing stream_props turns both off. For example, a
            // stored state of both on plus {"audio":{},"video":false} turns video off.
            if (msgParams.has("stream_props")) {
                final JSONObject streamProps = msgParams.getJSONObject("stream_props");
                if (streamProps.has("video")) {
                    final Object av = streamProps.get("video");
                    if (av instanceof JSONObject) {
                        hasVideo = true;
                    } else {
                        hasVideo = false;
                    }
                }
                if (streamProps.has("audio")) {
                    final Object av = streamProps.get("audio");
                    if (av instanceof JSONObject) {
                        hasAudio = true;
                    } else {
                        hasAudio = false;
                    }
                }
            } else {
                hasVideo = false;
                hasAudio = false;
            }

            // The Subscriber is told only when a flag actually differs from the stored one.
            if (hasVideo != params.isVideoAttach() || hasAudio != params.isAudioAttach()) {
                params.setAudioAttach(hasAudio);
                params.setVideoAttach(hasVideo);
                mStreamParamsMap.remove(subscriberUid);
                mStreamParamsMap.put(subscriberUid, params);
                if (sub != null) {
                    sub.annoucedChanges(params);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setAutoPlayConfig(String uid, VideoPlayer player) {
        // A null player is ignored. An existing config gets the player; otherwise a new config is
        // created holding it.
        if (null != player) {
            SFUSessionAutoPlayConfig config = mAutoPlayGroup.get(uid);
            if (null != config) {
                config.setVideoPlayer(player);
            } else {
                mAutoPlayGroup.put(uid, new SFUSessionAutoPlayConfig(player, uid));
            }
        }
    }

    void setSessionID(String session_id) {
        sessionId = session_id;
    }

    void sendJoinMessage() {
        JSONObject joinMsg = new JSONObject();
        try {
            JSONObject optionsObj = new JSONObject();
            // The join carries the user number and empty options. The reply is handled by
            // handleMessageJoined.
            joinMsg.put("userNumber", mOptions.getLocalUserNumber());
            joinMsg.put("options", optionsObj);
            sendMsg2Router(JRPC_MESSAGE_TYPE.JSONRPC_MSG_JOINED.val, joinMsg);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    void parseMsg(JSONObject parsedMsg, String type, String feed) {
        // A null type reports E402. "subscribe" goes to the sub-answer handler, and any other
        // non-null type is treated as an unsubscribe reply for the feed.
        if (type == null) {
            observerError(Errors.E402);
        } else {
            if ("subscribe".equals(type)) {
                handleMessageSubAnswer(parsedMsg, feed);
            } else {
                handleMessageUnSubscribed(feed);
            }
        }
    }

    void setMediaServerAddress(String address) {
        mMediaServersAddress = address;
    }

    public boolean isContainsUser(String uuid) {
        // Reflects mAllPeers, so a user counts once it has a publisher notification or our publish
        // answer, until a normal unpublish removes it.
        return mAllPeers.contains(uuid);
    }

    public void sendQuitMessage() {
        JSONObject quitMsg = new JSONObject();
        // quit is sent with empty params, and no reply handler is set up for it here.
        sendMsg2Router("quit", quitMsg);
    }

    public void setRouter(JRPCRouter router) {
        mRouter = router;
    }

    public void parseMsg(JSONObject msg, String type) {
        // A null type reports E402. Any other type goes through toJRPCType to processMessages.
        if (type == null) {
            observerError(Errors.E402);
        } else {
            processMessages(msg, toJRPCType(type));
        }
    }

    /**
     * Each val is the wire method name. It is used both for outgoing requests and to map incoming
     * type strings back to a constant.
     */
    enum JRPC_MESSAGE_TYPE {
        JSONRPC_MSG_ERROR("error"),
        JSONRPC_MSG_JOINED("join"),
        JSONRPC_MSG_PICE("pice"),
        JSONRPC_MSG_PUB_ANSWER("publish"),
        JSONRPC_MSG_PUB_READY("publisher"),
        JSONRPC_MSG_SICE("sice"),
        JSONRPC_MSG_SUB_ANSWER("subscribe"),
        JSONRPC_MSG_UNPUBLISHED("unpublish"),
        JSONRPC_MSG_UNSUBSCRIBED("unsubscribe"),
        JSONRPC_MSG_AREAS("areas"),
        JSONRPC_MSG_GET_SERVERS("getServers"),
        JSONRPC_MSG_MEDIA_CHANGED("mediaChanged");

        String val;

        JRPC_MESSAGE_TYPE(String val) {
            this.val = val;
        }
    }

    /**
     * A linear match on val. An unknown type maps to JSONRPC_MSG_ERROR and is therefore handled by
     * handleMessageError.
     */
    private JRPC_MESSAGE_TYPE toJRPCType(String type) {
        for (JRPC_MESSAGE_TYPE t : JRPC_MESSAGE_TYPE.values()) {
            if (t.val.equals(type)) {
                return t;
            }
        }

        return JRPC_MESSAGE_TYPE.JSONRPC_MSG_ERROR;
    }

    private void processMessages(final JSONObject parsedMsg, final JRPC_MESSAGE_TYPE type) {

        // Messages are dropped, with a log entry, when the LivePlayer is null or disposing, or
        // when this session is DISPOSED.
        if (mLivePlayer != null && !mLivePlayer.isDisposing()) {
            if (mSessionState == Configs.SFUSessionState.DISPOSED) {
                LogUtil.e(TAG, "---=== [" + sessionType + "]  is disposing, discard all messages");
                return;
            }

            // Any message carrying an "error" key is handled as an error whatever its type. This
            // is decided before posting.
            final JRPC_MESSAGE_TYPE finalType = parsedMsg.has("error") ? JRPC_MESSAGE_TYPE.JSONRPC_MSG_ERROR : type;
            // The message is posted to the main handler, which then submits the actual handling to
            // the LivePlayer's executor.
            mLivePlayer.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.v(TAG, Util.getThreadInfo() + " SFUSession[" + sessionType + "] processMessages: " + finalType);
                    mLivePlayer.getExecutor().execute(() -> {
                        // Types without their own case fall to default and reach
                        // handleMessageError: pice, sice, subscribe, unsubscribe and getServers.
                        // areas is accepted and ignored.
                        switch (finalType) {
                            case JSONRPC_MSG_JOINED:
                                handleMessageJoined(parsedMsg);
                                break;
                            case JSONRPC_MSG_PUB_ANSWER:
                                handleMessagePubAnswer(parsedMsg);
                                break;
                            case JSONRPC_MSG_PUB_READY:
                                handleMessagePubReady(parsedMsg);
                                break;
                            case JSONRPC_MSG_UNPUBLISHED:
                                handleMessageUnPublished(parsedMsg);
                                break;
                            case JSONRPC_MSG_AREAS:
                                break;
                            case JSONRPC_MSG_MEDIA_CHANGED:
                                handleMessageMediaChanged(parsedMsg);
                                break;
                            case JSONRPC_MSG_ERROR:
                            default:
                                handleMessageError(parsedMsg);
                                break;
                        }
                    });
                }
            });
        } else {
            LogUtil.e(TAG, "---=== [" + sessionType + "] LivePlayer is null pointer or is disposing, discard all messages");
        }
    }

    private void sendMsg2Router(String method, JSONObject message) {
        // Without a router, the message is dropped silently. Otherwise it is sent tagged with this
        // session's type string.
        if (mRouter != null) {
            mRouter.sendMsg(method, message, Enums.SessionTypeToString(sessionType));
        }
    }
}
