/*
 * Generic envelope: "data" binds into t as type T, and message accepts "message" or "msg".
 */
package com.baijiayun.playback.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的通用结构。
 */
public class PBBaseData<T> {
    public int code;
    @SerializedName(value = "message", alternate = {"msg"})
    public String message;
    @SerializedName("data")
    public T t;
}
