/*
 * Replies to a pull request with a code and the address to pull from. A udp link gets an
 * LPIpAddress, while a tcp link gets a pull string and tag. Only the member that matches linkType
 * is expected to be set, and the other stays null.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPIpAddress;
import com.google.gson.annotations.SerializedName;

/**
 * 拉流请求的返回，按链路类型给出 udp 或 tcp 地址
 */
public class LPResRoomMediaSubscribeResModel extends LPResRoomModel {
    @SerializedName("code")
    public int code;
    @SerializedName("play_user_id")
    public String playUserId;
    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;
    @SerializedName("udp")
    public LPIpAddress udp;
    @SerializedName("tcp")
    public LPMediaSubscribeResTCPModel tcp;

    /**
     * Unlike udp, TCP replies give a pull string and a tag rather than an address object.
     */
    public static class LPMediaSubscribeResTCPModel {
        @SerializedName("pull")
        public String pull;
        @SerializedName("tag")
        public String tag;
    }
}
