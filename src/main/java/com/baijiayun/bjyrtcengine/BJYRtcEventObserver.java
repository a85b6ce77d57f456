/*
 * Declares the callbacks the engine adapters raise to their user, plus two plain holders of
 * per-stream statistics. Implementers get join, publish, subscribe and unpublish results, stream
 * state, statistics, errors, disconnects and screen-capture events. BJYRtcAdapter raises the
 * screen-capture and screenshot callbacks itself and passes the observer on to its event handlers.
 */
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Callbacks of the RTC engine to its user. Session types are passed as the integers of
 * Enums.SessionTypeToInteger.
 */
public interface BJYRtcEventObserver {

    /**
     * Describes one local session; sessionType here is the enum, not the integer the callbacks
     * take.
     */
    class LocalStreamStats {
        public BJYRtcCommon.BJYSessionType sessionType;
        public double audioBitrateSent;
        public double audioPacketsLostRateSent;
        public int audioRtt;
        public double videoBitrateSent;
        public double videoPacketsLostRateSent;
        public int videoRtt;
        public int fpsSent;
        public int width;
        public int height;
        public double uploadLossRate;
        public double downloadLossRate;
    }

    /**
     * Describes one remote stream by uid and sessType; it is handed to onRemoteStreamStats
     * together with the uid.
     */
    class RemoteStreamStats {
        public String uid;
        public BJYRtcCommon.BJYSessionType sessType;
        public double receivedAudioBitrate;
        public double receivedAudioLossRate;
        public double receivedVideoBitrate;
        public double receivedVideoLostRate;
        public int fps;
        public int width;
        public int height;
        public int videoInterFrameDelayMax;
    }

    void onJoinRoomResult(int code);

    void onLocalStreamStats(LocalStreamStats localStreamStats);

    void onFrameResolutionChanged(int width, int height, int rotation, int sessionType, String uid);

    void onUnsubscribeResult(int sessionType, String uid);

    void onRemoteVideoAvailable(String uid, int sessionType);

    void onRemoteAudioAvailable(String uid, int sessionType);

    void onFirstFrameAvailable(String uid, int sessionType);

    void onRemoteStreamStats(String uid, RemoteStreamStats remoteStreamStats);

    void onOccurError(BJYRtcErrors errors);

    void onDisconnected(int code, String message);

    void onSubscribeResult(int sessionType, String uid, String message);

    void onPublishResult(int sessionType, String uid);

    void onUnpublishResult(int sessionType, String uid);

    void onStreamConnectionChange(int sessionType, String uid, BJYRtcCommon.BJYStreamState state);

    void onVideoResolution(int rotation, String uid);

    void onRtcLag(String uid);

    void onRtcLagV1(String uid);

    void onTokenExpired_Agora();

    void onUserJoined_Agora(String uid);

    void onUserOffline_Agora(String uid, int reason);

    void onPublishServerReceived(String upStreamAddress);

    void onStreamInfo(HashMap<String, String> info);

    /**
     * BJYRtcAdapter.saveScreenshot passes the absolute path of the PNG it wrote, even when the
     * bitmap was null.
     */
    void onScreenshotReady(String uid, String imagePath);

    void onPublishFailed(int errCode, String errMsg, String uid);

    void onPublishFreeze(BJYRtcCommon.BJYEngineType engineType, String uid, boolean isFreeze);

    void onSubscribeFailed(String uid, int errCode, String errMsg, String streamId);

    /**
     * BJYRtcAdapter raises this right after giving the screen session to the player.
     */
    void onScreenCaptureStarted();

    void onScreenCapturePaused();

    void onScreenCaptureResumed();

    /**
     * BJYRtcAdapter.stopScreenCapture always reports 0 here.
     */
    void onScreenCaptureStoped(int err);

    void onNetworkQuality(String uid, int txQuality, int rxQuality);

    @Deprecated
    void onStreamLost(double audioLossRate, double videoLossRate);

    @Deprecated
    void onRemoteStreamLost(String uid, double audioLossRate, double videoLossRate);

    void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode stateCode, Object extra);

    void onAbnormalDisconnect(String errorCode, String errorMsg);

    void onPhoneStatus(boolean inCall);

    void onKickout(String reason);

    void onGetServersResult(Map<String, JSONArray> servers);

    void onAudioVolumeIndication(HashMap<String, String> speakers);
}
