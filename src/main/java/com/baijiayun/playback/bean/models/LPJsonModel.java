/*
 * data remains an untyped JsonObject, and readers pick out the fields themselves.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.JsonObject;

/**
 * A signal kept as its raw JSON.
 */
public class LPJsonModel extends LPDataModel {
    public JsonObject data;
}
