/*
 * RTC player variant that routes presenter streams (any teacher stream, or an assistant's Media or
 * MainCamera stream) through dedicated helpers, while all other streams fall through to
 * LPRTCPlayerReplaceImpl. Each engine callback and play or close call resolves a media id,
 * classifies it with isPresenterStream against the shared media-model map, and then either calls a
 * handle, playVideoStream or closeVideo helper or defers to super. playMedia does nothing for
 * teacher or assistant models.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.livecore.wrapper.model.LPRTCStreamModel;

class LPRTCPlayerMultiImpl extends LPRTCPlayerReplaceImpl {


    LPRTCPlayerMultiImpl(BJYRtcEngine engine, LPSDKContext context) {
        super(engine, context);
    }

    @Override
    void onPublishResult(int code, String msg) {
        String mediaId = getEngineUserId(msg, code);
        if (isPresenterStream(mediaId)) {
            // Read before handlePublishResult, so the null check reflects whether a stream model
            // existed before this result was handled.
            LPRTCStreamModel streamModel = streamModels.get(mediaId);
            handlePublishResult(msg, code);
            AliYunLogHelper.getInstance().addDebugLog("LPRTCPlayerBase", "onPublishResult streamModel=" + (streamModel == null) + code);
            if (streamModel == null) {
                // The publish is announced only when there was no prior stream model and the code
                // is 0, 4 or 5.
                if (code == 0 || code == 4 || code == 5) {
                    notifyMediaPublish(mediaId);
                }
            }
        } else {
            super.onPublishResult(code, msg);
        }
    }

    @Override
    void onFirstFrameAvailable(String streamId, int videoSourceType) {
        String mediaId = getEngineUserId(streamId, videoSourceType);
        if (isPresenterStream(mediaId)) {
            handleFirstFrame(streamId, videoSourceType);
        } else {
            super.onFirstFrameAvailable(streamId, videoSourceType);
        }
    }

    @Override
    void onRemoteVideoAvailable(String streamId, int videoSourceType) {
        String mediaId = getEngineUserId(streamId, videoSourceType);
        if (isPresenterStream(mediaId)) {
            handleRemoteVideoAvailable(streamId, videoSourceType);
        } else {
            super.onRemoteVideoAvailable(streamId, videoSourceType);
        }
    }

    @Override
    void onUnPublishResult(int code, String msg) {
        String mediaId = getEngineUserId(msg, code);
        if (isPresenterStream(mediaId)) {
            handleUnPublishResult(msg, code);
        } else {
            super.onUnPublishResult(code, msg);
        }
    }

    @Override
    protected void playMedia(LPMediaModel model) {
        // This also skips assistant streams that isPresenterStream does not treat as presenter
        // streams, such as sources other than Media or MainCamera.
        if (model.getUser().getType() == LPConstants.LPUserType.Teacher
                || model.getUser().getType() == LPConstants.LPUserType.Assistant) {
            return;
        }
        super.playMedia(model);
    }

    @Override
    LPMediaModel buildMediaEvent(LPMediaModel event) {
        if (isPresenterStream(event.getMediaId())) {
            // Presenter events are returned unchanged instead of going through the superclass's
            // rebuilding.
            return event;
        }
        return super.buildMediaEvent(event);
    }

    @Override
    public void playVideo(String mediaId, LPVideoView lpVideoView) {
        if (isPresenterStream(mediaId)) {
            playVideoStream(mediaId, lpVideoView);
        } else {
            super.playVideo(mediaId, lpVideoView);
        }
    }

    @Override
    public void playVideo(String cameraId, LPVideoView lpVideoView, LPConstants.VideoDefinition definition) {
        // The requested definition is ignored.
        playVideo(cameraId, lpVideoView);
    }

    @Override
    public void playAVClose(String mediaId) {
        if (isPresenterStream(mediaId)) {
            closeVideo(mediaId);
        } else {
            super.playAVClose(mediaId);
        }
    }

    private boolean isPresenterStream(String mediaId) {
        // Tries the full id first, then the part before the first underscore. For example, "123_1"
        // falls back to "123". An id found under neither key is not a presenter stream.
        LPMediaModel model = userMediaModels.get(mediaId);
        if (model == null) {
            model = userMediaModels.get(stripMediaIdSuffix(mediaId));
        }
        if (model == null) {
            return false;
        }
        return model.getUser().getType() == LPConstants.LPUserType.Teacher
                || (model.getUser().getType() == LPConstants.LPUserType.Assistant
                && (model.getMediaSourceType() == LPConstants.MediaSourceType.Media
                || model.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera));
    }

    private String stripMediaIdSuffix(String mediaId) {
        // Ids without an underscore are returned unchanged; only the first underscore counts, so
        // "a_b_c" becomes "a".
        return mediaId.contains("_") ? mediaId.substring(0, mediaId.indexOf("_")) : mediaId;
    }

    @Override
    public boolean isVideoPlaying(String mediaId) {
        if (isPresenterStream(mediaId)) {
            // A presenter stream with no stream model counts as not playing.
            return streamModels.containsKey(mediaId) && streamModels.get(mediaId).isVideoPlaying;
        }
        return super.isVideoPlaying(mediaId);
    }

    @Override
    boolean shouldPlayMedia(LPMediaModel mediaModel) {
        // Presenter streams are always eligible, whatever the superclass would decide.
        if (isPresenterStream(mediaModel.getMediaId())) {
            return true;
        }
        return super.shouldPlayMedia(mediaModel);
    }

    @Override
    void notifyReadyToPlay(String mediaId) {
        for (LPPlayerListener listener : playerListeners) {
            listener.onReadyToPlay(mediaId);
        }
    }

    @Override
    void notifyPlayVideoSuccess(String mediaId) {
        for (LPPlayerListener listener : playerListeners) {
            listener.onPlayVideoSuccess(mediaId);
        }
    }

    @Override
    void notifyPlayAudioSuccess(String mediaId) {
        for (LPPlayerListener listener : playerListeners) {
            listener.onPlayAudioSuccess(mediaId);
        }
    }

    @Override
    void notifyPlayClose(String mediaId) {
        for (LPPlayerListener listener : playerListeners) {
            listener.onPlayClose(mediaId);
        }
    }

    @Override
    void notifyStreamConnectionChange(String mediaId, boolean toReconnect) {
        for (LPPlayerListener listener : playerListeners) {
            listener.onStreamConnectionChange(mediaId, toReconnect);
        }
    }
}
