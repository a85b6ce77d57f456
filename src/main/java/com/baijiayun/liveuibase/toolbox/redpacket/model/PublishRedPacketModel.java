/*
 * Gson fills these public fields from the JSON keys status and package_id.
 */
package com.baijiayun.liveuibase.toolbox.redpacket.model;

import com.google.gson.annotations.SerializedName;

/**
 * 发布红包接口的返回：status 为 0 表示成功，packageId 为红包 id
 */
public class PublishRedPacketModel {
    @SerializedName("status")
    public int status;
    @SerializedName("package_id")
    public long packageId;
}
