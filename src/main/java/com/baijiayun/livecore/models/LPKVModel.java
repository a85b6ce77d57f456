package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 广播的 key 与 value
 */
public class LPKVModel extends LPDataModel {
    @SerializedName("key")
    public String key;
    @SerializedName("value")
    public Object value;

    public LPKVModel() {
    }

    public LPKVModel(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
