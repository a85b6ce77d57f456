/*
 * Holds the download address returned for a homework file, read through one getter.
 */
package com.baijiayun.livecore.models.file.homework;

import com.google.gson.annotations.SerializedName;

/**
 * 作业下载地址
 */
public class LPResDownloadBackModel {
    @SerializedName("download_url")
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
