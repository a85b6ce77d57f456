/*
 * A new instance starts UNPUBLISHED with an empty FIFO action queue and every flag false.
 */
package com.baijiayun.livecore.wrapper.model;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 一路下行 RTC 流的播放状态
 */
public class LPRTCStreamModel {
    public LPRTCDownStreamStatus status = LPRTCDownStreamStatus.UNPUBLISHED;
    public Queue<LPRTCUserAction> actionQueue = new LinkedList<>();
    public boolean isAudioPlaying;
    public boolean isVideoPlaying;
    /**
     * Mute flags are separate from the playing and publisher-availability flags, so a stream can
     * be playing and muted at once.
     */
    public boolean muteAudio;
    public boolean muteVideo;
    public boolean publisherAudioAvailable;
    public boolean publisherVideoAvailable;
}
