/*
 * Holds a numeric result, a message, and the data left as a raw JsonElement.
 */
package com.baijiayun.livecore.models;

import com.google.gson.JsonElement;

/**
 * web 接口的返回：code、msg 与原样的 data，由 LPJsonUtils 解析
 */
public class LPShortResult {
    public int errNo;
    public String message;
    public JsonElement data;
}
