/*
 * Plays remote audio and video streams of a live room over a UDP path (URLs from
 * StreamUrls.buildRtpUrl) or a TCP path (URLs from StreamUrls.buildRtmpUrl). TCP streams use the
 * live player by default and the RTMP engine when playTcpWithIjk is set. A play request either
 * starts the stream straight from the publisher's media model or, when the user has a session,
 * sends a media subscribe request to the room server and starts the stream when the matching
 * response arrives on the main thread. Each started stream is recorded in playingUserStreams,
 * keyed by user id, and stopStream, the stream-id lookups, the replay and switch paths and the
 * one-second stats poll all read that map. The downlink type, the UDP server index, the preferred
 * CDN and a resolution suffix decide which URL is built, and changing the link type or the server
 * replays every recorded stream.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijia.baijiashilian.liveplayer.LivePlayerInfo;
import com.baijia.baijiashilian.liveplayer.ijkwrapper.TextureRenderView;
import com.baijia.baijiashilian.liveplayer.render.ViESurfaceViewRenderer;
import com.baijia.baijiashilian.liveplayer.render.ViETextureViewRenderer;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.BJYRtmpEngine;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.iPlayer.SurfaceRenderView;
import com.baijiayun.bjyrtcengine.iPlayer.bjyMediaPlayer;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.DebugEvent;
import com.baijiayun.livecore.StreamUrls;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPVideoSizeModel;
import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLinkTypeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaSubscribeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaSubscribeResModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomVideoResolutionChangeModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LimitedQueue;
import com.baijiayun.livecore.viewmodels.debug.IDebugLink;
import com.baijiayun.livecore.wrapper.exception.CalledFromWrongThreadException;
import com.baijiayun.livecore.wrapper.exception.InvalidMediaStatusException;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;
import com.baijiayun.livecore.wrapper.model.LPMediaSubscribeCacheModel;
import com.baijiayun.livecore.wrapper.model.LPSwitchModel;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 流的播放
 */

public class LPPlayerImpl extends LPPlayerBase implements IDebugLink {

    /**
     * Log tag used by the debug-event handler and the RTMP close path; the other log calls pass
     * their own literal tag.
     */
    private final String TAG = LPPlayerImpl.class.getName();
    // 流播放
    private LivePlayer livePlayer;
    /**
     * RTMP engine singleton for this context. It is used only by playRtmpStream and
     * closeRtmpStream, which run when playTcpWithIjk routes TCP streams away from the live player.
     */
    private BJYRtmpEngine rtmpEngine;
    /**
     * Server info from login: the room id used in stream names, the CDN domain map (an
     * integer-keyed TreeMap whose first entry serves as the fallback push domain) and the UDP
     * downlink server list.
     */
    private LPMediaServerInfoModel mediaServerInfo;
    /**
     * Downlink type that UDP publishers are pulled with (see resolveLinkType). It is also sent
     * with every subscribe request and changed only through setLinkType, setLinkTypeTcpWithCdn and
     * the debug handler.
     */
    private LPConstants.LPLinkType downLinkType;
    /**
     * Position in mediaServerInfo.downLinkServerList that buildPlayUrl uses for UDP URLs.
     * switchUdpDownLinkServer advances it round-robin.
     */
    private int downLinkServerIndex = 0;

    //多cdn下字段标示具体的线路
    private String preferredCdn = "";
    /**
     * Appended to every URL that buildPlayUrl returns. It is empty for the original resolution;
     * otherwise setCDNResolution sets it to an underscore followed by a frame size.
     */
    private String resolutionSuffix = "";

    //ConcurrentHashMap针对多处使用的容器，避免出现并发问题
    // 正在播放的流信息，播放或停止流时更新，key为userId/streamId
    private ConcurrentHashMap<String, LPAVMediaModel> playingUserStreams;
    private ConcurrentHashMap<String, LPMediaSubscribeCacheModel> mediaSubscribeCache; //订阅请求的缓存
    private ConcurrentHashMap<String, Integer> streamVideoOffsets; //userId 和视频偏移量对应
    private ConcurrentHashMap<String, LPSwitchModel> switchModels; //多线路切换时的索引
    /**
     * Users whose downlink reported a disconnect. The next subscribe-driven UDP play for such a
     * user removes the mark and keeps the server-given address instead of the debug override.
     */
    private ConcurrentHashMap<String, String> disconnectedStreams;
    private boolean linkTypeSwitchable = true; //是否允许切换下行链路类型
    private Disposable videoResolutionSubscription;
    private Disposable subscriptionOfMediaSubscribe;
    private Disposable videoSizeSubscription;
    private Disposable statsSubscription;
    private Disposable mediaModelSubscription;
    private PublishSubject<LPConstants.LPLinkType> linkTypeSubject; //流的切换
    private PublishSubject<LPConstants.LPLinkType> presenterLinkTypeSubject; //主讲上行链路类型
    private PublishSubject<LPVideoSizeModel> videoSizeSubject; //视频的size
    private PublishSubject<IMediaModel> mediaModelSubject; //多媒体模型
    private PublishSubject<LPResRoomMediaSubscribeResModel> mediaSubscribeResSubject; //资源订阅
    private Map<String, LPConstants.VideoDefinition> videoDefinitionMap = new HashMap<>(); //视频的清晰度
    /**
     * Last link-switch debug event. While it is non-null, the subscribe-driven UDP play paths
     * replace the response address with its ip and port for users not marked disconnected.
     */
    private DebugEvent debugEvent;
    /**
     * Events pushed into this subject through getDebugPublishSubject are handled on the main
     * thread by onDebugEvent.
     */
    private PublishSubject<DebugEvent> debugSubject;
    private Disposable debugSubscription;

    // run in main thread: 1) all vm api, 2) player listeners

    boolean playTcpWithIjk = false;
    /**
     * Per-user sliding windows of recent packet-loss rates. pollStreamStats fills each window and
     * averages it.
     */
    private Map<String, Queue<Integer>> packetLossQueues = new ConcurrentHashMap<>();

    /**
     * Wraps an already created live player. The concurrent maps built here, including the base
     * class's userMediaModels, are read both from main-thread callbacks and from the stats poll,
     * which runs on another thread.
     */
    LPPlayerImpl(LivePlayer livePlayer, LPMediaServerInfoModel info, LPSDKContext sdkContext) {
        super(sdkContext);
        this.livePlayer = livePlayer;
        mediaServerInfo = info;
        this.sdkContext = sdkContext;
        rtmpEngine = BJYRtmpEngine.getInstance(sdkContext.getContext());

        playingUserStreams = new ConcurrentHashMap<>();

        userMediaModels = new ConcurrentHashMap<>();
        mediaSubscribeCache = new ConcurrentHashMap<>();
        streamVideoOffsets = new ConcurrentHashMap<>();
        switchModels = new ConcurrentHashMap<>();
        disconnectedStreams = new ConcurrentHashMap<>();

        linkTypeSubject = PublishSubject.create();
        presenterLinkTypeSubject = PublishSubject.create();
        videoSizeSubject = PublishSubject.create();
        mediaModelSubject = PublishSubject.create();
        mediaSubscribeResSubject = PublishSubject.create();
        // The subjects must exist before this call because setLinkType emits on linkTypeSubject.
        // linkTypeSwitchable still holds its initial true here, so the server's initial downlink
        // type is applied before the partner config can lock switching. replayAllStreams returns
        // at once because nothing is playing yet.
        setLinkType(info.downLinkType);
        updateLinkTypeSwitchable();

        // Subscriptions come last so that no event handler runs before the maps and subjects it
        // uses exist.
        subscribeObservers();

        LPLogger.d("******LPPlayerImpl", "LPPlayerImpl");
    }

    /**
     * Switching is allowed only while the partner config's liveLinkTypeConsistency is 0. Any other
     * value makes setLinkType and setLinkTypeTcpWithCdn return false without change.
     */
    private void updateLinkTypeSwitchable() {
        linkTypeSwitchable = sdkContext.getPartnerConfig().liveLinkTypeConsistency == 0;
    }

    /**
     * Applies a server-pushed link type. The lock is lifted first so the pushed type goes through
     * even when the config forbids switching, and it is then recomputed from the config. The call
     * does nothing while sdkContext is null.
     */
    public void onLinkTypeChange(LPResRoomLinkTypeChangeModel model) {
        if (sdkContext == null) {
            return;
        }

        linkTypeSwitchable = true;
        setLinkType(model.linkType);
        updateLinkTypeSwitchable();
    }

    void onCleanup() {

    }

    @Override
    public void setWebrtcEngine(BJYRtcEngine engine) {

    }

    @Override
    void handlePlayCloudVideo(LPPlayCloudVideoModel model) {

    }

    @Override
    public int getCurrentPositionOfRtmpStream(String userNumber) {
        return 0;
    }

    @Override
    public int getDurationOfRtmpStream(String userNumber) {
        return 0;
    }

    @Override
    public void leaveRoom() {

    }

    @Override
    public void muteRemoteAudio(String streamId, boolean mute) {

    }

    @Override
    public void muteRemoteVideo(String streamId, boolean mute) {

    }

    @Override
    public void pauseRtmpStream(String userNumber) {

    }

    @Override
    public void playAudioOfRtmpStream(String userNumber) {

    }

    @Override
    public void playVideoOfRtmpStream(String userNumber, LPVideoView videoView) {

    }

    @Override
    public void resumeRtmpStream(String userNumber) {

    }

    @Override
    public void seekRtmpStream(String userNumber, int position) {

    }

    @Override
    public void setRateOfRtmpStream(String userNumber, float rate) {

    }

    @Override
    public void setRemoteVideoStreamType(String uid, BJYRtcCommon.DualStreamType streamType) {

    }

    @Override
    public void stopRtmpStream(String userNumber) {

    }

    //订阅所有的data
    private void subscribeObservers() {
        //视频分辨率切换
        videoResolutionSubscription = sdkContext.getRoomServer()
                .getObservableOfVideoResolutionChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoResolutionChange);

        // Subscribe responses are relayed through mediaSubscribeResSubject, so that each pending
        // subscribeMedia call can filter for its own user and apply its own timeout.
        subscriptionOfMediaSubscribe = sdkContext.getRoomServer()
                .getObservableOfMediaSubscribe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::forwardMediaSubscribeRes);

        // Size events emitted by onStreamVideoSizeChanged come back here, with consecutive repeats
        // removed, to resize watermarks.
        videoSizeSubscription = getObservableOfVideoSizeChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoSizeChange);

        // When the media view model republishes a user's media model, that user's stream is
        // replayed.
        mediaModelSubscription = sdkContext.getMediaVM().getRepublishSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMediaModelUpdate);

        // The debug subject is created here along with its main-thread subscription, so
        // getDebugPublishSubject returns a non-null subject after construction.
        debugSubject = PublishSubject.create();
        debugSubscription = debugSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDebugEvent);
    }


    /**
     * Stores a publisher's new definition list on its media model and publishes the model, then
     * checks whether the definition being played still exists. Example: at offset 9 (definition
     * index 2) with a new list of 2 entries, 2 <= 9 - 7 holds, so the stream restarts at offset 0.
     * At offset 8 with 2 entries, 2 <= 1 fails and playback goes on.
     */
    private void onVideoResolutionChange(LPResRoomVideoResolutionChangeModel model) throws Exception {
        if (model == null || TextUtils.isEmpty(model.userId)) {
            return;
        }

        String userId = model.userId;

        if (!userMediaModels.containsKey(userId)) {
            return;
        }

        LPMediaModel mediaModel = userMediaModels.get(userId);
        if (mediaModel == null) {
            return;
        }

        // update mediaModels
        if (mediaModel.videoDefinitions == null) {
            if (model.definitions == null) {
                mediaModel.videoDefinitions = new ArrayList<>();
            } else {
                // The response's own list object is stored here, so the next update clears and
                // refills that same object in place.
                mediaModel.videoDefinitions = (ArrayList) model.definitions;
            }
        } else {
            mediaModel.videoDefinitions.clear();
            if (model.definitions != null) {
                mediaModel.videoDefinitions.addAll(model.definitions);
            }
        }

        mediaModelSubject.onNext(mediaModel);

        LPAVMediaModel avMediaModel = playingUserStreams.get(userId);
        if (avMediaModel == null) {
            return;
        }

        if (avMediaModel.mediaType == LPConstants.LPMediaType.Audio) {
            return;
        }

        // Offset 0 is the default definition, which every list still covers, so listeners are only
        // told again that video is playing.
        if (avMediaModel.videoOffset == 0) {
            notifyPlayVideoSuccess(userId);
        } else {
            // The view is read before stopStream because stopStream removes the user from
            // playerViews, and playVideoAtOffset needs a view.
            if (mediaModel.videoDefinitions.size() <= (avMediaModel.videoOffset - 7)) {
                //当前清晰度已不可用，回到默认清晰度
                LPVideoView videoView = playerViews.get(userId);
                stopStream(userId);
                playVideoAtOffset(userId, videoView, 0);
            }

        }
    }

    /**
     * Responses arrive on the main thread and are republished unchanged to every pending per-user
     * subscription.
     */
    private void forwardMediaSubscribeRes(LPResRoomMediaSubscribeResModel model) throws Exception {
        mediaSubscribeResSubject.onNext(model);
    }

    /**
     * Size events may be keyed by a media id with a "_" suffix. If no view is registered under
     * that id, the real user id derived from it is tried. With no view at all, the size is cached
     * in videoSizeModels, and playVideoWithDefinition applies it once a view is attached.
     */
    private void onVideoSizeChange(LPVideoSizeModel model) throws Exception {
        String userId = model.userId;
        LPVideoView videoView = playerViews.get(userId);
        if (videoView == null && model.userId.contains("_")) {
            userId = LPMediaIdUtils.getRealUserIdFromMediaId(model.userId);
            videoView = playerViews.get(userId);
        }
        if (videoView != null) {
            videoView.resizeWaterMark(model.height, model.width);
        } else {
            videoSizeModels.put(userId, model);
        }
    }

    /**
     * Video is replayed on its current view if the user has one; otherwise the stream is closed
     * and reopened as audio (see replay).
     */
    private void onMediaModelUpdate(LPMediaModel model) throws Exception {
        replay(model.user.userId);
    }

    /**
     * A link-switch event is stored first, so that later UDP plays see it, and then every UDP user
     * is moved to its address. A downlink-switch event goes through setLinkType and is subject to
     * the same config lock.
     */
    private void onDebugEvent(DebugEvent debugEvent) throws Exception {
        LPLogger.d(TAG, "mDebugPublishSubject : accept");
        if (debugEvent.eventType == DebugEvent.DebugEventType.TYPE_DEBUG_LINK_SWITCH) {
            this.debugEvent = debugEvent;
            switchUdpIpAndPort(debugEvent.ip, debugEvent.port);
        } else if (debugEvent.eventType == DebugEvent.DebugEventType.TYPE_DEBUG_SWITCH_DOWNLINK) {
            setLinkType(debugEvent.linkType);
        }
    }

    /**
     * Completing the subjects means any later onNext on them reaches no subscriber. Link type,
     * video size and subscribe-response events emitted after release are therefore lost.
     */
    private void unSubscribeObservers() {
        LPRxUtils.dispose(videoResolutionSubscription);

        LPRxUtils.dispose(subscriptionOfMediaSubscribe);

        LPRxUtils.dispose(videoSizeSubscription);

        LPRxUtils.dispose(statsSubscription);

        LPRxUtils.dispose(mediaModelSubscription);

        mediaSubscribeResSubject.onComplete();
        linkTypeSubject.onComplete();
        videoSizeSubject.onComplete();
        presenterLinkTypeSubject.onComplete();

        LPRxUtils.dispose(debugSubscription);
        debugSubject.onComplete();
    }

    /**
     * Must run on the main thread. Unknown users are ignored. A user without a session is played
     * straight from the media model; a user with a session is requested from the room server and
     * started by playAfterMediaSubscribe. In both cases the one-second stats poll is restarted.
     */
    @Override
    public void playAudio(String userId) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new CalledFromWrongThreadException("must be called from Android main thread");
        }

        if (userMediaModels.get(userId) == null) {
            return;
        }

        if (TextUtils.isEmpty(userMediaModels.get(userId).user.session)) {
            playAudioInternal(userId);
        } else {
            subscribeMedia(userId, LPConstants.LPMediaType.Audio, null, false);
        }

        startStatsPolling();
    }

    /**
     * Each user keeps one cache entry, which records the session when first created. A new call
     * disposes the previous response subscription, so only the latest request per user is awaited.
     * The matching response must arrive within 5 seconds of subscribing; otherwise
     * onSubscribeError receives a TimeoutException.
     */
    private void subscribeMedia(String playUserId, LPConstants.LPMediaType mediaType,
                                LPConstants.VideoDefinition videoDefinition, boolean isRetry) {
        LPMediaSubscribeCacheModel mediaSubscribeCacheModel = mediaSubscribeCache.get(playUserId);

        LPMediaModel mediaModel = userMediaModels.get(playUserId);
        if (mediaModel == null) {
            return;
        }

        if (mediaSubscribeCacheModel == null) {
            mediaSubscribeCacheModel = new LPMediaSubscribeCacheModel();
            mediaSubscribeCacheModel.session = mediaModel.user.session;
            mediaSubscribeCache.put(playUserId, mediaSubscribeCacheModel);
        }

        // playAfterMediaSubscribe reads this type to choose between audio and video, so it must be
        // updated before the request goes out.
        mediaSubscribeCacheModel.type = mediaType;
        LPRxUtils.dispose(mediaSubscribeCacheModel.subscriptionOfMediaSubscribe);
        // The subscription is made before the request is sent because a PublishSubject does not
        // replay items emitted before someone subscribes. The filter comes before the timeout, so
        // responses for other users do not reset this user's 5-second timer.
        mediaSubscribeCacheModel.subscriptionOfMediaSubscribe = mediaSubscribeResSubject
                .filter(model -> isSubscribeFor(playUserId, model))
                .timeout(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::playAfterMediaSubscribe, throwable -> this.onSubscribeError(playUserId, throwable));

        // Subscribers to the presenter link type are told the presenter's upstream link type each
        // time the presenter's stream is requested.
        if (isPresenterStream(playUserId)) {
            presenterLinkTypeSubject.onNext(mediaModel.link_type);
        }

        LPResRoomMediaSubscribeModel requestModel = new LPResRoomMediaSubscribeModel();
        requestModel.userId = sdkContext.getCurrentUser().userId;
        requestModel.playUserId = playUserId;
        requestModel.classId = String.valueOf(sdkContext.getRoomInfo().roomId);
        requestModel.isRetry = isRetry;
        requestModel.linkType = downLinkType;
        requestModel.session = mediaModel.user.session;
        requestModel.definition = new LPResRoomMediaSubscribeModel.LPResRoomMediaSubscribeDefinitionModel();
        // Audio requests and retries from switchToUdp pass a null definition here.
        requestModel.definition.type = videoDefinition;
        requestModel.userNumber = sdkContext.getCurrentUser().number;

        if (!TextUtils.isEmpty(preferredCdn)) {
            requestModel.preferredCdn = preferredCdn;
        }
        LPLogger.d("******LPPlayerImpl", "requestMediaSubscribe : " + requestModel.session);
        sdkContext.getRoomServer().requestMediaSubscribe(requestModel);
    }

    /**
     * Matches a response to a request by playUserId alone, so two requests for the same user
     * cannot be told apart.
     */
    private static boolean isSubscribeFor(String userId, LPResRoomMediaSubscribeResModel model) throws Exception {
        return model.playUserId.equals(userId);
    }

    /**
     * A timeout is reported to the room error listener as a subscribe-timeout warning; other
     * errors are only printed. In both cases the user's pending subscription is disposed, and a
     * late response is ignored until the next subscribeMedia call.
     */
    private void onSubscribeError(String userId, Throwable throwable) throws Exception {
        if (throwable instanceof TimeoutException) {
            if (sdkContext != null) {
                sdkContext.getRoomErrorListener().onError(new LPError(LPError.CODE_WARNING_PLAYER_MEDIA_SUBSCRIBE_TIME_OUT, throwable));
            }
        }
        LPMediaSubscribeCacheModel mediaSubscribeCacheModel = mediaSubscribeCache.get(userId);
        if (mediaSubscribeCacheModel != null) {
            LPRxUtils.dispose(mediaSubscribeCacheModel.subscriptionOfMediaSubscribe);
        }
        throwable.printStackTrace();
    }

    /**
     * Starts the playback described by a subscribe response, on the main thread. A non-zero code
     * falls back to playing straight from the stored media model: audio, or video at offset 0 on
     * the registered view. Otherwise the response's link type picks the UDP address or the TCP
     * pull host, and the cached type picks audio or video.
     */
    private void playAfterMediaSubscribe(LPResRoomMediaSubscribeResModel model) {
        String playUserId = model.playUserId;
        LPMediaSubscribeCacheModel cacheModel = mediaSubscribeCache.get(playUserId);
        if (cacheModel == null) {
            LPLogger.d("******LPPlayerImpl", "playAfterMediaSubscribe : cacheModel is NULL");
            return;
        }

        //判断bjy code != 0
        if (model.code != 0) {
            AliYunLogHelper.getInstance().addDebugLog("playAfterMediaSubscribe code=" + model.code + ", type=" + cacheModel.type);
            if (cacheModel.type == LPConstants.LPMediaType.Audio) {
                playAudioInternal(playUserId);
            } else {
                playVideoAtOffset(playUserId, playerViews.get(playUserId), 0);
            }
            return;
        }

        AliYunLogHelper.getInstance().addDebugLog("playAfterMediaSubscribe : type" + model.linkType);
        LPAVMediaModel avModel = new LPAVMediaModel();
        if (cacheModel.type == LPConstants.LPMediaType.Audio) {
            avModel.mediaType = LPConstants.LPMediaType.Audio;
            // playAudioInternalUDP runs before these fields are copied. It may overwrite model.udp
            // with the debug address, so userIpAddr and tag show the address actually played. The
            // video branch below copies them before its call.
            if (model.linkType == LPConstants.LPLinkType.UDP) {
                playAudioInternalUDP(playUserId, model.udp, avModel);
                avModel.userLinkType = LPConstants.LPLinkType.UDP;
                avModel.userIpAddr = model.udp.ipAddr;
                avModel.tag = model.udp.ipAddr;
                avModel.userPort = model.udp.port;
            } else {
                avModel.userLinkType = LPConstants.LPLinkType.TCP;
                avModel.userIpAddr = model.tcp.pull;
                avModel.tag = model.tcp.tag;
                // TCP entries record the fixed port 1935; the pull host itself comes from the
                // response.
                avModel.userPort = 1935;
                playAudioInternalTCP(playUserId, model.tcp, avModel);
            }
        } else {
            avModel.mediaType = LPConstants.LPMediaType.Video;
            if (model.linkType == LPConstants.LPLinkType.UDP) {
                avModel.userLinkType = LPConstants.LPLinkType.UDP;
                avModel.userIpAddr = model.udp.ipAddr;
                avModel.tag = model.udp.ipAddr;
                avModel.userPort = model.udp.port;
                playVideoInternalUDP(playUserId, model.udp, avModel);
            } else {
                avModel.userLinkType = LPConstants.LPLinkType.TCP;
                avModel.userIpAddr = model.tcp.pull;
                avModel.tag = model.tcp.tag;
                avModel.userPort = 1935;
                playVideoInternalTCP(playUserId, model.tcp, avModel);
            }
        }

        // The response has been handled, so the timeout subscription is stopped here. Otherwise
        // its 5-second timer would fire an error after this item.
        if (!cacheModel.subscriptionOfMediaSubscribe.isDisposed()) {
            cacheModel.subscriptionOfMediaSubscribe.dispose();
        }
        // The internal play methods stop any existing stream, which removes the user's entry, so
        // this normally inserts the new model. When a skip check returned early, the existing
        // entry is kept and this model is dropped.
        playingUserStreams.putIfAbsent(playUserId, avModel);
    }

    // A stream offset back to its definition's index: offsets 8 and 9 are indexes 1 and 2.
    private static int definitionIndexOf(int offset) {
        return offset > 7 ? offset - 7 : offset;
    }

    /**
     * Throws NullPointerException when no view is given. Returns true, meaning skip, when the user
     * has no media model, or when skipRelease is 1 and a video stream is already playing at the
     * offset stored in streamVideoOffsets (0 if none is stored). Otherwise it returns false, and
     * the caller stops and restarts the stream.
     */
    private boolean shouldSkipPlayVideo(String userId, LPVideoView videoView) {
        if (videoView == null) {
            LPLogger.d("******LPPlayerImpl", "shouldSkipPlayVideo " + userId + " : video view is null");
            throw new NullPointerException("video view is null");
        }

        if (userMediaModels.get(userId) == null) {
            AliYunLogHelper.getInstance().addDebugLog("shouldSkipPlayVideo " + userId + " : true1");
            return true;
        }

        int offset = 0;
        if (streamVideoOffsets.containsKey(userId)) {
            offset = streamVideoOffsets.get(userId);
        }

        if (playingUserStreams.containsKey(userId) &&
                userMediaModels.get(userId).skipRelease == 1 &&
                playingUserStreams.get(userId).videoOffset == offset &&
                playingUserStreams.get(userId).mediaType == LPConstants.LPMediaType.Video) {
            LPLogger.d("******LPPlayerImpl", "saVideoDefinitionOffset : chmPlayingUserStream.containsKey(userId) " + playingUserStreams.containsKey(userId)
                    + " : chmUserMediaModel.get(userId).skipRelease == 1 " + (userMediaModels.get(userId).skipRelease == 1)
                    + " : chmPlayingUserStream.get(userId).videoOffset == offset " + (playingUserStreams.get(userId).videoOffset == offset)
                    + " : chmPlayingUserStream.get(userId).mediaType == LPConstants.LPMediaType.Video "
                    + (playingUserStreams.get(userId).mediaType == LPConstants.LPMediaType.Video));
            AliYunLogHelper.getInstance().addDebugLog("shouldSkipPlayVideo " + userId + " : true2");
            return true;
        }
        LPLogger.d("******LPPlayerImpl", "shouldSkipPlayVideo " + userId + " : false");
        return false;
    }

    /**
     * Plays a subscribed UDP video into the user's registered view. The URL uses the response
     * address, or the debug address when a debug link switch is active and the user is not marked
     * disconnected. The publisher's own address and port are passed to the player separately.
     * avModel is only filled in here; playAfterMediaSubscribe stores it.
     */
    private void playVideoInternalUDP(
            String userId, LPIpAddress ipAddress, LPAVMediaModel avModel) {

        LPVideoView videoView = playerViews.get(userId);

        if (shouldSkipPlayVideo(userId, videoView)) {
            return;
        }
        stopStream(userId);

        LPMediaModel userModel = userMediaModels.get(userId);
        if (userModel == null) {
            return;
        }
        LPIpAddress publishServer = userModel.publishServer;

        LiveSDK.USE_IJK_PULL_STREAM = false;

        String ip;
        int port;
        // The override writes into the response object itself. Removing the disconnect mark means
        // only the first play after a disconnect uses the server-given address, while the debug
        // event stays set.
        if (TextUtils.isEmpty(disconnectedStreams.get(userId)) && debugEvent != null) {
            ipAddress.ipAddr = debugEvent.ip;
            ipAddress.port = debugEvent.port;
            LPLogger.d("******LPPlayerImpl", "playVideoInternalUDP : debug");
        } else {
            disconnectedStreams.remove(userId);
        }

        ip = publishServer.ipAddr;
        port = publishServer.port;

        AliYunLogHelper.getInstance().addDebugLog("playVideoInternalUDP : ip " + ip + " : port " + port);
        View renderView = getOrCreateRenderView(videoView, videoView.getPreferredViewType(), LPConstants.LPLinkType.UDP);

        String avUrl = StreamUrls.buildRtpUrl(ipAddress.ipAddr, ipAddress.port);

        int offset = 0;
        if (streamVideoOffsets.containsKey(userId)) {
            offset = streamVideoOffsets.get(userId);
        }

        AliYunLogHelper.getInstance().addDebugLog("playVideoInternalUDP userId:" + userId + ", avUrl:" + avUrl + " : " + ip);
        // The user id must be numeric; Integer.parseInt throws NumberFormatException otherwise.
        int streamId = livePlayer.playAVStart(avUrl, false, Integer.parseInt(userId), ip, port, renderView, offset);

        // The current definition is recorded only when the list covers the index. For example,
        // offset 8 maps to index 1, the second definition.
        if (userModel.videoDefinitions != null && userModel.videoDefinitions.size() > definitionIndexOf(offset)) {
            videoDefinitionMap.put(userId, userModel.videoDefinitions.get(definitionIndexOf(offset)));
        }
        playerViews.put(userId, videoView);

        avModel.streamId = streamId;
        avModel.videoOffset = offset;
        avModel.userPublishIndex = userModel.publishIndex;
        avModel.playUrl = avUrl;
        avModel.isAudioOn = userModel.audioOn;
        avModel.isVideoOn = userModel.videoOn;
    }

    /**
     * Plays a subscribed TCP video. The stream name is built from the room id, the user id plus
     * the offset, and the publish index, and it is pulled from the host in the response. Example:
     * user 1001 at offset 8 pulls the stream named for 1009. The live player gets no publisher
     * address on this path.
     */
    private void playVideoInternalTCP(
            String userId, LPResRoomMediaSubscribeResModel.LPMediaSubscribeResTCPModel tcp, LPAVMediaModel avModel) {
        LPVideoView videoView = playerViews.get(userId);

        if (shouldSkipPlayVideo(userId, videoView)) {
            return;
        }
        stopStream(userId);

        LPMediaModel userModel = userMediaModels.get(userId);

        if (userModel == null) {
            return;
        }

        View renderView = getOrCreateRenderView(videoView, videoView.getPreferredViewType(), LPConstants.LPLinkType.TCP);

        int userPublishIndex = userModel.publishIndex;

        int offset = 0;
        if (streamVideoOffsets.containsKey(userId)) {
            offset = streamVideoOffsets.get(userId);
        }

        String streamName = StreamUrls.buildStreamName(String.valueOf(mediaServerInfo.roomId), String.valueOf((Integer.parseInt(userId) + offset)), userPublishIndex);
        String avUrl = StreamUrls.buildRtmpUrl(tcp.pull, streamName);

        int streamId;
        // On the RTMP engine path the returned stream id is the numeric user id itself, so
        // stream-id lookups for these streams match on it.
        if (playTcpWithIjk) {
            LiveSDK.USE_IJK_PULL_STREAM = true;
            streamId = playRtmp(Integer.parseInt(userId), avUrl, false, videoView);
        } else {
            LiveSDK.USE_IJK_PULL_STREAM = false;
            streamId = livePlayer.playAVStart(avUrl, false, Integer.parseInt(userId), "", 0, renderView, offset);
        }

        playerViews.put(userId, videoView);

        if (userModel.videoDefinitions != null && userModel.videoDefinitions.size() > definitionIndexOf(offset)) {
            videoDefinitionMap.put(userId, userModel.videoDefinitions.get(definitionIndexOf(offset)));
        }

        AliYunLogHelper.getInstance().addDebugLog("playVideoInternalTCP useIjk:" + LiveSDK.USE_IJK_PULL_STREAM + ", userId=" + userId + ",playUrl=" + avUrl);
        avModel.streamId = streamId;
        avModel.videoOffset = offset;
        avModel.userPublishIndex = userModel.publishIndex;
        avModel.playUrl = avUrl;
        avModel.isAudioOn = userModel.audioOn;
        avModel.isVideoOn = userModel.videoOn;
    }

    //ijk播放rtmp
    private int playRtmp(int streamId, String url, boolean isAudio, LPVideoView videoView) {
        // Plays at normal speed 1.0 with the audio-only flag passed through.
        int ret = playRtmpStream(streamId, url, isAudio, 1.f, videoView);
        return ret;
    }

    /**
     * Sets the TCP buffer from the SDK context. For a given view, it installs a fresh
     * SurfaceRenderView as its holder and uses display mode 1 when mix streaming is supported and
     * the mix aspect ratio is Fill, else 0. Audio-only plays without a surface. Video starts only
     * if the holder is a SurfaceRenderView, which holds whenever a view was given; with a null
     * view, video is not started but the id is still returned.
     */
    private int playRtmpStream(int streamId, String url, boolean playAudioOnly, float speed, LPVideoView videoView) {
        AliYunLogHelper.getInstance().addDebugLog("播放rtmp流,地址链接：" + url + ",mediaId=" + streamId + ", audioOnly=" + playAudioOnly);
        String mediaId = String.valueOf(streamId);
        rtmpEngine.setBufferTcp(sdkContext.getBufferTime());

        if (videoView != null) {
            videoView.setHolderView(new SurfaceRenderView(sdkContext.getContext()));
            videoView.setZOrderMediaOverlay(false);
            int displayMode = sdkContext.getSpeakQueueVM().isSupportMixStreaming() &&
                    videoView.getMixModeAspectRatio() == LPConstants.LPAspectRatio.Fill ? 1 : 0;
            rtmpEngine.setDisplayMode(displayMode);
        }

        if (playAudioOnly) {
            rtmpEngine.playAV(mediaId, url, true, false, null, parseStreamIndex(mediaId));
        } else {
            if (videoView != null && videoView.holderView instanceof SurfaceRenderView) {
                rtmpEngine.playAV(mediaId, url, true, true, (SurfaceRenderView) videoView.holderView, parseStreamIndex(mediaId));
            }
        }

        rtmpEngine.setSpeed(mediaId, speed);

        //开始播放
        LiveSDK.USE_IJK_PULL_STREAM = true;

        return streamId;
    }

    //ijk关闭rtmp播放
    private boolean closeRtmpStream(String mediaId) {
        // A close is issued only when the engine's state lies strictly after UINT and before
        // STOPPING in enum order, so streams that never started or are already stopping are left
        // alone. The return value tells whether a close was issued.
        if (rtmpEngine.getState(mediaId).ordinal() > bjyMediaPlayer.PLAYER_STATE.UINT.ordinal()
                && rtmpEngine.getState(mediaId).ordinal() < bjyMediaPlayer.PLAYER_STATE.STOPPING.ordinal()) {
            LPLogger.d(TAG, "playCloseRtmpStream......mediaId=" + mediaId);
            rtmpEngine.playAVClose(mediaId, parseStreamIndex(mediaId));
            LiveSDK.USE_IJK_PULL_STREAM = false;
            return true;
        }
        return false;
    }

    /**
     * 解析mediaId中"_"之后的流序号，没有时为0
     */
    private int parseStreamIndex(String renderUid) {
        int index = 0;
        if (renderUid.contains("_")) {
            // For example, "42_3" gives 3. Everything after the first "_" is parsed, so "42_3_1"
            // throws NumberFormatException.
            index = Integer.parseInt(renderUid.substring(renderUid.indexOf("_") + 1));
        }
        return index;
    }

    /**
     * 是否匹配已经绑定的renderView和render视图
     */
    private boolean isViewTypeMatched(View renderView, LPConstants.LPVideoViewType viewType) {
        // An existing holder is reused only for live-player rendering of the right kind. With
        // playTcpWithIjk set, with a holder from the ijk wrapper, with a holder of the wrong kind
        // or with no holder, the result is false, and getOrCreateRenderView then replaces the
        // holder.
        if (renderView != null) {
            switch (viewType) {
                case SURFACE_VIEW:
                    if (!playTcpWithIjk && renderView instanceof SurfaceView
                            && !(renderView instanceof com.baijia.baijiashilian.liveplayer.ijkwrapper.SurfaceRenderView)) {
                        return true;
                    }
                    break;
                case TEXTURE_VIEW:
                    if (!playTcpWithIjk && renderView instanceof TextureView
                            && !(renderView instanceof TextureRenderView)) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Returns the view the player renders into and replaces the LPVideoView's holder when its type
     * does not fit. Ijk TCP uses the wrapper's SurfaceView; other cases use the live player's
     * surface or texture renderer, and surface renderers are set as media overlays. Returns null
     * for a null LPVideoView or an unhandled view type.
     */
    private View getOrCreateRenderView(LPVideoView videoView, LPConstants.LPVideoViewType viewType, LPConstants.LPLinkType linkType) {

        if (videoView == null)
            return null;

        // The RTMP engine path can only render into a surface, so any preferred texture type is
        // overridden.
        if (playTcpWithIjk && linkType == LPConstants.LPLinkType.TCP) {
            viewType = LPConstants.LPVideoViewType.SURFACE_VIEW;
        }

        if (!isViewTypeMatched(videoView.getHolderView(), viewType)) {
            videoView.clearHolderView();
        }
        View renderView = null;
        if (videoView.getHolderView() == null) {
            switch (viewType) {
                case SURFACE_VIEW:
                    if (playTcpWithIjk && linkType == LPConstants.LPLinkType.TCP) {
                        renderView = new com.baijia.baijiashilian.liveplayer.ijkwrapper.SurfaceRenderView(sdkContext.getContext());
                        ((SurfaceView) renderView).setZOrderMediaOverlay(true);
                    } else {
                        renderView = ViESurfaceViewRenderer.CreateRenderer(sdkContext.getContext(), true);
                        ((SurfaceView) renderView).setZOrderMediaOverlay(true);
                    }
                    break;
                case TEXTURE_VIEW:
                    renderView = ViETextureViewRenderer.CreateRenderer(sdkContext.getContext(), true);
                    break;
                default:
                    break;
            }
            if (null == renderView) {
                return null;
            }

            videoView.setHolderView(renderView);
            videoView.setViewType(viewType);
        } else {
            renderView = videoView.getHolderView();
        }

        return renderView;
    }

    /**
     * Plays at the first listed definition, or with no definition when the list is missing or
     * empty.
     */
    @Override
    public void playVideo(String userId, LPVideoView videoView) {
        playVideoByMediaId(userId, videoView, false);
    }

    /**
     * A media id is reduced to the real user id. isSwitchVideo becomes the retry flag of the
     * subscribe request when that path is taken.
     */
    private void playVideoByMediaId(String mediaId, LPVideoView videoView, boolean isSwitchVideo) {
        String userId = LPMediaIdUtils.getRealUserIdFromMediaId(mediaId);

        LPMediaModel userMediaModel = userMediaModels.get(userId);
        if (userMediaModel == null) {
            return;
        }

        // 只支持一种定义
        if (userMediaModel.videoDefinitions != null && userMediaModel.videoDefinitions.size() > 0) {
            playVideoWithDefinition(userId, videoView, userMediaModel.videoDefinitions.get(0), isSwitchVideo);
        } else {
            playVideoWithDefinition(userId, videoView, null, isSwitchVideo);
        }
    }

    @Override
    public void playVideo(String userId, LPVideoView videoView, LPConstants.VideoDefinition videoDefinition) {
        playVideoWithDefinition(userId, videoView, videoDefinition, false);
    }

    /**
     * Must run on the main thread. Turns the requested definition into a stream offset and sets
     * the display mode, then either subscribes (when a session is present) or plays directly.
     * Finally it sets up the watermark and restarts the stats poll.
     */
    private void playVideoWithDefinition(String userId, LPVideoView videoView, LPConstants.VideoDefinition videoDefinition, boolean isSwitchVideo) {

        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new CalledFromWrongThreadException("must be called from Android main thread");
        }

        LPMediaModel mediaModel = userMediaModels.get(userId);

        int index = 0;
        if (mediaModel != null && videoDefinition != null && mediaModel.videoDefinitions != null) {
            index = mediaModel.videoDefinitions.indexOf(videoDefinition);
        }
        // Definition index to offset: 0 stays 0, 1 becomes 8, 2 becomes 9, and not found (-1)
        // becomes 0. Indexes from 3 up are left as they are, so 3 stays 3.
        index = (index > 0 && index <= 2) ? index + 7 : index;
        if (index <= 0) index = 0;

        // Display mode 0 for the Fit aspect ratio and 1 for any other; the user id must be
        // numeric.
        livePlayer.playDisplayFullRect((videoView.getAspectRatio() == LPConstants.LPAspectRatio.Fit) ? 0 : 1,
                Integer.parseInt(userId));

        // The view and offset are stored before subscribing because, when the response arrives,
        // the internal play methods read them from playerViews and streamVideoOffsets. A null
        // media model also takes this branch: the view is stored, and subscribeMedia then returns
        // without sending anything.
        if (mediaModel == null || !TextUtils.isEmpty(mediaModel.user.session)) {
            playerViews.put(userId, videoView);
            streamVideoOffsets.put(userId, index);
            subscribeMedia(userId, LPConstants.LPMediaType.Video, videoDefinition, isSwitchVideo);
        } else {
            playVideoAtOffset(userId, videoView, index);
        }

        // With mix streaming, the partner watermark is not applied to the view.
        if (!sdkContext.getSpeakQueueVM().isSupportMixStreaming()) {
            videoView.setWaterMark(sdkContext.getPartnerConfig().waterMark);
        }

        // A size cached by onVideoSizeChange before this view existed is applied now.
        if (videoSizeModels.containsKey(userId)) {
            LPVideoSizeModel model = videoSizeModels.get(userId);
            if (model != null) {
                videoView.resizeWaterMark(model.height, model.width);
            }
        }

        // Only the presenter's view shows the watermark.
        if (isPresenterStream(userId)) {
            videoView.setWaterMarkVisibility(View.VISIBLE);
        } else {
            videoView.setWaterMarkVisibility(View.INVISIBLE);
        }

        startStatsPolling();
    }


    /**
     * Ignored for users without a registered view. Otherwise it replays on that view at the new
     * definition. The stream restarts unless shouldSkipPlayVideo finds the same offset already
     * playing with skipRelease 1.
     */
    @Override
    public void changeVideoDefinition(String userId, LPConstants.VideoDefinition videoDefinition) {
        if (playerViews.get(userId) == null) {
            return;
        }
        playVideo(userId, playerViews.get(userId), videoDefinition);
    }

    /**
     * The definition recorded when the user's stream last started. stopStream removes it, so the
     * result is null for users who are not playing.
     */
    @Override
    public LPConstants.VideoDefinition getVideoDefinition(String userId) {

        return videoDefinitionMap.get(userId);
    }

    /**
     * Direct play of video for users without a session. It stops the current stream, resolves the
     * link type, records the CDN or downlink index for later switches, builds the URL for the user
     * id plus the offset, starts playback, stores a new LPAVMediaModel and notifies listeners. The
     * media model is known to exist because shouldSkipPlayVideo skips users without one.
     */
    private void playVideoAtOffset(String userId, LPVideoView videoView, int offset) {

        if (shouldSkipPlayVideo(userId, videoView)) {
            return;
        }

        stopStream(userId);

        LPMediaModel mediaModel = userMediaModels.get(userId);

        LPConstants.LPLinkType linkType = resolveLinkType(mediaModel.link_type);

        int publishIndex = mediaModel.publishIndex;
        String publishIpAddr = mediaModel.publishServer.ipAddr;
        int publishPort = mediaModel.publishServer.port;

        View renderView = getOrCreateRenderView(videoView, videoView.getPreferredViewType(), linkType);
        if (linkType == LPConstants.LPLinkType.TCP) {
            // A UDP publisher pulled over TCP is pulled from the push domain of the first CDN
            // entry (the lowest key), if that domain is non-empty; buildPlayUrl later maps it to a
            // pull domain. cdnDomains must not be empty here, because firstEntry returns null on
            // an empty map.
            if (mediaModel.link_type == LPConstants.LPLinkType.UDP) {
                //udp按照上行地址重新push
                String ip = mediaServerInfo.cdnDomains.firstEntry().getValue().push;
                if (!TextUtils.isEmpty(ip)) {
                    publishIpAddr = ip;
                }
            }
            //记录多cdn
            LPSwitchModel lpSwitchModel = new LPSwitchModel();
            lpSwitchModel.tcpIndex = findCdnIndex(publishIpAddr, mediaServerInfo.cdnDomains);
            lpSwitchModel.udpIndex = -1;
            switchModels.put(userId, lpSwitchModel);
        } else if (linkType == LPConstants.LPLinkType.UDP) {
            LPSwitchModel lpSwitchModel = new LPSwitchModel();
            lpSwitchModel.tcpIndex = -1;
            lpSwitchModel.udpIndex = findDownLinkIndex(publishIpAddr, mediaServerInfo.downLinkServerList);
            switchModels.put(userId, lpSwitchModel);
        }

        // For example, user "1001" at offset 9 pulls the stream published as "1010", and offset 0
        // pulls the user's own stream.
        String publishUserId = String.valueOf((Integer.parseInt(userId) + offset));

        String avUrl = buildPlayUrl(linkType, publishUserId, publishIndex, publishIpAddr);

        AliYunLogHelper.getInstance().addDebugLog("playVideoInternal userId:" + userId + ", useIJK:" + LiveSDK.USE_IJK_PULL_STREAM +
                ", avUrl:" + avUrl + " : ipAddr " + publishIpAddr);
        int streamId;
        // The RTMP engine is used only for TCP with playTcpWithIjk set; UDP always goes through
        // the live player.
        if (playTcpWithIjk && linkType == LPConstants.LPLinkType.TCP) {
            streamId = playRtmp(Integer.parseInt(userId), avUrl, false, videoView);
        } else {
            streamId = livePlayer.playAVStart(avUrl, false, Integer.parseInt(userId), publishIpAddr, publishPort, renderView, offset);
        }
        if (mediaModel.videoDefinitions != null && !mediaModel.videoDefinitions.isEmpty()
                && mediaModel.videoDefinitions.size() > definitionIndexOf(offset)) {
            videoDefinitionMap.put(userId, mediaModel.videoDefinitions.get(definitionIndexOf(offset)));
        }
        playerViews.put(userId, videoView);

        LPAVMediaModel avMediaModel = new LPAVMediaModel();
        avMediaModel.streamId = streamId;
        avMediaModel.userLinkType = linkType;
        avMediaModel.mediaType = LPConstants.LPMediaType.Video;
        avMediaModel.userPublishIndex = publishIndex;
        avMediaModel.userIpAddr = publishIpAddr;
        // stopStream above already removed this user's entry, so getStreamTag finds nothing here
        // and the tag becomes publishIpAddr.
        avMediaModel.tag = TextUtils.isEmpty(getStreamTag(userId)) ? publishIpAddr : getStreamTag(userId);
        avMediaModel.userPort = publishPort;
        avMediaModel.playUrl = avUrl;
        avMediaModel.videoOffset = offset;
        avMediaModel.isAudioOn = mediaModel.audioOn;
        avMediaModel.isVideoOn = mediaModel.videoOn;

        playingUserStreams.put(userId, avMediaModel);

        notifyPlayVideoSuccess(userId);
    }

    /**
     * Returns "" when the user has no entry or the entry's tag is empty.
     */
    private String getStreamTag(String userId) {
        LPAVMediaModel avMediaModel = playingUserStreams.get(userId);

        if (avMediaModel != null && !TextUtils.isEmpty(avMediaModel.tag)) {
            return avMediaModel.tag;
        }
        return "";
    }

    /**
     * Returns the map key (not the position) of the first CDN, in key order, whose push domain
     * equals the address. It returns 0 when nothing matches or the map is null or empty.
     */
    private int findCdnIndex(String ipAd, TreeMap<Integer, LPLoginModel.LPNetworkCDN> cdnData) {
        if (cdnData != null && cdnData.size() > 0) {
            Iterator<Map.Entry<Integer, LPLoginModel.LPNetworkCDN>> it = cdnData.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, LPLoginModel.LPNetworkCDN> entry = it.next();
                if (ipAd.equals(entry.getValue().push)) {
                    return entry.getKey();
                }
            }
        }
        return 0;
    }

    /**
     * Config value 1 keeps the publisher's own link type. Otherwise a TCP publisher stays on TCP
     * and any other publisher follows downLinkType. Example: with config 0, a UDP publisher and a
     * TCP downlink, the result is TCP.
     */
    private LPConstants.LPLinkType resolveLinkType(LPConstants.LPLinkType defaultLinkType) {
        if (sdkContext.getPartnerConfig().liveLinkTypeConsistency == 1) {
            return defaultLinkType;
        }

        return defaultLinkType == LPConstants.LPLinkType.TCP ? LPConstants.LPLinkType.TCP : downLinkType;
    }

    //停止播放
    @Override
    public void playAVClose(String streamId) {

        // Must run on the main thread. The id is the playingUserStreams key, which is a user id,
        // not a player stream id.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new CalledFromWrongThreadException("must be called from Android main thread");
        }

        stopStream(streamId);
        logCurrentPlaying();
    }

    /**
     * Does nothing for users not in playingUserStreams. Otherwise it closes the stream, drops the
     * user's entry, view and current definition, and notifies close listeners. Because the view is
     * dropped, callers that replay on the same view read it from playerViews before calling this.
     */
    private void stopStream(String userId) {
        if (!playingUserStreams.containsKey(userId)) {
            return;
        }

        AliYunLogHelper.getInstance().addDebugLog("playAVCloseInternal : " + userId + " : " + playingUserStreams.get(userId).streamId);
        // Closing picks the engine from the stream's own link type and the ijk setting, not from
        // the global flag that other streams may have changed.
        if (playingUserStreams.get(userId).userLinkType == LPConstants.LPLinkType.TCP && playTcpWithIjk) {
            closeRtmpStream(userId);
        } else {
            livePlayer.playAVClose(playingUserStreams.get(userId).streamId);
        }

        playingUserStreams.remove(userId);

        if (playerViews.get(userId) != null) { // 停止播放删除
            playerViews.remove(userId);
        }

        videoDefinitionMap.remove(userId);

        notifyPlayClose(userId);
    }

    @Override
    public LPConstants.LPLinkType getLinkType() {
        return downLinkType;
    }

    /**
     * Returns false without change while switching is locked. A new type replays every stream
     * unless the config value is 1. The type is emitted to subscribers even when it is unchanged.
     */
    @Override
    public boolean setLinkType(LPConstants.LPLinkType type) {
        if (!linkTypeSwitchable) {
            return false;
        }

        if (downLinkType != type) {
            downLinkType = type;
            AliYunLogHelper.getInstance().addDebugLog("setLinkType " + downLinkType);
            if (sdkContext.getPartnerConfig().liveLinkTypeConsistency != 1) {
                replayAllStreams();
            }
        }

        linkTypeSubject.onNext(type);
        return true;
    }

    /**
     * The preferred CDN is sent with every later subscribe request. The downlink is forced to TCP,
     * and all streams are replayed unless the config value is 1, even when neither value changed.
     */
    @Override
    public boolean setLinkTypeTcpWithCdn(String linkTypeTcpWithCdn) {
        if (!linkTypeSwitchable) {
            return false;
        }
        preferredCdn = linkTypeTcpWithCdn;
        downLinkType = LPConstants.LPLinkType.TCP;

        AliYunLogHelper.getInstance().addDebugLog("setLinkTypeTcpWithCdn preferredCdn " + preferredCdn);

        if (sdkContext.getPartnerConfig().liveLinkTypeConsistency != 1) {
            replayAllStreams();
        }

        linkTypeSubject.onNext(LPConstants.LPLinkType.TCP);

        return true;
    }

    /**
     * With DROP, link types emitted while a subscriber has no outstanding request are discarded
     * rather than buffered.
     */
    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfLinkType() {
        return linkTypeSubject.toFlowable(BackpressureStrategy.DROP);
    }

    @Override
    public Flowable<LPConstants.LPLinkType> getObservableOfPresenterUpStreamLinkType() {
        return presenterLinkTypeSubject.toFlowable(BackpressureStrategy.DROP);
    }

    /**
     * For TCP, the host is the pull domain of the CDN whose push domain equals publishIpAddr, and
     * the stream name is built from the room, the given publish user id and the index. For UDP,
     * the publish arguments are ignored and the selected downlink server is used. The resolution
     * suffix is appended in both cases.
     */
    private String buildPlayUrl(LPConstants.LPLinkType linkType, String publishUserId, int publishIndex, String publishIpAddr) {
        String rtmpUrl = "";

        if (linkType == LPConstants.LPLinkType.TCP) {
            String stream_name = StreamUrls.buildStreamName(String.valueOf(mediaServerInfo.roomId), publishUserId, publishIndex);

            String cdnPullIp = "";
            for (LPLoginModel.LPNetworkCDN networkCDN : mediaServerInfo.cdnDomains.values()) {
                if (publishIpAddr.equals(networkCDN.push)) {
                    cdnPullIp = networkCDN.pull;
                    break;
                }
            }

            String ipAddr = "";
            if (TextUtils.isEmpty(cdnPullIp)) {
                // With no CDN match, an address that starts with "push" has every occurrence of
                // "push" replaced by "pull", because String.replace changes all matches.
                if (publishIpAddr.startsWith("push")) {
                    publishIpAddr = publishIpAddr.replace("push", "pull");
                }
                ipAddr = publishIpAddr;
            } else {
                ipAddr = cdnPullIp;
            }

            rtmpUrl = StreamUrls.buildRtmpUrl(ipAddr, stream_name);
        } else {
            // Returns "" with no suffix, and the global pull flag is left untouched when there is
            // no server at the current index.
            if (mediaServerInfo.downLinkServerList == null || mediaServerInfo.downLinkServerList.size() <= downLinkServerIndex) {
                return "";
            }
            rtmpUrl = StreamUrls.buildRtpUrl(mediaServerInfo.downLinkServerList.get(downLinkServerIndex).ipAddr, mediaServerInfo.downLinkServerList.get(downLinkServerIndex).port);
        }

        // The global pull flag follows the last URL built. It is meant to match the engine that
        // actually plays the stream.
        LiveSDK.USE_IJK_PULL_STREAM = linkType == LPConstants.LPLinkType.TCP && playTcpWithIjk;
        return rtmpUrl + resolutionSuffix;
    }

    /**
     * Reports the isAudioOn flag stored on the stream model, which is not the same as whether an
     * audio stream exists.
     */
    @Override
    public boolean isAudioPlaying(String userId) {
        LPAVMediaModel avMediaModel = playingUserStreams.get(userId);

        return avMediaModel != null && avMediaModel.isAudioOn;
    }

    /**
     * Needs at least two downlink servers, otherwise it returns false. After advancing the index
     * it replays every recorded stream, so UDP pulls move to the new server.
     */
    @Override
    public boolean switchUdpDownLinkServer() {
        if (mediaServerInfo.downLinkServerList == null || mediaServerInfo.downLinkServerList.size() <= 1) {
            return false;
        }

        // Round-robin advance. For example, with 3 servers, index 2 becomes 3 % 3 = 0.
        downLinkServerIndex = ++downLinkServerIndex % mediaServerInfo.downLinkServerList.size();

        replayAllStreams();

        return true;
    }

    /**
     * Affects only URLs built afterwards; nothing is replayed here. Any value other than ORIGINAL
     * gives "_640x480" when mcuVideoRatio is "4x3" and "_640x360" otherwise.
     */
    @Override
    public void setCDNResolution(LPConstants.LPCDNResolution CDNResolution) {

        if (CDNResolution == LPConstants.LPCDNResolution.ORIGINAL) {
            resolutionSuffix = "";
        } else {
            String resolution = "";
            if (TextUtils.equals(sdkContext.getPartnerConfig().mcuVideoRatio, "4x3")) {
                // 4:3
                resolution = "640x480";
            } else {
                // default or 16:9
                resolution = "640x360";
            }
            resolutionSuffix = "_" + resolution;
        }
    }

    //切换音视频源时使用
    private synchronized void replayAllStreams() { // downlink
        // Returns at once when nothing is playing, which is the case during construction.
        if (playingUserStreams.size() == 0) {
            return;
        }

        // stopStream，playingUserStreams会调remove方法，遍历时会出错，所以使用临时变量进行保存
        ConcurrentHashMap<String, LPAVMediaModel> tempUserStream = playingUserStreams;
        // The field is swapped for a fresh map, and the old map is iterated, so the stops and
        // restarts below do not modify the map being walked.
        playingUserStreams = new ConcurrentHashMap<>();

        for (Map.Entry<String, LPAVMediaModel> entry : tempUserStream.entrySet()) {
            String entryUserId = entry.getKey();
            LPAVMediaModel avModel = entry.getValue();

            // Each entry is put back into the fresh map first, because stopStream does nothing for
            // users it cannot find there. The stop then removes it again, and the user reappears
            // only once playback restarts.
            playingUserStreams.put(entryUserId, avModel);

            // The view and offset are read before stopStream, which removes the view and the
            // entry.
            LPVideoView videoView = playerViews.get(entryUserId);
            int videoOffset = avModel.videoOffset;
            stopStream(entryUserId);

            // Video with a view is replayed at the definition matching its old offset, for example
            // offset 9 as definitions[2], or with no definition when the list is too short. Audio
            // streams and video without a view come back as audio.
            if (avModel.mediaType == LPConstants.LPMediaType.Video && videoView != null) {
                LPMediaModel userModel = userMediaModels.get(entryUserId);
                if (userModel != null) {
                    String ip = userModel.publishServer.ipAddr;
                    int port = userModel.publishServer.port;

                    AliYunLogHelper.getInstance().addDebugLog("replayAll : ip " + ip + " : port " + port);
                    if (userModel.videoDefinitions != null && userModel.videoDefinitions.size() > definitionIndexOf(videoOffset)) {
                        playVideo(entryUserId, videoView, userModel.videoDefinitions.get(definitionIndexOf(videoOffset)));
                    } else {
                        playVideo(entryUserId, videoView, null);
                    }
                }
            } else {
                playAudio(entryUserId);
            }
        }
        tempUserStream.clear();
    }

    /**
     * Stream ids that are not found are printed and ignored. Otherwise the listener receives the
     * user id and lag count, and the count is stored on the stream model.
     */
    void onPlayLag(int mediaId, int lagCount, LPAVListener playerListener) {
        String userId;
        try {
            userId = getUserIdByStreamId(mediaId);
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
            return;
        }

        if (null != playerListener) {
            playerListener.onPlayLag(userId, lagCount);
        }

        // Assumes the user still has an entry; one was found just above during the id lookup.
        if (playingUserStreams.get(userId).streamBlockCount != lagCount) {
            playingUserStreams.get(userId).streamBlockCount = lagCount;
        }
    }

    /**
     * Handles a stream switch reported by the player. TCP publishers are replayed from scratch:
     * video with isSwitchVideo set, so a subscribe request is marked as a retry, and otherwise
     * audio. UDP publishers have their switch count bumped on a UDP downlink, listeners are told,
     * and the stream moves to TCP on the next CDN or re-subscribes over UDP, depending on
     * downLinkType.
     */
    void onPlaySwitch(int streamId, LPAVListener playListener) {
        String userId;
        try {
            userId = getMediaIdByStreamId(streamId);
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
            return;
        }

        LPMediaModel userModel = userMediaModels.get(userId);
        LPAVMediaModel avModel = playingUserStreams.get(userId);

        if (userModel == null || avModel == null) {
            return;
        }

        if (userModel.link_type == LPConstants.LPLinkType.TCP) {
            LPVideoView videoView = playerViews.get(userId);
            if (avModel.mediaType == LPConstants.LPMediaType.Video && videoView != null) {
                playVideoByMediaId(userId, videoView, true);
            } else {
                playAudio(userId);
            }
        } else {
            // The count grows only while the downlink is UDP; on TCP the listener receives the
            // unchanged count.
            if (downLinkType == LPConstants.LPLinkType.UDP) avModel.streamSwitchCount++;

            if (playListener != null) {
                playListener.onPlaySwitch(userId, avModel.userLinkType, avModel.mediaType, avModel.streamSwitchCount);
            }
            if (downLinkType == LPConstants.LPLinkType.TCP) {
                switchToTcp(userId, avModel.mediaType == LPConstants.LPMediaType.Audio);
            } else if (downLinkType == LPConstants.LPLinkType.UDP) {
                switchToUdp(userId, avModel.mediaType == LPConstants.LPMediaType.Audio);
            }
        }
    }

    /**
     * Advances the user's tcpIndex and returns the push domain at that position in key order,
     * wrapping with a modulo. A user without a switch model starts at position 0. Example: with 3
     * CDNs and tcpIndex 2, the index becomes 3 and 3 % 3 = 0 picks the first entry; tcpIndex -1
     * gives 0.
     */
    private String nextCdnPushUrl(String userId) {
        TreeMap<Integer, LPLoginModel.LPNetworkCDN> cdnData = mediaServerInfo.cdnDomains;
        int index = 0;
        if (switchModels.get(userId) == null) {
            index = 0;
        } else {
            LPSwitchModel lpSwitchModel = switchModels.get(userId);
            index = ++lpSwitchModel.tcpIndex; //多cdn每次都切到下一个cdn
        }
        // The stored tcpIndex keeps growing; only this local copy wraps. It is treated as a
        // position while findCdnIndex stores a key, and the two agree when keys run 0, 1, 2 and so
        // on. An empty map makes this modulo divide by zero.
        index = index % cdnData.size();

        String pushUrl = "";
        int idx = 0;
        Iterator<Map.Entry<Integer, LPLoginModel.LPNetworkCDN>> it = cdnData.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, LPLoginModel.LPNetworkCDN> entry = it.next();
            if (idx == index) {
                pushUrl = entry.getValue().push;
                break;
            }
            idx++;
        }

        return pushUrl;
    }

    /**
     * Stops the stream and pulls it again from the next CDN in rotation. The live player is called
     * through playAV without a render view. Listeners are notified only when playerListeners is
     * non-null.
     */
    private void switchToTcp(String userId, boolean playAudioOnly) {
        stopStream(userId);

        LPMediaModel userModel = userMediaModels.get(userId);
        if (userModel == null) {
            return;
        }
        LPConstants.LPLinkType linkType = resolveLinkType(userModel.link_type);

        int publishIndex = userModel.publishIndex;
        String publishIpAddr = nextCdnPushUrl(userId);
        int publishPort = userModel.publishServer.port;

        // The bare user id is passed as the publish user id, so a video at a non-zero offset is
        // pulled as the user's own stream after this switch.
        String avUrl = buildPlayUrl(linkType, userId, publishIndex, publishIpAddr);
        int streamId;
        if (playTcpWithIjk) {
            streamId = playRtmp(Integer.parseInt(userId), avUrl, playAudioOnly, null);
        } else {
            streamId = livePlayer.playAV(avUrl, playAudioOnly, Integer.parseInt(userId), publishIpAddr, publishPort);
        }
        AliYunLogHelper.getInstance().addDebugLog("switch tcp play useIJK:" + LiveSDK.USE_IJK_PULL_STREAM +
                ", avUrl:" + avUrl);

        LPAVMediaModel avMediaModel = new LPAVMediaModel();
        avMediaModel.streamId = streamId;
        avMediaModel.userLinkType = linkType;

        if (playAudioOnly) {
            avMediaModel.mediaType = LPConstants.LPMediaType.Audio;
        } else {
            avMediaModel.mediaType = LPConstants.LPMediaType.Video;
        }

        avMediaModel.userPublishIndex = publishIndex;
        avMediaModel.userIpAddr = publishIpAddr;
        avMediaModel.tag = !TextUtils.isEmpty(getStreamTag(userId)) ? getStreamTag(userId) : publishIpAddr;
        avMediaModel.userPort = publishPort;

        playingUserStreams.put(userId, avMediaModel);

        if (playerListeners == null) {
            return;
        }

        if (playAudioOnly) {
            notifyPlayAudioSuccess(userId);
        } else {
            notifyPlayVideoSuccess(userId);
        }
    }

    /**
     * Re-subscribes with the retry flag, and playback resumes in playAfterMediaSubscribe. The view
     * is put back after stopStream so that the response's UDP play finds it.
     */
    private void switchToUdp(String userId, boolean playAudioOnly) {
        AliYunLogHelper.getInstance().addDebugLog("switchUdp");
        LPMediaModel userModel = userMediaModels.get(userId);
        if (userModel == null) {
            return;
        }

        LPVideoView videoView = playerViews.get(userId);
        stopStream(userId);

        if (videoView != null) {
            playerViews.put(userId, videoView);
        }

        subscribeMedia(userId, playAudioOnly ? LPConstants.LPMediaType.Audio : LPConstants.LPMediaType.Video, null, true);
    }

    /**
     * For a user already playing, returns true when skipRelease is 1; otherwise it stops the
     * existing stream, which also drops any video view, so the caller starts fresh. Returns false
     * for users not playing.
     */
    private boolean shouldSkipPlayAudio(String userId) {
        if (playingUserStreams.containsKey(userId)) {
            if (userMediaModels.get(userId).skipRelease == 1) {
                LPLogger.d("******LPPlayerImpl", "shouldSkipPlayAudio " + userId + " : true");
                return true;
            } else {
                stopStream(userId);
            }
        }

        LPLogger.d("******LPPlayerImpl", "shouldSkipPlayAudio " + userId + " : false");
        return false;
    }

    /**
     * Chooses the address as the video UDP path does, then plays audio only with no render view.
     * It fills in the stream id, publish index and URL on avModel and leaves the link fields to
     * the caller.
     */
    private void playAudioInternalUDP(
            String userId, LPIpAddress ipAddress, LPAVMediaModel avModel) {
        if (shouldSkipPlayAudio(userId)) {
            return;
        }

        LiveSDK.USE_IJK_PULL_STREAM = false;

        String ip;
        int port;

        if (TextUtils.isEmpty(disconnectedStreams.get(userId)) && debugEvent != null) {
            ipAddress.ipAddr = debugEvent.ip;
            ipAddress.port = debugEvent.port;
            LPLogger.d("******LPPlayerImpl", "playAudioInternalUDP : debug");
        } else {
            disconnectedStreams.remove(userId);
        }

        String avUrl = StreamUrls.buildRtpUrl(ipAddress.ipAddr, ipAddress.port);

        LPMediaModel userModel = userMediaModels.get(userId);
        LPIpAddress publishServer = userModel.publishServer;

        ip = publishServer.ipAddr;
        port = publishServer.port;

        AliYunLogHelper.getInstance().addDebugLog("playAudioInternalUDP : " + avUrl + " : " + ip);
        int streamId = livePlayer.playAV(avUrl, true, Integer.parseInt(userId), ip, port, null);

        avModel.streamId = streamId;
        avModel.userPublishIndex = userModel.publishIndex;
        avModel.playUrl = avUrl;
    }

    /**
     * The stream name uses the bare user id with no offset. The engine follows playTcpWithIjk, and
     * the live player gets no publisher address here.
     */
    private void playAudioInternalTCP(
            String userId, LPResRoomMediaSubscribeResModel.LPMediaSubscribeResTCPModel tcp, LPAVMediaModel avModel) {
        if (shouldSkipPlayAudio(userId)) {
            return;
        }

        int userPublishIndex = userMediaModels.get(userId).publishIndex;
        // Assumes the user's media model exists; no null check guards this read.
        String streamName = StreamUrls.buildStreamName(String.valueOf(mediaServerInfo.roomId), userId, userPublishIndex);
        String avUrl = StreamUrls.buildRtmpUrl(tcp.pull, streamName);

        int streamId;
        if (playTcpWithIjk) {
            LiveSDK.USE_IJK_PULL_STREAM = true;
            streamId = playRtmp(Integer.parseInt(userId), avUrl, true, null);
        } else {
            LiveSDK.USE_IJK_PULL_STREAM = false;
            streamId = livePlayer.playAV(avUrl, true, Integer.parseInt(userId), "", 0, null);
        }
        AliYunLogHelper.getInstance().addDebugLog("playAudioInternalTCP useIJK:" + LiveSDK.USE_IJK_PULL_STREAM +
                ", url:" + avUrl);
        avModel.streamId = streamId;
        avModel.userPublishIndex = userMediaModels.get(userId).publishIndex;
        avModel.playUrl = avUrl;
    }

    /**
     * Direct play of audio for users without a session, following the same link-type and
     * switch-model steps as playVideoAtOffset but with no render view or offset. UDP URLs point at
     * the selected downlink server; TCP URLs point at the matching CDN pull domain.
     */
    private void playAudioInternal(String userId) {

        if (shouldSkipPlayAudio(userId)) {
            return;
        }

        LPMediaModel userModel = userMediaModels.get(userId);
        if (userModel == null) {
            return;
        }

        LPConstants.LPLinkType linkType = resolveLinkType(userModel.link_type);
        int publishIndex = userModel.publishIndex;
        String publishIpAddr = userModel.publishServer.ipAddr;
        int publishPort = userModel.publishServer.port;

        // As for video: a UDP publisher pulled over TCP uses the first CDN's push domain, and the
        // position is recorded for nextCdnPushUrl.
        if (linkType == LPConstants.LPLinkType.TCP) {
            if (userModel.link_type == LPConstants.LPLinkType.UDP) {
                //udp按照上行地址重新push
                String ip = mediaServerInfo.cdnDomains.firstEntry().getValue().push;
                if (!TextUtils.isEmpty(ip)) {
                    publishIpAddr = ip;
                }
            }
            //记录多cdn
            LPSwitchModel lpSwitchModel = new LPSwitchModel();
            lpSwitchModel.tcpIndex = findCdnIndex(publishIpAddr, mediaServerInfo.cdnDomains);
            lpSwitchModel.udpIndex = -1;
            switchModels.put(userId, lpSwitchModel);
        } else if (linkType == LPConstants.LPLinkType.UDP) {
            LPSwitchModel lpSwitchModel = new LPSwitchModel();
            lpSwitchModel.tcpIndex = -1;
            lpSwitchModel.udpIndex = findDownLinkIndex(publishIpAddr, mediaServerInfo.downLinkServerList);
            switchModels.put(userId, lpSwitchModel);
        }

        String avUrl = buildPlayUrl(linkType, userId, publishIndex, publishIpAddr);

        AliYunLogHelper.getInstance().addDebugLog("playAudioInternal useIJK:" + LiveSDK.USE_IJK_PULL_STREAM +
                ", AVUrl=" + avUrl + " : ipAddr " + publishIpAddr);
        int streamId;
        if (linkType == LPConstants.LPLinkType.TCP) {
            if (playTcpWithIjk) {
                streamId = playRtmp(Integer.parseInt(userId), avUrl, true, null);
            } else {
                streamId = livePlayer.playAV(avUrl, true, Integer.parseInt(userId), "", 0, null);
            }
        } else {
            streamId = livePlayer.playAV(avUrl, true, Integer.parseInt(userId), publishIpAddr, publishPort, null);
        }

        LPAVMediaModel mediaModel = new LPAVMediaModel();
        mediaModel.streamId = streamId;
        mediaModel.userLinkType = linkType;
        mediaModel.mediaType = LPConstants.LPMediaType.Audio;
        mediaModel.userPublishIndex = publishIndex;
        mediaModel.userIpAddr = publishIpAddr;
        mediaModel.tag = !TextUtils.isEmpty(getStreamTag(userId)) ? getStreamTag(userId) : publishIpAddr;
        mediaModel.userPort = publishPort;
        mediaModel.playUrl = avUrl;

        playingUserStreams.put(userId, mediaModel);

        notifyPlayAudioSuccess(userId);
    }

    /**
     * Logs the user id key of every stream still recorded, one line each.
     */
    private void logCurrentPlaying() {
        Iterator<String> iter = playingUserStreams.keySet().iterator();
        while (iter.hasNext()) {
            LPLogger.i("current playing:" + iter.next());
        }
    }

    //将所有UDP流切换到指定的IP和端口
    public void switchUdpIpAndPort(String ip, int port) {

        // Each user with a media model whose link type is not TCP is stopped and replayed against
        // the given address. Video at offset 0 is used when the model says video is on and a view
        // is registered; otherwise audio is played. This also starts audio for such users who were
        // not playing. The view is read before stopStream, which removes it.
        for (String userId : userMediaModels.keySet()) {
            LPMediaModel mediaModel = userMediaModels.get(userId);

            if (mediaModel == null || mediaModel.link_type == LPConstants.LPLinkType.TCP) {
                LPLogger.d("******LPPlayerImpl", "switchUDPIpAndPort : null or tcp");
                continue;
            }

            LiveSDK.USE_IJK_PULL_STREAM = false;

            boolean sendVideo = mediaModel.isVideoOn();
            LPVideoView videoView = playerViews.get(userId);

            stopStream(userId);

            if (sendVideo && videoView != null) {
                switchUdpVideo(userId, videoView, 0, ip, port);
            } else {
                switchUdpAudio(userId, ip, port);
            }
        }
    }

    /**
     * Plays audio straight from the given address, bypassing the subscribe request. The tag falls
     * back to the given ip, since the earlier stop removed any previous entry.
     */
    private void switchUdpAudio(String userId, String ip, int port) {
        if (shouldSkipPlayAudio(userId)) {
            return;
        }

        LPMediaModel mediaModel = userMediaModels.get(userId);
        if (mediaModel == null) {
            return;
        }

        LPConstants.LPLinkType linkType = resolveLinkType(mediaModel.link_type);
        int publishIndex = mediaModel.publishIndex;
        String publishIpAddr = mediaModel.publishServer.ipAddr;
        int publishPort = mediaModel.publishServer.port;

        LPSwitchModel lpSwitchModel = new LPSwitchModel();
        lpSwitchModel.tcpIndex = -1;
        lpSwitchModel.udpIndex = findDownLinkIndex(publishIpAddr, mediaServerInfo.downLinkServerList);
        switchModels.put(userId, lpSwitchModel);

        AliYunLogHelper.getInstance().addDebugLog("switchUPDAudio : " + ip + " : publish.ipAdd " + publishIpAddr);

        String avUrl = StreamUrls.buildRtpUrl(ip, port);
        int streamId = livePlayer.playAV(avUrl, true, Integer.parseInt(userId), publishIpAddr, publishPort, null);

        LPAVMediaModel avMediaModel = new LPAVMediaModel();
        avMediaModel.streamId = streamId;
        avMediaModel.userLinkType = linkType;
        avMediaModel.mediaType = LPConstants.LPMediaType.Audio;
        avMediaModel.userPublishIndex = publishIndex;
        avMediaModel.userIpAddr = publishIpAddr;
        avMediaModel.tag = !TextUtils.isEmpty(getStreamTag(userId)) ? getStreamTag(userId) : ip;
        avMediaModel.userPort = publishPort;
        avMediaModel.playUrl = avUrl;

        playingUserStreams.put(userId, avMediaModel);

        notifyPlayAudioSuccess(userId);
    }

    /**
     * Plays video straight from the given address at the caller's offset (0 from
     * switchUdpIpAndPort). The skip check compares against streamVideoOffsets, not against this
     * offset.
     */
    private void switchUdpVideo(String userId, LPVideoView videoView, int offset, String ip, int port) {

        if (shouldSkipPlayVideo(userId, videoView)) {
            return;
        }

        stopStream(userId);

        View renderView = getOrCreateRenderView(videoView, videoView.getPreferredViewType(), LPConstants.LPLinkType.UDP);
        LPMediaModel mediaModel = userMediaModels.get(userId);

        LPConstants.LPLinkType linkType = resolveLinkType(mediaModel.link_type);
        int publishIndex = mediaModel.publishIndex;
        String publishIpAddr = mediaModel.publishServer.ipAddr;
        int publishPort = mediaModel.publishServer.port;

        LPSwitchModel lpSwitchModel = new LPSwitchModel();
        lpSwitchModel.tcpIndex = -1;
        lpSwitchModel.udpIndex = findDownLinkIndex(publishIpAddr, mediaServerInfo.downLinkServerList);
        switchModels.put(userId, lpSwitchModel);

        AliYunLogHelper.getInstance().addDebugLog("switchUPDVideo userId:" + userId + ",ipAdd: " + ip + " : publish.ipAdd " + publishIpAddr);

        String avUrl = StreamUrls.buildRtpUrl(ip, port);
        int streamId = livePlayer.playAVStart(avUrl, false, Integer.parseInt(userId), publishIpAddr, publishPort, renderView, offset);

        if (mediaModel.videoDefinitions != null && mediaModel.videoDefinitions.size() > definitionIndexOf(offset)) {
            videoDefinitionMap.put(userId, mediaModel.videoDefinitions.get(definitionIndexOf(offset)));
        }
        playerViews.put(userId, videoView);

        LPAVMediaModel avMediaModel = new LPAVMediaModel();
        avMediaModel.streamId = streamId;
        avMediaModel.userLinkType = linkType;
        avMediaModel.mediaType = LPConstants.LPMediaType.Video;
        avMediaModel.userPublishIndex = publishIndex;
        avMediaModel.userIpAddr = publishIpAddr;
        avMediaModel.tag = !TextUtils.isEmpty(getStreamTag(userId)) ? getStreamTag(userId) : publishIpAddr;
        avMediaModel.userPort = publishPort;
        avMediaModel.playUrl = avUrl;
        avMediaModel.videoOffset = offset;
        avMediaModel.isAudioOn = mediaModel.audioOn;
        avMediaModel.isVideoOn = mediaModel.videoOn;

        playingUserStreams.put(userId, avMediaModel);

        notifyPlayVideoSuccess(userId);
    }

    /**
     * Students and assistants on a TCP downlink are moved to UDP, subject to the same config lock
     * as any setLinkType call.
     */
    void downgradeLinkTypeForStudent() {
        if (getLinkType() == LPConstants.LPLinkType.TCP && (sdkContext.getCurrentUser().getType() == LPConstants.LPUserType.Student
                || sdkContext.getCurrentUser().getType() == LPConstants.LPUserType.Assistant)) {
            setLinkType(LPConstants.LPLinkType.UDP);
        }
    }

    /**
     * -1 is treated as no stream and gives null. Otherwise the player's info object is returned,
     * or null when the player has none. pollStreamStats reads the "stream" entry of this map.
     */
    @Override
    public Map<Object, Object> getStreamInfo(int streamId) {
        if (streamId == -1 || livePlayer == null) {
            return null;
        }
        LivePlayerInfo playInfo = livePlayer.getStreamInfo(streamId);
        if (playInfo == null) {
            return null;
        }
        return playInfo.getPlayInfoObject();
    }

    /**
     * Stream ids that are not found are printed and dropped before any listener call; only found
     * ids are logged as errors.
     */
    void notifyAVPlayFailed(int streamId, LPAVListener playListener) {
        String userId;
        try {
            userId = getUserIdByStreamId(streamId);
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
            return;
        }

        if (null != playListener) {
            playListener.onAVPlayFailed(userId);
        }

        AliYunLogHelper.getInstance().addErrorLog("onAVPlayFailed " + streamId);
    }

    /**
     * The disconnect mark is consumed by the user's next subscribe-driven UDP play, which then
     * keeps the server-given address.
     */
    void notifyAVDownDisconnect(int streamId, LPAVListener playListener) {
        String userId;
        try {
            userId = getUserIdByStreamId(streamId);
            disconnectedStreams.put(userId, userId);
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
            return;
        }

        if (null != playListener) {
            playListener.onAVDownDisconnect(userId);
        }

        AliYunLogHelper.getInstance().addErrorLog("onAVPlayDisconnect " + streamId);
    }

    /**
     * The debug log line is written even when the stream id is not found.
     */
    void onAVPlaySuccess(int streamId) {
        try {
            String mediaId = getMediaIdByStreamId(streamId);
            notifyReadyToPlay(mediaId);
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
        }

        AliYunLogHelper.getInstance().addDebugLog("onAVPlaySuccess " + streamId);
    }

    /**
     * Same lookup-then-notify pattern as notifyAVPlayFailed, for connect failures.
     */
    void notifyAVConnectFailed(int streamId, LPAVListener playListener) {
        String userId;
        try {
            userId = getUserIdByStreamId(streamId);
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
            return;
        }

        if (null != playListener) {
            playListener.onAVConnectFailed(userId);
        }

        AliYunLogHelper.getInstance().addErrorLog("onAVConnectFailed " + streamId);
    }


    /**
     * True as soon as a view is registered. playVideoWithDefinition registers it before a
     * subscribed stream has actually started. A null or empty id throws NullPointerException.
     */
    @Override
    public boolean isVideoPlaying(String userId) {
        if (TextUtils.isEmpty(userId)) {
            throw new NullPointerException("userId == null");
        }

        return playerViews.get(userId) != null;
    }

    /**
     * Reads the isVideoOn flag stored when the stream started; users who are not playing give
     * false.
     */
    @Override
    public boolean isRemoteVideoAvailable(String userId) {
        LPAVMediaModel avMediaModel = playingUserStreams.get(userId);

        return avMediaModel != null && avMediaModel.isVideoOn;
    }

    @Override
    public boolean isRemoteAudioAvailable(String userId) {
        LPAVMediaModel avMediaModel = playingUserStreams.get(userId);

        return avMediaModel != null && avMediaModel.isAudioOn;
    }

    /**
     * The audio path closes first so that shouldSkipPlayAudio finds no entry and a fresh stream
     * starts even when skipRelease is 1. Both branches need the main thread.
     */
    @Override
    public void replay(String userId) {
        if (isVideoPlaying(userId)) {
            playVideo(userId, playerViews.get(userId));
        } else {
            playAVClose(userId);
            playAudio(userId);
        }
    }

    /**
     * Mutes or unmutes all output of the live player at once, not a single stream.
     */
    @Override
    public void muteAllRemoteAudio(boolean mute) {
        livePlayer.setOutputMute(mute);
    }

    @Override
    public void muteAllRemoteVideo(boolean mute) {
        livePlayer.setOutputMute(mute);
    }

    @Override
    public Observable<LPVideoSizeModel> getObservableOfVideoSizeChange() {
        // distinctUntilChanged drops consecutive repeated size models, so only changes reach the
        // watermark.
        return videoSizeSubject.distinctUntilChanged();
    }

    /**
     * Routes audio through the device speakerphone when enable is true; it does nothing if the
     * system service is unavailable.
     */
    @Override
    public void enableSpeakerPhone(boolean enable) {
        AudioManager audioManager = (AudioManager) sdkContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(enable);
        }
    }

    /**
     * Linear scan that takes the first entry with this stream id and converts its key with
     * getMediaIdFromFakeUserId. Throws InvalidMediaStatusException when no entry matches, which
     * every caller here catches.
     */
    private String getMediaIdByStreamId(int streamId) {
        for (Map.Entry<String, LPAVMediaModel> modelEntry : playingUserStreams.entrySet()) {
            if (modelEntry.getValue().streamId == streamId) {
                return LPMediaIdUtils.getMediaIdFromFakeUserId(modelEntry.getKey());
            }
        }
        throw new InvalidMediaStatusException("INVALID_STREAM_ID " + streamId);
    }

    //通过streamId获取userId
    private String getUserIdByStreamId(int streamId) {
        // Same scan as above, but it returns the raw key.
        for (Map.Entry<String, LPAVMediaModel> modelEntry : playingUserStreams.entrySet()) {
            if (modelEntry.getValue().streamId == streamId) {
                return modelEntry.getKey();
            }
        }
        throw new InvalidMediaStatusException("INVALID_STREAM_ID " + streamId);
    }

    /**
     * Returns the live map, not a copy. replayAllStreams replaces the field and clears the old
     * map, so a reference taken earlier ends up on an empty map.
     */
    @Override
    public ConcurrentHashMap<String, LPAVMediaModel> getChmUserStream() {
        return playingUserStreams;
    }

    public String buildStreamName(String userId, int userPublishIndex) {
        return StreamUrls.buildStreamName(String.valueOf(mediaServerInfo.roomId), String.valueOf(userId), userPublishIndex);
    }

    /**
     * The base class releases first; then subscriptions and subjects are shut down and the
     * listener and stream maps are emptied.
     */
    @Override
    public void release() {
        super.release();

        unSubscribeObservers();
        if (null != playerListeners) {
            playerListeners.clear();
        }

        playingUserStreams.clear();
        playerViews.clear();
        mediaSubscribeCache.clear();
        videoDefinitionMap.clear();
    }

    @Override
    void updateMediaModel(LPMediaModel mediaModel) {

    }

    /**
     * Takes effect for streams started afterwards; streams already playing keep their engine.
     */
    @Override
    public void setPlayTcpWitIjk(boolean playTcpWitIjk) {
        this.playTcpWithIjk = playTcpWitIjk;
    }

    /**
     * Stream ids that are not found leave userId null, so nothing is emitted. The emitted id is a
     * media id, which is why onVideoSizeChange falls back to the real user id.
     */
    void onStreamVideoSizeChanged(int streamId, int width, int height) {
        String userId = null;
        try {
            userId = getMediaIdByStreamId(streamId);
        } catch (InvalidMediaStatusException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        videoSizeSubject.onNext(new LPVideoSizeModel(String.valueOf(userId), width, height));
    }

    @Override
    public PublishSubject<DebugEvent> getDebugPublishSubject() {
        return debugSubject;
    }

    /**
     * Returns a Flowable that completes at once, so subscribers receive no debug UI state.
     */
    @Override
    public Flowable<Boolean> getObservableDebugStateUI() {
        return Flowable.empty();
    }

    /**
     * Each call restarts the one-second timer. Observable.interval runs on RxJava's computation
     * scheduler by default, so pollStreamStats runs off the main thread and reads only concurrent
     * maps.
     */
    private void startStatsPolling() {
        LPRxUtils.dispose(statsSubscription);
        statsSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .subscribe(this::pollStreamStats);
    }

    /**
     * For each recorded stream that is not on TCP and has player info, pushes the latest loss rate
     * (video or audio, by media type) into the user's window and reports the window average
     * through setRemoteStreamStats.
     */
    private void pollStreamStats(Long aLong) throws Exception {
        for (Map.Entry<String, LPAVMediaModel> entry : getChmUserStream().entrySet()) {
            if (entry.getValue().userLinkType == LPConstants.LPLinkType.TCP ||
                    entry.getValue() == null) {
                continue;
            }

            Map<Object, Object> map = getStreamInfo(entry.getValue().streamId);
            if (map == null || !map.containsKey("stream")) {
                continue;
            }
            Map<Object, Object> streamInfo = (Map<Object, Object>) map.get("stream");

            // Both rates must be present as Integers in the "stream" map; a missing value throws
            // when it is unboxed.
            int videoLossRate = (Integer) streamInfo.get("videoLossRate");
            int audioLossRate = (Integer) streamInfo.get("audioLossRate");

            int recentPacketLoss = entry.getValue().mediaType == LPConstants.LPMediaType.Video ?
                    videoLossRate : audioLossRate;
            LimitedQueue<Integer> packetLossQueue;

            if (packetLossQueues.containsKey(entry.getKey())) {
                packetLossQueue = (LimitedQueue<Integer>) packetLossQueues.get(entry.getKey());
                packetLossQueue.add(recentPacketLoss);
            } else {
                // The window size is read from packetLossDuration once, when the window is
                // created.
                packetLossQueue = new LimitedQueue<>(sdkContext.getPartnerConfig().packetLossDuration);
                packetLossQueue.add(recentPacketLoss);
                packetLossQueues.put(entry.getKey(), packetLossQueue);
            }

            double sum = 0;
            for (Integer lossRate : packetLossQueue) {
                sum += lossRate;
            }

            BJYRtcEventObserver.RemoteStreamStats stats = new BJYRtcEventObserver.RemoteStreamStats();
            stats.uid = entry.getKey();
            if (entry.getValue().mediaType == LPConstants.LPMediaType.Video) {
                // The average is over the window's current contents. For example, a window holding
                // 10, 20 and 30 reports 20.0.
                stats.receivedVideoLostRate = sum / packetLossQueue.size();
            } else {
                stats.receivedAudioLossRate = sum / packetLossQueue.size();
            }
            setRemoteStreamStats(stats);
        }
    }

    /**
     * Converts the id with getMediaIdFromFakeUserId and drops everything from the first "_". For
     * example, "42_1" is compared as "42" against the presenter's id.
     */
    private boolean isPresenterStream(String playUserId) {
        String userId = LPMediaIdUtils.getMediaIdFromFakeUserId(playUserId);

        if (userId.contains("_")) {
            userId = userId.substring(0, userId.indexOf("_"));
        }

        return sdkContext.getGlobalVM().getSubjectObjectOfPresenter().getParameter().equals(userId);
    }

    private int findDownLinkIndex(String publishIpAddr, ArrayList<LPIpAddress> downLinkServerList) {
        return 0;
    }


}
