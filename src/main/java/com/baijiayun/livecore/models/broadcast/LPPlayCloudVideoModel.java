/*
 * Carries a cloud-video playback broadcast parsed by Gson and reduces its per-format address map
 * to a single play address through getUrl.
 */
package com.baijiayun.livecore.models.broadcast;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 播放云端视频的广播，status 见 LPConstants.LPCloudVideoStatus
 */
public class LPPlayCloudVideoModel extends LPDataModel {
    @SerializedName("fid")
    public String fid;
    /**
     * 播放视频的用户
     */
    @SerializedName("from_id")
    public String fromId;
    @SerializedName("status")
    public int status;
    /**
     * 播放位置，秒
     */
    @SerializedName("current_time")
    public int currentTime;
    @SerializedName("playback_rate")
    public float playbackRate;
    /**
     * 按格式的播放地址，例如 mp4
     */
    @SerializedName("url_list")
    public Map<String, String> urlList;
    /**
     * Transient, so Gson never reads or writes it and it is false after parsing; only code can set
     * it.
     */
    public transient boolean isFromBroadcastCache;

    /**
     * mp4 的地址，没有时为第一个地址
     */
    public String getUrl() {
        // A null or empty map gives an empty string, so callers never get null from here.
        if (urlList == null || urlList.isEmpty()) {
            return "";
        }
        String url = urlList.get("mp4");
        // A missing or null mp4 entry falls back to the first value the map's iterator yields,
        // e.g. {"m3u8":"a"} gives "a".
        return url != null ? url : urlList.values().iterator().next();
    }
}
