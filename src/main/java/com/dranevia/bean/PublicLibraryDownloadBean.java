/*
 * Gson-filled holder for a library download URL read from the download_url key; the getter may
 * return null.
 */
package com.dranevia.bean;

import com.google.gson.annotations.SerializedName;

public class PublicLibraryDownloadBean {

    @SerializedName("download_url")
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
