/*
 * Lets a Subscriber pass its signalling, errors, stream events, stats and freeze reports to the
 * session. All of them are keyed by the remote user's uid.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

import org.json.JSONObject;

/**
 * Callbacks of a Subscriber to its SFUSession.
 */
public interface SubscriberObserver {
    void offer(JSONObject offerSdp);

    void iceCandidate(JSONObject candidate);

    void errors(Errors error, String uid);

    void onStreamAvailable(String uid, RemoteStream stream);

    void close(String uid);

    void onRemoteStreamStats(BJYRtcStats.PeerStats stats);

    /**
     * excludedServerList is passed through as a string, together with a flag saying whether to
     * subscribe again.
     */
    void onVideoFreeze(String uid, String excludedServerList, boolean isResubscribe);

    /**
     * Reports a count for the given uid.
     */
    void onSetSwitchCount(int count, String uid);

    void onRemoteStreamReady(String uid, RemoteStream stream);
}
