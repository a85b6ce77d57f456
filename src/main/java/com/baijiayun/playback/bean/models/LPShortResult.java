/*
 * data stays a raw JsonElement that callers parse themselves; errNo and message bind by name.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.JsonElement;

/**
 * A web API answer: code, message and the raw data.
 */
public class LPShortResult {
    public int errNo;
    public String message;
    public JsonElement data;
}
