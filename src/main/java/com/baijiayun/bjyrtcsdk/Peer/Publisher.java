/*
 * Drives the sending side of a WebRTC session for the player's local stream. publish() runs on the
 * player's executor: it rebinds the local stream, builds a PeerConnection with the local tracks
 * and, when enabled, a two-layer simulcast transceiver, then creates an offer. SenderSDPHandler
 * sets the local description and hands the offer JSON to the PublisherObserver. After the local
 * description is set, it applies bitrate limits to the video sender. receivePubAnswer sends the
 * local ICE candidates queued so far and applies the remote answer, after which queued remote
 * candidates are added. Stats, freeze events and errors flow back through the same observer, and
 * close() or unpublished() tear the connection down.
 */
package com.baijiayun.bjyrtcsdk.Peer;

import com.baijiayun.AudioTrack;
import com.baijiayun.DataChannel;
import com.baijiayun.IceCandidate;
import com.baijiayun.MediaConstraints;
import com.baijiayun.MediaStream;
import com.baijiayun.MediaStreamTrack;
import com.baijiayun.PeerConnection;
import com.baijiayun.PeerConnectionFactory;
import com.baijiayun.RtpParameters;
import com.baijiayun.RtpReceiver;
import com.baijiayun.RtpSender;
import com.baijiayun.RtpTransceiver;
import com.baijiayun.SdpObserver;
import com.baijiayun.SessionDescription;
import com.baijiayun.StatsReport;
import com.baijiayun.VideoTrack;
import com.baijiayun.bjyrtcsdk.AsyncTaskEvents;
import com.baijiayun.bjyrtcsdk.BJYVideoEncConfig;
import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Configs;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Stream.AbstractStream;
import com.baijiayun.bjyrtcsdk.Stream.LocalStream;
import com.baijiayun.bjyrtcsdk.Stream.StreamParams;
import com.baijiayun.bjyrtcsdk.Stream.StreamQualityEvents;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.bjyrtcsdk.Util.Util;
import com.baijiayun.bjyrtcsdk.VideoBaseProps;
import com.baijiayun.bjyrtcsdk.VideoEncConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Publisher extends Peer {

    private static final String TAG = "bjyrtc-BJYRTCPublisher";
    /**
     * Used by sendFileInternal: the stream opened over file and a state that is set to BUSY when
     * sending starts.
     */
    private BufferedInputStream bufferedInputStream;
    private File file;
    private Peer.FileState fileState;
    /**
     * Set through addObserver and cleared by close(); once it is null, reportError,
     * sendLocalCandidate, the offer and the stats forwarding all do nothing.
     */
    private PublisherObserver mObserver;
    /**
     * Holds the SenderHandler given to the factory in createPeerConnectionInternal, and is cleared
     * in resetVariables.
     */
    private PeerConnection.Observer mPeerConnectionObserver;
    /**
     * Created in publish() after the connection exists, and used for both setLocalDescription and
     * setRemoteDescription; onSetSuccess tells the two apart by whether a remote description is
     * present. It is null after a reset, so a late answer in receiveInternal is not applied.
     */
    private SenderSDPHandler mSdpObserver;
    // Queued local candidates, sent to opposite in receivePubAnswer.
    private LinkedList<IceCandidate> queuedLocalCandidates = new LinkedList<>();
    /**
     * Remote candidates that arrive before the answer has been applied wait here, because
     * addIceCandidate needs a remote description; onSetSuccess drains them once
     * remoteDescriptionSet turns true.
     */
    private LinkedList<IceCandidate> queuedRemoteCandidates = new LinkedList<>();
    private boolean remoteDescriptionSet = false;

    /**
     * Captured in createPeerConnectionInternal; updateBitrateRange needs the video sender and
     * returns early without it.
     */
    private RtpSender mVideoRtpSender = null;
    private RtpSender mAudioRtpSender = null;

    // Current publish state.
    private PUBLISH_STATE mPubState = PUBLISH_STATE.INIT;

    /**
     * In the shown code, publish() moves INIT to PUBLISHING, receivePubAnswer sets PUBLISHED,
     * unpublished() sets UNPUBLISHED, and close() or an ICE/connection failure puts the state back
     * to INIT.
     */
    public enum PUBLISH_STATE {
        INIT,
        PUBLISHING,
        PUBLISHED,
        UNPUBLISHING,
        UNPUBLISHED
    }

    // Stream opposite id.
    private String opposite;
    /**
     * Each binary data-channel message in sendFileInternal carries at most 16 × 1024 = 16384
     * bytes.
     */
    private static final int chunkSize = 16 * 1024;
    private double fileSize = 0;
    private StreamParams mStreamParams;

    /**
     * Counts consecutive stats reports whose sent video frame rate is zero.
     */
    private int mFpsSendFreezeCount = 0;

    /**
     * Read from the player at construction. It selects the SDP semantics, addTrack versus
     * addStream, whether the simulcast transceiver is added, and whether the answer's m-lines are
     * reordered.
     */
    private boolean mUseUnifiedPlan = true;
    /**
     * The scale factor given to the r0 encoding. It defaults to 2.0 and is recomputed by
     * updateSmallStreamDownBy when both resolutions are known.
     */
    private Double mSmallStreamDownBy = 2.0;

    /**
     * updateBitrateRange matches SMALL_STREAM_RID to give that encoding the small-stream limits;
     * every other rid gets the main-stream limits.
     */
    private final String SMALL_STREAM_RID = "r0";
    private final String MAIN_STREAM_RID = "r1";

    /**
     * Relies on mLivePlayer being available as soon as the Peer constructor returns, since it is
     * dereferenced right away.
     */
    public Publisher(PeerParameters params, AbstractStream stream) {
        super(params);
        mUseUnifiedPlan = mLivePlayer.useUnifiedPlan();
    }

    public void setStreamParams(StreamParams params) {
        mStreamParams = params;
    }

    /**
     * Any early return leaves the previous factor (2.0 by default) and the simulcast flag
     * unchanged.
     */
    private void updateSmallStreamDownBy() {
    	// Already checked by related caller, mSFUSessionOptions should not be null.
        VideoBaseProps smallStreamProps = mSFUSessionOptions.getSmallStreamProps();
        if (smallStreamProps == null) {
            return;
        }
        if (mLivePlayer == null) {
            return;
        }

    	VideoEncConfig encConfig = mLivePlayer.getVideoEncConfig();
        if (encConfig == null) {
            return;
        }
        VideoBaseProps mainStreamProps = encConfig.getSelectedVideoProp();
        if (mainStreamProps == null) {
            return;
        }
        // Equal pixel counts turn simulcast off even when the shapes differ, e.g. 640x360 against
        // 360x640.
        int smallStreamPixels = smallStreamProps.resolution.pixels;
        if (mainStreamProps.resolution.pixels == smallStreamPixels) {
            LogUtil.i(TAG, "Small stream equals to main stream, disable publish dual stream");
            mLivePlayer.setSimulcastEnabled(false);
        } else {
            // Compares the longer sides, so orientation does not matter. For example, main
            // 1280x720 and small 320x180 give 1280 / 320 = 4.0.
            int smallStreamBigVal = Math.max(smallStreamProps.resolution.width,  smallStreamProps.resolution.height);
            mSmallStreamDownBy = (double)Math.max(mainStreamProps.resolution.width, mainStreamProps.resolution.height)
                    / smallStreamBigVal;
            // A small stream at least as large as the main one, e.g. main 640x360 with small
            // 1280x720 giving 0.5, turns simulcast off instead of scaling up.
            if (mSmallStreamDownBy <= 1.0) {
                LogUtil.i(TAG, "Small stream bigger than main stream, disable publish dual stream");
                mLivePlayer.setSimulcastEnabled(false);
            } else {
                LogUtil.i(TAG, "Update small stream down by factor: " + mSmallStreamDownBy);
            }
        }
    }

    /**
     * Every report is logged first. Forwarding stops when there is no observer, the peer is
     * closed, or no local stream exists.
     */
    private BJYRtcStats.PeerStatsObserver mWebRTCLogObserver = new BJYRtcStats.PeerStatsObserver() {
        @Override
        public void onStats(BJYRtcStats.PeerStats statsObj) {
            BJYRtcStats.PublisherStats statsReport = (BJYRtcStats.PublisherStats)statsObj;
            LogUtil.d("PublisherStats", statsReport.toString());
            LocalStream localStream = getLocalStream();
            if (mObserver == null || isClose() || localStream == null) {
                return;
            }

            // Skips reports whose id does not match the local stream's id, so only this stream's
            // stats reach onStreamStats.
            if (localStream.getId() != statsReport.id) {
                return;
            }

            // 发送帧数为0
            if (statsReport.videoFpsSent == 0) {
                // Rises by one for each zero-fps report and wraps back to 0 on reaching 15, so 15
                // zero reports in a row leave it at 0; any nonzero report resets it.
                ++mFpsSendFreezeCount;
                if (mFpsSendFreezeCount >= 15) {
                    mFpsSendFreezeCount = 0;
                }
            } else {
                mFpsSendFreezeCount = 0;
            }

            mObserver.onStreamStats(statsObj);
        }
    };

    /**
     * Attached only when mEnableStatsReport is set. It forwards the raw reports as a dynamic log
     * entry under the local user number, and skips them when the player or that number is null.
     */
    private BJYRtcStats.PeerStatsReporter mStatsReporter = new BJYRtcStats.PeerStatsReporter() {
        @Override
        public void onComplete(ArrayList<StatsReport> reports) {
            String localUserNumber = mStreamParams.getLocalUserNumber();

            if (mLivePlayer != null && localUserNumber != null) {
                mLivePlayer.sendPeerStatsLog(Enums.LogReportType.LOG_TYPE_DYNAMIC, reports, localUserNumber, null);
            }
        }
    };

    /**
     * The local stream belongs to the player rather than to this peer; it is null when there is no
     * player.
     */
    private LocalStream getLocalStream() {
        if (mLivePlayer != null) {
            return mLivePlayer.getLocalStream();
        }
        return null;
    }


    /**
     * Errors raised after close() has cleared mObserver are dropped.
     */
    private void reportError(Errors error) {
        if (mObserver != null) {
            mObserver.errors(error, null);
        }
    }

    public PUBLISH_STATE getPublishState() {
        return mPubState;
    }

    public void setPublishState(PUBLISH_STATE state) {
        mPubState = state;
    }

    /**
     * The assignment runs as a task on the player's executor, so it takes effect when that task
     * runs, not when this method returns.
     */
    public void addObserver(final PublisherObserver iObserver) {
        mLivePlayer.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mObserver = iObserver;
            }
        });
    }

    /**
     * Sends {"type":"message","content":data} as a UTF-8 text frame; the message is dropped when
     * the data channel is missing or not OPEN.
     */
    public void sendMessage(final String data) {
        mLivePlayer.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "message");
                    json.put("content", data);
                    if (dataChannel != null && dataChannel.state() == DataChannel.State.OPEN) {
                        // A false binary flag marks the buffer as text on the data channel.
                        ByteBuffer buffer = ByteBuffer.wrap(json.toString().getBytes(Charset.forName("UTF-8")));
                        DataChannel.Buffer b = new DataChannel.Buffer(buffer, false);
                        dataChannel.send(b);
                    }
                } catch (JSONException e) {
                    reportError(Errors.E50000);
                }
            }
        });
    }

    /**
     * Builds the signalling message {type:"offer", to, channelId, candidate:{sdpMid, candidate,
     * sdpMLineIndex}} for one local candidate and passes it to mObserver.iceCandidate.
     */
    private void sendLocalCandidate(IceCandidate iceCandidate) {
        JSONObject json = new JSONObject();
        JSONObject cand = new JSONObject();
        // Returns before any field is filled when no observer is set, so the candidate is dropped,
        // not queued.
        if (mObserver == null) return;
        try {
            json.put("type", "offer");
            json.put("to", opposite);
            json.put("channelId", mPeerConnectionId);
            cand.put("sdpMid", iceCandidate.sdpMid);
            cand.put("candidate", iceCandidate.sdp);
            cand.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
            json.put("candidate", cand);
            LogUtil.v(TAG, json.toString());
            mObserver.iceCandidate(json);
        } catch (JSONException e) {
            reportError(Errors.E50000);
        }
    }

    /**
     * Parses sdpMid, sdpMLineIndex and candidate from the message. A missing key is logged and the
     * candidate dropped, and nothing happens when there is no player.
     */
    public void addRemoteICECandidate(final JSONObject obj) {
        if (mLivePlayer != null) {
            mLivePlayer.getExecutor().execute(() -> {
                try {
                    IceCandidate iceCandidate = new IceCandidate
                            (obj.getString("sdpMid"), obj.getInt("sdpMLineIndex"), obj.getString("candidate"));
                    // Before onSetSuccess has applied the answer, the candidate goes to
                    // queuedRemoteCandidates instead of the connection.
                    if (remoteDescriptionSet) {
                        LogUtil.i(TAG, "Add remote ice candidate to peerconnection");
                        mPeerConnection.addIceCandidate(iceCandidate);
                    } else {
                        LogUtil.i(TAG, "Add remote ice candidate to remote candidate queue");
                        queuedRemoteCandidates.add(iceCandidate);
                    }
                } catch (JSONException e) {
                    LogUtil.e("Publisher JSON Error ", e.getMessage());
                }
            });
        }
    }

    public void receivePubReady() {
    }
    
    /**
     * Marks the publish as PUBLISHED and the status as CONNECTED at once, before the answer is
     * applied. The ICE flush and the answer handling are posted to the executor in that order.
     */
    public void receivePubAnswer(final JSONObject origSdp) {
        mPubState = PUBLISH_STATE.PUBLISHED;
        if (mLivePlayer != null) {
            mLivePlayer.toggleAudioSave(true);
        }
        // From this point onIceCandidate sends new candidates directly instead of queuing them.
        status = Configs.ConnectState.CONNECTED;
        if (mLivePlayer != null) {
            mLivePlayer.getExecutor().execute(() -> {
                // Candidates gathered while the status was DISCONNECTED are sent first, then the
                // queue is emptied so none is sent twice.
                for (IceCandidate iceCandidate : queuedLocalCandidates) {
                    sendLocalCandidate(iceCandidate);
                }
                queuedLocalCandidates.clear();
                receiveInternal(origSdp);
            });
        }
    }

    /**
     * The body runs later on the executor, but the 5000 ms timeout below is scheduled at once from
     * the caller's thread.
     */
    public void publish(final boolean isSpeaker, final boolean isPreview, AsyncTaskEvents asyncTaskEvents) {
        mLivePlayer.getExecutor().execute(() -> {
            final MediaConstraints constraints = new MediaConstraints();
            // Besides sending, the offer asks to receive audio and video; DTLS-SRTP key agreement
            // is an optional constraint.
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
            constraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));

            // The local stream is bound to this peer and initialised with isSpeaker before the
            // connection is built, so its tracks and media stream exist when
            // createPeerConnectionInternal reads them.
            setPeerState(PEER_STATE.INIT);
            if (getLocalStream() != null) {
                // 重设peer
                getLocalStream().setPeer(Publisher.this);
                getLocalStream().init(isSpeaker);
            }

            // On failure the publish state is left as it was and E20004 is reported; the timeout
            // scheduled below still runs.
            if (!createPeerConnectionInternal()) {
                LogUtil.e(TAG, "Create PeerConnection failed, reset publish state to init");
                reportError(Errors.E20004);
                return;
            }
            mSdpObserver = new SenderSDPHandler();
            // The state becomes PUBLISHING only after the connection and SDP handler exist; the
            // offer result then goes to SenderSDPHandler.onCreateSuccess.
            mPubState = PUBLISH_STATE.PUBLISHING;
            LogUtil.v(TAG, "Publish start, create offer......");
            mPeerConnection.createOffer(mSdpObserver, constraints);
            // 开始统计webrtc状态
            runRtcStatsReport();
	    });
        // Schedules the publish timeout on mHandler, if there is one.
        if (mHandler != null) {
            mHandler.postDelayed(publishTimeoutRunnable, 5000);
        }
    }
    
    /**
     * After 5 s this reports E20004 unless the state is PUBLISHED, UNPUBLISHED or UNPUBLISHING.
     * For example, a publish still PUBLISHING, or reset to INIT by a failure, triggers it;
     * resetVariables cancels it.
     */
    private final Runnable publishTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
        	if (mPubState != PUBLISH_STATE.PUBLISHED
        			&& mPubState != PUBLISH_STATE.UNPUBLISHED 
        			&& mPubState != PUBLISH_STATE.UNPUBLISHING) {
        		reportError(Errors.E20004);
        	}
        }
    };

    /**
     * Clears everything tied to one connection, so the next publish starts with empty candidate
     * queues, no senders and a fresh SDP handler.
     */
    private void resetVariables() {
        mAudioRtpSender = null;
        mVideoRtpSender = null;
        queuedLocalCandidates.clear();
        queuedRemoteCandidates.clear();
        remoteDescriptionSet = false;
        mFpsSendFreezeCount = 0;
        mSdpObserver = null;
        mPeerConnectionObserver = null;
        // Removes a pending publish timeout so a torn-down publish does not report E20004 later.
        if (mHandler != null) {
            mHandler.removeCallbacks(publishTimeoutRunnable);
        }
        // The local stream is told to drop its renderer and mark itself unpublished only when a
        // connection exists; both callers run this before closeInternal.
        if (mPeerConnection != null && getLocalStream() != null) {
            getLocalStream().updateVideoRenderer(null, false);
            getLocalStream().unpublished();
        }
    }

    /**
     * Sets the peer state to CLOSE first, because the queued tasks and callbacks here check
     * isClose() before acting. It then drops the observers, turns audio saving off and unbinds the
     * local stream.
     */
    public void close() {
        setPeerState(PEER_STATE.CLOSE);
        mObserver = null;
        mWebRTCLogObserver = null;
        if (mLivePlayer != null) {
            mLivePlayer.toggleAudioSave(false);
        }
        resetVariables();
        if (getLocalStream() != null) {
            getLocalStream().setPeer(null);
        }
        try {
            super.closeInternal("Publisher");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // INIT lets publish() run again on this instance.
        mPubState = PUBLISH_STATE.INIT;
    }

    /**
     * Tears down like close() but keeps mObserver, the stats observer and the local stream's peer
     * binding, and ends in UNPUBLISHED, which the publish timeout treats as done.
     */
    public void unpublished() {
        LogUtil.v(TAG, Util.getThreadInfo() + "unpublished() in");
        if (mPeerConnection != null) {
            if (getLocalStream() != null) {
                LogUtil.v(TAG, "isMediaStreamAlive:" + getLocalStream().isMediaStreamAlive());
            }
        }

        resetVariables();

        try {
            super.closeInternal("Publisher");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPubState = PUBLISH_STATE.UNPUBLISHED;
    }

    /**
     * Receives PeerConnection callbacks; state changes that report errors or notify the observer
     * are posted to the player's executor and skipped once the peer is closed.
     */
    private class SenderHandler implements PeerConnection.Observer {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            LogUtil.v(TAG, "onSignalingChange:" + signalingState);
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
            LogUtil.i(TAG, "Publisher onConnectionChange:" + newState);
            if (newState == PeerConnection.PeerConnectionState.CONNECTED) {
                setPeerState(PEER_STATE.CONNECTED);
            }
            if (mLivePlayer != null && !isClose()) {
                mLivePlayer.getExecutor().execute(() -> {
                    if (newState == PeerConnection.PeerConnectionState.FAILED) {
                        LogUtil.e(TAG, "Publisher onConnectionChange to Failed , Observer errors!");
                        setPeerState(PEER_STATE.FAILED);
                        reportError(Errors.E50004);
                        mPubState = PUBLISH_STATE.INIT;
                    }
                });
            }
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {

        }

        /**
         * CLOSED and DISCONNECTED ask the observer to close; FAILED resets the publish state to
         * INIT and reports E50003.
         */
        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            LogUtil.i(TAG, "Publisher onIceConnectionChange: " + iceConnectionState);
            if (mLivePlayer != null && !isClose()) {
                mLivePlayer.getExecutor().execute(() -> {
                    if (iceConnectionState == PeerConnection.IceConnectionState.CLOSED ||
                            iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
		                if (mObserver != null) {
                            mObserver.close();
                        }
                    } else if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
                        mPubState = PUBLISH_STATE.INIT;
                        LogUtil.e(TAG, "Publisher Ice Connection change to failed, Observer error");
                        reportError(Errors.E50003);
                    }
                });
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
            LogUtil.v(TAG, "onIceConnectionReceivingChange: " + b);
        }

        /**
         * Candidates found while the status is DISCONNECTED are queued for receivePubAnswer; once
         * it is CONNECTED they are sent right away, and in a status that is neither they are
         * dropped.
         */
        @Override
        public void onIceCandidate(final IceCandidate iceCandidate) {
            LogUtil.v(TAG, "onIceCandidate: " + iceCandidate);
            mLivePlayer.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (isClose()) {
                    	return;
                    }
                    if (status == Configs.ConnectState.DISCONNECTED) {
                        queuedLocalCandidates.add(iceCandidate);
                    }
                    if (status == Configs.ConnectState.CONNECTED) {
                        sendLocalCandidate(iceCandidate);
                        // 检测ice
                        if (iceCandidate.sdp.contains("typ host")) {
                            // The candidate type is found by substring in the SDP line ("typ
                            // host", "typ srflx", "typ relay"), and only for candidates sent here,
                            // not those flushed from the queue.
                            candidateTypes.host = true;
                        }
                        if (iceCandidate.sdp.contains("typ srflx")) {
                            candidateTypes.srflx = true;
                        }
                        if (iceCandidate.sdp.contains("typ relay")) {
                            candidateTypes.relay = true;
                        }
                    }
                }
            });
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            LogUtil.v(TAG, "onAddStream");
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            LogUtil.v(TAG, "onRemoveStream");
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            LogUtil.v(TAG, "onDataChannel: " + dataChannel.label());
        }

        @Override
        public void onRenegotiationNeeded() {
            LogUtil.v(TAG, "onRenegotiationNeeded");
        }


        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        }
    }

    /**
     * One instance serves both the offer creation and the two description sets of a publish.
     */
    private class SenderSDPHandler implements SdpObserver {
        /**
         * Acts only while no remote description is set, which is the initial offer. It rewrites
         * the SDP to prefer the player's video codec, sets it locally and sends the offer without
         * waiting for that set to succeed.
         */
        @Override
        public void onCreateSuccess(final SessionDescription originalSdp) {
            mLivePlayer.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (isClose()) {
                    	return;
                    }
                    if (mPeerConnection != null && mPeerConnection.getRemoteDescription() == null) {
                        String sdpDescription = originalSdp.description;
                        sdpDescription = Util.preferCodec(sdpDescription, mLivePlayer.getVideoCodec().toString(), false, "Publisher_SenderSDPHandler");
                        final SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER, sdpDescription);
                        if (mSdpObserver != null) {
                            // A null result from preferCodec reports E10001 and sends no offer.
                            if (sdpDescription == null) {
                                LogUtil.e(TAG, "## Local sdpString is null, can not send offer.Observer error");
                                reportError(Errors.E10001);
                                return;
                            }
                            LogUtil.i(TAG, "set local sdp: " + sdpDescription);
                            mPeerConnection.setLocalDescription(mSdpObserver, sdp);
                        }

                        try {
                            JSONObject json = new JSONObject();
                            JSONObject config = new JSONObject();
                            if (getLocalStream() != null) {
                                config.put("stream", getLocalStream().getId());
                                config.put("video", null != getLocalStream().getVideoTrack());
                                config.put("audio", null != getLocalStream().getAudioTrack());
                            } else {
                                config.put("stream", false);
                            }
                            // The config part of the offer tells the other side the stream id, or
                            // false without a local stream, which tracks exist, and the peer's
                            // attr and data settings.
                            config.put("attr", mPeerParams.jsonData);
                            config.put("data", mPeerParams.hasData);
                            JSONObject payload = new JSONObject();
                            // The type is the lower-case enum name, "offer" here, beside the
                            // rewritten SDP text.
                            payload.put("type", sdp.type.toString().toLowerCase());
                            payload.put("sdp", sdp.description);

                            json.put("to", opposite);
                            json.put("sdp", payload);
                            json.put("channelId", mPeerConnectionId);
                            json.put("config", config);
                            if (mObserver != null) {
                                mObserver.offer(json);
                            }
                        } catch (JSONException e) {
                            reportError(Errors.E50000);
                        }
                    }
                }
            });
        }

        /**
         * Without a remote description the local offer has just been set, so the sender's
         * encodings exist and bitrates can be applied. Otherwise the answer was applied and queued
         * remote candidates are added.
         */
        @Override
        public void onSetSuccess() {
            mLivePlayer.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (isClose()) {
                    	return;
                    }
                    if (mPeerConnection != null && mPeerConnection.getRemoteDescription() == null) {
                        LogUtil.i(TAG, "Sdp onSetSuccess: local description");
                        // 本地sdp设置完毕，可以设置视频编码码率
                        updateBitrateRange();
                    } else {
                        LogUtil.i(TAG, "Sdp onSetSuccess: remote description");
                        // The flag is set before the queue is drained in the same task, so
                        // addRemoteICECandidate tasks that run later add candidates directly.
                        remoteDescriptionSet = true;
                        for (IceCandidate iceCandidate : queuedRemoteCandidates) {
                            mPeerConnection.addIceCandidate(iceCandidate);
                        }
                        queuedRemoteCandidates.clear();
                    }
                }
            });
        }

        /**
         * Both failure callbacks report E20005 straight from the callback thread, not through the
         * executor.
         */
        @Override
        public void onCreateFailure(String s) {
            LogUtil.e(TAG, "##### Publisher peerconnection SdpObserver onCreateFailure: " + s);
            reportError(Errors.E20005);
        }

        @Override
        public void onSetFailure(String s) {
            LogUtil.e(TAG, "##### Publisher peerconnection SdpObserver onSetFailure: " + s);
            reportError(Errors.E20005);
        }
    }


    // Applies the remote answer sdp to the peerconnection.
    private void receiveInternal(final JSONObject origSdp) {
        // Skipped when there is no observer or no answer. A missing "sdp" key reports E50000.
        mLivePlayer.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (mObserver != null && origSdp != null) {
                    try {
                        String remoteSdpDescription = origSdp.getString("sdp");
                        remoteSdpDescription = Util.preferCodec(remoteSdpDescription, mLivePlayer.getVideoCodec().toString(), false, "Publisher_receiveInternal");

                        // The selected video props' startBitrate, if nonzero, is written into the
                        // answer as the start bitrate for the player's codec; the cast assumes the
                        // selected props are BJYVideoProps.
                        int maxBitrateKbps = 0;
                        if (mLivePlayer.getVideoEncConfig() != null) {
                            VideoBaseProps vProp = mLivePlayer.getVideoEncConfig().getSelectedVideoProp();
                            if (vProp != null) {
                                maxBitrateKbps = ((BJYVideoEncConfig.BJYVideoProps)vProp).startBitrate;
                            }
                        }
                        if (maxBitrateKbps != 0) {
                            remoteSdpDescription = Util.setStartBitrate(mLivePlayer.getVideoCodec().toString(), true, remoteSdpDescription, maxBitrateKbps);
                        }
                        // Under unified plan the answer's m-lines are reordered before it is
                        // applied.
                        if (mUseUnifiedPlan) {
                        	remoteSdpDescription = Util.changeMLineOrder(remoteSdpDescription);
                        }
                        final SessionDescription origDesc = new SessionDescription(SessionDescription.Type.ANSWER, remoteSdpDescription);

                        // The answer is applied only while a connection and SDP handler exist;
                        // after a reset both are gone and it is silently skipped.
                        if (mPeerConnection != null && mSdpObserver != null) {
                            LogUtil.i(TAG, "set remote sdp: " + remoteSdpDescription);
                            mPeerConnection.setRemoteDescription(mSdpObserver, origDesc);
                        }
                    } catch (JSONException e) {
                        reportError(Errors.E50000);
                    }
                }
            }
        });
    }

    /**
     * Sends {"type":"file","file":{type, name, size}} as a text frame on the data channel; it is
     * dropped when the channel is not OPEN.
     */
    private void sendFileName(final String name, final double size, final String mime) {
        mLivePlayer.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                JSONObject file = new JSONObject();
                try {
                    json.put("type", "file");
                    file.put("type", mime);
                    file.put("name", name);
                    file.put("size", size);
                    json.put("file", file);
                    LogUtil.v(TAG, json.toString());
                    if (dataChannel != null && dataChannel.state() == DataChannel.State.OPEN) {
                        ByteBuffer buffer = ByteBuffer.wrap(json.toString().getBytes(Charset.forName("UTF-8")));
                        DataChannel.Buffer b = new DataChannel.Buffer(buffer, false);
                        dataChannel.send(b);
                    }
                } catch (JSONException e) {
                    reportError(Errors.E50000);
                }
            }
        });
    }

    /**
     * Runs on the calling thread and sends the file over fileChannel in binary frames. remain
     * falls by the bytes each read returns; a missing file is printed and nothing is sent.
     */
    private void sendFileInternal() {
        fileState = FileState.BUSY;
        LogUtil.v(TAG, "Send file name:" + file.getName() + " size:" + fileSize);
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            double remain = fileSize;
            while (remain > 0) {
                try {
                    byte[] bytes;
                    DataChannel.Buffer b;
                    // For example, fileSize 40000 gives chunks of 16384, 16384 and then 40000 −
                    // 32768 = 7232 bytes, the last array sized to what remains.
                    if (remain > chunkSize) {
                        bytes = new byte[chunkSize];
                        remain -= bufferedInputStream.read(bytes, 0, chunkSize);
                    } else {
                        bytes = new byte[(int) remain];
                        remain -= bufferedInputStream.read(bytes, 0, (int) remain);
                    }
                    ByteBuffer buffer = ByteBuffer.wrap(bytes);
                    b = new DataChannel.Buffer(buffer, true);
                    fileChannel.send(b);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 相乘
    int intXdouble(int a, double b) {
        // BigDecimal multiplies exactly and intValue truncates toward zero, e.g. 301 × 0.5 = 150.5
        // gives 150.
        BigDecimal bigDecimalA = new BigDecimal(a);
        BigDecimal bigDecimalB = new BigDecimal(b);
        int result = bigDecimalA.multiply(bigDecimalB).intValue();

        return result;
    }

    // 根据默认码率设置，更新最大、最小码率
    public void updateBitrateRange() {
        // Called from onSetSuccess after the local description is set. Before that, the sender's
        // encodings list can be empty and the method returns after a warning.
        if (mVideoRtpSender == null) {
            return;
        }
        if (mLivePlayer == null) {
            return;
        }

        RtpParameters videoSenderParameters = mVideoRtpSender.getParameters();
        if (videoSenderParameters.encodings.size() == 0) {
            LogUtil.w(TAG, "RtpParameters are not ready.");
            return;
        }
        BJYVideoEncConfig videoEncConfig = (BJYVideoEncConfig)mLivePlayer.getVideoEncConfig();
        if (videoEncConfig == null) {
            return;
        }
        BJYVideoEncConfig.BJYVideoProps props = (BJYVideoEncConfig.BJYVideoProps)videoEncConfig.getSelectedVideoProp();
        // Limits are in kbps in the props and in bps on the encoding, hence the ×1000. For
        // example, main minBitrate 200 and bitRate 1000 give r1 200000–1000000 bps.
        for (RtpParameters.Encoding encoding : videoSenderParameters.encodings) {
            if (SMALL_STREAM_RID.equals(encoding.rid)) {
                // The r0 branch reads mSFUSessionOptions and so assumes it is set whenever a
                // small-stream encoding exists.
                BJYVideoEncConfig.BJYVideoProps smallStreamProps = (BJYVideoEncConfig.BJYVideoProps)mSFUSessionOptions.getSmallStreamProps();
                if (smallStreamProps == null) {
                    // Without small-stream props, r0 gets half the main limits at the main frame
                    // rate. For example, 200/1000 kbps gives 100000–500000 bps.
                    encoding.minBitrateBps = intXdouble(props.minBitrate, 0.5) * 1000;
                    encoding.maxBitrateBps = intXdouble(props.bitRate, 0.5) * 1000;
                    encoding.maxFramerate = props.frameRate;
                } else {
                    encoding.minBitrateBps = smallStreamProps.minBitrate * 1000;
                    encoding.maxBitrateBps = smallStreamProps.bitRate * 1000;
                    encoding.maxFramerate = smallStreamProps.frameRate;
                }
            } else {
                encoding.minBitrateBps = props.minBitrate * 1000;
                encoding.maxBitrateBps = props.bitRate * 1000;
                encoding.maxFramerate = props.frameRate;
            }
            // Log the video encoding information after it is updated.
            LogUtil.v(TAG, "RtpVideoSender, encoding[" + "rid=" + encoding.rid + ", min/maxBitrate="
                    + encoding.minBitrateBps + "," + encoding.maxBitrateBps + ", maxFramerate=" + encoding.maxFramerate + ", numTemporalLayers="
                    + encoding.numTemporalLayers + ", scaleResolutionDownBy=" + encoding.scaleResolutionDownBy + ", ssrc=" + encoding.ssrc);
        }
        // A rejected setParameters is only logged, so the encodings keep their previous limits.
        if (!mVideoRtpSender.setParameters(videoSenderParameters)) {
            LogUtil.e(TAG, "RtpSender.setParameters failed.");
        }

        LogUtil.i(TAG, "Update local video config: [" + props.resolution.width + "x" + props.resolution.height
                + ", " + props.minBitrate + ", " + props.bitRate + ", " + props.frameRate + "]");
    }

    /**
     * Blocks the calling thread, polling every 20 ms until the player reports its preview ready;
     * an interrupt is printed and polling goes on.
     */
    private void waitForPreviewReady() {
        if (mLivePlayer == null) {
            return;
        }
        while (!mLivePlayer.isPreviewReady()) {
            LogUtil.w(TAG, "### Preview is initialize local stream, wait...");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // 根据sfu options添加发送端双流transceiver
    private void addSimulcastTranceiver() {
        // Recomputes the scale factor first, because that can turn simulcast off before the check
        // below.
        updateSmallStreamDownBy();
        // 只有在unified-plan模式下才可以设置RtpTransceiver，因此判断sdp语义格式
        if (mUseUnifiedPlan) {
            // Only unified plan with simulcast enabled adds a transceiver; under Plan B nothing is
            // added here.
            if (mLivePlayer.isSimulcastEnabled()) {
                List<RtpParameters.Encoding> encodings = new ArrayList<>();
                // r1 is sent at full resolution and r0 downscaled by mSmallStreamDownBy. For
                // example, a factor of 4.0 sends a 1280x720 source as 320x180.
                encodings.add(new RtpParameters.Encoding(MAIN_STREAM_RID, true, 1.0));
                encodings.add(new RtpParameters.Encoding(SMALL_STREAM_RID, true, mSmallStreamDownBy));

                RtpTransceiver.RtpTransceiverInit transceiverInit = new RtpTransceiver.RtpTransceiverInit(
                        RtpTransceiver.RtpTransceiverDirection.SEND_RECV,
                        Collections.emptyList(),
                        encodings
                );
                // Added as SEND_RECV with no stream ids, before any track is added and before
                // createOffer, so both rids appear in the offer.
                String tScvMid = mPeerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, transceiverInit)
                        .getMid();
                LogUtil.i(TAG, "Add publisher transceiver: " + tScvMid);
            }
        }
    }

    // Create peerconnection and add local mStream to it.
    private boolean createPeerConnectionInternal() {
        // Get peerconnection pcfactory from liveplayer
        if (mLivePlayer == null) {
            return false;
        }
        // Returns false without a player or factory, before any connection exists.
        PeerConnectionFactory pcFactory = mLivePlayer.getPeerConnectionFactory();
        if (pcFactory == null) {
        	return false;
        }

        // TCP candidates are off, bundling is balanced, RTCP mux is required, and the certificate
        // uses RSA; semantics follow mUseUnifiedPlan.
        final PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(mPeerParams.iceServers);
        config.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        config.bundlePolicy = PeerConnection.BundlePolicy.BALANCED;
        config.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        config.keyType = PeerConnection.KeyType.RSA;
        config.audioJitterBufferFastAccelerate = true;
        config.enableCpuOveruseDetection = false;
        config.sdpSemantics = mUseUnifiedPlan ? PeerConnection.SdpSemantics.UNIFIED_PLAN : PeerConnection.SdpSemantics.PLAN_B;

        // The SenderHandler is stored in mPeerConnectionObserver as it is passed in. The
        // connection id is refreshed right after, before the transceiver is added.
        mPeerConnection = pcFactory.createPeerConnection(config, mPeerConnectionObserver = new SenderHandler());
        updatePeerConnectionId();
        LogUtil.i(TAG, "Update Publisher PeerConnection id:" + getPeerConnectionId());
        // 增加transceiver以设置rid，必须位于createOffer之前，且peerconnection变量
        // 已经赋值, 在地址变量mPeerConnectionId更新之后。
        addSimulcastTranceiver();

        if (getLocalStream() != null) {
            MediaStream stream = getLocalStream().getMediaStream();
            // A local stream without a MediaStream fails after the connection has already been
            // created, so the caller reports E20004 with that connection still set.
            if (stream == null) {
                LogUtil.e(TAG, "FATAL: Local MediaStream is null, cannot create offer!!");
                return false;
            }
            // Add tracks to PeerConnection.
            if (mUseUnifiedPlan) {
                    // Under unified plan each existing track is added with the same single stream
                    // id, and the returned senders are kept for updateBitrateRange.
                    List<String> streamIds = Collections.singletonList("ARDAMS");
                    VideoTrack videoTrack = getLocalStream().getVideoTrack();
                    AudioTrack audioTrack = getLocalStream().getAudioTrack();
                    if (videoTrack != null) {
                        mVideoRtpSender = mPeerConnection.addTrack(videoTrack, streamIds);
                    }
                    if (audioTrack != null) {
                        mAudioRtpSender = mPeerConnection.addTrack(audioTrack, streamIds);
                    }
            } else {
                LogUtil.v(TAG, "Add local media mStream and create offer");
                // Plan B adds the whole stream, then finds the senders by their track kind,
                // "video" or "audio".
                mPeerConnection.addStream(stream);
                // Found video and audio rtp senders.
                if (mPeerConnection.getSenders().size() != 0) {
                    for (RtpSender sender : mPeerConnection.getSenders()) {
                        if (sender.track() != null) {
                            String trackType = sender.track().kind();
                            if (trackType.equals("video")) {
                                LogUtil.v(TAG, "Found video sender.");
                                mVideoRtpSender = sender;
                            } else if (trackType.equals("audio")) {
                                LogUtil.v(TAG, "Found audio sender.");
                                mAudioRtpSender = sender;
                            }
                        }
                    }
                } else {
                    LogUtil.e(TAG, "Failed to get RtpSenders from local peerconnection");
                }
            }
        }
        // Without a local stream no tracks are added, but the peer still becomes CREATED and true
        // is returned.
        setPeerState(PEER_STATE.CREATED);
        return true;
    }

    /**
     * Runs at the end of the publish task, after createOffer has been called, and only when a
     * local stream exists.
     */
    private void runRtcStatsReport() {
        if (getLocalStream() != null) {
            mWebRTCLog = new BJYRtcStats(mPeerConnection,
                    Role.Publisher,
                    getLocalStream(),
                    mWebRTCLogObserver,
                    mPeerParams.enableQualityMonitor,
                    mSFUSessionOptions,
                    mLivePlayer.getExecutor(),
                    mLivePlayer.getContext(),
                    this.mHandler);
            // Raw reports go to mStatsReporter only when stats reporting is enabled.
            if (mEnableStatsReport) {
                mWebRTCLog.setStatsReporter(mStatsReporter);
            }
            mWebRTCLog.start();
            // Default quality checks use mStreamParams, so setStreamParams should be called before
            // publish().
            mWebRTCLog.addDefaultCheck(mStreamParams);
            // Only the two-argument onVideoFreeze is forwarded, always as onPublishFreeze(trackId,
            // true); the other events are ignored.
            mWebRTCLog.addObserver(new StreamQualityEvents() {
                @Override
                public void onSetSwitchCount(int count, String trackId) {}


                @Override
                public void onMediaChanged(boolean audio, boolean video) {}

                @Override
                public void onVideoFreeze(String from, String trackId) {
                    LogUtil.i(TAG, "[SFUSession] publisher-->onVideoFreeze");
                    if (mObserver != null) {
                        mObserver.onPublishFreeze(trackId, true);
                    }
                }

                @Override
                public void onVideoFreeze(String from, String trackId, boolean freeze) {}

            });
        }
    }

}
