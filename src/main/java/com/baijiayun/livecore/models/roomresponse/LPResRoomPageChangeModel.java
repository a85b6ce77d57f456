/*
 * Gson maps a page-turn signal: docId, plus page, page_id and step as ints, each left at 0 when
 * the JSON omits it.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 翻页
 */
public class LPResRoomPageChangeModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("page")
    public int page;
    @SerializedName("page_id")
    public int pageId;
    @SerializedName("step")
    public int step;
}
