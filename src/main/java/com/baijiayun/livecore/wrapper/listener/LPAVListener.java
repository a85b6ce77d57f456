/*
 * Engine callbacks cover lag per user or for RTMP, link switches with a count, and play, connect
 * and publish failures by user id. They also deliver raw audio data, the speech level, and
 * failures to open the recorder or the camera.
 */
package com.baijiayun.livecore.wrapper.listener;

import com.baijiayun.livecore.context.LPConstants;

/**
 * 音视频引擎事件回调。Only the lag callbacks must be handled; the other events are optional.
 */
public interface LPAVListener {
    void onPlayLag(String userId, int lagCount);

    /**
     * Takes a single lag level with no user id, unlike onPlayLag.
     */
    void onRtmpLag(int lagLevel);

    default void onPlayLagV1(String userId, int lagCount) {
    }

    default void onPlaySwitch(String userId, LPConstants.LPLinkType linkType, LPConstants.LPMediaType mediaType, int switchCount) {
    }

    default void onAVPlayFailed(String userId) {
    }

    default void onAVDownDisconnect(String userId) {
    }

    default void onAVConnectFailed(String userId) {
    }

    default void onAVPublishFailed(String userId) {
    }

    default void onAVAudioData(byte[] data) {
    }

    default void onAVSpeechLevelReport(int level) {
    }

    default void onOpenAudioRecordFailed(boolean failed) {
    }

    default void onOpenCameraFailed(boolean failed) {
    }
}
