/*
 * Gson-mapped page-change result that holds the document id, page and step, four navigation flags,
 * page width and height, and the relative-page flag.
 */
package com.baijiayun.livecore.models.animppt;

import com.google.gson.annotations.SerializedName;

/**
 * 动画课件翻页完成
 */
public class LPAnimPPTPageChangeEndModel {
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("page")
    public int page;
    @SerializedName("step")
    public int step;
    @SerializedName("has_prev_step")
    public boolean hasPrevStep;
    @SerializedName("has_next_step")
    public boolean hasNextStep;
    @SerializedName("has_prev_page")
    public boolean hasPrevPage;
    @SerializedName("has_next_page")
    public boolean hasNextPage;
    /**
     * 页面宽高，dp
     */
    @SerializedName("width")
    public float width;
    @SerializedName("height")
    public float height;
    /**
     * Same name and type as useRelativePage in LPWhiteboardViewInfo.
     */
    @SerializedName("use_relative_page")
    public boolean useRelativePage;
}
