/*
 * Gson target for the server_info_res message, listing CDN domains, room and chat servers with
 * their proxy lists, uplink and downlink servers, user identity and WebRTC settings.
 */
package com.baijiayun.playback.ppt.animppt;

import com.baijiayun.playback.bean.models.LPIpAddress;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * server_info_res: the servers the H5 page would connect to.
 */
public class LPLoginModel {
    public String message_type;
    /**
     * A TreeMap keeps the CDN entries sorted by their integer key, so iteration runs from the
     * lowest key up.
     */
    @SerializedName("cdn_domains")
    public TreeMap<Integer, LPNetworkCDN> cdnDomains;
    @SerializedName("chat_server")
    public LPIpAddress chatServer;
    @SerializedName("chat_server_proxy_list")
    public List<LPIpAddress> chatServerProxyList;
    @SerializedName("room_server_proxy_list")
    public List<LPIpAddress> roomServerProxyList;
    @SerializedName("parent_room_server")
    public LPIpAddress parentRoomServer;
    @SerializedName("room_server")
    public LPIpAddress roomServer;
    @SerializedName("downlink_server_list")
    public List<LPIpAddress> downlinkServerList;
    @SerializedName("uplink_server_list")
    public List<LPIpAddress> uplinkServerList;
    @SerializedName("user_id")
    public long userId;
    @SerializedName("id2")
    public long id2;
    @SerializedName("user_ip")
    public String userIp;
    public int base;
    /**
     * Kept as an untyped map, so Gson fills it with nested maps, lists, strings, booleans and
     * numbers as Double.
     */
    @SerializedName("webrtc_info")
    public HashMap<String, Object> webRTCInfo;
    @SerializedName("webrtc_signal_url")
    public String webRTCSignalUrl;

    /**
     * One CDN entry with pull, push and HLS addresses; its field names match the JSON keys
     * directly, so no SerializedName is needed.
     */
    public static class LPNetworkCDN {
        public String pull;
        public String push;
        public String hls;
        public String hls_suffix;
        public String push_rtmpt;
        public String speex_to_aac_suffix;
        public String tag;
    }
}
