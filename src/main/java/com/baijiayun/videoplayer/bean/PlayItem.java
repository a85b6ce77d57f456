/*
 * Gson fills cdnList from the JSON key cdn_list; other fields map by name.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 一个清晰度的播放信息，cdnList 按优先级排列。
 */
public class PlayItem {
    public String definition;
    public long size;
    @SerializedName("cdn_list")
    public CDNInfo[] cdnList;
}
