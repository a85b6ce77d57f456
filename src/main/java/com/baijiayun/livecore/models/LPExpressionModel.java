/*
 * Chat emoji entry read from JSON and exposed through IExpressionModel getters for its key, image
 * address and bracketed display name.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.google.gson.annotations.SerializedName;

/**
 * 聊天表情：key、名称与图片地址
 */
public class LPExpressionModel extends LPDataModel implements IExpressionModel {
    @SerializedName("key")
    public String key;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getBoxName() {
        // Wraps the name in square brackets, so "smile" becomes "[smile]"; a null name yields
        // "[null]".
        return "[" + name + "]";
    }
}
