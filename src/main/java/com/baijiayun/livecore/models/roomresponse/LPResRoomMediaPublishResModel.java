/*
 * Gives the session and the server ip and port to publish to; port reads 0 when absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 推流请求的返回：会话与推流服务器
 */
public class LPResRoomMediaPublishResModel extends LPResRoomModel {
    @SerializedName("session")
    public String session;
    @SerializedName("ip")
    public String ip;
    @SerializedName("port")
    public int port;
    @SerializedName("tag")
    public String tag;
}
