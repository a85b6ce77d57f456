/*
 * Gson maps the response body: message is read from either "message" or "msg", and "data" goes
 * into roomData.
 */
package com.baijiayun.playback.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 回放房间信息接口的返回。
 */
public class Data {
    public int code;
    @SerializedName(value = "message", alternate = {"msg"})
    public String message;
    @SerializedName("data")
    public PBRoomData roomData;
}
