/*
 * Receives BRTC SDK callbacks, turns each BRTC user id into a BJY user id and session type through
 * Enums, and forwards the result to a BJYRtcEventObserver and the BRTCAdapter. A map of remote
 * peers keyed by integer uid tracks each peer's audio and video attach flags and whether a publish
 * result has fired. These flags make a peer count as published once either track is available, and
 * as unpublished only after both tracks are gone. setRtcEngineObserver should run before the room
 * is entered, because most callbacks skip their work without an observer. setLocalUserId must run
 * before the local first-frame callbacks, which read mLocalUserPeer.
 */
package com.baijiayun.bjyrtcengine.EventHandler;

import android.content.Context;
import android.os.Bundle;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.BRTCAdapter;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Defines.BRTCPeer;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.brtc.sdk.BRTC;
import org.brtc.sdk.BRTCDef;
import org.brtc.sdk.BRTCListener;
import org.brtc.sdk.model.output.BRTCStatistics;

/**
 * Implements BRTCListener as the bridge between the BRTC SDK's callbacks and the BJY observer and
 * adapter; one instance holds the shared BRTC engine until onExitRoom destroys it.
 */
public class BRTCSdkEventHandler implements BRTCListener {

    private static final String TAG = "bjyrtc-BRTCEventHandler";
    private BJYRtcEventObserver mRtcEventObserver = null;
    private BRTCAdapter mBRTCAdapter = null;
    private BRTCPeer mLocalUserPeer;
    /**
     * Becomes true in onEnterRoom only if an observer is set, and false again in onExitRoom.
     */
    private boolean isJoined = false;
    private BRTC mBRTCEngine;
    /**
     * Remote peers keyed by the integer uid from Enums.userIdToUid; the concurrent map lets
     * callbacks read and write it without external locking.
     */
    private ConcurrentHashMap<Integer, BRTCPeer> mAllPeers = new ConcurrentHashMap<>();

    public BRTCSdkEventHandler(Context context, BRTCAdapter engine) {
        mBRTCAdapter = engine;
        // The shared BRTC instance fetched here is the one onExitRoom destroys, after which this
        // field is null.
        mBRTCEngine = BRTC.sharedInstance(context);
        LogUtil.i(TAG, "Ctor, BRTC instance:" + mBRTCEngine);
    }

    public void setRtcEngineObserver(BJYRtcEventObserver observer) {
        mRtcEventObserver = observer;
    }

    public void setLocalUserId(String uid) {
        LogUtil.i(TAG, "setLocalUserId: " + uid);
        // Integer.valueOf throws NumberFormatException if uid is not a decimal integer.
        mLocalUserPeer = new BRTCPeer(Integer.valueOf(uid));
    }

    public boolean getJoinRoomState() {
        return this.isJoined;
    }

    @Override
    public void onEnterRoom(long elapsed) {
        if (null != mRtcEventObserver) {
            LogUtil.i(TAG, "onEnterRoom, roomId: " + elapsed);
            // Reports a join result of 0; without an observer neither the callback nor the joined
            // flag is set.
            mRtcEventObserver.onJoinRoomResult(0);
            isJoined = true;
        }
    }

    @Override
    public void onExitRoom(int reason) {
        LogUtil.i(TAG, "onLeaveRoom, reason: " + reason);
        // Clears every peer, destroys the shared engine and nulls the field, so a second exit
        // skips the destroy and later calls that check mBRTCEngine leave it alone.
        if (mAllPeers != null) {
            mAllPeers.clear();
        }
        if (mBRTCEngine != null) {
            BRTC.destroySharedInstance();
            mBRTCEngine = null;
        }
        isJoined = false;
    }

    @Override
    public void onRemoteUserEnterRoom(String brtcUid) {
        int uid = Enums.userIdToUid(brtcUid);
        // Only the first entry of a uid creates a peer and fires onPublishResult, so duplicate
        // entries are ignored; the new peer's publish-fired flag stays unset, so a later
        // track-available callback also calls onPublishResult for it.
        if (mAllPeers != null && !mAllPeers.containsKey(uid)) {
            BRTCPeer uidEntity = new BRTCPeer(uid);
            mAllPeers.put(uid, uidEntity);

            LogUtil.i(TAG, "onUserJoined, uid= " + uid + ", current peers count:" + mAllPeers.size());

            if (mRtcEventObserver != null) {
                String bjyrtcUid = Enums.convertBRTCUidToBJYUid(uid);
                int sessType = Enums.UserIdToSessionIntegar(uid);

                LogUtil.d(TAG, "[callback] onPublishResult, uid=" + bjyrtcUid + ", sessType=" + sessType + ", from onUserJoined");
                mRtcEventObserver.onPublishResult(sessType, bjyrtcUid);
            }
        }
    }

    @Override
    public void onRemoteUserLeaveRoom(String brtcUid, int reason) {
        int uid = Enums.userIdToUid(brtcUid);
        String bjyrtcUid = Enums.convertBRTCUidToBJYUid(uid);
        LogUtil.i(TAG, "onUserLeave, uid: " + uid + ", bjyUid: " + bjyrtcUid);

        int sessType = Enums.UserIdToSessionIntegar(uid);
        // The peer is removed from the map only when an observer is registered; otherwise it
        // stays.
        if (null != mRtcEventObserver) {
            mAllPeers.remove(uid);
            mRtcEventObserver.onUnpublishResult(sessType, bjyrtcUid);
        }
    }

    @Override
    public void onFirstVideoFrame(String brtcUid, int width, int height, int streamType) {
        int uid = Enums.userIdToUid(brtcUid);
        int sessType = Enums.UserIdToSessionIntegar(uid);
        String bjyrtcUid = Enums.convertBRTCUidToBJYUid(uid);

        // Turns on freeze checking for this remote user, keyed by the BRTC integer uid as a
        // string.
        if (mBRTCAdapter != null) {
            mBRTCAdapter.EnableCheckFreezed(true, String.valueOf(uid));
        }
        LogUtil.i(TAG, "onFirstVideoFrameRendered, uid=" + uid);
        mRtcEventObserver.onFirstFrameAvailable(bjyrtcUid, sessType);
    }


    /**
     * Converts the BJY uid and session type back to an integer BRTC uid; if conversion or parsing
     * throws, it logs and returns without any callback. Otherwise it fires a subscribe result with
     * null, then video availability, and a first-frame callback only when the peer is already in
     * the map.
     */
    public void onRemoteVideoAvailable(String bjyrtcUid, int sessType) {
        int uid;
        try {
            uid = Integer.valueOf(Enums.convertToBRTCUid(bjyrtcUid, sessType));
        } catch (Exception e) {
            LogUtil.d(TAG, "uid convert error!!!");
            e.printStackTrace();
            return;
        }

        if (null != mRtcEventObserver) {
            mRtcEventObserver.onSubscribeResult(sessType, bjyrtcUid, null);
            LogUtil.i(TAG, "onRemoteVideoAvailable, uid=" + bjyrtcUid);
            mRtcEventObserver.onRemoteVideoAvailable(bjyrtcUid, sessType);
            if (mAllPeers.containsKey(uid)) {
                mRtcEventObserver.onFirstFrameAvailable(bjyrtcUid, sessType);
            }
        }
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        LogUtil.d(TAG, "onSendFirstLocalAudioFrame Success!");

        // Marks the local peer's publish result as fired at most once; no observer method is
        // called, and nothing changes without an observer.
        if (null != mRtcEventObserver && (!mLocalUserPeer.hasFiredPublishResult())) {
            mLocalUserPeer.setHasFiredPublishResult(true);
        }
    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
        LogUtil.d(TAG, "onSendFirstLocalVideoFrame, uid=" + streamType);
        // Same one-time marking as the audio case, triggered by the first local video frame; the
        // streamType argument is only logged.
        if (null != mRtcEventObserver && (!mLocalUserPeer.hasFiredPublishResult())) {
            mLocalUserPeer.setHasFiredPublishResult(true);
        }
    }

    @Override
    public void onFirstAudioFrame(String brtcUid) {
        if (null != mRtcEventObserver) {
            BRTCPeer brtcPeer = null;
            int uid = Enums.userIdToUid(brtcUid);
            // Creates the peer if unseen so the audio-available flag set below persists for later
            // callbacks; only the flag is recorded, no observer method is invoked.
            if (mAllPeers.containsKey(uid)) {
                brtcPeer = mAllPeers.get(uid);
            } else {
                brtcPeer = new BRTCPeer(uid);
                mAllPeers.put(uid, brtcPeer);
            }
            int sessType = Enums.UserIdToSessionIntegar(uid);

            String bjyrtcUid = Enums.convertBRTCUidToBJYUid(uid);
            LogUtil.d(TAG, "[callback] onRemoteAudioAvailable, uid=" + bjyrtcUid + ", sessType=" + sessType + ", from onFirstRemoteAudioFrame");
            brtcPeer.setHasFiredAudioAvailable(true);
        }
    }


    @Override
    public void onUserAudioAvailable(String brtcUid, boolean available) {
        int uid = Enums.userIdToUid(brtcUid);
        int sessType = Enums.UserIdToSessionIntegar(uid);

        String bjyrtcUid = Enums.convertBRTCUidToBJYUid(uid);
        // Round-trips the BJY uid and session type back to a BRTC stream id, used below to mute or
        // unmute that stream.
        String streamId = Enums.convertToBRTCUid(bjyrtcUid, sessType);

        BRTCPeer peer = null;
        // Finds or creates the peer; a peer removed by an earlier unpublish is created again here
        // with fresh flags.
        if (mAllPeers.containsKey(uid)) {
            peer = mAllPeers.get(uid);
        } else {
            peer = new BRTCPeer(uid);
            mAllPeers.put(uid, peer);
        }

        if (peer != null) {
            // The audio flag is updated before the unpublish check so onUserVideoAvailable, which
            // reads isAudioAttach, sees the current state.
            peer.setAudioAttach(available);
        }

        LogUtil.d(TAG, "onUserAudioAvailable(uid:" + bjyrtcUid + ", sessType: " + sessType + ", available: " + available + "), current peers count: " + mAllPeers.size());
        if (!available && mBRTCAdapter != null) {
            mBRTCAdapter.EnableCheckFreezed(false, bjyrtcUid);
        }

        if (null != mRtcEventObserver) {
            // Example: audio on fires onPublishResult once, then video on fires nothing more;
            // audio off while video is attached keeps the peer published; video off then fires
            // onUnpublishResult and removes the peer.
            if (available) {
                if (peer != null && !peer.hasFiredPublishResult()) {
                    peer.setHasFiredPublishResult(true);
                    mRtcEventObserver.onPublishResult(sessType, bjyrtcUid);
                }
                // onRemoteAudioAvailable fires on every available=true callback, unlike
                // onPublishResult, which fires only while the flag is unset.
                mRtcEventObserver.onRemoteAudioAvailable(bjyrtcUid, sessType);
            } else {
                // Unpublishes only if a publish was reported and video is no longer attached; the
                // peer is dropped from the map at the same time.
                if (peer != null && peer.hasFiredPublishResult() && !peer.isVideoAttach()) {
                    peer.setHasFiredPublishResult(false);
                    mAllPeers.remove(uid);
                    mRtcEventObserver.onUnpublishResult(sessType, bjyrtcUid);
                }
            }
        }
        // Remote audio is muted or unmuted only for the BRTC_TRTC engine type and only while the
        // engine has not been destroyed by onExitRoom.
        if (mBRTCAdapter != null
                && mBRTCEngine != null
                && mBRTCAdapter.getEngineType() == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC) {
            mBRTCEngine.muteRemoteAudio(streamId, !available);
        }
    }


    /**
     * Mirrors onUserAudioAvailable for the video track, but fires no separate video-available
     * callback and never touches mute state.
     */
    @Override
    public void onUserVideoAvailable(String brtcUid, boolean available) {
        int uid = Enums.userIdToUid(brtcUid);
        int sessType = Enums.UserIdToSessionIntegar(uid);
        String bjyrtcUid = Enums.convertBRTCUidToBJYUid(uid);

        BRTCPeer peer = null;
        if (mAllPeers.containsKey(uid)) {
            peer = mAllPeers.get(uid);
        } else {
            peer = new BRTCPeer(uid);
            mAllPeers.put(uid, peer);
        }

        if (peer != null) {
            peer.setVideoAttach(available);
        }

        LogUtil.d(TAG, "onUserVideoAvailable(uid:" + bjyrtcUid + ", sessType: " + sessType + ", available: " + available + "), current peers count: " + mAllPeers.size());
        if (!available && mBRTCAdapter != null) {
            mBRTCAdapter.EnableCheckFreezed(false, bjyrtcUid);
        }

        if (null != mRtcEventObserver) {
            if (available) {
                LogUtil.d(TAG, "[callback] onPublishResult, uid=" + bjyrtcUid + ", sessType=" + sessType + ", from onUserVideoAvailable");
                if (peer != null && !peer.hasFiredPublishResult()) {
                    peer.setHasFiredPublishResult(true);
                    mRtcEventObserver.onPublishResult(sessType, bjyrtcUid);
                }
            } else {
                LogUtil.d(TAG, "[callback] onUnpublishResult, uid=" + bjyrtcUid + ", sessType=" + sessType + ", from onUserVideoAvailable");
                // Unpublishes only when audio is also gone and a publish was reported, so losing
                // video alone keeps an audio-only peer published.
                if (peer != null && !peer.isAudioAttach() && peer.hasFiredPublishResult()) {
                    peer.setHasFiredPublishResult(false);
                    mAllPeers.remove(uid);
                    mRtcEventObserver.onUnpublishResult(sessType, bjyrtcUid);
                }
            }
        }
    }


    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        LogUtil.i(TAG, "onError: " + errCode + ", errMsg=" + errMsg);
        if (null != mRtcEventObserver) {
            // Wraps the SDK code and message unchanged in a BJYRtcErrors; the extra bundle is not
            // passed on.
            mRtcEventObserver.onOccurError(new BJYRtcErrors(errCode, errMsg));
        }
    }


    @Override
    public void onStatistics(BRTCStatistics brtcStatistics) {
        ArrayList<BRTCStatistics.BRTCLocalStatistics> localStatisticsList = brtcStatistics.localArray;
        ArrayList<BRTCStatistics.BRTCRemoteStatistics> remoteStatisticsList = brtcStatistics.remoteArray;

        for (BRTCStatistics.BRTCRemoteStatistics remoteStatistics : remoteStatisticsList) {
            String userId = remoteStatistics.userId;
            // The map key is parsed straight from userId with Integer.valueOf, not through
            // Enums.userIdToUid, so a non-numeric userId throws NumberFormatException here.
            BRTCPeer peer = mAllPeers.get(Integer.valueOf(remoteStatistics.userId));
            BJYRtcEventObserver.RemoteStreamStats stats = new BJYRtcEventObserver.RemoteStreamStats();
            stats.uid = userId;
            stats.fps = remoteStatistics.frameRate;
            stats.height = remoteStatistics.height;
            stats.receivedVideoBitrate = remoteStatistics.videoBitrate;
            stats.receivedAudioBitrate = remoteStatistics.audioBitrate;
            stats.width = remoteStatistics.width;
            // Every remote stat is tagged as the master camera session, whatever stream it came
            // from.
            stats.sessType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
            stats.receivedVideoLostRate = remoteStatistics.finalLoss;
            if (mRtcEventObserver != null) {
                mRtcEventObserver.onRemoteStreamStats(userId, stats);
            }
            // Stats go to the adapter only for peers in the map, together with their current video
            // and audio attach flags.
            if (mBRTCAdapter != null && peer != null) {
                mBRTCAdapter.pushRemoteStreamStats(userId, stats, peer.isVideoAttach(), peer.isAudioAttach());
            }
        }

        for (BRTCStatistics.BRTCLocalStatistics localStatistics : localStatisticsList) {
            BJYRtcEventObserver.LocalStreamStats stats = new BJYRtcEventObserver.LocalStreamStats();
            stats.audioBitrateSent = localStatistics.audioBitrate;
            stats.videoBitrateSent = localStatistics.videoBitrate;
            stats.fpsSent = localStatistics.frameRate;
            stats.width = localStatistics.width;
            stats.height = localStatistics.height;
            stats.sessionType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
            // Loss rates come from the report-wide upLoss and downLoss, so every local stream
            // entry gets the same values.
            stats.videoPacketsLostRateSent = brtcStatistics.upLoss;
            stats.uploadLossRate = brtcStatistics.upLoss;
            stats.downloadLossRate = brtcStatistics.downLoss;

            if (mBRTCAdapter != null) {
                mBRTCAdapter.pushLocalStreamStats(stats);
            }
            if (mRtcEventObserver != null) {
                mRtcEventObserver.onLocalStreamStats(stats);
            }
        }
    }

    @Override
    public void onStreamConnectionChange(String userId, BRTCDef.BRTCStreamState state) {
        if (null != mRtcEventObserver) {
            int uid = Enums.userIdToUid(userId);
            String bjyrtcUid = Enums.convertBRTCUidToBJYUid(uid);
            int sessionType = Enums.UserIdToSessionIntegar(uid);
            // Maps each SDK stream state to the BJY state of the same name, starting from INITED;
            // the mapping runs only when an observer is set.
            BJYRtcCommon.BJYStreamState streamState = BJYRtcCommon.BJYStreamState.INITED;
            switch (state) {
                case Inited:
                    streamState = BJYRtcCommon.BJYStreamState.INITED;
                    break;
                case Connecting:
                    streamState = BJYRtcCommon.BJYStreamState.CONNECTING;
                    break;
                case Failed:
                    streamState = BJYRtcCommon.BJYStreamState.FAILED;
                    break;
                case Disconnected:
                    streamState = BJYRtcCommon.BJYStreamState.DISCONNECTED;
                    break;
                case Connected:
                    streamState = BJYRtcCommon.BJYStreamState.CONNECTED;
                    break;
                case Closed:
                    streamState = BJYRtcCommon.BJYStreamState.CLOSED;
                    break;
            }
        }
        LogUtil.i(TAG, "onStreamConnectionChange userId: " + userId + " state: " + state);
    }


    /**
     * Left empty: the SDK's custom-command-loss notice is accepted and ignored.
     */
    @Override
    public void onMissCustomCmdMsg(String s, int i, int i1, int i2) {
    }

    @Override
    public void onScreenCaptureStarted() {
        // The screen-capture callbacks pass straight to the observer and are dropped when none is
        // set.
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCaptureStarted();
        }
    }

    @Override
    public void onScreenCapturePaused() {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCapturePaused();
        }
    }

    @Override
    public void onScreenCaptureResumed() {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCaptureResumed();
        }
    }

    @Override
    public void onScreenCaptureStoped(int i) {
        if (mRtcEventObserver != null) {
            // The stop reason code is forwarded unchanged.
            mRtcEventObserver.onScreenCaptureStoped(i);
        }
    }


    /**
     * Empty overrides below accept volume, custom messages, SEI data, connection-state changes and
     * sub-stream availability without acting on them.
     */
    @Override
    public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> arrayList, int i) {
    }

    @Override
    public void onRecvCustomCmdMsg(String s, int i, int i1, byte[] bytes) {
    }

    @Override
    public void onRecvSEIMsg(String s, byte[] bytes) {
    }

    @Override
    public void onConnectionLost() {
    }

    @Override
    public void onTryToReconnect() {
    }

    @Override
    public void onConnectionRecovery() {
    }

    @Override
    public void onUserSubStreamAvailable(String s, boolean b) {
    }
}
