/*
 * Plays a live room's downstream media using two engines: a real-time engine for per-user streams
 * and an RTMP engine for the room pull URL, warm-up videos, cloud-inserted videos and courseware
 * media. Each media id, a string such as "<id>_<index>", maps to an LPRTCStreamModel. Its status
 * moves from PUBLISHED through SUBSCRIBING or SUBSCRIBING_AUDIO to SUBSCRIBED, then UNSUBSCRIBING
 * and back to PUBLISHED as engine callbacks arrive. A user request that cannot run in the current
 * status is queued on the model and replayed by processNextAction when the next callback lands.
 * The id "-1" is played over RTMP by startPlayback, and video size reports are deduplicated and
 * handled on the main thread.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.os.Handler;
import android.text.TextUtils;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtmpEngine;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.iPlayer.SurfaceRenderView;
import com.baijiayun.bjyrtcengine.iPlayer.bjyMediaPlayer;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPVideoSizeModel;
import com.baijiayun.livecore.models.LPWarmingUpVideoModel;
import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.livecore.wrapper.listener.LPRTMPPlayerListener;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;
import com.baijiayun.livecore.wrapper.model.LPRTCDownStreamStatus;
import com.baijiayun.livecore.wrapper.model.LPRTCStreamModel;
import com.baijiayun.livecore.wrapper.model.LPRTCUserAction;
import com.baijiayun.livecore.wrapper.model.LPRtmpStreamModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * RTC 拉流抽象类
 */
abstract class LPRTCPlayerBase extends LPPlayerBase {

    protected final String TAG = "LPRTCPlayerBase";

    private static final int retryLimit = 5;
    /**
     * Set to null by setWebrtcEngine(null) and by release; most playback entry points return early
     * while it is null.
     */
    BJYRtcEngine rtcEngine;
    BJYRtmpEngine rtmpEngine;
    /**
     * Keyed by media id. Entries are created lazily by playAudio, playVideoStream or
     * handlePublishResult, removed on unpublish and cleared by leaveRoom; each holds the stream's
     * status, mute flags and pending action queue.
     */
    ConcurrentHashMap<String, LPRTCStreamModel> streamModels;
    /**
     * One canvas per media id, reused across plays except when webRTCType is 3; disposed on
     * unsubscribe, unpublish and leaveRoom.
     */
    private final ConcurrentHashMap<String, BJYRtcEngine.BJYVideoCanvas> videoCanvases;
    /**
     * Keyed by the raw uid handed to onSubscribeResult, not by media id, so two stream indexes of
     * the same uid overwrite each other's entry.
     */
    private final ConcurrentHashMap<String, LPAVMediaModel> userStreams;
    private final ConcurrentHashMap<String, Integer> videoDefinitions;
    /**
     * Fed by notifyVideoSize; consumed through getObservableOfVideoSizeChange by the subscription
     * made in the constructor.
     */
    private final PublishSubject<LPVideoSizeModel> videoSizeSubject;
    private Disposable videoSizeDisposable;
    /**
     * Plain HashMap keyed "<fromId>_4". It holds the last cloud-video command seen by
     * handlePlayCloudVideo, and an entry is removed only when closeRtmpStream actually stops that
     * player.
     */
    private final HashMap<String, LPRtmpStreamModel> rtmpStreamModels;
    /**
     * Set by startPlayback whether it started a warm-up video or the room pull URL, and cleared by
     * stopWarmingUp; while set, updateMediaModel skips playMedia for Media-type sources.
     */
    protected boolean warmingUpActive = false;
    /**
     * new Handler() binds to the looper of the constructing thread, so the delayed pause in
     * handleFirstFrame runs on that thread.
     */
    private final Handler handler =new Handler();

    LPRTCPlayerBase(BJYRtcEngine rtcEngine, LPSDKContext context) {
        super(context);
        this.rtcEngine = rtcEngine;
        rtmpEngine = BJYRtmpEngine.getInstance(context.getContext());
        streamModels = new ConcurrentHashMap<>();
        videoCanvases = new ConcurrentHashMap<>();
        userStreams = new ConcurrentHashMap<>();
        videoDefinitions = new ConcurrentHashMap<>();
        rtmpStreamModels = new HashMap<>();
        videoSizeSubject = PublishSubject.create();
        // Must run after videoSizeSubject is assigned, since the observable is derived from it;
        // size events emitted before this call are not seen.
        subscribeVideoSizeChange();
    }

    private void subscribeVideoSizeChange() {
        // Goes through the overridable getter, so the source is the deduplicated stream; the
        // disposable is released in release.
        videoSizeDisposable = getObservableOfVideoSizeChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoSizeChanged);
    }

    /**
     * 视频尺寸改变，回调到这里
     */
    private void onVideoSizeChanged(LPVideoSizeModel videoSizeModel) throws Exception {
        LPVideoView playerView = null;
        String uid = "-1";
        // "-1" reports belong to the RTMP playback and resolve to currentView; other reports are
        // turned into an engine id with sessionType as the stream index.
        if ("-1".equals(videoSizeModel.userId)) {
            playerView = currentView;
        } else {
            uid = getEngineUserId(videoSizeModel.userId, videoSizeModel.sessionType);
            playerView = playerViews.get(uid);
        }
        // 某些老旧版本后端，videoSizeModel.userId是mediaId
        if (playerView == null && videoSizeModel.userId.contains("_")) {
            // Retries with the user id part of a media-id-like value; if that key is also unknown,
            // the size is cached under it.
            uid = LPMediaIdUtils.getRealUserIdFromMediaId(videoSizeModel.userId);
            playerView = playerViews.get(uid);
        }
        // A miss caches the size under uid; updateWaterMarkVisibility later reads videoSizeModels
        // by media id and applies it when that view is set up.
        if (playerView != null) {
            // 如果已经播放了，则直接更新视窗
            playerView.resizeWaterMark(videoSizeModel.height, videoSizeModel.width);
        } else {
            // 针对没有播放的情况，缓存videoSizeModels后，播放的时候再刷新
            videoSizeModels.put(uid, videoSizeModel);
        }
    }

    @Override
    public void playAudio(String mediaId) {
        if (rtcEngine == null) {
            return;
        }
        // "-1" restarts the RTMP playback with no view and audioOnly true.
        if (mediaId.equals("-1")) {
            startPlayback(null, true);
            return;
        }
        // A cloud video whose last command was play (1) or pause (2) with a URL is played over
        // RTMP as audio only, starting from the stored position and rate, bypassing the RTC state
        // machine.
        if (parseStreamIndex(mediaId) == 4) { //云端视频
            LPRtmpStreamModel rtmpStream = rtmpStreamModels.get(mediaId);
            if (rtmpStream != null && !TextUtils.isEmpty(rtmpStream.url)
                    && (rtmpStream.status == 1 || rtmpStream.status == 2)) { // 播放或暂停
                playRtmpStream(mediaId, rtmpStream.url, true, rtmpStream.currentTime, rtmpStream.rate, null);
                return;
            }
        }
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        // Unknown stream: a fresh model carries PLAY_AUDIO, which runs once handlePublishResult
        // marks it PUBLISHED and calls processNextAction.
        if (streamModel == null) {
            streamModel = new LPRTCStreamModel();
            enqueueUserAction(streamModel.actionQueue, LPRTCUserAction.PLAY_AUDIO);
            streamModels.put(mediaId, streamModel);
            return;
        }

        AliYunLogHelper.getInstance().addDebugLog(TAG,"播放音频，开始......uid=" + mediaId + ", sta=" + streamModel.status);
        switch (streamModel.status) {
            case PUBLISHED:
                // A stream muted for audio is not subscribed; queuing PLAY_CLOSE wipes the queue,
                // so nothing else is pending for it.
                if (streamModel.muteAudio) {
                    enqueueUserAction(streamModel.actionQueue, LPRTCUserAction.PLAY_CLOSE);
                } else {
                    // Subscribes audio only; the status SUBSCRIBING_AUDIO lets playVideoStream and
                    // closeVideo tell this apart from a full subscription.
                    rtcEngine.subscribe(getEngineUserId(mediaId), true, false, parseStreamIndex(mediaId));
                    streamModel.isAudioPlaying = true;
                    streamModel.status = LPRTCDownStreamStatus.SUBSCRIBING_AUDIO;
                }
                break;
            // A subscription is already in flight, so any pending close or video request is
            // dropped and does not run after its result.
            case SUBSCRIBING:
            case SUBSCRIBING_AUDIO:
                streamModel.actionQueue.clear();
                break;
            // Waits for handleUnsubscribeResult, which restores PUBLISHED and replays this
            // PLAY_AUDIO through processNextAction.
            case UNSUBSCRIBING:
                enqueueUserAction(streamModel.actionQueue, LPRTCUserAction.PLAY_AUDIO);
                break;
            case SUBSCRIBED:
            default:
                break;
        }
    }

    /**
     * The queue rules: PLAY_CLOSE replaces everything, PLAY_VIDEO drops a pending PLAY_AUDIO, and
     * no action appears twice. Example: [PLAY_AUDIO] + PLAY_VIDEO gives [PLAY_VIDEO]; + PLAY_CLOSE
     * gives [PLAY_CLOSE]; + PLAY_AUDIO gives [PLAY_CLOSE, PLAY_AUDIO]. The lock covers only this
     * method; other methods clear and poll queues directly.
     */
    private synchronized void enqueueUserAction(Queue<LPRTCUserAction> actionQueue, LPRTCUserAction newAction) {
        if (newAction == null || actionQueue == null) {
            return;
        }
        if (newAction == LPRTCUserAction.PLAY_CLOSE) {
            actionQueue.clear();
            actionQueue.offer(newAction);
        } else if (newAction == LPRTCUserAction.PLAY_VIDEO) {
            actionQueue.remove(LPRTCUserAction.PLAY_AUDIO);
            if (!actionQueue.contains(newAction)) {
                actionQueue.offer(newAction);
            }
        } else {
            if (!actionQueue.contains(newAction)) {
                actionQueue.offer(newAction);
            }
        }
    }

    @Override
    public void playVideo(String mediaId, LPVideoView playerView) {
        // "-1" is routed to the RTMP playback with this view; every other id takes the RTC or
        // cloud-video path.
        if (mediaId.equals("-1")) {
            startPlayback(playerView, false);
            return;
        }
        playVideoStream(mediaId, playerView);
    }

    private void updateWaterMarkVisibility(String mediaId, LPVideoView playerView) {
        // Only main and external camera sources get a watermark; other source types leave the view
        // unchanged.
        LPConstants.MediaSourceType mediaSourceType = LPMediaIdUtils.getMediaSourceType(mediaId);
        boolean isCameraClass = mediaSourceType == LPConstants.MediaSourceType.MainCamera
                || mediaSourceType == LPConstants.MediaSourceType.ExtCamera;

        if (isCameraClass) {
            playerView.setWaterMark(sdkContext.getPartnerConfig().waterMark);
            // Applies a size that arrived before the view was playing, as cached by
            // onVideoSizeChanged.
            if (videoSizeModels.containsKey(mediaId)) {
                LPVideoSizeModel videoSizeModel = videoSizeModels.get(mediaId);
                if (videoSizeModel != null) {
                    playerView.resizeWaterMark(videoSizeModel.height, videoSizeModel.width);
                }
            }

            if ("-1".equals(mediaId)) {
                playerView.setWaterMarkVisibility(android.view.View.VISIBLE);
            } else {
                // Reduces the id to the part before the first "_", so both the full id and that
                // prefix can be compared with the presenter parameter.
                String realMediaId = LPMediaIdUtils.getMediaIdFromFakeUserId(mediaId);
                if (realMediaId.contains("_")) {
                    realMediaId = realMediaId.substring(0, realMediaId.indexOf("_"));
                }
                // The watermark is shown only for the presenter's stream; for "-1" it is always
                // shown.
                if (!TextUtils.equals(sdkContext.getGlobalVM().getSubjectObjectOfPresenter().getParameter(), mediaId)
                        && !TextUtils.equals(sdkContext.getGlobalVM().getSubjectObjectOfPresenter().getParameter(), realMediaId)) {
                    playerView.setWaterMarkVisibility(android.view.View.INVISIBLE);
                } else {
                    playerView.setWaterMarkVisibility(android.view.View.VISIBLE);
                }
            }
        }
    }

    void playVideoStream(String mediaId, LPVideoView playerView) {
        // Returns at once while the current user has a non-empty replaceUserNumber, so no video
        // starts in that case.
        if (!TextUtils.isEmpty(sdkContext.getCurrentUser().replaceUserNumber)) {
            return;
        }

        if (playerView == null){
            return;
        }

        // Same cloud-video shortcut as playAudio, but with video into this view.
        if (parseStreamIndex(mediaId) == 4) { //云端视频
            LPRtmpStreamModel rtmpStream = rtmpStreamModels.get(mediaId);
            if (rtmpStream != null && !TextUtils.isEmpty(rtmpStream.url)
                    && (rtmpStream.status == 1 || rtmpStream.status == 2)) { // 播放或暂停
                playRtmpStream(mediaId, rtmpStream.url, false, rtmpStream.currentTime, rtmpStream.rate, playerView);
                return;
            }
        }
        if (rtcEngine == null) {
            return;
        }
        LPMediaModel mediaModel = userMediaModels.get(mediaId);
        // When an external-camera user may replace the owner of this main camera, the main stream
        // plays audio only and the external device's video is shown in this view. Both streams are
        // closed first so each restarts from its own state.
        if (mediaModel != null && mediaModel.user != null && sdkContext.getSpeakQueueVM().hasAsCameraUser()
                && mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera
                && sdkContext.getSpeakQueueVM().getAsCameraModel().getUser().canReplaceOtherUser(mediaModel.user)) {
            playAVClose(mediaId);//先关闭主视频
            playAVClose(sdkContext.getSpeakQueueVM().getAsCameraModel().getMediaId());//再关闭外接设备
            playAudio(mediaId);
            playVideo(sdkContext.getSpeakQueueVM().getAsCameraModel().getMediaId(), playerView);
            AliYunLogHelper.getInstance().addDebugLog("播放外接设备视频，开始......外接设备uid=" + sdkContext.getSpeakQueueVM().getAsCameraModel().getMediaId());
            return;
        }
        // The view is recorded before the status switch, so renderVideo,
        // handleRemoteVideoAvailable and processNextAction can find it later.
        updateWaterMarkVisibility(mediaId, playerView);
        playerViews.put(mediaId, playerView);
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        // Unknown stream: a new model waits with PLAY_VIDEO for handlePublishResult.
        if (streamModel == null) {
            streamModel = new LPRTCStreamModel();
            enqueueUserAction(streamModel.actionQueue, LPRTCUserAction.PLAY_VIDEO);
            streamModels.put(mediaId, streamModel);
            return;
        }
        AliYunLogHelper.getInstance().addDebugLog(TAG,"播放视频，开始......uid=" + mediaId + ", muteAudio="
                + streamModel.muteAudio + ", muteVideo=" + streamModel.muteVideo + ", stat=" + streamModel.status.name());
        switch (streamModel.status) {
            case PUBLISHED:
                // Both tracks muted, so subscribing would carry nothing; a close is queued
                // instead.
                if (streamModel.muteAudio && streamModel.muteVideo) {
                    enqueueUserAction(streamModel.actionQueue, LPRTCUserAction.PLAY_CLOSE);
                } else {
                    // With webRTCType 1 both tracks are always subscribed and onSubscribeResult
                    // applies the mute flags afterwards; other types subscribe only the unmuted
                    // tracks.
                    if (sdkContext.getRoomInfo().webRTCType == 1) {
                        rtcEngine.subscribe(getEngineUserId(mediaId), true, true, parseStreamIndex(mediaId));
                    } else {
                        rtcEngine.subscribe(getEngineUserId(mediaId), !streamModel.muteAudio, !streamModel.muteVideo, parseStreamIndex(mediaId));
                    }
                    streamModel.status = LPRTCDownStreamStatus.SUBSCRIBING;
                    // PLAY_VIDEO stays queued so handleRemoteVideoAvailable finds it at the head
                    // and re-enters this method in SUBSCRIBED state to render.
                    enqueueUserAction(streamModel.actionQueue, LPRTCUserAction.PLAY_VIDEO);
                }
                break;
            // Replaces whatever was pending with a single PLAY_VIDEO, replayed after the in-flight
            // subscribe or unsubscribe resolves.
            case UNSUBSCRIBING:
            case SUBSCRIBING:
                streamModel.actionQueue.clear();
                enqueueUserAction(streamModel.actionQueue, LPRTCUserAction.PLAY_VIDEO);
                break;
            // Upgrades an audio-only subscription. onSubscribeResult sees PLAY_CLOSE at the head
            // and unsubscribes; handleUnsubscribeResult then restores PUBLISHED and
            // processNextAction replays PLAY_VIDEO, which subscribes video.
            case SUBSCRIBING_AUDIO:
                enqueueUserAction(streamModel.actionQueue, LPRTCUserAction.PLAY_CLOSE);
                enqueueUserAction(streamModel.actionQueue, LPRTCUserAction.PLAY_VIDEO);
                break;
            case SUBSCRIBED:
                // Renders only once the publisher's video is available and not already shown;
                // otherwise it waits in the queue for the remote-video callback.
                if (streamModel.publisherVideoAvailable && !streamModel.isVideoPlaying) {
                    renderVideo(mediaId);
                } else {
                    enqueueUserAction(streamModel.actionQueue, LPRTCUserAction.PLAY_VIDEO);
                }
                break;
            default:
                enqueueUserAction(streamModel.actionQueue, LPRTCUserAction.PLAY_VIDEO);
                break;
        }
    }

    /**
     * 播放对应清晰度的视频
     *
     * @param mediaId    流id
     * @param playerView 承载view
     * @param definition 清晰度
     */
    @Override
    public void playVideo(String mediaId, LPVideoView playerView, LPConstants.VideoDefinition definition) {
        // The definition argument is ignored; playback is the same as without it.
        playVideo(mediaId, playerView);
    }

    /**
     * 渲染视频
     *
     * @param mediaId 流id
     */
    private void renderVideo(String mediaId) {
        // Needs the view stored by playVideoStream; without it nothing is rendered or notified.
        LPVideoView playerView = playerViews.get(mediaId);
        if (playerView == null) {
            return;
        }

        AliYunLogHelper.getInstance().addDebugLog("播放视频，成功......uid=" + mediaId);

        int webRTCType = sdkContext.getRoomInfo().webRTCType;
        BJYRtcEngine.BJYVideoCanvas canvas;
        // With webRTCType 3 a new canvas is created on every call and replaces the map entry.
        if (webRTCType == 3) {
            canvas = rtcEngine.createVideoCanvas(playerView.getPreferredViewType() == LPConstants.LPVideoViewType.SURFACE_VIEW);
            videoCanvases.put(mediaId, canvas);
        } else {
            if (!videoCanvases.containsKey(mediaId)) {
                // The cached canvas is reused; when webRTCType is 2 a surface canvas is requested
                // whatever the view prefers.
                canvas = rtcEngine.createVideoCanvas(webRTCType == 2
                    || playerView.getPreferredViewType() == LPConstants.LPVideoViewType.SURFACE_VIEW);
                videoCanvases.put(mediaId, canvas);
            } else {
                canvas = videoCanvases.get(mediaId);
            }
        }

        // If the canvas has no view nothing is played and no success is reported.
        if (canvas != null && canvas.getCanvas() != null) {
            AliYunLogHelper.getInstance().addDebugLog("callEnginePlayVideo mediaId " + mediaId);
            playerView.setHolderView(canvas.getCanvas());
            rtcEngine.play(getEngineUserId(mediaId), canvas, parseStreamIndex(mediaId));
            // The model exists here because renderVideo is reached only from playVideoStream's
            // SUBSCRIBED branch.
            LPRTCStreamModel streamingModel = streamModels.get(mediaId);
            streamingModel.isVideoPlaying = true;
            streamingModel.isAudioPlaying = !streamingModel.muteAudio;
            // 索引0、1按view的比例设置渲染模式，其余固定为fit
            if (parseStreamIndex(mediaId) == 0
                    || parseStreamIndex(mediaId) == 1) {
                // Example: a view with aspect ratio Fit on "1000_1" gets fit mode, while "1000_2"
                // always gets fit regardless of the view.
                canvas.setRenderMode(playerView.getAspectRatio() == LPConstants.LPAspectRatio.Fit
                        ? BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit
                        : BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill);  //渲染模式
            } else {
                canvas.setRenderMode(BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFit);
            }
            notifyPlayVideoSuccess(mediaId);
        }
    }

    @Override
    public void playAVClose(String mediaId) {
        // "-1" stops the RTMP playback and clears the warm-up flags instead of touching any RTC
        // stream.
        if (mediaId.equals("-1")) {
            stopWarmingUp();
            return;
        }
        closeVideo(mediaId);
    }


    /**
     * 最终关闭接口
     *
     * @param mediaId 流id
     */
    protected final void closeVideo(String mediaId) {
        // Returns only when closeRtmpStream stopped a running cloud player; otherwise the id
        // continues through the RTC close path.
        if (parseStreamIndex(mediaId) == 4) { //云端视频
            LPRtmpStreamModel rtmpStream = rtmpStreamModels.get(mediaId);
            if (rtmpStream != null && closeRtmpStream(mediaId)) {
                return;
            }
        }
        if (rtcEngine == null) {
            return;
        }
        // Mirrors playVideoStream's replacement: closing a main camera also closes the external
        // device stream shown in its place.
        LPMediaModel mediaModel = userMediaModels.get(mediaId);
        if (mediaModel != null && mediaModel.user != null && sdkContext.getSpeakQueueVM().hasAsCameraUser()
                && mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera
                && sdkContext.getSpeakQueueVM().getAsCameraModel().getUser().canReplaceOtherUser(mediaModel.user)) {
            playAVClose(sdkContext.getSpeakQueueVM().getAsCameraModel().getMediaId());
        }

        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        if (streamModel == null) {
            return;
        }
        AliYunLogHelper.getInstance().addDebugLog(TAG,"关闭视频..." + "uid=" + mediaId + " stat:" + streamModel.status.name());
        switch (streamModel.status) {
            // An unsubscribe is already running; pending actions are dropped so nothing restarts
            // after its result.
            case UNSUBSCRIBING:
                streamModel.actionQueue.clear();
                break;
            // The subscribe result will find PLAY_CLOSE at the head and unsubscribe at once.
            case SUBSCRIBING:
            case SUBSCRIBING_AUDIO:
                enqueueUserAction(streamModel.actionQueue, LPRTCUserAction.PLAY_CLOSE);
                break;
            case SUBSCRIBED:
                // Mute flags are reset so the next subscription starts unmuted; status stays
                // UNSUBSCRIBING until handleUnsubscribeResult.
                rtcEngine.unsubscribe(getEngineUserId(mediaId), parseStreamIndex(mediaId));
                streamModel.isVideoPlaying = false;
                streamModel.isAudioPlaying = false;
                streamModel.muteVideo = false;
                streamModel.muteAudio = false;
                streamModel.status = LPRTCDownStreamStatus.UNSUBSCRIBING;
                break;
            // Not subscribed yet, so only the playing flags are cleared.
            case PUBLISHED:
                streamModel.isVideoPlaying = false;
                streamModel.isAudioPlaying = false;
                break;
            default:
                break;
        }
    }

    @Override
    void handlePlayCloudVideo(LPPlayCloudVideoModel model) {
        // Index 4 marks cloud video, so getEngineUserId and parseStreamIndex treat it like any
        // indexed stream.
        String mediaId = model.fromId + "_4";
        LPRtmpStreamModel rtmpStream = rtmpStreamModels.get(mediaId);
        AliYunLogHelper.getInstance().addVerboseLog("云端插播..." + model);
        if (rtmpStream != null) {
            switch (model.status) {
                // End command: stops the player if it is running and announces the end.
                case 0://end
                    closeRtmpStream(mediaId);
                    notifyCloudVideo(model);
                    break;
                case 1://播放
                    if (rtmpStream.status == 2) {//暂停跳播放，seek
                        // A new URL means a different video: the old player is closed and the new
                        // state is announced instead of resuming.
                        if (!rtmpStream.url.equals(model.getUrl())) {
                            closeRtmpStream(mediaId);
                            notifyCloudVideo(model);
                        } else {
                            if (model.currentTime > 0) {
                                // currentTime is in seconds and the engine works in milliseconds;
                                // e.g. 90 becomes 90000.
                                rtmpEngine.seekTo(mediaId, model.currentTime * 1000);
                            }
                            if (rtmpStream.rate != model.playbackRate) {
                                rtmpEngine.setSpeed(mediaId, model.playbackRate);
                            }
                            rtmpEngine.resume(mediaId);
                        }
                    } else if (rtmpStream.status == 1) {//播放跳播放
                        // State UINT means the engine holds no started player for this id, so the
                        // command is announced rather than applied.
                        if (rtmpEngine.getState(mediaId) == bjyMediaPlayer.PLAYER_STATE.UINT) {
                            notifyCloudVideo(model);
                        } else {
                            if (!rtmpStream.url.equals(model.getUrl())) {
                                closeRtmpStream(mediaId);
                                notifyCloudVideo(model);
                            } else {
                                // Seeks only on drift over 5 seconds. Example: engine at 62000 ms,
                                // command at 60 s gives 2000 ms, so no seek; a command at 70 s
                                // gives 8000 ms and seeks to 70000.
                                if (Math.abs(rtmpEngine.getCurrentPosition(mediaId) - model.currentTime * 1000L) > 5000) {
                                    rtmpEngine.seekTo(mediaId, model.currentTime * 1000);
                                }
                                if (rtmpStream.rate != model.playbackRate) {
                                    rtmpEngine.setSpeed(mediaId, model.playbackRate);
                                }
                            }
                        }

                    } else {
                        notifyCloudVideo(model);
                    }
                    break;
                case 2://暂停
                    // A pause before the player started is announced; otherwise the running player
                    // is paused in place.
                    if (rtmpEngine.getState(mediaId) == bjyMediaPlayer.PLAYER_STATE.UINT) {
                        notifyCloudVideo(model);
                    } else {
                        rtmpEngine.pause(mediaId);
                    }
                    break;
            }
        } else {
            // No earlier state for this id: any command but end is announced.
            if (model.status != 0) {
                notifyCloudVideo(model);
            }
        }
        // Stored after handling so later play calls and handleFirstFrame see the newest status,
        // URL, position and rate.
        LPRtmpStreamModel streamModel = new LPRtmpStreamModel(model);
        rtmpStreamModels.put(mediaId, streamModel);
    }

    private void notifyCloudVideo(LPPlayCloudVideoModel model) {
        LPLogger.d(TAG, "notifyPlayCloudVideoReceived..." + model.toString());
        String mediaId = model.fromId + "_4";
        // Nothing is emitted if the id has no media model in userMediaModels.
        LPMediaModel mediaModel = userMediaModels.get(mediaId);
        if (mediaModel != null) {
            if (model.status == 0) {
                // An end replayed from the broadcast cache changes nothing and emits nothing.
                if (model.isFromBroadcastCache) {
                    return;
                }
                // A real end turns the model off and drops it from userMediaModels before it is
                // emitted.
                mediaModel.videoOn = false;
                mediaModel.audioOn = false;
                userMediaModels.remove(mediaId);
            } else {
                mediaModel.videoOn = true;
                mediaModel.audioOn = true;
            }
            sdkContext.getMediaVM().getPlayCloudVideoPublishSubject().onNext(mediaModel);
        }
    }

    /**
     * 各类型流的入口
     *
     * @param mediaModel 流的数据模型
     */
    @Override
    void updateMediaModel(LPMediaModel mediaModel) {
        // Media-type sources are passed to playMedia unless the "-1" playback is active.
        if (mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.Media) {
            if (!warmingUpActive) {
                playMedia(mediaModel);
            }
        }
        if (shouldPlayMedia(mediaModel)) {
            // When a track is on the event goes through notifyMediaPublish, which emits nothing if
            // the id is missing from userMediaModels; when both are off the event is emitted
            // directly.
            if (mediaModel.videoOn || mediaModel.audioOn) {
                notifyMediaPublish(mediaModel.getMediaId());
            } else {
                sdkContext.getMediaVM().getPlayMediaSubject().onNext(buildMediaEvent(mediaModel));
            }
        }
    }

    /**
     * Only reorders the arguments for handlePublishResult.
     */
    void onPublishResult(int streamIndex, String uid) {
        handlePublishResult(uid, streamIndex);
    }

    void handlePublishResult(String uid, int streamIndex) {
        AliYunLogHelper.getInstance().addDebugLog(TAG,"onPublishResult......uid=" + uid + "_" + streamIndex);
        // Example: uid "1000", index 1 gives "1000_1"; uid "1001", index 1 has its trailing 1
        // swapped for 0 and also gives "1000_1".
        String mediaId = getEngineUserId(uid, streamIndex);
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        if (streamModel == null) {
            streamModel = new LPRTCStreamModel();
        }
        // A repeated publish report does not knock an active subscription back to PUBLISHED.
        if (streamModel.status == LPRTCDownStreamStatus.SUBSCRIBED) {
            return;
        }
        streamModel.status = LPRTCDownStreamStatus.PUBLISHED;
        streamModels.put(mediaId, streamModel);

        // Runs the first action that was queued before the stream was published.
        processNextAction(getEngineUserId(uid, streamIndex));
    }

    void setStreamDefinition(String mediaId, int streamDefinition) {
        // Read back by getVideoDefinition; nothing else here consults it.
        videoDefinitions.put(mediaId, streamDefinition);
    }

    /**
     * 拉流成功
     *
     * @param uid           流id
     * @param index         流index
     * @param serverAddress 服务器地址
     */
    void onSubscribeResult(String uid, int index, String serverAddress) {
        AliYunLogHelper.getInstance().addDebugLog(TAG,"onSubscribeResult......uid=" + uid + "_" + index + " serverAddress:" + serverAddress);
        // The server address is recorded in tag, userIpAddr and playUrl alike.
        LPAVMediaModel mediaModel = new LPAVMediaModel();
        mediaModel.tag = serverAddress;
        mediaModel.userIpAddr = serverAddress;
        mediaModel.playUrl = serverAddress;
        userStreams.put(uid, mediaModel);
        String mediaId = getEngineUserId(uid, index);
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        if (streamModel == null) {
            return;
        }
        // SUBSCRIBED is set before the mute calls and the close check, so a close that follows
        // takes the SUBSCRIBED path of closeVideo.
        streamModel.status = LPRTCDownStreamStatus.SUBSCRIBED;
        // With webRTCType 1 both tracks were subscribed, so the recorded mute flags are applied
        // now.
        if (sdkContext.getRoomInfo().webRTCType == 1) {
            rtcEngine.muteRemoteAudio(getEngineUserId(mediaId), streamModel.muteAudio, parseStreamIndex(mediaId));
            rtcEngine.muteRemoteVideo(getEngineUserId(mediaId), streamModel.muteVideo, parseStreamIndex(mediaId));
        }
        // Only a pending close is handled here; other queued actions wait for the remote-audio or
        // remote-video callbacks.
        if (streamModel.actionQueue.peek() == LPRTCUserAction.PLAY_CLOSE) {
            streamModel.actionQueue.poll();
            // Uses the raw uid and index from the callback, not the converted media id.
            rtcEngine.unsubscribe(uid, index);
            streamModel.status = LPRTCDownStreamStatus.UNSUBSCRIBING;
        }
    }

    void onFirstFrameAvailable(String uid, int index) {
        handleFirstFrame(uid, index);
    }

    void handleFirstFrame(String uid, int index) {
        // The "-1" RTMP playback only needs its ready notification.
        if ("-1".equals(uid)) {
            notifyReadyToPlay("-1");
            return;
        }
        String mediaId = getEngineUserId(uid, index);
        notifyReadyToPlay(mediaId);
        if (parseStreamIndex(mediaId) == 4) { //云端视频
            LPRtmpStreamModel rtmpStream = rtmpStreamModels.get(mediaId);
            if (rtmpStream != null) {
                // A cloud video that should be paused is paused 2000 ms after its first frame,
                // posted on the handler.
                if (rtmpStream.status == 2) {// 暂停状态下，延迟后手动调用暂停
                    handler.postDelayed(()->pauseRtmp(mediaId),2000);
                }
                if (rtmpStream.status == 1 && rtmpStream.currentTime > 0) {// 针对播放的需要及时seek
                    // A playing cloud video jumps to its stored position, converted from seconds
                    // to milliseconds.
                    rtmpEngine.seekTo(mediaId, rtmpStream.currentTime * 1000);
                }
            }
        }
    }

    private void pauseRtmp(String mediaId){
        rtmpEngine.pause(mediaId);
    }

    /**
     * Entry for the engine callback; delegates unchanged.
     */
    void onRemoteVideoAvailable(String uid, int index) {
        handleRemoteVideoAvailable(uid, index);
    }

    void handleRemoteVideoAvailable(String uid, int index) {
        String mediaId = getEngineUserId(uid, index);
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        if (streamModel == null) {
            AliYunLogHelper.getInstance().addDebugLog(TAG,"onRemoteVideoAvailable......uid=" + uid + "_" + index + ", 没有对应的streamingModel return了");
            return;
        }
        // Recorded before the queue check so the SUBSCRIBED branch of playVideoStream can render.
        streamModel.publisherVideoAvailable = true;
        LPRTCUserAction action = streamModel.actionQueue.peek();
        LPLogger.d("onRemoteVideoAvailable......uid=" + uid + "_" + index + ", action=" + action);
        // A pending PLAY_VIDEO is taken off and replayed directly; once the subscribe result has
        // set SUBSCRIBED this renders the video, and if the subscribe is still running PLAY_VIDEO
        // is queued again.
        if (action == LPRTCUserAction.PLAY_VIDEO) {
            streamModel.actionQueue.poll();
            playVideoStream(mediaId, playerViews.get(mediaId));
        } else {
            processNextAction(mediaId);
        }
    }

    void onRemoteAudioAvailable(String uid, int index) {
        AliYunLogHelper.getInstance().addDebugLog(TAG,"onRemoteAudioAvailable......uid=" + uid + "_" + index);
        String mediaId = getEngineUserId(uid, index);
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        if (streamModel == null) {
            return;
        }
        // Audio success is reported as soon as the remote audio is available; then one queued
        // action runs.
        streamModel.publisherAudioAvailable = true;
        notifyPlayAudioSuccess(mediaId);
        processNextAction(mediaId);
    }

    /**
     * Runs at most one queued action per call; each caller checks that the model exists first,
     * since poll is called on it directly.
     */
    protected void processNextAction(String mediaId) {
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        LPRTCUserAction action = streamModel.actionQueue.poll();
        if (action == null) {
            return;
        }
        switch (action) {
            case PLAY_AUDIO:
                playAudio(mediaId);
                break;
            case PLAY_VIDEO:
                // Uses the stored view; playVideoStream returns if none was stored.
                playVideo(mediaId, playerViews.get(mediaId));
                break;
            case PLAY_CLOSE:
                playAVClose(mediaId);
                break;
        }
    }

    void handleUnsubscribeResult(String uid, int index) {
        AliYunLogHelper.getInstance().addDebugLog(TAG,"onUnsubscribeResult......uid=" + uid + "_" + index);
        String mediaId = getEngineUserId(uid, index);
        LPRTCStreamModel streamModel = streamModels.get(mediaId);
        if (streamModel == null) {
            return;
        }
        // Only a pending unsubscribe returns to PUBLISHED, which lets a queued PLAY_AUDIO or
        // PLAY_VIDEO resubscribe.
        if (streamModel.status == LPRTCDownStreamStatus.UNSUBSCRIBING) {
            streamModel.status = LPRTCDownStreamStatus.PUBLISHED;
        }
        // The canvas is disposed so the next renderVideo builds a new one.
        BJYRtcEngine.BJYVideoCanvas canvas = videoCanvases.remove(mediaId);
        if (canvas != null) {
            canvas.dispose();
        }

        processNextAction(mediaId);
    }

    void onUnPublishResult(int streamIndex, String uid) {
        handleUnPublishResult(uid, streamIndex);
    }

    void handleUnPublishResult(String uid, int streamIndex) {
        AliYunLogHelper.getInstance().addDebugLog(TAG,"onUnPublishResult......uid=" + uid + "_" + streamIndex);
        String mediaId = getEngineUserId(uid, streamIndex);

        // Unsubscribes only streams this class tracks, using the raw uid and index from the
        // callback.
        if (streamModels.containsKey(mediaId)) {
            rtcEngine.unsubscribe(uid, streamIndex);
        }
        // The model and its queue are discarded; a later play creates a fresh model that waits for
        // the next publish.
        streamModels.remove(mediaId);
        BJYRtcEngine.BJYVideoCanvas canvas = videoCanvases.remove(mediaId);
        if (canvas != null) {
            canvas.dispose();
        }
    }

    void notifyVideoSize(String uid, int streamIndex, int width, int height) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Equal consecutive reports are dropped downstream by distinctUntilChanged before
        // onVideoSizeChanged sees them.
        videoSizeSubject.onNext(new LPVideoSizeModel(String.valueOf(uid), streamIndex, width, height));
    }

    void notifyMediaPublish(String mediaId) {
        LPLogger.d(TAG, "notifyMediaPublish " + mediaId);
        LPMediaModel mediaModel = userMediaModels.get(mediaId);
        if (mediaModel == null) {
            return;
        }
        // Emits the media event built by the subclass only for ids present in userMediaModels.
        sdkContext.getMediaVM().getPlayMediaSubject().onNext(buildMediaEvent(mediaModel));
    }

    @Override
    public void enableSpeakerPhone(boolean enable) {
        if (rtcEngine != null) {
            rtcEngine.enableSpeakerphone(enable);
        }
    }

    /**
     * Every model records the given mute state.
     */
    @Override
    public void muteAllRemoteAudio(boolean mute) {
        // Does nothing while no engine is set; the flags change only on models that exist at the
        // time of the call.
        if (rtcEngine != null) {
            rtcEngine.muteAllRemoteAudio(mute);
            for (LPRTCStreamModel streamModel : streamModels.values()) {
                streamModel.isAudioPlaying = !mute;
                streamModel.muteAudio = mute;
            }
        }
    }

    @Override
    public void muteAllRemoteVideo(boolean mute) {
        if (rtcEngine != null) {
            rtcEngine.muteAllRemoteVideo(mute);
            for (LPRTCStreamModel streamModel : streamModels.values()) {
                streamModel.isVideoPlaying = !mute;
                streamModel.muteVideo = mute;
            }
        }
    }

    @Override
    public void muteRemoteAudio(String uid, boolean mute) {
        // uid here is a media id key such as "1000_1".
        LPRTCStreamModel streamModel = streamModels.get(uid);
        if (streamModel != null) {
            // The engine is told only in states where an audio subscription exists or the stream
            // is published; the flag is always recorded so playAudio and playVideoStream use it on
            // the next subscribe.
            if (streamModel.status == LPRTCDownStreamStatus.PUBLISHED
                    || streamModel.status == LPRTCDownStreamStatus.SUBSCRIBING_AUDIO
                    || streamModel.status == LPRTCDownStreamStatus.SUBSCRIBED) {
                rtcEngine.muteRemoteAudio(getEngineUserId(uid), mute, parseStreamIndex(uid));
            }
            streamModel.muteAudio = mute;
            streamModel.isAudioPlaying = !mute;
        }
    }

    @Override
    public void muteRemoteVideo(String uid, boolean mute) {
        LPRTCStreamModel streamModel = streamModels.get(uid);
        if (streamModel != null) {
            // Same rule as muteRemoteAudio, except that SUBSCRIBING rather than SUBSCRIBING_AUDIO
            // counts as carrying video.
            if (streamModel.status == LPRTCDownStreamStatus.PUBLISHED
                    || streamModel.status == LPRTCDownStreamStatus.SUBSCRIBING
                    || streamModel.status == LPRTCDownStreamStatus.SUBSCRIBED) {
                rtcEngine.muteRemoteVideo(getEngineUserId(uid), mute, parseStreamIndex(uid));
            }
            streamModel.muteVideo = mute;
            streamModel.isVideoPlaying = !mute;
        }
    }

    @Override
    public boolean isAudioPlaying(String uid) {
        // False for unknown ids; the other three queries below follow the same pattern.
        return streamModels.containsKey(uid) && streamModels.get(uid).isAudioPlaying;
    }

    @Override
    public boolean isVideoPlaying(String uid) {
        return streamModels.containsKey(uid) && streamModels.get(uid).isVideoPlaying;
    }

    @Override
    public boolean isRemoteVideoAvailable(String uid) {
        return streamModels.containsKey(uid) && streamModels.get(uid).publisherVideoAvailable;
    }

    @Override
    public boolean isRemoteAudioAvailable(String uid) {
        return streamModels.containsKey(uid) && streamModels.get(uid).publisherAudioAvailable;
    }

    void switchWarmingUpVideo(String uid) {
        // Applies only to the "-1" playback; other ids are ignored.
        if (!"-1".equals(uid)) {
            return;
        }
        LPWarmingUpVideoModel warmingUpVideoModel = sdkContext.getGlobalVM().getLPWarmingUpVideoModel();
        //没开课且正在播放暖场视频时回退暖场视频序号，否则切换CDN
        if (!sdkContext.getGlobalVM().isClassStarted() && sdkContext.getGlobalVM().enableWarmingUpVideo()
                && warmingUpVideoModel.isPlaying && warmingUpVideoModel.index > 0) {
            warmingUpVideoModel.index--;
        } else {
            cdnIndex++;
        }
        stopWarmingUp();
        startPlayback(currentView, audioOnly);
    }

    void onCompletion(String playerId, int index) {
        // Listeners get the converted media id; "-1" is passed through unchanged.
        String mediaId = "-1".equals(playerId) ? playerId : getEngineUserId(playerId, index);
        for (LPPlayerListener listener : playerListeners) {
            if (listener instanceof LPRTMPPlayerListener && rtmpEngine != null) {
                ((LPRTMPPlayerListener) listener).onPlayComplete(mediaId);
            }
        }

        if ("-1".equals(playerId)) {
            // End of the "-1" playback may start the next warm-up entry.
            restartWarmingUpIfNeeded();
        }
    }

    void onBufferingUpdate(String playerId, int index, int percent) {
        if (!"-1".equals(playerId)) {
            // Converts to a media id unless it is the "-1" playback.
            playerId = getEngineUserId(playerId, index);
        }

        for (LPPlayerListener listener : playerListeners) {
            if (listener instanceof LPRTMPPlayerListener && rtmpEngine != null) {
                ((LPRTMPPlayerListener) listener).onBufferingUpdate(playerId, percent);
            }
        }
    }

    void onSeekComplete(String playerId, int index) {
    }

    void restartWarmingUpIfNeeded() {
        if (sdkContext.getGlobalVM().enableWarmingUpVideo()
                && sdkContext.getGlobalVM().getLPWarmingUpVideoModel().isPlaying) {
            LPWarmingUpVideoModel model = sdkContext.getGlobalVM().getLPWarmingUpVideoModel();
            // index already points at the next entry. Example: 3 entries, index 3, no loop: 3 > 3
            // is false and playback stops; with loop it restarts and 3 % 3 picks entry 0.
            if (model.isLoop || model.list.size() > model.index) {
                stopWarmingUp();
                startPlayback(currentView, audioOnly);
            }
        }
    }

    /**
     * 切换视频源
     *
     * @param playerView 承载view
     * @param audioOnly  是否仅播放音频
     */
    private void startPlayback(LPVideoView playerView, boolean audioOnly) {
        // Returns without playing, even a warm-up video, when no pull URL can be built, i.e. no
        // master info or no CDN domains.
        if (TextUtils.isEmpty(buildPullUrl())){
            return;
        }
        if (warmingUpActive) {
            stopWarmingUp();
        }
        LPWarmingUpVideoModel model = sdkContext.getGlobalVM().getLPWarmingUpVideoModel();
        // Before class starts with warm-up enabled, the current warm-up entry is played and index
        // moved forward; otherwise the room pull URL is played.
        if (!sdkContext.getGlobalVM().isClassStarted() && sdkContext.getGlobalVM().enableWarmingUpVideo()) {
            playRtmpUrl("-1", model.list.get(model.index % model.list.size()).url, audioOnly, playerView);
            model.index++;
            model.isPlaying = true;
        } else {
            if (model != null) {
                model.isPlaying = false;
            }
            playRtmpUrl("-1", buildPullUrl(), audioOnly, playerView);
        }
        if (playerView != null) {
            updateWaterMarkVisibility("-1", playerView);
        }

        // audioOnly and warmingUpActive are kept so switchWarmingUpVideo and
        // restartWarmingUpIfNeeded can restart with the same settings.
        this.audioOnly = audioOnly;
        warmingUpActive = true;
    }


    /**
     * The view last passed to playRtmpStream for any id, null for audio-only plays; used to
     * resolve "-1" video sizes and for restarts.
     */
    private LPVideoView currentView;
    private boolean audioOnly;// 是否是仅支持音频
    /**
     * Set by setCDNResolution and read on the next buildPullUrl call.
     */
    private String resolutionSuffix = "";
    /**
     * Grows without limit and is used modulo the CDN count.
     */
    private int cdnIndex = 0;
    private final static String pathCDN = "/mgclient/";
    public String buildPullUrl(){
        if (sdkContext==null||sdkContext.getMasterInfo()==null){
            return "";
        }
        List<LPLoginModel.LPNetworkCDN> cdnList = new ArrayList<>();
        for (Map.Entry<Integer, LPLoginModel.LPNetworkCDN> entry : sdkContext.getMasterInfo().cdnDomains.entrySet()) {
            cdnList.add(entry.getValue());
        }
        if (cdnList.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("rtmp://")
                .append(cdnList.get(cdnIndex % cdnList.size()).pull)
                .append(pathCDN)
                .append(sdkContext.getRoomInfo().roomId)
                .append("-webrtc-mixstreams")
                .append(resolutionSuffix);
        return builder.toString();
    }

    private void stopWarmingUp() {
        // Closes the player only if it is running; the model and flag below are cleared either way
        // when the context exists.
        closeRtmpStream("-1");

        if (sdkContext != null) {
            LPWarmingUpVideoModel model = sdkContext.getGlobalVM().getLPWarmingUpVideoModel();
            if (model != null) {
                model.isPlaying = false;
            }
            warmingUpActive = false;
        }
    }


    private void playRtmpStream(String mediaId, String url, boolean audioOnly, int startTime, float rate, LPVideoView playerView) {
        AliYunLogHelper.getInstance().addDebugLog("播放rtmp流,地址链接：" + url + ",mediaId=" + mediaId + ", startTime=" + startTime + ", audioOnly=" + audioOnly);

        // Buffer time is applied before every RTMP play.
        rtmpEngine.setBufferTcp(sdkContext.getBufferTime());
        if (playerView != null) {
            // Each play gives the view a new render surface.
            playerView.setHolderView(new SurfaceRenderView(sdkContext.getContext()));
            playerView.setZOrderMediaOverlay(false);
            int mode;
            // Fill mode (1) is used only when mix streaming is supported and the view asks for
            // Fill; otherwise fit mode (0) is used.
            if (sdkContext.getSpeakQueueVM().isSupportMixStreaming() && playerView.getMixModeAspectRatio() == LPConstants.LPAspectRatio.Fill) {
                mode = 1; //  填充哪怕拉伸
            } else {
                mode = 0; //  适应不拉伸黑边填充
            }
            rtmpEngine.setDisplayMode(mode);
        }
        // Audio-only plays pass no surface; a video play with no view starts nothing but still
        // sets the speed and clears currentView.
        if (audioOnly) {
            rtmpEngine.playAV(mediaId, url, true, false, null, parseStreamIndex(mediaId));
        } else {
            if (playerView != null && playerView.holderView instanceof SurfaceRenderView) {
                rtmpEngine.playAV(mediaId, url, true, true, (SurfaceRenderView) playerView.holderView, parseStreamIndex(mediaId));
            }
        }
        rtmpEngine.setSpeed(mediaId, rate);
        currentView = playerView;
        LiveSDK.USE_IJK_PULL_STREAM = true;
    }

    private void playRtmpUrl(String mediaId, String url, boolean audioOnly, LPVideoView playerView) {
        // Plays from the start at normal speed.
        playRtmpStream(mediaId, url, audioOnly, 0, 1.0f, playerView);
    }

    private boolean closeRtmpStream(String playerId) {
        // Relies on the enum's declaration order: only players past UINT and before STOPPING are
        // closed.
        int states = rtmpEngine.getState(playerId).ordinal();
        if (states > bjyMediaPlayer.PLAYER_STATE.UINT.ordinal() && states < bjyMediaPlayer.PLAYER_STATE.STOPPING.ordinal()) {
            LPLogger.d(TAG, "playCloseRtmpStream......mediaId=" + playerId);
            rtmpEngine.playAVClose(playerId, parseStreamIndex(playerId));
            rtmpStreamModels.remove(playerId);
            LiveSDK.USE_IJK_PULL_STREAM = false;
            // True only when a player was stopped, which is when closeVideo returns early for
            // cloud video.
            return true;
        }
        return false;
    }

    /**
     * Media id from engine uid and index. "-1" stays "-1", empty gives "", ids with "_" are
     * returned as given. Example: "1001", index 3 gives "1000_3"; "1000", index 0 gives "1000".
     */
    String getEngineUserId(String mediaId, int streamIndex) {
        if ("-1".equals(mediaId)) {
            return "-1";
        }
        if (TextUtils.isEmpty(mediaId)) {
            return "";
        }
        if (mediaId.contains("_")) {
            return mediaId;
        }
        if (mediaId.endsWith("1")) {//对媒体id转换成实际推流id
            mediaId = mediaId.substring(0, mediaId.length() - 1).concat("0");
        }
        if (streamIndex != 0) {
            return mediaId.concat("_").concat(String.valueOf(streamIndex));
        }
        return mediaId;
    }

    /**
     * 从mediaId转换为实际推流id
     * @param mediaId 流id
     * @return 实际推流id
     */
    String getEngineUserId(String mediaId) {
        int streamIndex = parseStreamIndex(mediaId);
        if (mediaId.contains("_")) {
            mediaId = mediaId.substring(0, mediaId.indexOf("_"));
        }

        //流索引为1、3、5时，推流id以1结尾
        if (streamIndex == 1
                || streamIndex == 3
                || streamIndex == 5) {
            return mediaId.substring(0, mediaId.length() - 1).concat("1");
        } else {
            return mediaId;
        }
    }

    /**
     * Everything after the first "_" must parse as an int, or Integer.parseInt throws
     * NumberFormatException; "1000_4" gives 4, "1000" gives 0.
     */
    int parseStreamIndex(String mediaId) {
        int index;
        if (mediaId.contains("_")) {
            int startIndex = mediaId.indexOf("_");
            index = Integer.parseInt(mediaId.substring(startIndex + 1));
        } else {
            index = 0;
        }
        return index;
    }

    @Override
    public LPConstants.VideoDefinition getVideoDefinition(String mediaId) {
        // Null when setStreamDefinition was never called for this id.
        Integer definition = videoDefinitions.get(mediaId);
        if (definition == null) {
            return null;
        }
        return LPConstants.VideoDefinition.from(definition);
    }

    @Override
    public ConcurrentHashMap<String, LPAVMediaModel> getChmUserStream() {
        // Returns the live map, so callers see later subscribe results.
        return userStreams;
    }

    @Override
    @Deprecated
    public Map<Object, Object> getStreamInfo(int streamIndex) {
        return new HashMap<>();
    }

    @Override
    public Observable<LPVideoSizeModel> getObservableOfVideoSizeChange() {
        // distinctUntilChanged() drops consecutive repeated size reports, using LPVideoSizeModel equality.
        return videoSizeSubject.distinctUntilChanged();
    }

    @Override
    public void changeVideoDefinition(String idAndIndex, LPConstants.VideoDefinition definition) {
    }

    @Override
    public void replay(String mediaId) {
        // An empty id returns here; "-1" is not replayed at all.
        if (playerViews != null && TextUtils.isEmpty(mediaId)) {
            return;
        }
        if (mediaId.equals("-1")) {
            return;
        }
        // Restarts as audio only when no video is playing, none is pending and the media model has
        // no video with a stored view; otherwise the view is read before closing and video is
        // replayed into it.
        if (!isVideoPlaying(mediaId) && (!streamModels.containsKey(mediaId) || streamModels.get(mediaId).actionQueue.peek() != LPRTCUserAction.PLAY_VIDEO)
                && (!userMediaModels.containsKey(mediaId) || !userMediaModels.get(mediaId).videoOn || !playerViews.containsKey(mediaId))) {
            playAVClose(mediaId);
            playAudio(mediaId);
        } else {
            LPVideoView playerView = playerViews.get(mediaId);
            playAVClose(mediaId);
            playVideo(mediaId, playerView);
        }
    }

    void onStreamStateChanged(String uid, int streamIndex, BJYRtcCommon.BJYStreamState state) {
        String mediaId = getEngineUserId(uid, streamIndex);
        boolean connected;
        // Only CONNECTED and FAILED are forwarded; other states are ignored.
        if (state == BJYRtcCommon.BJYStreamState.CONNECTED) {
            connected = true;
        } else if (state == BJYRtcCommon.BJYStreamState.FAILED) {
            connected = false;
        } else {
            return;
        }
        notifyStreamConnectionChange(mediaId, connected);
    }


    @Override
    @Deprecated
    public LPConstants.LPLinkType getLinkType() {
        // Fixed answers; link-type switching has no effect in this player, and the methods below
        // only return constants.
        return LPConstants.LPLinkType.UDP;
    }

    @Override
    @Deprecated
    public Flowable<LPConstants.LPLinkType> getObservableOfLinkType() {
        return Flowable.empty();
    }

    @Override
    @Deprecated
    public boolean switchUdpDownLinkServer() {
        return false;
    }


    @Override
    @Deprecated
    public boolean setLinkType(LPConstants.LPLinkType lpLinkType) {
        return false;
    }


    @Override
    @Deprecated
    public boolean setLinkTypeTcpWithCdn(String linkType) {
        return false;
    }

    /**
     * 设置大小流
     * @param uid 用户id
     * @param streamType 流类型
     */
    @Override
    public void setRemoteVideoStreamType(String uid, BJYRtcCommon.DualStreamType streamType) {
        if (rtcEngine == null) {
            return;
        }
        // The media id is split into engine uid and index; the engine's result is only logged.
        String webRtcUid = getEngineUserId(uid);
        int streamIndex = parseStreamIndex(uid);
        int result;
        result = rtcEngine.setRemoteVideoStreamType(webRtcUid, streamIndex, streamType);
        LPLogger.e(TAG, "setRemoteVideoStreamType mediaId=" + uid + ", streamType" + (streamType == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH
                ? "大流" : "小流") + ", result=" + result);
    }

    @Override
    public void setWebrtcEngine(BJYRtcEngine engine) {
        this.rtcEngine = engine;
        // Clearing the engine also drops every canvas and stream model.
        if (engine == null) {
            leaveRoom();
        }
    }

    /**
     * 播放媒体课件的RTMP视频流
     * @param mediaId 流id
     * @param playerView 承载布局
     */
    @Override
    public void playVideoOfRtmpStream(String mediaId, LPVideoView playerView) {
        // Plays nothing when no courseware URL is known for the id.
        String url = sdkContext.getMediaVM().getMediaCoursewareUrl(mediaId);
        if (!TextUtils.isEmpty(url)) {
            playRtmpUrl(mediaId, url, false, playerView);
        }
    }

    /**
     * 播放媒体课件的RTMP音频流
     * @param mediaId 流id
     */
    @Override
    public void playAudioOfRtmpStream(String mediaId) {
        String url = sdkContext.getMediaVM().getMediaCoursewareUrl(mediaId);
        if (!TextUtils.isEmpty(url)) {
            playRtmpUrl(mediaId, url, true, null);
        }
    }

    @Override
    public void stopRtmpStream(String mediaId) {
        // Stops with index 0 and, unlike closeRtmpStream, leaves rtmpStreamModels and the global
        // pull flag as they were.
        rtmpEngine.playAVClose(mediaId, 0);
    }

    @Override
    public void pauseRtmpStream(String mediaId) {
        rtmpEngine.pause(mediaId);
    }

    @Override
    public void resumeRtmpStream(String mediaId) {
        rtmpEngine.resume(mediaId);
    }

    @Override
    public void setRateOfRtmpStream(String mediaId, float rate) {
        rtmpEngine.setSpeed(mediaId, rate);
    }

    @Override
    public void seekRtmpStream(String mediaId, int seek) {
        // seek is in seconds; the engine takes milliseconds.
        rtmpEngine.seekTo(mediaId, seek * 1000);
    }

    @Override
    public int getCurrentPositionOfRtmpStream(String mediaId) {
        // The engine reports milliseconds; integer division truncates to whole seconds, e.g. 61999
        // gives 61.
        return (int) (rtmpEngine.getCurrentPosition(mediaId) / 1000);
    }

    @Override
    public int getDurationOfRtmpStream(String mediaId) {
        return (int) (rtmpEngine.getDuration(mediaId) / 1000);
    }

    @Override
    public void setCDNResolution(LPConstants.LPCDNResolution cdnResolution) {
        // Takes effect the next time buildPullUrl runs. A "4x3" ratio gives suffix "_640x480"; any
        // other ratio gives "_640x360".
        if (cdnResolution == LPConstants.LPCDNResolution.ORIGINAL) {
            this.resolutionSuffix = "";
        } else {
            String ratio;
            if (TextUtils.equals(sdkContext.getPartnerConfig().mcuVideoRatio, "4x3")) {
                ratio = "640x480";
            } else {
                ratio = "640x360";
            }
            this.resolutionSuffix = "_" + ratio;
        }
    }

    /**
     * 重置参数，释放资源
     */
    @Override
    public void leaveRoom() {
        // Canvases are disposed before the map is cleared; stream models and their queued actions
        // are dropped, while RTMP state and warm-up flags stay.
        for (BJYRtcEngine.BJYVideoCanvas videoCanvas : videoCanvases.values()) {
            videoCanvas.dispose();
        }
        videoCanvases.clear();
        streamModels.clear();
        AliYunLogHelper.getInstance().addDebugLog(TAG,"leaveRoom");
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // After leaveRoom the size subject is completed and its subscription disposed; a null
        // rtcEngine then makes the engine-checking entry points return early.
        super.release();
        leaveRoom();
        videoSizeSubject.onComplete();
        LPRxUtils.dispose(videoSizeDisposable);
        rtmpStreamModels.clear();
        rtcEngine = null;
        currentView = null;
    }

    /**
     * Decides in updateMediaModel whether a media model's event is published at all.
     */
    abstract boolean shouldPlayMedia(LPMediaModel mediaModel);

    /**
     * Called by updateMediaModel for Media-type sources while the "-1" playback is inactive.
     */
    protected abstract void playMedia(LPMediaModel mediaModel);

    /**
     * Builds the event emitted on the media subject for a model.
     */
    abstract LPMediaModel buildMediaEvent(LPMediaModel mediaModel);

}
