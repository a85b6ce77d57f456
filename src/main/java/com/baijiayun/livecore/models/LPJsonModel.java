/*
 * Wrapper that keeps a signalling message as a raw Gson JsonObject.
 */
package com.baijiayun.livecore.models;

import com.google.gson.JsonObject;

/**
 * 原样保留的信令 JSON
 */
public class LPJsonModel extends LPDataModel {
    public JsonObject data;
}
