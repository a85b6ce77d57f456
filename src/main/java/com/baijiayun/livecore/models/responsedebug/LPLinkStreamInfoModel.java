/*
 * Holds the buffer, throughput and loss figures of one downstream stream, as referenced from
 * LPLinkInfoModel.downLinkStream.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.google.gson.annotations.SerializedName;

/**
 * 下行流的缓冲、码率与丢包
 */
public class LPLinkStreamInfoModel {
    @SerializedName("link_type")
    public int linkType;
    /**
     * Buffer lengths are doubles, so fractional values from the JSON are kept.
     */
    @SerializedName("audio_buffer_length")
    public double audioBufferLength;
    @SerializedName("video_buffer_length")
    public double videoBufferLength;
    /**
     * 毫秒
     */
    @SerializedName("buffer_time_max")
    public double bufferTimeMax;
    @SerializedName("audio_bytes_per_second")
    public int audioBytesPerSecond;
    @SerializedName("video_bytes_per_second")
    public int videoBytesPerSecond;
    /**
     * Loss rates are ints, so the JSON must carry whole numbers here.
     */
    @SerializedName("audio_loss_rate")
    public int audioLossRate;
    @SerializedName("video_loss_rate")
    public int videoLossRate;
}
