/*
 * Receives session callbacks from the SFU SDK, logs them, updates the shared BJYRtcAdapter and
 * passes translated events on to a BJYRtcEventObserver. Publish and unpublish events are split
 * into local and remote by comparing the event uid with mLocalUserId. Local publishes toggle the
 * adapter's published flag, while remote streams are pushed into the adapter through
 * updateBJYRemoteStream and remoteStreamAvailable. Many callbacks first ask the adapter whether it
 * is disposing and drop the event if so. SDK session types are turned into integers with
 * Enums.SessionTypeToInteger, or into engine types with Utility.convertFromSDKSessionType for
 * stats. setRtcEngineObserver and setLocalUserId should be called before events arrive, because
 * until then events are only logged or dropped.
 */
package com.baijiayun.bjyrtcengine.EventHandler;

import com.baijiayun.bjyrtcengine.BJYRtcAdapter;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Tools.Utility;
import com.baijiayun.bjyrtcsdk.Common.BJYRtcStats;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Enums.BJYSessionType;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.SFUSessionObserver;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class BJYRtcSDKEventHandler implements SFUSessionObserver {
    private final static String TAG = "bjyrtc-EventHandler";
    /**
     * Stays null until setRtcEngineObserver is called. Every forwarding path checks it, so events
     * that arrive earlier are not delivered.
     */
    private BJYRtcEventObserver mRtcEventObserver = null;
    /**
     * Starts as an empty string, so no non-empty uid counts as local until setLocalUserId is
     * called. published matches it exactly, while unpublished ignores case.
     */
    private String mLocalUserId = "";//当前用户id
    /**
     * published, unpublished, subscriberStream and onSubStreamAvailable check this for null. The
     * other callbacks call isDisposing on it directly, so they need a non-null adapter.
     */
    private BJYRtcAdapter mBJYRtcAdapter = null;
    /**
     * Used only in log and error messages. The per-event callbacks log the session type passed
     * with each event instead.
     */
    private BJYSessionType mSessionType = BJYSessionType.BJY_SESSION_TYPE_INITIAL;

    public BJYRtcSDKEventHandler(BJYRtcAdapter adapter, BJYSessionType st) {
        mBJYRtcAdapter = adapter;
        mSessionType = st;
    }

    /**
     * 设置rtc事件回调观察者
     */
    public void setRtcEngineObserver(BJYRtcEventObserver observer) {
        mRtcEventObserver = observer;
    }

    /**
     * 设置当前用户id
     */
    public void setLocalUserId(String userId) {
        mLocalUserId = userId;
    }

    /**
     * Warnings from the session are ignored and not forwarded.
     */
    @Override
    public void warning() {
    }

    /**
     * 当信令连接成功以后的回调
     */
    @Override
    public void connected() {
        LogUtil.d(TAG, "websocket connected. session type:" + mSessionType);
    }

    /**
     * 当信令连接断开的回调
     */
    @Override
    public void disconnected() {
        LogUtil.d(TAG, "websocket disconnected. session type:" + mSessionType);
        if (mRtcEventObserver != null) {
            // The observer always gets reason code 0, together with whatever signal server the
            // adapter reports at that moment.
            mRtcEventObserver.onDisconnected(0, mBJYRtcAdapter.getSignalServer());
        }
    }

    /**
     * 当信令认证通过时回调
     */
    @Override
    public void authenticated() {
        LogUtil.d(TAG, "authenticated, success to join. session type:" + mSessionType);
        if (mRtcEventObserver != null) {
            // Successful authentication is reported as join result 0. No failure code is produced
            // on this path.
            mRtcEventObserver.onJoinRoomResult(0);
        }
    }

    /**
     * 推流成功时回调
     *
     * @param uid 用户id
     */
    @Override
    public void published(BJYSessionType sessionType, String uid) {
        LogUtil.d(TAG, "user:" + uid + " published. session type:" + sessionType);
        // uid must be non-null, or equals throws. Only the local user's publish changes the
        // adapter's published flag. Publishes by others are only forwarded.
        if (uid.equals(mLocalUserId)) {
            if (mBJYRtcAdapter != null) {
                mBJYRtcAdapter.setPublished(true);
            }
        }
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onPublishResult(Enums.SessionTypeToInteger(sessionType), uid);
        }
    }

    /**
     * 停止推流时回调
     *
     * @param uid 用户id
     */
    @Override
    public void unpublished(BJYSessionType sessionType, String uid) {
        LogUtil.d(TAG, "user:" + uid + " unpublished. session type:" + sessionType);
        // A case-insensitive comparison, for example "UserA" against "usera", is treated as local.
        // A null uid throws here.
        boolean isLocal = (uid.compareToIgnoreCase(mLocalUserId) == 0);
        if (isLocal) {
            if (mBJYRtcAdapter != null) {
                mBJYRtcAdapter.setPublished(false);
            }
        }
        // The observer hears about the unpublish before the adapter's remote stream entry is
        // cleared for a remote user.
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onUnpublishResult(Enums.SessionTypeToInteger(sessionType), uid);
        }
        if (!isLocal) {
            if (mBJYRtcAdapter != null) {//远端流状态更新
                // Passing a null stream tells the adapter that this remote user's stream of this
                // session type is gone.
                mBJYRtcAdapter.updateBJYRemoteStream(uid, null, sessionType);
            }
        }
    }

    /**
     * 订阅成功时回调
     *
     * @param uid 用户id
     */
    @Override
    public void subscribed(BJYSessionType sessionType, String uid, String role) {
        LogUtil.d(TAG, "user:" + uid + " is subscribed. session type:" + sessionType);
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onSubscribeResult(Enums.SessionTypeToInteger(sessionType), uid, role);
        }
    }

    /**
     * 当订阅成功时，返回订阅stream
     *
     * @param uid    stream所属的用户id
     * @param stream SDK 的 RemoteStream
     */
    @Override
    public void subscriberStream(String uid, RemoteStream stream, BJYSessionType type) {
        LogUtil.d(TAG, "user:" + uid + " subscriber stream. session type:" + type);
        if (mBJYRtcAdapter != null) {//远端流状态更新
            // The adapter receives the SDK stream as soon as it is subscribed. Availability is
            // signalled later through onSubStreamAvailable.
            mBJYRtcAdapter.updateBJYRemoteStream(uid, stream, type);
        }
    }

    /**
     * 订阅的远端流可用时回调
     *
     * @param uid         stream所属的用户id
     * @param stream      SDK 的 RemoteStream
     * @param sessiontype session 类型
     */
    @Override
    public void onSubStreamAvailable(String uid, RemoteStream stream, BJYSessionType sessiontype) {
        LogUtil.d(TAG, "user:" + uid + " subscribed stream is available. session_type:" + sessiontype);
        if (mBJYRtcAdapter != null) {//远端流可用
            // The adapter is told first, even when stream is null. The observer is skipped for a
            // null stream. A stream with both tracks produces three observer calls: first frame,
            // video available and audio available.
            mBJYRtcAdapter.remoteStreamAvailable(uid, stream, sessiontype);
        }
        if (mRtcEventObserver != null && stream != null) {
            if (stream.getVideoTrack() != null) {
                mRtcEventObserver.onFirstFrameAvailable(uid, Enums.SessionTypeToInteger(sessiontype));
                mRtcEventObserver.onRemoteVideoAvailable(uid, Enums.SessionTypeToInteger(sessiontype));
            }
            if (stream.getAudioTrack() != null) {
                mRtcEventObserver.onRemoteAudioAvailable(uid, Enums.SessionTypeToInteger(sessiontype));
            }
        }
    }

    /**
     * 取消订阅时回调
     *
     * @param uid 用户id
     */
    @Override
    public void unsubscribed(BJYSessionType sessionType, String uid) {
        // While the adapter is disposing, the event is dropped before it is even logged.
        if (mBJYRtcAdapter.isDisposing()) {
            return;
        }
        LogUtil.d(TAG, "user:" + uid + " is unsubscribed. session type:" + sessionType);
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onUnsubscribeResult(Enums.SessionTypeToInteger(sessionType), uid);
        }
    }

    /**
     * 出错的回调
     *
     * @param errors 错误信息
     */
    @Override
    public void error(Errors errors) {
        if (mBJYRtcAdapter.isDisposing()) {
            return;
        }
        if (mRtcEventObserver != null) {
            // One shared enum constant is filled with this error's local code, message and server
            // code. Its fields therefore hold the values of the most recent error passed through
            // here.
            BJYRtcErrors myErrors = BJYRtcErrors.DYNAMIC_ERROR;
            myErrors.setErrCode(errors.num);
            myErrors.setErrDescription(errors.message);
            myErrors.setServerErrCode(errors.remoteNum);
            // Only logged when an observer is set, because the log sits inside the null check.
            LogUtil.e(TAG, "error code:" + errors.num + " description:" + errors.message + ", session type:" + mSessionType);
            mRtcEventObserver.onOccurError(myErrors);
        }
    }

    /**
     * 远端首帧视频解码回调
     *
     * @param uid     用户id
     * @param width   宽
     * @param height  高
     * @param elapsed 耗时
     */
    @Override
    public void firstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {
        // The same decode details are written at both info and debug level. Nothing is forwarded
        // to the observer.
        LogUtil.i(TAG, "onFirstRemoteVideoDecoded，uid=" + uid
                + ",width=" + width + ",height=" + height + ",elapsed=" + elapsed);
        LogUtil.d(TAG, "first remote video decoded，uid=" + uid
                + ",width=" + width + ",height=" + height + ",elapsed=" + elapsed);
    }

    /**
     * 音量大小
     *
     * @param speakers 说话人员和音量
     */
    @Override
    public void onAudioVolumeIndication(HashMap<String, String> speakers) {
        if (mBJYRtcAdapter.isDisposing()) {
            return;
        }
        if (mRtcEventObserver != null) {
            // The speaker-to-volume map is passed on unchanged, with no filtering.
            mRtcEventObserver.onAudioVolumeIndication(speakers);
        }
    }

    /**
     * 数据丢包率
     *
     * @param audioLoseRate 音频丢包率
     * @param videoLoseRate 视频丢包率
     */
    @Override
    @Deprecated
    public void onStreamLost(double audioLoseRate, double videoLoseRate) {
        if (mBJYRtcAdapter.isDisposing()) {
            return;
        }
        if (mRtcEventObserver != null) {
            // The real rates are forwarded only when both lie in [0, 100). Any
            // other pair is reported as 0.0 and 0.0: 0.0 and 5.0 passes through, and 2.0 and 150.0
            // becomes 0.0/0.0.
            if ((audioLoseRate >= 0.0) && (audioLoseRate < 100.0) &&
                    (videoLoseRate >= 0.0) && videoLoseRate < 100.0) {
                mRtcEventObserver.onStreamLost(audioLoseRate, videoLoseRate);
            } else {
                mRtcEventObserver.onStreamLost(0.0, 0.0);
            }

        }
    }

    /**
     * 用户数据丢包率
     *
     * @param uid           用户id
     * @param audioLoseRate 音频数据丢包率
     * @param videoLoseRate 视频数据丢包率
     */
    @Override
    @Deprecated
    public void onRemoteStreamLost(String uid, double audioLoseRate, double videoLoseRate) {
        if (mBJYRtcAdapter.isDisposing()) {
            return;
        }
        if (mRtcEventObserver != null) {
            // Same rule as onStreamLost: both rates must lie in [0, 100), otherwise
            // this user is reported with 0.0 loss for audio and video.
            if ((audioLoseRate >= 0.0) && (audioLoseRate < 100.0) &&
                    (videoLoseRate >= 0.0) && videoLoseRate < 100.0) {
                mRtcEventObserver.onRemoteStreamLost(uid, audioLoseRate, videoLoseRate);
            } else {
                mRtcEventObserver.onRemoteStreamLost(uid, 0.0, 0.0);
            }
        }
    }

    /**
     * 网络质量
     *
     * @param uid             用户id
     * @param nullTXQuality   发布数据 网络质量
     * @param nullPlayQuality 接收数据 网络质量
     */
    @Override
    @Deprecated
    public void onNetworkQuality(String uid, int nullTXQuality, int nullPlayQuality) {
        if (mBJYRtcAdapter.isDisposing()) {
            return;
        }
        if (mRtcEventObserver != null) {
            // The quality values are passed through unchanged, with no range check, unlike the
            // loss-rate callbacks above.
            mRtcEventObserver.onNetworkQuality(uid, nullTXQuality, nullPlayQuality);
        }
    }

    /**
     * 本地流统计信息回调
     *
     * @param type  流类型
     * @param stats 本地音视频流信息
     */
    @Override
    public void onLocalStreamStats(BJYSessionType type, BJYRtcStats.PeerStats stats) {
        if (mRtcEventObserver != null && stats != null && !mBJYRtcAdapter.isDisposing()) {

            // The stats must be a PublisherStats instance. Any other PeerStats subtype throws
            // ClassCastException here.
            BJYRtcStats.PublisherStats publisherStats = (BJYRtcStats.PublisherStats) stats;

            BJYRtcEventObserver.LocalStreamStats localStreamStats = new BJYRtcEventObserver.LocalStreamStats();
            localStreamStats.audioBitrateSent = publisherStats.audioBitrateSent;
            localStreamStats.audioPacketsLostRateSent = publisherStats.audioPacketsLostRateSent;
            localStreamStats.audioRtt = publisherStats.audioRtt;
            // Stats use Utility.convertFromSDKSessionType rather than the integer form used by the
            // publish and subscribe callbacks.
            localStreamStats.sessionType = Utility.convertFromSDKSessionType(type);
            // The fps reported for the local stream is the sent frame rate.
            localStreamStats.fpsSent = publisherStats.videoFpsSent;
            localStreamStats.videoBitrateSent = publisherStats.videoBitrateSent;
            localStreamStats.videoPacketsLostRateSent = publisherStats.videoPacketsLostRateSent;
            localStreamStats.videoRtt = publisherStats.videoRtt;
            localStreamStats.width = publisherStats.videoFrameWidth;
            localStreamStats.height = publisherStats.videoFrameHeight;
            mRtcEventObserver.onLocalStreamStats(localStreamStats);
        }
    }

    /**
     * 远端流统计信息回调
     *
     * @param uid   用户 id
     * @param type  流类型
     * @param stats 远端流信息
     */
    @Override
    public void onRemoteStreamStats(String uid, BJYSessionType type, BJYRtcStats.PeerStats stats) {
        if (mRtcEventObserver != null && stats != null && !mBJYRtcAdapter.isDisposing()) {
            // The stats must be a SubscriberStats instance, or the cast throws.
            BJYRtcStats.SubscriberStats subscriberStats = (BJYRtcStats.SubscriberStats) stats;
            BJYRtcEventObserver.RemoteStreamStats mRemoteStatus = new BJYRtcEventObserver.RemoteStreamStats();
            mRemoteStatus.uid = uid;
            mRemoteStatus.sessType = Utility.convertFromSDKSessionType(type);
            mRemoteStatus.receivedAudioBitrate = subscriberStats.audioBitrateReceived;
            mRemoteStatus.receivedAudioLossRate = subscriberStats.audioPacketsLostRateReceived;
            mRemoteStatus.width = subscriberStats.videoFrameWidth;
            mRemoteStatus.height = subscriberStats.videoFrameHeight;
            mRemoteStatus.receivedVideoBitrate = subscriberStats.videoBitrateReceived;
            mRemoteStatus.receivedVideoLostRate = subscriberStats.videoPacketsLostRateReceived;
            // The remote fps is the output frame rate, not the received rate.
            mRemoteStatus.fps = subscriberStats.videoFpsOutput;
            mRemoteStatus.videoInterFrameDelayMax = subscriberStats.videoInterFrameDelayMax;
            mRtcEventObserver.onRemoteStreamStats(uid, mRemoteStatus);
        }
    }

    /**
     * 被踢
     *
     * @param reason 状态码
     */
    @Override
    public void onKickout(String reason) {
        // Forwarded even while the adapter is disposing, unlike the stats, error and volume
        // callbacks.
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onKickout(reason);
        }
    }

    /**
     * 获取服务器SERVER列表
     *
     * @param servers 服务器 列表
     */
    @Override
    public void onGetServersResult(Map<String, JSONArray> servers) {
        if (mRtcEventObserver != null) {
            // The server map, keyed by string with JSON arrays as values, is passed on as is.
            mRtcEventObserver.onGetServersResult(servers);
        }
    }

    /**
     * 回调subscribe错误信息
     *
     * @param userId   用户id
     * @param errcode  错误码
     * @param erromsg  错误信息
     * @param streamid 流id
     */
    @Override
    public void subscribeFailed(String userId, int errcode, String erromsg, String streamid) {
        // Always logged. The disposing check sits inside the observer check, so with no observer
        // set the adapter is not consulted.
        LogUtil.d(TAG, "onSubscribeFailed:useName is ]" + userId + "] errCode is [" + errcode + "]error message is [" + erromsg + "]");
        if (mRtcEventObserver != null) {
            if (mBJYRtcAdapter.isDisposing()) {
                return;
            }
            mRtcEventObserver.onSubscribeFailed(userId, errcode, erromsg, streamid);
        }
    }

    /**
     * 订阅卡顿
     *
     * @param suid 用户 uid
     */
    @Override
    public void onVideoFreeze(String suid) {
        LogUtil.d(TAG, "Observer onVideoFreeze:currentSubscribeUid is " + suid);
        if (mRtcEventObserver != null) {
            // A subscribed-video freeze is reported to the observer as a lag event for that uid.
            mRtcEventObserver.onRtcLag(suid);
        }
    }

    /**
     * 服务器接受到推流信息进行回调
     *
     * @param uid 用户id
     */
    @Override
    public void pubServerReceived(String uid) {
        if (mRtcEventObserver != null) {
            // Forwarded regardless of the adapter's disposing state.
            mRtcEventObserver.onPublishServerReceived(uid);
        }
    }


    /**
     * 用户发流失败的回调
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     * @param uid     用户id
     */
    @Override
    public void publishFailed(int errCode, String errMsg, String uid) {
        if (mRtcEventObserver != null) {
            // The argument order is kept: code, message, then uid.
            mRtcEventObserver.onPublishFailed(errCode, errMsg, uid);
        }
    }

    /**
     * 本地发布流是否卡顿
     *
     * @param isFreezed 是否发生卡顿
     */
    @Override
    public void onPublishFreeze(String suid, boolean isFreezed) {
        if (mRtcEventObserver != null) {
            // The engine type is fixed to the BJY engine for every freeze report from this
            // handler.
            mRtcEventObserver.onPublishFreeze(BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY, suid, isFreezed);
        }
    }

    /**
     * 流信息
     * @param infoMap 流信息
     */
    @Override
    @Deprecated
    public void onStreamInfo(HashMap<String, String> infoMap) {
        // Dropped while the adapter is disposing. Otherwise the info map reaches the observer
        // unchanged.
        if ( mRtcEventObserver != null && !mBJYRtcAdapter.isDisposing()) {
            mRtcEventObserver.onStreamInfo(infoMap);
        }
    }
}
