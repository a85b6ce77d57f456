/*
 * Server address from JSON with ip, port, url and tag; the no-argument constructor serves
 * deserialisation, and the two-argument one builds an address in code.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器地址
 */
public class LPIpAddress extends LPDataModel {
    @SerializedName("ip")
    public String ipAddr;
    @SerializedName("port")
    public int port;
    @SerializedName("url")
    public String url;
    @SerializedName("tag")
    public String tag;

    public LPIpAddress() {
    }

    public LPIpAddress(String ipAddr, int port) {
        this.ipAddr = ipAddr;
        this.port = port;
    }

    /**
     * ip:port，例如 "10.0.0.1:1935"
     */
    public String getAll() {
        // Plain concatenation, so a null ip gives "null:" followed by the port.
        return ipAddr + ":" + port;
    }
}
