/*
 * Gson maps each field from the JSON key of the same name; the annotation on enc_url states that
 * key explicitly.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 一个清晰度在一个 CDN 上的播放地址。
 */
public class CDNInfo {
    public String cdn;
    public String url;
    @SerializedName("enc_url")
    public String enc_url;
    public long size;
    public String definition;
    public long duration;
    public int width;
    public int height;
    public int weight;
}
