/*
 * data stays a raw JsonObject, so each handler parses the fields for its name.
 */
package com.baijiayun.playback.bean.animppt;

import com.google.gson.JsonObject;

/**
 * A message from the H5 animated PPT page: its name and data.
 */
public class LPAnimPPTBaseModel {
    public String name;
    public JsonObject data;
}
