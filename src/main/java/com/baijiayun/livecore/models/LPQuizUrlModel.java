/*
 * Holds one string read from the JSON key download_url.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 小测结果的下载地址
 */
public class LPQuizUrlModel extends LPDataModel {
    @SerializedName("download_url")
    public String downloadUrl;
}
