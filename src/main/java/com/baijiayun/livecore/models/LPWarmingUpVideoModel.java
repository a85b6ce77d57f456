/*
 * Gson-mapped warm-up playlist with a current index and loop and playing flags. Each entry is a
 * nested type that holds only a URL.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 暖场视频：视频列表、当前序号与是否循环
 */
public class LPWarmingUpVideoModel extends LPDataModel {
    @SerializedName("list")
    public List<LPWarmingUpVideoItem> list;
    /**
     * Position in list; this class does not check it against the list size.
     */
    @SerializedName("index")
    public int index;
    @SerializedName("is_loop")
    public boolean isLoop;
    @SerializedName("is_playing")
    public boolean isPlaying;

    /**
     * 一段暖场视频
     */
    public static class LPWarmingUpVideoItem extends LPDataModel {
        @SerializedName("url")
        public String url;
    }
}
