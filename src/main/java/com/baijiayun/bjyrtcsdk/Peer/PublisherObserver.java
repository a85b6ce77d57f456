/*
 * Lets a Publisher pass its SDP offer and ICE candidates, errors, closing, stats and freeze state
 * up to its SFUSession.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Errors;

import org.json.JSONObject;

/**
 * Callbacks of a Publisher to its SFUSession.
 */
public interface PublisherObserver {
    void offer(JSONObject offerSdp);

    void iceCandidate(JSONObject candidate);

    /**
     * Reports an error together with a text message for it.
     */
    void errors(Errors error, String msg);

    void close();

    void onStreamStats(BJYRtcStats.PeerStats stats);

    void onPublishFreeze(String mediaServerName, boolean isFreeze);
}
