/*
 * Login response from the master service: the user, the chat and room servers with their parents
 * and proxy lists, the downlink servers, WebRTC settings and CDN domains. Each list or map is null
 * when its key is missing from the response.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * master 服务登录的返回：用户与各服务的地址
 */
public class LPLoginModel extends LPDataModel {
    @SerializedName("user_id")
    public long userId;
    @SerializedName("user_ip")
    public String userIp;
    @SerializedName("user")
    public LPUserModel user;
    @SerializedName("chat_server")
    public LPIpAddress chatServer;
    @SerializedName("parent_chat_server")
    public LPIpAddress parentChatServer;
    @SerializedName("chat_server_proxy_list")
    public ArrayList<LPIpAddress> chatServerProxyList;
    @SerializedName("room_server")
    public LPIpAddress roomServer;
    @SerializedName("parent_room_server")
    public LPIpAddress parentRoomServer;
    @SerializedName("room_server_proxy_list")
    public ArrayList<LPIpAddress> roomServerProxyList;
    @SerializedName("downlink_server_list")
    public ArrayList<LPIpAddress> downlinkServerList;
    /**
     * Loosely typed map, so each value comes out as whatever Gson picks for untyped JSON, such as
     * Double for numbers.
     */
    @SerializedName("webrtc_info")
    public HashMap<String, Object> webRTCInfo;
    @SerializedName("webrtc_signal_url")
    public String webRTCSignalUrl;
    /**
     * 按序号排列的 CDN
     */
    @SerializedName("cdn_domains")
    public TreeMap<Integer, LPNetworkCDN> cdnDomains;

    /**
     * One CDN entry with its push and pull domains; the enclosing TreeMap keeps entries in
     * ascending order of their integer key.
     */
    public static class LPNetworkCDN {
        @SerializedName("push")
        public String push;
        @SerializedName("pull")
        public String pull;
    }
}
