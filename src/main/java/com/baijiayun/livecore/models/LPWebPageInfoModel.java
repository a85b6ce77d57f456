/*
 * Gson-mapped web page message with a URL, an int status and a local userId.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 老师发布的网页，status 1 为打开
 */
public class LPWebPageInfoModel extends LPDataModel {
    @SerializedName("url")
    public String url;
    @SerializedName("status")
    public int status;
    /**
     * Transient, so Gson skips it; it is set locally.
     */
    public transient String userId;

    public boolean isOpenStatus() {
        return status == 1;
    }
}
