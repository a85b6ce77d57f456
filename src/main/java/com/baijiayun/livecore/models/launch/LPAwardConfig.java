/*
 * One award type from the partner config. isEnable arrives as an int rather than a boolean, and
 * both image addresses are plain strings.
 */
package com.baijiayun.livecore.models.launch;

import com.google.gson.annotations.SerializedName;

/**
 * 奖励类型配置，图片在进教室时预加载
 */
public class LPAwardConfig {
    @SerializedName("key")
    public String key;
    @SerializedName("is_enable")
    public int isEnable;
    @SerializedName("pic_url")
    public String picUrl;
    @SerializedName("logo_url")
    public String logoUrl;
}
