/*
 * Holds a saved playback position and duration for one video. equals and hashCode use only
 * videoId, so collections treat two records for the same video as equal whatever their pos.
 */
package com.baijiayun.videoplayer.bean;

/**
 * 一个视频的断点，按 videoId 判等。
 */
public class BreakPointMemoryModel {
    public long videoId;
    public int pos;
    public int duration;

    public BreakPointMemoryModel(long videoId, int pos, int duration) {
        this.videoId = videoId;
        this.pos = pos;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BreakPointMemoryModel && ((BreakPointMemoryModel) o).videoId == videoId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(videoId);
    }
}
