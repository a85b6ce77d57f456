/*
 * Receives everything one SFUSession reports to the engine: the connection lifecycle, publish and
 * subscribe results with their session type, remote streams, stats, freezes, kicks and server
 * lists. Methods marked deprecated are still part of the interface, so every implementer must
 * provide them.
 */
package com.baijiayun.bjyrtcsdk;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Enums.BJYSessionType;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Callbacks of one SFUSession (and of the JRPCRouter that carries it) to the engine.
 */
public interface SFUSessionObserver {
    void warning();

    void connected();

    void disconnected();

    void authenticated();

    /**
     * published and unpublished carry the session type, so several sessions of one user can be
     * told apart.
     */
    void published(BJYSessionType sessionType, String uid);

    void unpublished(BJYSessionType sessionType, String uid);

    /**
     * Also passes the subscribed user's role as a string.
     */
    void subscribed(BJYSessionType sessionType, String uid, String role);

    void subscriberStream(String uid, RemoteStream stream, BJYSessionType type);

    void onSubStreamAvailable(String uid, RemoteStream stream, BJYSessionType sessionType);

    void unsubscribed(BJYSessionType sessionType, String uid);

    void error(Errors errors);

    /**
     * Reports the size of the first decoded frame from a remote user and an elapsed value.
     */
    void firstRemoteVideoDecoded(String uid, int width, int height, int elapsed);

    /**
     * The map is keyed by string on both sides.
     */
    void onAudioVolumeIndication(HashMap<String, String> speakers);

    @Deprecated
    void onStreamLost(double audioLoseRate, double videoLoseRate);

    @Deprecated
    void onRemoteStreamLost(String uid, double audioLoseRate, double videoLoseRate);

    @Deprecated
    void onNetworkQuality(String uid, int txQuality, int rxQuality);

    void onLocalStreamStats(BJYSessionType type, BJYRtcStats.PeerStats stats);

    void onRemoteStreamStats(String uid, BJYSessionType type, BJYRtcStats.PeerStats stats);

    void onKickout(String reason);

    /**
     * Server lists as JSON arrays, grouped under string keys.
     */
    void onGetServersResult(Map<String, JSONArray> servers);

    /**
     * Gives the error code and message of a failed subscribe together with the user and stream
     * ids.
     */
    void subscribeFailed(String userId, int errCode, String errMsg, String streamId);

    void onVideoFreeze(String uid);

    void pubServerReceived(String uid);

    /**
     * Gives the error code and message of a failed publish together with the uid.
     */
    void publishFailed(int errCode, String errMsg, String uid);

    /**
     * isFreeze reports, for the given uid, whether the published stream is frozen.
     */
    void onPublishFreeze(String uid, boolean isFreeze);

    @Deprecated
    void onStreamInfo(HashMap<String, String> infoMap);
}
