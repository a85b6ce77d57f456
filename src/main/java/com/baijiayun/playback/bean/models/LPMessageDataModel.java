/*
 * Gson binds every field by name; width and height stay 0 when missing.
 */
package com.baijiayun.playback.bean.models;

/**
 * The payload of an emoji or image chat message.
 */
public class LPMessageDataModel extends LPDataModel {
    public String type;
    public String key;
    public String url;
    public int width;
    public int height;
}
