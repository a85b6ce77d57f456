/*
 * Mutable holder with public fields and no logic, so a change made through any reference is seen
 * by every holder of the same instance.
 */
package com.baijiayun.livecore.wrapper.model;

import com.baijiayun.livecore.context.LPConstants;

/**
 * 一路正在播放的流：流 id、链路、服务器地址与播放地址
 */
public class LPAVMediaModel {
    public int streamId;
    public LPConstants.LPMediaType mediaType;
    public LPConstants.LPLinkType userLinkType;
    public int userPublishIndex;
    public String userIpAddr;
    public int userPort;
    public String tag;
    public String playUrl;
    /**
     * Index of the played definition plus 7; 0 when the default stream is played.
     */
    public int videoOffset;
    public boolean isAudioOn;
    public boolean isVideoOn;
    /**
     * Plain int counters; no bounds or reset are enforced here.
     */
    public int streamSwitchCount;
    public int streamBlockCount;
}
