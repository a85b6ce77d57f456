/*
 * Plays each remote user's camera stream with a screen-share or media stream from the same user
 * swapped into its place: the camera's video is replaced while its audio keeps playing. Engine
 * callbacks (publish, first frame, video available, unpublish) decide when to subscribe the
 * replacement, swap it into the camera's view, or restore the camera when it ends. Stream type 0
 * pairs with types 2 and 4, and type 1 pairs with types 3 and 5. The logic relies on the base
 * class's shared maps: streamModels for subscribed streams, userMediaModels for announced media,
 * playerViews for views, and playerListeners for callbacks.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.text.TextUtils;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.livecore.wrapper.model.LPRTCDownStreamStatus;
import com.baijiayun.livecore.wrapper.model.LPRTCStreamModel;
import com.baijiayun.livecore.wrapper.model.LPRTCUserAction;

import io.reactivex.Flowable;

/**
 * Overrides play, close and query calls so that a call naming the camera stream id is redirected
 * to its replacement whenever getOverrideMediaId finds one.
 */
public class LPRTCPlayerReplaceImpl extends LPRTCPlayerBase {

    LPRTCPlayerReplaceImpl(BJYRtcEngine rtcEngine, LPSDKContext sdkContext) {
        super(rtcEngine, sdkContext);
    }

    /**
     * Runs the base handling first, then decides per stream type whether a newly published stream
     * is announced to listeners or handled here as a replacement.
     */
    @Override
    void onPublishResult(int streamType, String uid) {
        super.onPublishResult(streamType, uid);
        switch (streamType) {
            case 0:
            case 1://有视频流，表示摄像头流發生了改變
                // For camera types 0 and 1, listeners hear of the publish only when that stream is
                // not already subscribing, subscribed or queued to play; otherwise only its state
                // is logged.
                if (!isVideoGoingToPlay(getEngineUserId(uid, streamType))) {
                    notifyMediaPublish(getEngineUserId(uid, streamType));
                    AliYunLogHelper.getInstance().addDebugLog("摄像头流未替换,回调到外层：" + getEngineUserId(uid, streamType));
                } else {
                    LPRTCStreamModel streamModel = streamModels.get(getEngineUserId(uid, streamType));
                    if (streamModel != null) {
                        if (streamModel.actionQueue != null) {
                            AliYunLogHelper.getInstance().addDebugLog("onPublishResult 即将播放：" + streamModel.status + "---" + streamModel.actionQueue.peek());
                        } else {
                            AliYunLogHelper.getInstance().addDebugLog("onPublishResult 即将播放：" + streamModel.status);
                        }
                    }
                }
                break;
            case 2: //有屏幕分享流
                // Screen share type 2 replaces camera 0 when that camera is playing or about to
                // play. It is subscribed at once, and PLAY_VIDEO is queued on its model so
                // onRemoteVideoAvailable can swap it in.
                if (isBaseVideoPlaying(getEngineUserId(uid, 0))
                        || isVideoGoingToPlay(getEngineUserId(uid, 0))) {
                    rtcEngine.subscribe(uid, true, true, streamType);
                    LPRTCStreamModel streamModel = streamModels.get(getEngineUserId(uid, streamType));
                    if (streamModel != null) {
                        streamModel.actionQueue.offer(LPRTCUserAction.PLAY_VIDEO);
                    }
                } else {
                    // When a type 0 model exists but is neither playing nor pending, the share is
                    // not announced and waits to be used as the replacement.
                    if (!streamModels.containsKey(getEngineUserId(uid, 0))) {//如果base流存在，等待做替换。
                        notifyMediaPublish(getEngineUserId(uid, streamType));
                    }
                }
                break;
            case 3:
            case 5:
                // Types 3 and 5 are subscribed only if camera type 1 is already playing; unlike
                // type 2, a pending camera does not count.
                if (isBaseVideoPlaying(getEngineUserId(uid, 1))) {
                    rtcEngine.subscribe(uid, true, true, streamType);
                } else {
                    notifyMediaPublish(getEngineUserId(uid, streamType));
                }
                break;
            case 4:
                // Media type 4 is ignored until a stream model exists for it; then it is played
                // under the raw uid with the view stored for that uid.
                if (streamModels.get(getEngineUserId(uid, streamType)) == null) {
                    break;
                }
                LPLogger.d("LPRTCPlayerBase", "播放媒体文件,替换流：" + uid + ", view=" + playerViews.get(uid));
                playVideo(uid, playerViews.get(uid));
                break;
        }
    }

    /**
     * Closes both the media stream and the user's type 0 stream, then replays type 0. Because
     * playVideo resolves overrides, the media stream can take the camera's place. The replay
     * happens if either the new model or the base model has audio or video on.
     */
    @Override
    protected void playMedia(LPMediaModel mediaModel) {
        String baseTypeId = getEngineUserId(mediaModel.getUser().getUserId(), 0);
        String streamIdWithType = mediaModel.getMediaId();

        playAVClose(streamIdWithType);
        playAVClose(baseTypeId);
        if (mediaModel.isAudioOn() || mediaModel.isVideoOn()) {
            playVideo(baseTypeId, playerViews.get(baseTypeId));
        } else {
            LPMediaModel baseMediaModel = userMediaModels.get(baseTypeId);
            if (baseMediaModel != null && (baseMediaModel.isAudioOn() || baseMediaModel.isVideoOn())) {
                playVideo(baseTypeId, playerViews.get(baseTypeId));
            }
        }
    }

    //判断某条流是否将被播放（是即将，还没播），返回true表示还没播
    private boolean isVideoGoingToPlay(String streamId) {
        LPRTCStreamModel streamModel = streamModels.get(streamId);
        if (streamModel == null) {
            return false;
        }
        LPLogger.d("LPRTCPlayerBase", "isVideoGoingToPlay model.status=" + streamModel.status);
        // A stream also counts as pending when PLAY_VIDEO sits at the head of its action queue,
        // i.e. before subscribing has begun.
        return streamModel.status == LPRTCDownStreamStatus.SUBSCRIBING //播放流进入订阅中状态
                || streamModel.status == LPRTCDownStreamStatus.SUBSCRIBED//播放流为已订阅状态
                || (streamModel.actionQueue != null && streamModel.actionQueue.peek() == LPRTCUserAction.PLAY_VIDEO);
    }

    /**
     * Only share type 2 and media type 4 report ready-to-play here, passing the raw uid.
     */
    @Override
    void onFirstFrameAvailable(String uid, int streamType) {
        super.onFirstFrameAvailable(uid, streamType);
        switch (streamType) {
            case 2:
            case 4:
                notifyReadyToPlay(uid);
                break;
        }
    }

    /**
     * Type 2 plays in the view stored under the raw uid. Types 3 and 5 swap in only when camera
     * type 1 is playing.
     */
    @Override
    void onRemoteVideoAvailable(String uid, int streamType) {
        super.onRemoteVideoAvailable(uid, streamType);
        String streamId = getEngineUserId(uid, streamType);
        switch (streamType) {
            case 2:
                playVideo(streamId, playerViews.get(uid));
                break;
            case 3:
            case 5:
                String baseStreamId = getEngineUserId(uid, 1);
                if (isBaseVideoPlaying(baseStreamId)) {  //如果有摄像头流需要进行流替换
                    // The camera's view is read before closing the camera, then reused for the
                    // share's video. Camera audio is restarted last so sound carries on after the
                    // swap.
                    LPVideoView baseVideoView = playerViews.get(baseStreamId);
                    playAVClose(baseStreamId);  //关闭摄像头流的播放
                    playVideo(streamId, baseVideoView);  //播放屏幕分享流
                    playAudio(baseStreamId);   //播放摄像头流的音频
                }
                break;
        }
    }

    /**
     * When a replacement stream ends, the camera it covered is closed and replayed in the ended
     * stream's view: with video if its model has video on, audio only if just audio is on,
     * otherwise not at all.
     */
    @Override
    void onUnPublishResult(int streamType, String uid) {
        super.onUnPublishResult(streamType, uid);
        String streamId = getEngineUserId(uid, streamType);

        switch (streamType) {
            case 1:
                break;
            case 2:
            case 4:
                String baseStreamId = getEngineUserId(uid, 0);
                LPMediaModel mediaModel = userMediaModels.get(baseStreamId);
                if (mediaModel != null) {
                    playAVClose(baseStreamId);
                    if (mediaModel.videoOn) {
                        playVideo(baseStreamId, playerViews.get(streamId));
                    } else if (mediaModel.audioOn) {
                        playAudio(baseStreamId);
                    }
                }
                break;
            case 3:
            case 5:
                String cdnStreamId = getEngineUserId(uid, 1);
                LPMediaModel tmpMediaModel = userMediaModels.get(cdnStreamId);
                if (tmpMediaModel != null) {
                    playAVClose(cdnStreamId);
                    if (tmpMediaModel.videoOn) {
                        playVideo(cdnStreamId, playerViews.get(streamId));
                    } else if (tmpMediaModel.audioOn) {
                        playAudio(cdnStreamId);
                    }
                }
                break;
        }
    }

    /**
     * The definition argument is ignored; playback goes through the override-aware two-argument
     * playVideo.
     */
    @Override
    public void playVideo(String userId, LPVideoView lpVideoView, LPConstants.VideoDefinition videoDefinition) {
        playVideo(userId, lpVideoView);
    }

    /**
     * Cameras are always played. Ext share or media streams are played only when no type 1 stream
     * model exists for the user. Main share or media streams are played only when no type 0 media
     * model exists or that model has video off. Any other source type is not played.
     */
    @Override
    boolean shouldPlayMedia(LPMediaModel mediaModel) {
        if (mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.ExtCamera
                || mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera) {
            return true;
        }
        if (mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.ExtScreenShare
                || mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.ExtMedia) {
            return !streamModels.containsKey(getEngineUserId(mediaModel.getUser().getUserId(), 1));
        }
        if (mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare
                || mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.Media) {
            String dispatchId = getEngineUserId(mediaModel.getUser().getUserId(), 0);
            if (userMediaModels.containsKey(dispatchId)) {
                LPMediaModel publishMediaModel = userMediaModels.get(dispatchId);
                return !publishMediaModel.videoOn;//如果底流没有视频流，全部播放
            }
            return true;
        }
        return false;
    }

    /**
     * Merges a camera announcement with its paired share or media announcement into one event, so
     * listeners see a single combined state per camera slot.
     */
    @Override
    LPMediaModel buildMediaEvent(LPMediaModel mediaModel) {
        LPMediaModel mainVideoModel = null, screenShareModel = null;
        String userId = mediaModel.getUser().getUserId();
        switch (mediaModel.getMediaSourceType()) {
            case MainCamera:
                mainVideoModel = mediaModel;
                // For a main camera, a type 2 share takes precedence over type 4 media.
                screenShareModel = userMediaModels.get(getEngineUserId(userId, 2));
                if (screenShareModel == null) {
                    screenShareModel = userMediaModels.get(getEngineUserId(userId, 4));
                }
                break;
            case ExtCamera:
                mainVideoModel = mediaModel;
                screenShareModel = userMediaModels.get(getEngineUserId(userId, 3));
                if (screenShareModel == null) {
                    screenShareModel = userMediaModels.get(getEngineUserId(userId, 5));
                }
                break;
            case ExtMedia:
            case ExtScreenShare:
                screenShareModel = mediaModel;
                mainVideoModel = userMediaModels.get(getEngineUserId(userId, 1));
                break;
            case MainScreenShare:
            case Media:
                screenShareModel = mediaModel;
                mainVideoModel = userMediaModels.get(getEngineUserId(userId, 0));
        }
        // If either half of the pair is missing, the incoming model is returned unchanged.
        if (mainVideoModel == null || screenShareModel == null) {
            return mediaModel;
        }
        // Identity fields and mediaId come from the incoming model; only audioOn and videoOn are
        // combined.
        LPMediaModel replacedModel = new LPMediaModel();
        replacedModel.user = mediaModel.user;
        replacedModel.classId = mediaModel.classId;
        replacedModel.userId = mediaModel.userId;
        replacedModel.messageType = mediaModel.messageType;
        replacedModel.isScreenShare = mediaModel.isScreenShare;
        replacedModel.keepAlive = mediaModel.keepAlive;
        replacedModel.link_type = mediaModel.link_type;
        replacedModel.publishServer = mediaModel.publishServer;
        replacedModel.publishIndex = mediaModel.publishIndex;

        //合流设置
        replacedModel.audioOn = mainVideoModel.audioOn || screenShareModel.audioOn;
        replacedModel.videoOn = mainVideoModel.videoOn || screenShareModel.videoOn;

        replacedModel.mediaId = mediaModel.mediaId;
        return replacedModel;
    }

    /**
     * With no override, the stream plays normally. With an override whose model has video on, the
     * camera's audio plays with the override's video in the given view. If the override has only
     * audio on, the override's audio plays with the camera's video. If it has neither, nothing is
     * played.
     */
    @Override
    public void playVideo(String userId, LPVideoView lpVideoView) {
        String overrideId = getOverrideMediaId(userId);
        if (TextUtils.isEmpty(overrideId)) {
            super.playVideo(userId, lpVideoView);
        } else {//存在流替换
            AliYunLogHelper.getInstance().addDebugLog("播放视频,替换流,mediaId=" + userId + "--overrideMediaId=" + overrideId + "--" + userMediaModels.containsKey(overrideId));
            LPMediaModel chmUserMediaModel = userMediaModels.get(overrideId);
            if (chmUserMediaModel != null) {
                if (chmUserMediaModel.videoOn) {  //优先判断视频属性
                    super.playAudio(userId);
                    super.playVideo(overrideId, lpVideoView);
                } else if (chmUserMediaModel.audioOn) {
                    super.playAudio(overrideId);
                    super.playVideo(userId, lpVideoView);
                }
            } else {
                // An override stream model with no media model falls back to playing the requested
                // stream unchanged.
                AliYunLogHelper.getInstance().addDebugLog("chmUserMediaModel无数据,拉错流,mediaId=" + userId);
                super.playVideo(userId, lpVideoView);
            }
        }
    }

    /**
     * With an override, both the replacement and the requested stream are closed through
     * closeVideo instead of the base close.
     */
    @Override
    public void playAVClose(String userId) {
        String overrideId = getOverrideMediaId(userId);
        AliYunLogHelper.getInstance().addDebugLog("关闭视频,替换流,mediaId=" + userId + "--overrideMediaId=" + overrideId);
        if (TextUtils.isEmpty(overrideId)) {
            super.playAVClose(userId);
        } else {
            closeVideo(overrideId);
            closeVideo(userId);
        }
    }

    /**
     * Returns a Flowable that completes without emitting any link type.
     */
    @Override
    @Deprecated
    public Flowable<LPConstants.LPLinkType> getObservableOfPresenterUpStreamLinkType() {
        return Flowable.empty();
    }

    /**
     * Checks the exact stream id with no override lookup, so publish decisions test the camera
     * stream itself.
     */
    private boolean isBaseVideoPlaying(String streamId) {
        return super.isVideoPlaying(streamId);
    }

    /**
     * The id "-1" always counts as playing. Otherwise the stream counts as playing if it or its
     * current replacement is playing.
     */
    @Override
    public boolean isVideoPlaying(String userId) {
        if ("-1".equals(userId)) {
            return true;
        }
        if (super.isVideoPlaying(userId)) {
            return true;
        }
        String overrideId = getOverrideMediaId(userId);
        if (TextUtils.isEmpty(overrideId)) {
            return false;
        } else {
            return super.isVideoPlaying(overrideId);
        }
    }

    @Override
    public void setCDNResolution(LPConstants.LPCDNResolution cdnResolution) {
        super.setCDNResolution(cdnResolution);
    }

    /**
     * Left empty, so the TCP setting has no effect here.
     */
    @Override
    public void setPlayTcpWitIjk(boolean isUseTcp) {
    }

    /**
     * 获取substitute流
     */
    private String getOverrideMediaId(String mediaId) {
        // The id "-1" never has a replacement.
        if ("-1".equals(mediaId)) {
            return null;
        }
        String uid = getEngineUserId(mediaId);
        int streamType = parseStreamIndex(mediaId);
        // The replacement is looked up in streamModels, so only subscribed streams count. For type
        // 0, type 2 is checked before type 4; for type 1, type 3 before type 5. Other types never
        // get one.
        if (streamType == 0) {
            String rtc_main_cdnMediaId = getEngineUserId(uid, 2);
            if (streamModels.containsKey(rtc_main_cdnMediaId)) {
                return rtc_main_cdnMediaId;
            }
            String rtc_tmp_main_cdnMediaId = getEngineUserId(uid, 4);
            if (streamModels.containsKey(rtc_tmp_main_cdnMediaId)) {
                return rtc_tmp_main_cdnMediaId;
            }
        } else if (streamType == 1) {
            String rtc_main_screenMediaId = getEngineUserId(uid, 3);
            if (streamModels.containsKey(rtc_main_screenMediaId)) {
                return rtc_main_screenMediaId;
            }
            String rtc_tmp_main_screenMediaId = getEngineUserId(uid, 5);
            if (streamModels.containsKey(rtc_tmp_main_screenMediaId)) {
                return rtc_tmp_main_screenMediaId;
            }
        }
        return null;
    }

    @Override
    void notifyReadyToPlay(String streamId) {
        for (LPPlayerListener listener : playerListeners) {
            listener.onReadyToPlay(streamId);
        }
    }

    /**
     * Converts the stream id to its user id before notifying, so listeners receive user ids for
     * camera and replacement streams alike.
     */
    @Override
    void notifyPlayVideoSuccess(String streamId) {
        String userId = getEngineUserId(streamId);
        for (LPPlayerListener listener : playerListeners) {
            listener.onPlayVideoSuccess(userId);
        }
    }

    @Override
    void notifyPlayAudioSuccess(String streamId) {
        String userId = getEngineUserId(streamId);
        for (LPPlayerListener listener : playerListeners) {
            listener.onPlayAudioSuccess(userId);
        }
    }

    /**
     * Close events are also reported by user id, so closing a replacement stream is reported under
     * its owner.
     */
    @Override
    void notifyPlayClose(String streamId) {
        String userId = getEngineUserId(streamId);
        for (LPPlayerListener listener : playerListeners) {
            listener.onPlayClose(userId);
        }
    }

    @Override
    void notifyStreamConnectionChange(String streamId, boolean isOnline) {
        String userId = getEngineUserId(streamId);
        for (LPPlayerListener listener : playerListeners) {
            listener.onStreamConnectionChange(userId, isOnline);
        }
    }

    /**
     * Pull URL building is left to the base class.
     */
    @Override
    public String buildPullUrl() {
        return super.buildPullUrl();
    }
}
