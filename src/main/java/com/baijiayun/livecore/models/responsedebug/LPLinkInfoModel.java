/*
 * Describes one user's media link at the moment in timestamp. The up_link fields describe the
 * publishing side and the down_link fields the playing side. The playing side's buffer and loss
 * figures sit in the nested downLinkStream. One instance per link is collected in
 * LPRoomDebugDataLinkInfoModel.linkInfo.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.LPIpAddress;
import com.google.gson.annotations.SerializedName;

/**
 * 一条上行或下行链路
 */
public class LPLinkInfoModel {
    @SerializedName("user_id")
    public String userId;
    /**
     * TCP 或 UDP
     */
    @SerializedName("link_type")
    public String linkType;
    @SerializedName("is_audio_on")
    public boolean isAudioOn;
    @SerializedName("is_video_on")
    public boolean isVideoOn;
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("up_link_server")
    public LPIpAddress upLinkServer;
    @SerializedName("up_link_index")
    public int upLinkIndex;
    @SerializedName("up_link_stream_name")
    public String upLinkStreamName;
    @SerializedName("up_link_connect_status")
    public String upLinkConnectStatus;
    @SerializedName("down_link_server")
    public LPIpAddress downLinkServer;
    /**
     * Null when down_link_stream is absent, so read its figures only after a null check.
     */
    @SerializedName("down_link_stream")
    public LPLinkStreamInfoModel downLinkStream;
    @SerializedName("down_link_stream_name")
    public String downLinkStreamName;
    @SerializedName("down_link_connect_status")
    public String downLinkConnectStatus;
    @SerializedName("block_count")
    public int blockCount;
}
