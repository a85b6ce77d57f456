/*
 * Gson reads the outline reply into a code, a message taken from either message or msg, and the
 * data list.
 */
package com.baijiayun.playback.bean.roomOutline;

import com.google.gson.annotations.SerializedName;

/**
 * 大纲接口的返回
 */
public class RoomOutlineResponseData {
    public int code;
    @SerializedName(value = "message", alternate = {"msg"})
    public String message;
    @SerializedName("data")
    public RoomOutlineListBean roomOutlineList;
}
