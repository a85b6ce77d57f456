/*
 * Declares the entry point to the audio and video layer. init takes a native uid and an
 * LPMediaServerInfoModel, after which the player, recorder and LivePlayer getters expose the parts
 * it holds. isUseWebRTC reports the transport in use, setters attach an engine listener and WebRTC
 * stats reporting, and destroy ends it.
 */
package com.baijiayun.livecore.wrapper;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

/**
 * 音视频管理：创建播放器与推流器，连接 RTC 或 TCP 媒体服务。
 */
public interface LPAVManager {
    LivePlayer getLivePlayer();

    boolean isUseWebRTC();

    LPRecorder getRecorder();

    LPPlayer getPlayer();

    void init(int nativeUid, LPMediaServerInfoModel mediaServerInfoModel);

    void setLPPlayerListener(LPAVListener listener);

    void destroy();

    void setOnWebrtcStreamStats(int interval, OnWebrtcStreamStatsListener listener);

    void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType streamType);
}
