/*
 * Gson-mapped upload result: a long file id from fid, the name, the extension from fext, a long
 * size, int width and height, and the url.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 上传文档或图片的返回
 */
public class LPUploadDocModel extends LPDataModel {
    @SerializedName("fid")
    public long fileId;
    @SerializedName("name")
    public String name;
    @SerializedName("fext")
    public String fext;
    @SerializedName("size")
    public long size;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("url")
    public String url;
}
