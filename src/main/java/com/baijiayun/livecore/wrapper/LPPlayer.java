/*
 * Two families of playback calls sit side by side. playAudio, playVideo, replay and playAVClose
 * act on a user or stream id. The *RtmpStream methods control a pulled stream by user number, with
 * pause, resume, seek, rate, position and duration. Link type can be read, set and observed.
 * Per-user state is exposed as two ConcurrentHashMaps, one of LPMediaModel and one of
 * LPAVMediaModel. Volume, network quality and loss rate arrive as Flowables, and release and
 * leaveRoom end playback.
 */
package com.baijiayun.livecore.wrapper;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPVideoSizeModel;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 播放器：拉取与播放房间里其他用户的音视频流。
 */
public interface LPPlayer {
    /**
     * Returned as a ConcurrentHashMap, so callers can read it from any thread without taking a
     * lock of their own.
     */
    ConcurrentHashMap<String, LPMediaModel> getChmUserMediaModel();

    void addPlayerListener(LPPlayerListener listener);

    void removePlayerListener(LPPlayerListener listener);

    /**
     * Keyed by media id, one Flowable per stream; getObservableOfDownLinkLossRate takes no id.
     */
    Flowable<LPConstants.VolumeLevel> getObservableOfVolume(String mediaId);

    Flowable<LPConstants.MediaNetworkQuality> getObservableOfNetworkQuality(String mediaId);

    Flowable<BJYRtcEventObserver.RemoteStreamStats> getObservableOfDownLinkLossRate();

    void release();

    void setWebrtcEngine(BJYRtcEngine engine);

    int getCurrentPositionOfRtmpStream(String userNumber);

    int getDurationOfRtmpStream(String userNumber);

    void leaveRoom();

    void muteRemoteAudio(String streamId, boolean mute);

    void muteRemoteVideo(String streamId, boolean mute);

    void pauseRtmpStream(String userNumber);

    void playAudioOfRtmpStream(String userNumber);

    void playVideoOfRtmpStream(String userNumber, LPVideoView videoView);

    void resumeRtmpStream(String userNumber);

    /**
     * position is an int like the value from getCurrentPositionOfRtmpStream, so a value read there
     * can be passed straight back here.
     */
    void seekRtmpStream(String userNumber, int position);

    void setRateOfRtmpStream(String userNumber, float rate);

    void setRemoteVideoStreamType(String uid, BJYRtcCommon.DualStreamType streamType);

    void stopRtmpStream(String userNumber);

    void playAudio(String userId);

    void playVideo(String userId, LPVideoView videoView);

    /**
     * Overload that also picks a definition at start; changeVideoDefinition and getVideoDefinition
     * act on the same user id afterwards.
     */
    void playVideo(String userId, LPVideoView videoView, LPConstants.VideoDefinition videoDefinition);

    void changeVideoDefinition(String userId, LPConstants.VideoDefinition videoDefinition);

    LPConstants.VideoDefinition getVideoDefinition(String userId);

    void playAVClose(String streamId);

    LPConstants.LPLinkType getLinkType();

    /**
     * Like setLinkTypeTcpWithCdn and switchUdpDownLinkServer, this reports its outcome as a
     * boolean.
     */
    boolean setLinkType(LPConstants.LPLinkType type);

    boolean setLinkTypeTcpWithCdn(String linkTypeTcpWithCdn);

    Flowable<LPConstants.LPLinkType> getObservableOfLinkType();

    Flowable<LPConstants.LPLinkType> getObservableOfPresenterUpStreamLinkType();

    boolean isAudioPlaying(String userId);

    boolean switchUdpDownLinkServer();

    void setCDNResolution(LPConstants.LPCDNResolution CDNResolution);

    /**
     * Takes an int stream id, unlike the String ids of the play calls; the map holds Object keys
     * and values, so callers must cast its entries.
     */
    Map<Object, Object> getStreamInfo(int streamId);

    boolean isVideoPlaying(String userId);

    boolean isRemoteVideoAvailable(String userId);

    boolean isRemoteAudioAvailable(String userId);

    void replay(String userId);

    /**
     * Acts on all remote audio at once; muteRemoteAudio does the same for a single stream id.
     */
    void muteAllRemoteAudio(boolean mute);

    void muteAllRemoteVideo(boolean mute);

    Observable<LPVideoSizeModel> getObservableOfVideoSizeChange();

    void enableSpeakerPhone(boolean enable);

    ConcurrentHashMap<String, LPAVMediaModel> getChmUserStream();

    void setPlayTcpWitIjk(boolean playTcpWitIjk);
}
