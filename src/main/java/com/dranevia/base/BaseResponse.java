package com.dranevia.base;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的统一结构，data 为业务数据
 */
public class BaseResponse<T> {

    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
