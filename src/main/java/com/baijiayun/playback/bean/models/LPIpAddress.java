/*
 * Gson binds "ip" into ipAddr, and port and url by name; port is 0 when absent.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

/**
 * A server address.
 */
public class LPIpAddress extends LPDataModel {
    @SerializedName("ip")
    public String ipAddr;
    public int port;
    public String url;
}
