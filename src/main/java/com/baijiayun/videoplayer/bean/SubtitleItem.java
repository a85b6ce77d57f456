/*
 * Describes one subtitle track mapped from JSON by Gson, with its file url, owning video and
 * default flag.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubtitleItem implements Serializable {
    public int id;
    public String name;
    public String url;

    @SerializedName("video_id")
    public long videoId;

    @SerializedName("create_time")
    public String createTime;
    @SerializedName("update_time")
    public String updateTime;

    @SerializedName("is_default")
    public boolean isDefault;

    @SerializedName("partner_id")
    public String partnerId;

    /**
     * Returns the name alone, so the item prints as its label; a null name yields null.
     */
    @Override
    public String toString() {
        return name;
    }
}
