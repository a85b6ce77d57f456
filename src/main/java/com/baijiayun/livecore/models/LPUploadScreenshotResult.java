/*
 * Maps the JSON keys code and msg onto errNo and message.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 上传截图的返回，成功码为 201
 */
public class LPUploadScreenshotResult extends LPDataModel {
    @SerializedName("code")
    public int errNo;
    @SerializedName("msg")
    public String message;
}
