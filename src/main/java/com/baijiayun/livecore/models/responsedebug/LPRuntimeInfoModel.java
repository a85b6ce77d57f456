/*
 * Holds a snapshot of the client's environment for a runtime info reply. It covers the chat, room
 * and master server addresses, the user's network identity and DNS, both link types, the app and
 * SDK version strings, and playback volume and definition. timestamp marks when the snapshot was
 * taken.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.LPIpAddress;
import com.google.gson.annotations.SerializedName;

/**
 * 客户端的运行信息
 */
public class LPRuntimeInfoModel {
    @SerializedName("chat_server")
    public LPIpAddress chatServer;
    @SerializedName("room_server")
    public LPIpAddress roomServer;
    @SerializedName("master_server")
    public LPIpAddress masterServer;
    @SerializedName("user_agent")
    public String userAgent;
    @SerializedName("user_ip")
    public String userIp;
    @SerializedName("public_ip")
    public String publicIp;
    @SerializedName("local_dns")
    public String localDns;
    @SerializedName("partner_id")
    public String partnerId;
    @SerializedName("timestamp")
    public long timestamp;
    /**
     * Both link types are plain ints here, unlike the LPConstants.LPLinkType enum used by the room
     * response models.
     */
    @SerializedName("down_link_type")
    public int downLinkType;
    @SerializedName("up_link_type")
    public int upLinkType;
    @SerializedName("app_version_info")
    public String appVersionInfo;
    @SerializedName("core_sdk_version_info")
    public String coreSdkVersionInfo;
    @SerializedName("volume")
    public int volume;
    /**
     * 0 为低清晰度，1 为其他
     */
    @SerializedName("video_definition")
    public int videoDefinition;
}
