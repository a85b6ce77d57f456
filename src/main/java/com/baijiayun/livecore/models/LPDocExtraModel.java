/*
 * Document position held as page and step integers plus a scroll value kept as a string.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 文档的当前位置：页、动画步骤与滚动位置
 */
public class LPDocExtraModel extends LPDataModel {
    @SerializedName("page")
    public int page;
    @SerializedName("step")
    public int step;
    /**
     * 滚动位置，相对文档高度的比例
     */
    @SerializedName("scroll_top")
    public String scrollTop;
}
