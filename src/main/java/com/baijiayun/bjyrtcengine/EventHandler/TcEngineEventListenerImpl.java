/*
 * Receives Tencent TRTC SDK callbacks and turns them into calls on a BJYRtcEventObserver,
 * converting the SDK's string user ids to integer uids and then, through Enums, to the observer's
 * user id and session type. A map from integer uid to TencentPeer records each remote user's audio
 * and video attach flags and whether publish and first-frame callbacks were already fired for that
 * entry; entries are replaced with fresh peers to reset those flags. The observer and adapter are
 * supplied after construction, and setLocalUserId has to run before the local-frame and publish
 * callbacks touch the local peer. Statistics go to both the observer and the adapter. Public
 * methods outside the SDK interface let other code relay publish, subscribe, freeze and lag events
 * through the same observer.
 */
package com.baijiayun.bjyrtcengine.EventHandler;

import android.os.Bundle;
import android.util.Log;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Defines.TencentPeer;
import com.baijiayun.bjyrtcengine.TcAdapter;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TcEngineEventListenerImpl extends TRTCCloudListener {
    private static final String TAG = "TcAdapterListener";
    /**
     * Null until setLocalUserId runs; only its publish-fired flag is read or written here, and
     * onSendFirstLocal*Frame and onPublishResult dereference it whenever an observer is set.
     */
    private TencentPeer mLocalUserPeer;
    /**
     * Keyed by the integer uid parsed from the SDK user id; entries are added on enter or
     * availability events, removed on leave or unpublish, and the whole map is cleared on exit
     * room.
     */
    private final Map<Integer, TencentPeer> mAllPeers = new HashMap<>();
    private BJYRtcEventObserver mObserver;//观察者模式
    /**
     * Target for stopping screen capture, toggling freeze checks and receiving stats; it can be
     * replaced later through setTcAdapter.
     */
    private TcAdapter mTcAdateper;

    //构造方法
    public TcEngineEventListenerImpl(TcAdapter event) {
        this.mTcAdateper = event;
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        LogUtil.d(TAG, "onError: status code is " + errMsg);
        // 屏幕采集相关错误时停止屏幕采集
        if (errCode == -1308) {
            // The capture stop runs whether or not an observer is set, while the error itself is
            // forwarded only when one is.
            mTcAdateper.stopScreenCapture();
        }
        if (mObserver != null) {
            mObserver.onOccurError(new BJYRtcErrors(errCode, errMsg));
        }
    }

    @Override
    public void onEnterRoom(long code) {
        LogUtil.d(TAG, "onEnterRoomResult: status code is " + code);
        if (mObserver != null) {
            // A positive code is the time entering took; a negative one is the error code.
            mObserver.onJoinRoomResult(code < 0 ? (int) code : 0);
        }
    }

    /**
     * 退出房间
     *
     * @param reason 离开原因
     */
    @Override
    public void onExitRoom(int reason) {
        LogUtil.d(TAG, "onExitRoomResult: status code is " + reason);
        if (mAllPeers != null) {
            // Clearing drops every peer's fired flags, so after rejoining, each remote user's
            // first availability event fires onPublishResult again.
            mAllPeers.clear();
        }
    }

    @Override
    public void onUserEnter(String userId) {

    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        LogUtil.d(TAG, "onRemoteUserEnterRoom " + userId);
        int uid = Enums.userIdToUid(userId);
        // Only the first enter for a uid creates a peer and reports publish; if an availability
        // callback already created the entry, no publish result is sent from here.
        if (!mAllPeers.containsKey(uid)) {
            TencentPeer peer = new TencentPeer(uid);
            mAllPeers.put(uid, peer);
            //远方用户进入房间时
            if (mObserver != null) {
                String bjyUid = Enums.convertBRTCUidToBJYUid(uid);
                int sessType = Enums.UserIdToSessionIntegar(uid);
                if (mLocalUserPeer != null)
                    mLocalUserPeer.setHasFiredPublishResult(true);
                LogUtil.d(TAG, "[callback] onPublishResult, uid=" + bjyUid + ", sessType=" + sessType + ", from onUserJoined");
                mObserver.onPublishResult(sessType, bjyUid);
            }
        }
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        LogUtil.d(TAG, "onUserSubStreamAvailable : The uid is [" + userId + "] publish or unpub " + available);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        LogUtil.d(TAG, "onRemoteUserLeaveRoom : uid is [" + userId + "]  var2: " + reason);
        //录屏用户离开时不处理
        if (userId.contains("record"))
            return;
        // Ids containing "record" have already returned; Integer.valueOf throws on any other
        // non-numeric id.
        int uid = Integer.valueOf(userId);
        String bjyUid = Enums.convertTencentUidToBJYUid(uid);
        int sessType = Enums.UserIdToSessionIntegar(uid);
        // Only session type 0 is removed and reported; for other session types the map entry stays
        // and no unpublish is sent from here.
        if (mObserver != null && sessType == 0) {
            mAllPeers.remove(Integer.valueOf(uid));
            mObserver.onUnpublishResult(sessType, bjyUid);
        }
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean isPublish) {
        //录屏用户不处理
        if (userId.contains("record"))
            return;
        // parseInt throws NumberFormatException on any other non-numeric userId.
        int uid = Integer.parseInt(userId);
        TencentPeer peer = null;
        if (mAllPeers == null && mAllPeers.containsKey(uid)) {
            LogUtil.d(TAG, "onUserVideoAvailable: User:[" + userId + "] has already exist!! or TXListener is null");
            return;
        } else {
            // Get or create, so the attach flag is recorded even when no enter-room callback
            // created the entry first.
            if (mAllPeers.containsKey(uid)) {
                peer = mAllPeers.get(uid);
            } else {
                peer = new TencentPeer(uid);
                mAllPeers.put(uid, peer);
            }
        }
        if (peer != null) {
            peer.setVideoAttach(isPublish);
        }

        LogUtil.d(TAG, "Current peers count is :[" + mAllPeers.size() + "]");
        String bjyUid = Enums.convertTencentUidToBJYUid(uid);
        int sessType = Enums.UserIdToSessionIntegar(uid);
        if (!isPublish) {
            // Called with false when video stops; onFirstVideoFrame later calls it with true for
            // the same user id.
            if (mTcAdateper != null) {
                mTcAdateper.EnableCheckFreezed(isPublish, userId);
            }
        }
        LogUtil.d(TAG, "onUserVideoAvailable: The userId is:[" + bjyUid + "] Session Type is : [" + sessType + "] isPublish :[" + isPublish + "]");
        if (mObserver != null) {
            // Audio and video share one peer and one fired flag, so whichever stream becomes
            // available first triggers the single onPublishResult for this entry.
            if (isPublish && !peer.hasFiredPublishResult()) {
                LogUtil.d(TAG, "[callback] onPublishResult : The userId is:[" + bjyUid + "] Session Type is : [" + sessType);
                peer.setHasFiredPublishResult(true);
                mObserver.onPublishResult(sessType, bjyUid);
            } else if (!isPublish) {
                // Example for session type 0: video true fires publish and sets the flag; a second
                // true does nothing; false reports unpublish and puts back a fresh peer; the next
                // true fires publish again. For other types the entry is gone until the next event
                // recreates it.
                mAllPeers.remove(Integer.valueOf(uid));
                LogUtil.d(TAG, "[callback] onUnPublishResult : The userId is:[" + bjyUid + "] Session Type is : [" + sessType);
                mObserver.onUnpublishResult(sessType, bjyUid);
                if (sessType == 0) {
                    mAllPeers.put(uid, new TencentPeer(uid));
                }
            }
        }
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean isPublish) {
        //录屏用户不处理
        if (userId.contains("record"))
            return;
        int uid = Integer.parseInt(userId);
        TencentPeer peer = null;
        // Same get-or-create as the video handler, so the audio attach flag is tracked even for a
        // uid first seen here.
        if (mAllPeers.containsKey(uid)) {
            peer = mAllPeers.get(uid);
        } else {
            peer = new TencentPeer(uid);
            mAllPeers.put(uid, peer);
        }
        if (peer != null) {
            peer.setAudioAttach(isPublish);
        }
        if (mAllPeers == null && mAllPeers.containsKey(userId)) {
            Log.d(TAG, "onUserAudioAvailable: User:[" + userId + "] has already exist!! or TXListener is null");
            return;
        } else {
            if (!mAllPeers.containsKey(uid)) {
                mAllPeers.put(uid, peer);
            }
        }

        Log.d(TAG, "Current peers count is :[" + mAllPeers.size() + "]");

        String bjyUid = Enums.convertTencentUidToBJYUid(uid);
        int sessType = Enums.UserIdToSessionIntegar(uid);
        Log.d(TAG, "onUserAudioAvailable: The userId is:[" + bjyUid + "] Session Type is : [" + sessType + "] isPublish :[" + isPublish + "]");
        if (mObserver != null) {
            if (isPublish && !peer.hasFiredPublishResult()) {
                Log.d(TAG, "[callback] onPublishResult : The userId is:[" + bjyUid + "] Session Type is : [" + sessType);
                peer.setHasFiredPublishResult(true);
                mObserver.onPublishResult(sessType, bjyUid);
            } else if (!isPublish && sessType != 0) {
                Log.d(TAG, "[callback] onUnPublishResult : The userId is:[" + bjyUid + "] Session Type is : [" + sessType);
                mAllPeers.remove(Integer.valueOf(uid));
                mObserver.onUnpublishResult(sessType, bjyUid);
            }
        }
    }

    @Override
    public void onWarning(int i, String s, Bundle bundle) {

    }

    @Override
    public void onStatistics(TRTCStatistics statics) {
        // Each remote entry builds its own RemoteStreamStats object, and every one is labelled
        // camera-master regardless of which stream it came from.
        for (TRTCStatistics.TRTCRemoteStatistics remoteArray : statics.remoteArray) {
            if (mObserver != null) {
                String bjyUserId = remoteArray.userId;
                // This is null for a recording user or a user not in the map. The observer still
                // gets the stats, but the adapter push and the resolution check are skipped.
                TencentPeer mPeer = bjyUserId.contains("record") ? null : mAllPeers.get(Integer.valueOf(remoteArray.userId));
                final BJYRtcEventObserver.RemoteStreamStats remote = new BJYRtcEventObserver.RemoteStreamStats();
                remote.fps = remoteArray.frameRate;
                remote.height = remoteArray.height;
                remote.receivedVideoBitrate = remoteArray.videoBitrate;
                remote.receivedAudioBitrate = remoteArray.audioBitrate;
                remote.width = remoteArray.width;
                remote.uid = bjyUserId;
                remote.sessType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
                remote.receivedVideoLostRate = remoteArray.finalLoss;
                if (mObserver != null) {
                    mObserver.onRemoteStreamStats(bjyUserId, remote);
                }
                if (mTcAdateper != null && mPeer != null) {
                    // The peer's attach flags go with the stats, so the adapter sees the latest
                    // values set by the audio and video availability callbacks.
                    mTcAdateper.pushRemoteStreamStats(bjyUserId, remote, mPeer.isVideoAttach(), mPeer.isAudioAttach());
                    //当远端视频流的分辨率发生变化时回调
                    if (mTcAdateper.updateRemoteStreamDimension(bjyUserId, remote.width, remote.height)) {
                        if (mObserver != null) {
                            LogUtil.i(TAG, "Video resolution changed, uid=" + remote.uid + ", new size:" + remote.width + "x" + remote.height);
                            // The reported session type is always camera-master, converted to its
                            // integer form, matching the label put on the stats.
                            mObserver.onFrameResolutionChanged(remote.width, remote.height, 0, Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), remote.uid);
                        }
                    }
                }
            }
        }
        // The room-wide upLoss and downLoss values are copied into every local entry, so several
        // local streams report the same loss rates.
        for (TRTCStatistics.TRTCLocalStatistics localArray : statics.localArray) {
            if (mObserver != null) {
                BJYRtcEventObserver.LocalStreamStats local = new BJYRtcEventObserver.LocalStreamStats();
                local.audioBitrateSent = localArray.audioBitrate;
                local.videoBitrateSent = localArray.videoBitrate;
                local.fpsSent = localArray.frameRate;
                local.width = localArray.width;
                local.height = localArray.height;
                local.sessionType = BJYRtcCommon.BJYSessionType.BJY_SESSION_CAMERA_MASTER;
                // When upLoss equals 100, both upload loss fields keep the defaults of the newly
                // built object, while downLoss is always copied.
                if (statics.upLoss != 100) {
                    local.videoPacketsLostRateSent = statics.upLoss;
                    local.uploadLossRate = statics.upLoss;
                }
                local.downloadLossRate = statics.downLoss;
                if (mTcAdateper != null)
                    mTcAdateper.pushLoaclStreamStats(local);
                if (mObserver != null) {
                    mObserver.onLocalStreamStats(local);
                }
            }
        }
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {

    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> arrayList, int i) {

    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        LogUtil.d(TAG, "[call back] onFirstVideoFrame: userId == [" + userId + "]streamType == [" + streamType + "]");
        // Null or empty ids are ignored; any other non-numeric id makes Integer.valueOf throw.
        if (userId == null || userId.isEmpty())
            return;
        Integer uid = Integer.valueOf(userId);
        String bjyUid = Enums.convertTencentUidToBJYUid(uid);
        int sessType = Enums.UserIdToSessionIntegar(uid);
        // No peer is created here, so a first frame for a uid not yet in the map is logged but not
        // reported.
        TencentPeer peer = mAllPeers.get(uid);
        if (mObserver != null && peer != null) {
            // Setting this flag stops onRemoteVideoAvailable from firing a second
            // onFirstFrameAvailable for the same entry.
            peer.setmHasFiredFirstVideoFrame(true);
            mObserver.onFirstFrameAvailable(bjyUid, sessType);
            if (mTcAdateper != null) {
                mTcAdateper.EnableCheckFreezed(true, userId);
            }
        }
    }

    @Override
    public void onFirstAudioFrame(String s) {

    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
        LogUtil.d(TAG, "onSendFirstLocalVideoFrame:Code is [" + streamType + "]");
        // Only marks the local publish as done; no observer callback is made here.
        if (mObserver != null && !mLocalUserPeer.hasFiredPublishResult()) {
            mLocalUserPeer.setHasFiredPublishResult(true);
        }
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        LogUtil.d(TAG, "onSendFirstLocalAudioFrame Success!");
        if (mObserver != null && !mLocalUserPeer.hasFiredPublishResult()) {
            mLocalUserPeer.setHasFiredPublishResult(true);
        }
    }

    @Override
    public void onScreenCaptureStarted() {
        if (mObserver != null) {
            mObserver.onScreenCaptureStarted();
        }
    }

    @Override
    public void onScreenCapturePaused() {
        if (mObserver != null) {
            mObserver.onScreenCapturePaused();
        }
    }

    @Override
    public void onScreenCaptureResumed() {
        if (mObserver != null) {
            mObserver.onScreenCaptureResumed();
        }
    }

    @Override
    public void onScreenCaptureStopped(int reason) {
        if (mObserver != null) {
            mObserver.onScreenCaptureStoped(reason);
        }

    }

    //Set the observer of event
    public void setEngineObserver(BJYRtcEventObserver event) {
        // Callbacks that notify check this for null, so events arriving before it is set are only
        // logged or tracked in the map.
        mObserver = event;
    }


    public void setLocalUserId(String id) {
        // Integer.valueOf throws for a non-numeric id; each call replaces the local peer,
        // resetting its publish-fired flag.
        mLocalUserPeer = new TencentPeer(Integer.valueOf(id));
    }

    /**
     * Maps the observer's user id and session type back to a Tencent uid, forwards video
     * availability, and fires the first-frame callback only if onFirstVideoFrame has not already
     * done so for that entry. A conversion failure is logged and nothing is forwarded.
     */
    public void onRemoteVideoAvailable(String bjyUid, int sessionType) {
        LogUtil.d(TAG, "onRemoteVideoAvailable , uid:[" + bjyUid + "], sType :[" + sessionType + "]");
        Integer uid;
        try {
            // Unlike unsubscribed, a conversion failure here is caught and ends the call quietly.
            uid = Integer.valueOf(Enums.convertToTencentUid(bjyUid, sessionType));
        } catch (Exception e) {
            LogUtil.d(TAG, "uid convert error!!!");
            e.printStackTrace();
            return;
        }
        if (mObserver != null) {
            mObserver.onRemoteVideoAvailable(bjyUid, sessionType);
            if (mAllPeers.containsKey(uid)) {
                TencentPeer peer = mAllPeers.get(uid);
                if (peer != null && !peer.hasFiredFirstVideoFrame()) {
                    peer.setmHasFiredFirstVideoFrame(true);
                    mObserver.onFirstFrameAvailable(bjyUid, sessionType);
                }
            }
        }
    }

    public void setTcAdapter(TcAdapter adater) {
        mTcAdateper = adater;
    }

    /**
     * Replaces the peer with a fresh one even when no observer is set, resetting both attach flags
     * and both fired flags so the next availability event reports publish again; conversion errors
     * from Integer.valueOf are not caught.
     */
    public void unsubscribed(int sType, String uid) {
        LogUtil.d(TAG, "onUnsubscribeResult: uid = [" + uid + "] sType = [" + sType);
        Integer id = Integer.valueOf(Enums.convertToTencentUid(uid, sType));
        mAllPeers.put(id, new TencentPeer(id));
        if (mObserver != null) {
            mObserver.onUnsubscribeResult(sType, uid);
        }
    }

    public void onUnpublishReslut(int sType, String uid) {
        LogUtil.d(TAG, "onUnpublishReslut: uid = [" + uid + "] sType = [" + sType);
        if (mObserver != null) {
            mObserver.onUnpublishResult(sType, uid);
        }
    }

    public void onPublishResult(int sType, String uid) {
        if (mObserver != null) {
            // The local flag is set only when an observer is present, so a publish result with no
            // observer leaves the flag unchanged.
            mLocalUserPeer.setHasFiredPublishResult(true);
            mObserver.onPublishResult(sType, uid);
        }
    }

    public void onSubscribedResult(int sType, String uid) {
        LogUtil.d(TAG, "onSubscribeResult : sType is [" + sType + "] uid is [" + uid + "]");
        if (mObserver != null) {
            // No extra data is passed with the subscribe result.
            mObserver.onSubscribeResult(sType, uid, null);
        }
    }

    public void onPublishFreeze(BJYRtcCommon.BJYEngineType type, String uid, boolean isFrozen) {
        if (mObserver != null) {
            // Plain relay; the event is dropped when no observer is set.
            mObserver.onPublishFreeze(type, uid, isFrozen);
        }
    }

    public void onRtcLag(String uid) {
        if (mObserver != null) {
            // Plain relay of the lag event for the given user id; dropped when no observer is set.
            mObserver.onRtcLag(uid);
        }
    }
}
