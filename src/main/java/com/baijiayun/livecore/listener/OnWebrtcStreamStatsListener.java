/*
 * One-method callback that receives the stream statistics as a single string.
 */
package com.baijiayun.livecore.listener;

/**
 * webrtc 上下行流的统计信息，按设置的间隔回调
 */
public interface OnWebrtcStreamStatsListener {
    void onWebrtcStreamStats(String streamStats);
}
