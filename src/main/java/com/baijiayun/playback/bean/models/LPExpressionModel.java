/*
 * Gson binds key, name and url by field name, and the English name from "en"; getUrl returns url
 * as stored, or null when it is absent.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

/**
 * One chat emoji: its key, names and picture.
 */
public class LPExpressionModel extends LPDataModel {
    public String key;
    public String name;
    @SerializedName("en")
    public String nameEn;
    public String url;

    public String getUrl() {
        return url;
    }
}
