/*
 * A Gson-serializable pair of a message name and its JsonObject payload.
 */
package com.baijiayun.playback.ppt.animppt;

import com.google.gson.JsonObject;

/**
 * A message to the H5 animated PPT page: its name and data.
 */
public class LPAnimPPTJSWrapperModel {
    public String name;
    public JsonObject data;
}
