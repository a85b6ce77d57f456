/*
 * Gson maps video_id and partner_id into videoId and partnerId; title maps by name.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 视频的基本信息。
 */
public class SectionItem {
    @SerializedName("video_id")
    public long videoId;
    public String title;
    @SerializedName("partner_id")
    public long partnerId;
}
