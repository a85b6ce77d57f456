/*
 * Gson model for a public library item, mapping the JSON keys id, title and file_url to read-only
 * fields. A missing key leaves 0 or null.
 */
package com.dranevia.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 公共资料详情
 */
public class PublicLibraryBean {

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("file_url")
    private String fileUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
