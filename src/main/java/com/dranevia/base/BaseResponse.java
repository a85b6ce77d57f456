/*
 * Gson model for the common response envelope, exposing only the data field typed by T.
 */
package com.dranevia.base;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的统一结构，data 为业务数据
 */
public class BaseResponse<T> {

    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }
}
