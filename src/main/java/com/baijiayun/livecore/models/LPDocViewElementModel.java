/*
 * Geometry of one document window: x, y, width and height kept as strings, and the max and full
 * states as int flags.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 一个课件窗口的位置与大小，相对教室的比例
 */
public class LPDocViewElementModel extends LPDataModel {
    @SerializedName("doc_id")
    public String docId;
    /**
     * All four position and size values are strings, so numeric use needs parsing first.
     */
    @SerializedName("x")
    public String x;
    @SerializedName("y")
    public String y;
    @SerializedName("width")
    public String width;
    @SerializedName("height")
    public String height;
    /**
     * 1 为最大化
     */
    @SerializedName("max")
    public int max;
    /**
     * 1 为全屏
     */
    @SerializedName("full")
    public int full;
}
